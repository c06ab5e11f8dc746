/*
 * Runs a payment on a card. pay reads the card and accepts only cards whose CSDM is "3300". It
 * then checks the card's dates and copies amount, sequence number and other request fields into
 * the card's TradeInfo. Next come an initialise step, a backend-authorised debit, a balance read
 * and a status upload. loadInitBalance stores the pre-trade balance and counters from the card's
 * reply. verifyTradeResult asks the handler for authorisation while a keep-alive thread polls the
 * card, then writes the returned values in a debit command. tradeInfo2 is the state shared by all
 * these steps, and the inherited running flag coordinates the keep-alive thread.
 */
package com.sollanex.tkb.card;

import android.nfc.Tag;

import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HongchengPayment extends BaseCardReader {

    /**
     * Selects the flow for CSDM 3300 cards in pay: 0 inits, debits, reads the balance and uploads;
     * 1, the default, also reads records and handles amounts above the balance.
     */
    protected int mode = 1;
    /**
     * Taken from the superclass in the constructor, then replaced by readCard's result in pay.
     */
    private TradeInfo tradeInfo2;

    public HongchengPayment(Tag tag, CardTradeCallbacks handler, CardChannel sessionHelper, BluetoothFacade bluetoothDevice) {
        super(tag, handler, sessionHelper, bluetoothDevice);
        this.tradeInfo2 = super.getTradeInfo();
    }

    private void readDivData() throws CardException {
        //读卡发行信息
        byte[] card_issue_info = sessionHelper.transmitChecked(ApduCommands.getIssueInfo, false, 0);
        // Drops the last two bytes of the reply and stores the rest as hex in divdata.
        tradeInfo2.divdata = HexUtils.bytesToHexString(card_issue_info, 0, card_issue_info.length - 2);
    }

    /**
     * 向后台获取认证数据并写卡，写卡期间由保活线程维持与卡的连接
     *
     * @return 后台返回的认证数据
     */
    private String[] verifyTradeResult() throws TKBException {
        String[] authorResult = null;
        try {
            KeepAliveThread thread = new KeepAliveThread();
            // running must be true before start, or the thread's loop exits at once.
            running = true;
            thread.start();
            try {
                authorResult = handler.readCardData(this, tradeInfo2);
            } catch (TKBException e) {
                // The thread is stopped before rethrowing so its card traffic cannot overlap later
                // commands. Only the message of the original exception is kept.
                stopKeepAlive(thread);
                throw new TKBException(e.getMessage());
            }
            stopKeepAlive(thread);
            // For 3300 cards in mode 1, index 4 is a status. 0 or 1 returns at once, with no debit
            // and no updateBalance. 2 with an all-zero index 1 throws 10001. Other values fall
            // through to the debit.
            if (tradeInfo2.card15File.CSDM.equals("3300") && mode == 1) {
                if (authorResult.length >= 5 && authorResult[4] != null && authorResult[4].length() > 0) {
                    int stauts = Integer.parseInt(authorResult[4]);
                    if (0 == stauts || 1 == stauts) {
                        return authorResult;
                    } else if (2 == stauts) {
                        if ("00000000".equals(authorResult[1])) {
                            String errorMsg = CardChannel.getErrorMessage("10001", 0);
                            throw new CardException("10001", errorMsg);
                        }
                    }
                }
            }
            // An IOException while building the command is only logged, and execution still
            // reaches updateBalance.
            ByteArrayOutputStream debitBo = new ByteArrayOutputStream();
            debitBo.write(ApduCommands.debit);
            debitBo.write(HexUtils.hexToBytes(authorResult[0]));
            debitBo.write(HexUtils.hexToBytes(authorResult[2] + authorResult[3]));
            debitBo.write(HexUtils.hexToBytes(authorResult[1]));
            byte[] debitRetrunValue = sessionHelper.transmit(debitBo.toByteArray(), 0);
            // Reply bytes 0–3 become TAC and bytes 4–7 become MAC2, both as hex.
            tradeInfo2.TAC = HexUtils.bytesToHexString(debitRetrunValue, 0, 4);
            tradeInfo2.MAC2 = HexUtils.bytesToHexString(debitRetrunValue, 4, 4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.updateBalance(this, tradeInfo2);
        return authorResult;
    }

    /**
     * Retries join if interrupted and restores the interrupt status afterwards so it is not lost.
     */
    private void stopKeepAlive(Thread thread) {
        running = false;
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void uploadTrade() throws NetworkException {
        handler.uploadStatus(this, tradeInfo2);
    }

    private void loadInitBalance(TradeInfo tradeInfo) throws CardException {
        try {
            // Here authorResult holds the card randoms; index 0 goes before the amount and index 1
            // after it.
            String[] authorResult = handler.getCardRandoms(this, tradeInfo);
            ByteArrayOutputStream loadInitBo = new ByteArrayOutputStream();
            loadInitBo.write(ApduCommands.initForLoad);
            loadInitBo.write(HexUtils.hexToBytes(authorResult[0]));
            loadInitBo.write(HexUtils.intToBytes(tradeInfo.tradeAmount, 4));
            loadInitBo.write(HexUtils.hexToBytes(authorResult[1]));
            loadInitBo.write(0x0F);
            byte[] returnValue = sessionHelper.transmit(loadInitBo.toByteArray(), 0);
            int balance = HexUtils.bytesToInt(returnValue, 0, 4);
            // Values outside ±100000 are shifted by subtracting Integer.MIN_VALUE. If bytesToInt
            // gives -2147483148, the result is 500. A positive value above 100000 overflows into a
            // negative one instead.
            if (balance > 100000 || balance < -100000) {
                balance = balance - Integer.MIN_VALUE;
            }
            tradeInfo2.tradeBeforeBalance = balance;
            // Offsets 4–5, 9, 10 and 11–14 are read while 6–8 are skipped, so the reply must be at
            // least 15 bytes.
            tradeInfo2.tradeCount = HexUtils.bytesToHexString(returnValue, 4, 2);
            tradeInfo2.keyVersion = HexUtils.bytesToHexString(returnValue, 9, 1);
            tradeInfo2.alglndMark = HexUtils.bytesToHexString(returnValue, 10, 1);
            tradeInfo2.PRN = HexUtils.bytesToHexString(returnValue, 11, 4);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the amount, seqNO, online_password and busiCode are taken from the tradeInfo argument;
     * every other field comes from the card read.
     */
    public void pay(TradeInfo tradeInfo, boolean useSdk) throws TKBException {
        this.useSdk = useSdk;
        this.tradeInfo2 = readCard(0, useSdk);
        // A failed read, or any card whose CSDM is not 3300, throws 10004.
        if (tradeInfo2 == null || tradeInfo2.card15File == null || !"3300".equals(tradeInfo2.card15File.CSDM)) {
            String errorMsg = CardChannel.getErrorMessage("10004", 0);
            throw new CardException("10004", errorMsg);
        }
        //检测卡是否未启用或已过期
        checkCardValidity(tradeInfo2.card15File, 0);
        tradeInfo2.tradeAmount = tradeInfo.tradeAmount;
        tradeInfo2.seqNO = tradeInfo.seqNO;
        // Stamped with the current time, which is the date and time applyTradeRecord later
        // compares with the card records.
        tradeInfo2.date = DateUtils.formatNow("yyyyMMdd");
        tradeInfo2.time = DateUtils.formatNow("HHmmss");
        tradeInfo2.online_password = tradeInfo.online_password;
        tradeInfo2.busiCode = tradeInfo.busiCode;
        //读卡发行信息
        readDivData();
        //写卡命令
        writeCardCommand(tradeInfo2, 0);

        // Shares the same object with the base class so applyTradeRecord and the handler see this
        // trade.
        super.setTradeInfo(tradeInfo2);

        tradeInfo2.realAmount = tradeInfo2.tradeAmount;
        if (tradeInfo2.card15File.CSDM.equals("3300")) {
            if (this.mode == 0) {
                loadInitBalance(tradeInfo2);
                verifyTradeResult();
                //读取交易后余额
                tradeInfo2.tradeAfterBalance = readBalance(1, tradeInfo2);
                //上传交易状态
                uploadTrade();
            } else if (this.mode == 1) {
                String[] authResult;
                // The balance is compared as it stands before loadInitBalance runs here. For a
                // request of 1000 against a balance of 600, realAmount stays 1000 and tradeAmount
                // becomes 600, which is the amount sent in the init command.
                if (tradeInfo2.tradeAmount > tradeInfo2.tradeBeforeBalance) {
                    //金额超过余额时按余额交易
                    tradeInfo2.realAmount = tradeInfo2.tradeAmount;
                    tradeInfo2.tradeAmount = tradeInfo2.tradeBeforeBalance;
                    loadInitBalance(tradeInfo2);
                    authResult = verifyTradeResult();
                    // Status -1 or 2 reads the balance and records and uploads; 1 throws 9301; 0
                    // or any other value does nothing more.
                    if (authResult.length >= 5 && authResult[4] != null) {
                        int stauts = Integer.parseInt(authResult[4]);
                        if (-1 == stauts || 2 == stauts) {
                            tradeInfo2.tradeAfterBalance = readBalance(1, tradeInfo2);
                            tradeInfo2.card18Files = readRecordBatch(0, tradeInfo2);
                            uploadTrade();
                        } else if (1 == stauts) {
                            String errorMsg = CardChannel.getErrorMessage("9301", 0);
                            throw new CardException("9301", errorMsg);
                        }
                    }
                } else {//金额不超过余额，交易后读取交易记录
                    // The requested amount is within the balance, so it is debited in full.
                    loadInitBalance(tradeInfo2);
                    verifyTradeResult();
                    tradeInfo2.tradeAfterBalance = readBalance(1, tradeInfo2);
                    tradeInfo2.card18Files = readRecordBatch(0, tradeInfo2);
                    uploadTrade();
                }
            }
        } else {
            loadInitBalance(tradeInfo2);
            verifyTradeResult();
            tradeInfo2.tradeAfterBalance = readBalance(0, tradeInfo2);
            //读取交易记录
            tradeInfo2.card18Files = readRecordBatch(0, tradeInfo2);
            uploadTrade();
        }
    }

    /**
     * Sends balanceCharge every 80 ms while running is true. A card error or an interrupt clears
     * running, which ends the loop.
     */
    private class KeepAliveThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    sleep(80);
                    // Rechecks after sleeping so no command is sent once a stop has been
                    // requested.
                    if (!running) {
                        break;
                    }
                    sessionHelper.transmit(ApduCommands.balanceCharge, 1);
                } catch (CardException e) {
                    running = false;
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    running = false;
                    e.printStackTrace();
                }
            }
            // Sets the flag back to true on exit, so after stopKeepAlive returns, running reads
            // true again.
            running = true;
        }
    }
}
