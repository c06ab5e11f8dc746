/*
 * Holds one row of a trade history list as plain fields with accessors. Several values come in
 * pairs, a numeric code for logic beside text for display: busiCode with busiCodeShow and
 * tradeStatus with statusShow.
 */
package com.sollanex.tkb.bean.order;

public class TradeItemInfo {
	//没有参数，只有列表
	private String tradeDatetime;//": "交易时间",
	/**
	 * Ints default to 0 when the source omits them, so a 0 busiCode or tradeStatus may mean
	 * absent.
	 */
	private int busiCode;//": 业务代码",
	private String busiCodeShow;//": "业务代码名称",
	private int tradeAmount;//": 交易金额",
	private String cardOperatorsName;//": "本地卡运营商",
	/**
	 * Kept as a String, so serial numbers keep any leading zeros.
	 */
	private String seqNo;//": "交易流水",
	private int tradeStatus;// 交易状态
	private String statusShow;// 状态显示
	private String bankNo;//银行卡号

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getStatusShow() {
		return statusShow;
	}

	public void setStatusShow(String statusShow) {
		this.statusShow = statusShow;
	}

	public int getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(int tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getCardOperatorsName() {
		return cardOperatorsName;
	}

	public void setCardOperatorsName(String cardOperatorsName) {
		this.cardOperatorsName = cardOperatorsName;
	}

	public int getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(int tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getBusiCodeShow() {
		return busiCodeShow;
	}

	public void setBusiCodeShow(String busiCodeShow) {
		this.busiCodeShow = busiCodeShow;
	}

	public int getBusiCode() {
		return busiCode;
	}

	public void setBusiCode(int busiCode) {
		this.busiCode = busiCode;
	}

	/**
	 * The trade time stays as the string it arrived as; any parsing is left to callers.
	 */
	public String getTradeDatetime() {
		return tradeDatetime;
	}

	public void setTradeDatetime(String tradeDatetime) {
		this.tradeDatetime = tradeDatetime;
	}

}
