/*
 * Carries everything one ETC card exchange sends and receives: a header, body and trailer command
 * block, three block lists filled in from outside, and a list of ten numbered blocks.
 * EtcCardProcessor sends each block's data to the card and writes the reply back into that same
 * block. The network service may hand back a different instance with its lists populated.
 */
package com.sollanex.tkb.card.etc.model;

import com.sollanex.tkb.utils.HexUtils;

import java.util.ArrayList;
import java.util.List;

public class EtcCardData {
	
	/**
	 * Header, body and trailer start as empty command blocks rather than null, so the processor
	 * can read their data without a null check.
	 */
	private DataBlock header = new DataBlock(new byte[] {});
	private DataBlock body = new DataBlock(new byte[] {});
	private DataBlock trailer = new DataBlock(new byte[] {});
	/**
	 * Records, transactions and logs stay null until a setter runs, and the processor checks them
	 * for null before sending.
	 */
	private List<DataBlock> records;
	private List<DataBlock> transactions;
	private List<DataBlock> logs;
	private List<DataBlock> digits = new ArrayList<DataBlock>();
	private DataBlock footer = new DataBlock(new byte[] {});
	
	private List<DataBlock> digitsBackup = new ArrayList<DataBlock>();


	/**
	 * Fills digits and digitsBackup with separate but identical blocks, one for each i from 0 to
	 * 9, so a change to a block in one list leaves the other list untouched.
	 */
	public EtcCardData() {
		for (int i = 0; i < 10; i++) {
			digits.add(new DataBlock(HexUtils.hexToBytes("" + HexUtils.intToHex(i, 1) + "")));
			digitsBackup.add(new DataBlock(HexUtils.hexToBytes("" + HexUtils.intToHex(i, 1) + "")));
		}
	}

	public DataBlock getHeader() {
		return header;
	}

	public void setRecords(List<DataBlock> records) {
		this.records = records;
	}

	public DataBlock getBody() {
		return body;
	}

	public void setTransactions(List<DataBlock> transactions) {
		this.transactions = transactions;
	}

	public DataBlock getTrailer() {
		return trailer;
	}

	public void setLogs(List<DataBlock> logs) {
		this.logs = logs;
	}

	public List<DataBlock> getRecords() {
		return records;
	}

	/**
	 * Replaces the list object itself, while digitsBackup keeps the blocks built in the
	 * constructor.
	 */
	public void setDigits(List<DataBlock> digits) {
		this.digits = digits;
	}

	public List<DataBlock> getTransactions() {
		return transactions;
	}

	public List<DataBlock> getLogs() {
		return logs;
	}

	public List<DataBlock> getDigits() {
		return digits;
	}
}
