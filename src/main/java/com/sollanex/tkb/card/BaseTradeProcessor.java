/*
 * Shared base for card trade processors. It holds the current TradeInfo and the CardTradeCallbacks
 * handler that subclasses use for backend work. It also checks a card's start and end dates and
 * wraps raw identifiers into select commands. applyTradeRecord reconciles a trade whose outcome is
 * unknown: it asks the handler for a filled-in trade and for card randoms, then compares the
 * trade's date and time with the card's stored records whose JYZDBH matches. The result is written
 * as a marker TAC and tacFlag. applyTradeRecord reads and replaces the tradeInfo field, so the
 * field must be set before that call.
 */
package com.sollanex.tkb.card;

import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.model.Card15File;
import com.sollanex.tkb.model.Card18File;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.LogManager;

import java.nio.ByteBuffer;
import java.util.Calendar;

public abstract class BaseTradeProcessor {

    //交易流水携带者
    public TradeInfo tradeInfo;
    /**
     * Used by applyTradeRecord for fillTradeInfo, getCardRandoms and resetCard; subclasses use it
     * for backend calls.
     */
    public CardTradeCallbacks handler;

    public BaseTradeProcessor(CardTradeCallbacks handler) {
        this.handler = handler;
    }

    /**
     * 检查卡有效期，未启用或已过期时抛出异常，purpose为1表示充值，0表示支付
     */
    public void checkCardValidity(Card15File card15File, int purpose) throws CardException {
        // The whole check is skipped when either date is null or empty, so such cards are
        // accepted.
        if (card15File.QYRQ != null && card15File.QYRQ.length() > 0 && card15File.YXRQ != null && card15File.YXRQ.length() > 0) {
            int start;
            int end;
            try {
                Calendar c = Calendar.getInstance();
                // Builds today's date as an eight-digit yyyyMMdd string. Calendar.MONTH is
                // zero-based, hence the +1, and single-digit months and days get a leading zero
                // (month 3 becomes "03").
                String ymd = c.get(Calendar.YEAR) + "";
                ymd += c.get(Calendar.MONTH) + 1 >= 10 ? c.get(Calendar.MONTH) + 1 : "0" + (c.get(Calendar.MONTH) + 1);
                ymd += c.get(Calendar.DAY_OF_MONTH) >= 10 ? c.get(Calendar.DAY_OF_MONTH) : "0" + c.get(Calendar.DAY_OF_MONTH);
                // Comparing yyyyMMdd values as ints orders dates correctly, so QYRQ and YXRQ must
                // use the same eight-digit form. Today equal to start or end passes.
                int today = Integer.parseInt(ymd);
                start = Integer.parseInt(card15File.QYRQ);
                end = Integer.parseInt(card15File.YXRQ);
                if (today < start) {
                    // Only purposes 1 and 0 throw; any other purpose value lets a not-yet-started
                    // or expired card through.
                    if (purpose == 1)
                        throw new CardException("-1", "您的卡未启用，暂不能充值");
                    else if (purpose == 0)
                        throw new CardException("-1", "您的卡未启用，暂不能支付");
                } else if (today > end) {
                    if (purpose == 1)
                        throw new CardException("-1", "您的卡已过期，暂不能充值");
                    else if (purpose == 0)
                        throw new CardException("-1", "您的卡已过期，暂不能支付");
                }
            } catch (NumberFormatException e) {
                // A non-numeric date is only logged, so the card is treated as valid.
                e.printStackTrace();
            }
        }
    }

    /**
     * Produces five header bytes, the given data, then a trailing 0x00, hence length + 6. For
     * example, a 9-byte identifier gives 15 bytes with length byte 0x09. The length is cast to one
     * byte, so data of 256 or more bytes wraps it.
     */
    public byte[] wrapCommand(byte... command) {
        int totalLength = command.length + 6;
        ByteBuffer ev2 = ByteBuffer.allocate(totalLength);
        ev2.put((byte) 0x00)/*CLA*/.put((byte) 0xA4)/*INS*/.put((byte) 0x04)/*P1*/.put((byte) 0x00)/*P2*/.put((byte) command.length)/*Lc*/.put(command).put((byte) 0x00);
        return ev2.array();
    }

