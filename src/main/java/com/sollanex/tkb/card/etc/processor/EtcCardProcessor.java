/*
 * Drives an ETC card exchange by sending the command blocks of an EtcCardData to the card, storing
 * each reply in the block it came from, and calling an EtcNetworkApi between these card steps.
 * process and processWithRemote first set the shared offline flag and cardData field. They then
 * send the header, body and trailer in that order before handing the data to the network. The
 * private steps all read those two fields, so they depend on this setup. Each network result
 * replaces cardData, and the blocks it returns are then sent to the card in turn, either through
 * the Bluetooth CardCommander or, offline, through the local CardChannel.
 */
package com.sollanex.tkb.card.etc.processor;

import android.annotation.SuppressLint;
import android.nfc.Tag;

import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.CardChannel;
import com.sollanex.tkb.card.etc.model.DataBlock;
import com.sollanex.tkb.card.etc.model.EtcCardData;
import com.sollanex.tkb.card.reader.CardCommander;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.utils.HexUtils;

import java.util.List;

@SuppressLint("DefaultLocale")
public class EtcCardProcessor {
	/**
	 * Set from isConsumer on each call; when true, every command goes to localProcessor instead of
	 * cardOperator.
	 */
	private boolean offline;
	private EtcNetworkApi networkService;
	/**
	 * The card data for the exchange under way; each network step swaps in the object the service
	 * returns.
	 */
	private EtcCardData cardData;
	private CardChannel localProcessor;
	private BluetoothFacade bluetoothHelper;
	protected CardCommander cardOperator;  //蓝牙操作对象

	public EtcCardProcessor(Tag tag, EtcNetworkApi networkService, CardChannel localProcessor,BluetoothFacade bluetoothHelper) {
		this.localProcessor = localProcessor;
		this.networkService = networkService;
		this.bluetoothHelper = bluetoothHelper;
		this.cardOperator = CardCommander.getInstance(bluetoothHelper);  //蓝牙操作对象
	}
	
	/**
	 * Header, body and trailer helpers each send their block's data, write the reply into the same
	 * block and return the shared cardData.
	 */
	private EtcCardData processHeader(int pollBlueToothOrNFC) throws CardException {
		cardData.getHeader().setResponse(transformBytes(cardData.getHeader().getData(),pollBlueToothOrNFC));
		return cardData;
	}

	private EtcCardData processTrailer(int pollBlueToothOrNFC) throws CardException {
		cardData.getTrailer().setResponse(transformBytes(cardData.getTrailer().getData(),pollBlueToothOrNFC));
		return cardData;
	}

	private EtcCardData processBody(int pollBlueToothOrNFC) throws CardException {
		cardData.getBody().setResponse(transformBytes(cardData.getBody().getData(),pollBlueToothOrNFC));
		return cardData;
	}


	/**
	 * Returns the card's reply bytes, or null when nothing is sent, for example online with a null
	 * command; callers store whatever comes back, null included.
	 */
	public byte[] transformBytes(byte[] command,int pollBlueToothOrNFC) throws CardException {
		byte[] result = null;
        // Online, the command goes to cardOperator.transmit as upper-case hex with a 2000 timeout
        // argument, and the hex reply is turned back into bytes.
        if (!offline) {
            if (command != null) {
    			String hex = HexUtils.bytesToHex(command);
    			if(hex.toUpperCase().indexOf("") < 0){
					String apdu = "" + hex.toUpperCase();
					result = HexUtils.hexToBytes(cardOperator.transmit(apdu, 2000,false,pollBlueToothOrNFC));
				}
            }
        } else {
            // 离线模式直接通过本地通道发送
            result = localProcessor.transmitStrict(command,pollBlueToothOrNFC);
        }
        return result;
	}
	
