/*
 * Declares the host-side hooks that a trade processor calls during a card trade: lock checks, card
 * randoms, script and APDU requests, external authentication, debit data, balance updates and
 * saving records. Every method receives the calling processor along with the current TradeInfo.
 */
package com.sollanex.tkb.card;

import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.model.TradeInfo;

public interface CardTradeCallbacks {
	public boolean isCardLocked(BaseTradeProcessor tradeProcessor,TradeInfo tInfo);
	public String[] getCardRandoms(BaseTradeProcessor tradeProcessor,TradeInfo tInfo);
	public TradeInfo fillTradeInfo(BaseTradeProcessor tradeProcessor,TradeInfo tInfo);
	public String requestScript(BaseTradeProcessor tPro,TradeInfo tInfo ) throws NetworkException;
	public String requestApduReply(BaseTradeProcessor tPro,TradeInfo tInfo) throws NetworkException;
	public String[] readCardData(BaseTradeProcessor basePro,TradeInfo tradeInfo) throws TKBException;
	public void uploadStatus(BaseTradeProcessor tPro, TradeInfo tInfo) throws NetworkException;
	/**
	 * CardTradeProcessor.computeTac calls this while a polling thread runs, and copies only date,
	 * time and MAC2 from the returned TradeInfo.
	 */
	public TradeInfo externalAuth(BaseTradeProcessor tPro, TradeInfo tInfo) throws TKBException;
	public String getCardStatus(BaseTradeProcessor tPro, TradeInfo tInfo);
	public String buildDebitData(BaseTradeProcessor tPro,TradeInfo tInfo) ;
	public void saveTradeRecord(BaseTradeProcessor tPro,TradeInfo tInfo) throws NetworkException;
	public void resetCard(BaseTradeProcessor tPro,TradeInfo tInfo);
	/**
	 * 更新卡内余额
	 */
	public void updateBalance(BaseTradeProcessor tPro,TradeInfo tInfo);
	/**
	 * CardTradeProcessor.processApdus calls this repeatedly and stops when the result is null or
	 * blank; any other result is parsed as a JSON object.
	 */
	public String fetchPendingApdus(BaseTradeProcessor tPro,TradeInfo tInfo) throws NetworkException;
}