    public TradeInfo getTradeInfo() {
        return this.tradeInfo;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    /**
     * 异常或未知交易处理
     *
     * @param tradeInfo2 交易流水
     * @return 信息不完整时返回false
     */
    public boolean applyTradeRecord(TradeInfo tradeInfo2) {
        // Stays true unless the date or time needed for the comparison is missing.
        boolean result = true;

        boolean hasDuplicateSeq = false;
        // Index 1 of the randoms array is the value compared with each card record's JYZDBH below.
        TradeInfo tradeInfoT = handler.fillTradeInfo(this, tradeInfo);
        String recordFileSeqJYZDBH = handler.getCardRandoms(this, tradeInfo)[1];
        //自动获取到记录
        if (tradeInfoT != null) {

            LogManager.getInstance(AppUtils.appContext).recordSeqNo(tradeInfoT.seqNO);

            // Without both date and time nothing can be compared, so result becomes false and
            // this.tradeInfo is left unchanged.
            if (tradeInfoT.date != null && tradeInfoT.time != null) {
                tradeInfoT.card15File = tradeInfo.card15File;
                tradeInfoT.card05File = tradeInfo.card05File;

                if (tradeInfo.card18Files != null && tradeInfo.card18Files.size() > 0) {
                    // An 8-digit date joined to a 6-digit time gives a 14-digit number that sorts
                    // chronologically. A double holds it exactly, since it is below 2^53.
                    double dataInfo = Double.parseDouble(tradeInfoT.date + tradeInfoT.time);
                    boolean hadApply = false;
                    for (Card18File card18File : tradeInfo.card18Files) {
                        // Only records whose JYZDBH equals the randoms value are considered, so
                        // each record's JYZDBH must be non-null.
                        if (card18File.JYZDBH.equals(recordFileSeqJYZDBH)) {
                            double excuteTime = Double.parseDouble(card18File.getTradeDate(tradeInfo2.cityCode));
                            // Exact time match: TAC becomes the all-F marker and the method
                            // returns at once, skipping the tacFlag cases below.
                            if (excuteTime == dataInfo) {
                                this.tradeInfo = tradeInfoT;
                                this.tradeInfo.TAC = "FFFFFFFF";
                                this.tradeInfo.busiFlowId = tradeInfoT.seqNO;
                                // An empty sequence number makes the handler reset the card, after
                                // the fields above are set.
                                if (tradeInfoT.seqNO == null || tradeInfoT.seqNO.length() == 0) {
                                    //流水号为空时重置卡
                                    handler.resetCard(this, this.tradeInfo);
                                }
                                return result;
                            } else if (dataInfo > excuteTime) {
                                // The trade is newer than this matching record, so the loop stops
                                // and the trade takes the 22222222 marker.
                                hadApply = true;
                                hasDuplicateSeq = true;
                                break;
                            }
                            // A matching record newer than the trade still counts as found, and
                            // the loop keeps looking.
                            hadApply = true;
                        }
                    }
                    if (hasDuplicateSeq) {
                        this.tradeInfo = tradeInfoT;
                        this.tradeInfo.TAC = "22222222";
                        this.tradeInfo.busiFlowId = tradeInfoT.seqNO;
                    } else {//0002
                        this.tradeInfo = tradeInfoT;
                        this.tradeInfo.TAC = "11111111";
                        this.tradeInfo.tacFlag = "0002";
                        this.tradeInfo.busiFlowId = tradeInfoT.seqNO;
                    }
                    // Runs after the branch above and overrides it: when no record matched,
                    // hasDuplicateSeq is false and tacFlag changes from 0002 to 0001.
                    if (!hadApply) {//找不到相应终端的记录 0001
                        this.tradeInfo = tradeInfoT;
                        this.tradeInfo.TAC = "11111111";
                        this.tradeInfo.tacFlag = "0001";
                        this.tradeInfo.busiFlowId = tradeInfoT.seqNO;
                    }
                } else {//无交易记录 0003
                    // No card records at all gives tacFlag 0003.
                    this.tradeInfo = tradeInfoT;
                    this.tradeInfo.TAC = "11111111";
                    this.tradeInfo.tacFlag = "0003";
                    this.tradeInfo.busiFlowId = tradeInfoT.seqNO;
                }
            } else {
                //缺少交易时间
                result = false;
            }
            //未获取到记录，使用传入的流水
        } else if (tradeInfo2.date != null && tradeInfo2.time != null && tradeInfo2.seqNO != null) {
            // This fallback reads date, time and seqNO from the caller's tradeInfo2 but writes the
            // markers into the existing this.tradeInfo. In both branches the record dates use
            // tradeInfo2.cityCode.
            LogManager.getInstance(AppUtils.appContext).recordSeqNo(tradeInfo2.seqNO);

            boolean flag = false;
            boolean hadApply = false;
            if (tradeInfo.card18Files != null && tradeInfo.card18Files.size() > 0) {
                double dataInfo = Double.parseDouble(tradeInfo2.date + tradeInfo2.time);
                for (Card18File card18File : tradeInfo.card18Files) {
                    if (card18File.JYZDBH.equals(recordFileSeqJYZDBH)) {
                        // Unlike the first branch, hadApply is set before the comparison, so any
                        // matching record counts as found.
                        hadApply = true;
                        double excuteTime = Double.parseDouble(card18File.getTradeDate(tradeInfo2.cityCode));
                        if (excuteTime == dataInfo) {
                            this.tradeInfo.TAC = "FFFFFFFF";
                            this.tradeInfo.busiFlowId = tradeInfo2.seqNO;
                            return result;
                        } else if (dataInfo > excuteTime) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
            // Same outcome table as above: newer than a matching record gives 22222222, otherwise
            // 11111111 with 0002. If nothing matched, the check after this overrides it to 0001.
            if (!flag) {
                this.tradeInfo.TAC = "11111111";
                this.tradeInfo.tacFlag = "0002";
                this.tradeInfo.busiFlowId = tradeInfo2.seqNO;
            } else {
                this.tradeInfo.TAC = "22222222";
                this.tradeInfo.busiFlowId = tradeInfo2.seqNO;
            }
            if (!hadApply) {
                this.tradeInfo.TAC = "11111111";
                this.tradeInfo.tacFlag = "0001";
                this.tradeInfo.busiFlowId = tradeInfo2.seqNO;
            }
        } else {
            //信息不完整状态
            result = false;
        }
        return result;
    }
}