	/**
	 * Sends every block that has data and stores the reply on it; blocks with null data are
	 * skipped and keep their old response. A CardException stops the loop and propagates, leaving
	 * the later blocks unsent.
	 */
	private List<DataBlock> transformRecords(List<DataBlock> records,int pollBlueToothOrNFC) throws CardException {
		DataBlock block;
		for (int i = 0; i < records.size(); i++) {
			block = records.get(i);
			if (block.getData() != null) {
				block.setResponse(transformBytes(block.getData(),pollBlueToothOrNFC));
				records.set(i, block);
			}
		}
		return records;
	}
	
	/**
	 * Unlike transformRecords, a failing block is only printed and the loop carries on, so one bad
	 * command does not stop the rest; a null or empty list comes back as it went in.
	 */
	private List<DataBlock> transformBlocks(List<DataBlock> blocks,int pollBlueToothOrNFC) {
		
		if (blocks != null && blocks.size() > 0) {
			DataBlock block;
			for (int i = 0; i < blocks.size(); i++) {
				block = blocks.get(i);
				try {
					block.setResponse(transformBytes(block.getData(),pollBlueToothOrNFC));
					blocks.set(i, block);
				} catch (CardException e) {
					e.printStackTrace();
				}
			}
		}
		return blocks;
	}

	/**
	 * Single-round flow: send header, body and trailer to the card, then run network step C and
	 * send whatever transactions it returns.
	 */
	public EtcCardData process(EtcCardData data, int pollBlueToothOrNFC,boolean isConsumer) throws CardException,
			NetworkException {
		offline = isConsumer;
		cardData = data;
		processHeader(pollBlueToothOrNFC);
		processBody(pollBlueToothOrNFC);
		processTrailer(pollBlueToothOrNFC);
		return remoteStepC(pollBlueToothOrNFC);
	}

	/**
	 * Two-round flow: send header, body and trailer, then send step A's records, then the digit
	 * blocks, then submit to step B and send any logs it returns.
	 */
	public EtcCardData processWithRemote(EtcCardData data, int pollBlueToothOrNFC,boolean isConsumer) throws CardException, NetworkException {
		offline = isConsumer;
		cardData = data;
		this.processHeader(pollBlueToothOrNFC);
		this.processBody(pollBlueToothOrNFC);
		this.processTrailer(pollBlueToothOrNFC);
		EtcCardData stepAResult = this.remoteStepA(pollBlueToothOrNFC);
		// stepAResult is the same object as cardData, so the digits set here are what remoteStepB
		// submits.
		List<DataBlock> blocks = stepAResult.getDigits();
		blocks  = this.transformBlocks(blocks,pollBlueToothOrNFC);
		stepAResult.setDigits(blocks);
		return this.remoteStepB(pollBlueToothOrNFC);
	}

	/**
	 * cardData is replaced before the records are sent, so the replies land on the object the
	 * service returned; a NetworkException leaves the card untouched for this step.
	 */
	private EtcCardData remoteStepA(int pollBlueToothOrNFC) throws CardException, NetworkException {
		this.cardData = this.networkService.submitStepA(this.cardData);
		if(this.cardData.getRecords() != null && this.cardData.getRecords().size() > 0){
			this.cardData.setRecords(this.transformRecords(this.cardData.getRecords(),pollBlueToothOrNFC));
		}
		return this.cardData;
	}

	private EtcCardData remoteStepB(int pollBlueToothOrNFC) throws CardException, NetworkException {
		this.cardData = this.networkService.submitStepB(this.cardData);
		if(this.cardData.getLogs() != null && this.cardData.getLogs().size() > 0){
			this.cardData.setLogs(this.transformRecords(this.cardData.getLogs(),pollBlueToothOrNFC));
		}
		return this.cardData;
	}


	private EtcCardData remoteStepC(int pollBlueToothOrNFC) throws CardException, NetworkException {
		this.cardData = this.networkService.submitStepC(this.cardData);
        // Transactions from step C go to the card only when the list is non-null and non-empty.
        if (cardData.getTransactions() != null && cardData.getTransactions().size() > 0) {
            this.cardData.setRecords(this.transformRecords(this.cardData.getTransactions(),pollBlueToothOrNFC));
        }

		return this.cardData;
	}
}
