/*
 * Holds a card top-up's values and can fill them by parsing a top-up command and the card's hex
 * response. The ApduBean constructor checks for the top-up header and a 9000 status word, then
 * cuts fixed-offset byte ranges out of both hex strings through HexCodec. If any check fails,
 * every field keeps its default of 0 or null. The no-argument constructor leaves all fields at
 * those defaults for filling through setters.
 */
package com.sollanex.tkb.bean.card;

import com.sollanex.tkb.bean.busi.ApduBean;
import com.sollanex.tkb.btjar.codec.HexCodec;

import java.util.Locale;

public class ProTopupInfo {
    private int tradeAmount; // 充值金额
    private int blance; // 当前余额
    private String blanceHex; // 当前余额（HEX） 8位
    private String tradeCount; // 交易计数（HEX） 4位

    private String keyVer; // 充值密钥版本（HEX） 2位
    private String alglndMark; // 算法标识（HEX） 2位
    private String random; // 随机数（HEX） 8位
    private String mac1; // 充值mac1（HEX） 8位

    private String apdu;
    private String recv;
    private String posid; // 设备号

    public ProTopupInfo() {

    }

    /**
     * 从充值APDU及其响应中解析出充值信息
     */
    public ProTopupInfo(ApduBean apduBean) {
        // Both strings start as null, so a null apduBean falls through the checks below and leaves
        // the object empty.
        String apduStr = null;
        String recvStr = null;
        if (null != apduBean) {
            apduStr = apduBean.getApdu();
            recvStr = apduBean.getRecv();
        }

        if (null != apduStr && null != recvStr) {
            // Only the command is uppercased, so the header search also matches lowercase input;
            // the response is parsed as given, and the stored apdu is the uppercased form.
            apduStr = apduStr.toUpperCase(Locale.getDefault());
            //判断指令中是否包含充值指令头
            if (apduStr.indexOf("805000") >= 0) {
                byte[] recvByte = HexCodec.hexStringToBytes(recvStr);
                byte[] apduByte = HexCodec.hexStringToBytes(apduStr);
                //响应至少包含两字节状态字
                if (recvByte != null && recvByte.length >= 2) {
                    //判断充值操作是否成功（状态字 9000）
                    if (recvByte[recvByte.length - 2] == -112 && recvByte[recvByte.length - 1] == 0) {
                        // Response layout by byte offset: 0-3 balance, 4-5 counter, 6 key version,
                        // 7 algorithm mark, 8-11 random, 12-15 mac1, then the status word. Each
                        // byte is two hex characters, so mac1, 4 bytes at offset 12, is characters
                        // 24 to 31 of recvStr.
                        blance = HexCodec.bytesToInt(recvByte, 0, 4);
                        blanceHex = HexCodec.bytesToHex(recvByte, 0, 4);
                        tradeCount = HexCodec.bytesToHex(recvByte, 4, 2);
                        keyVer = HexCodec.bytesToHex(recvByte, 6, 1);
                        alglndMark = HexCodec.bytesToHex(recvByte, 7, 1);
                        random = HexCodec.bytesToHex(recvByte, 8, 4);
                        mac1 = HexCodec.bytesToHex(recvByte, 12, 4);

                        // Command layout: bytes 6-9 hold the amount and bytes 10-15 the device
                        // number, so the amount starts at hex character 12 of apduStr.
                        tradeAmount = HexCodec.bytesToInt(apduByte, 6, 4);
                        posid = HexCodec.bytesToHex(apduByte, 10, 6);

                        apdu = apduStr;
                        recv = recvStr;
                    }
                }
            }
        }
    }

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public String getBlanceHex() {
        return blanceHex;
    }

    public void setBlanceHex(String blanceHex) {
        this.blanceHex = blanceHex;
    }

    public String getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(String tradeCount) {
        this.tradeCount = tradeCount;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }

    public String getAlglndMark() {
        return alglndMark;
    }

    public void setAlglndMark(String alglndMark) {
        this.alglndMark = alglndMark;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public int getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(int tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getApdu() {
        return apdu;
    }

    public void setApdu(String apdu) {
        this.apdu = apdu;
    }

    public String getRecv() {
        return recv;
    }

    public void setRecv(String recv) {
        this.recv = recv;
    }
}
