/*
 * Static pass-throughs that get card data for a trade from the processor's handler field. The two
 * authentication calls can throw NetworkException. The write-data call returns whatever the
 * handler builds.
 */
package com.sollanex.tkb.card;

import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.model.TradeInfo;

/**
 * 读卡流程中需要后台参与的卡片指令：外部认证、二次认证与写卡数据，均由交易处理者（handler）提供
 */
public class CardTradeOperator {

	/**
	 * 外部认证指令：后台按卡片随机数（info.random）返回的APDU
	 */
	public static String requestAuthCommand(BaseTradeProcessor processor, TradeInfo info)
			throws NetworkException {
		return processor.handler.requestApduReply(processor, info);
	}

	/**
	 * 卡片临近有效期时的二次认证指令：后台按卡片随机数返回的APDU
	 */
	public static String requestSecondAuthCommand(BaseTradeProcessor processor, TradeInfo info)
			throws NetworkException {
		// The second authentication uses requestScript, not the requestApduReply call that the
		// first one uses.
		return processor.handler.requestScript(processor, info);
	}

	/**
	 * 写卡数据（不含指令头），无需写卡时为null
	 */
	public static String requestWriteCardCommand(BaseTradeProcessor processor, TradeInfo info) {
		return processor.handler.buildDebitData(processor, info);
	}
}
