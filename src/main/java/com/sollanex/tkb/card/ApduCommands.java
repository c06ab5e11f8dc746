/*
 * Holds fixed command byte arrays for a contactless card. Each begins with the class, instruction,
 * P1, P2 and length header bytes, and may be followed by data. Some are sent as they stand.
 * Others, such as initForLoad and debit, are only headers: HongchengPayment copies them into a
 * ByteArrayOutputStream and appends data before sending. The fields are public mutable arrays
 * shared by every user, so editing one element changes it for every later transmission.
 */
package com.sollanex.tkb.card;

public class ApduCommands {
    /**
     * The fifth byte, 0x09, equals the count of the nine data bytes that follow it.
     */
    public static final byte[] selectAid = new byte[]{
            (byte) 0x00,//CLA
            (byte) 0xA4,//INS
            (byte) 0x04,//P1
            (byte) 0x00,//P2
            (byte) 0x09,//Lc
            (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x86, (byte) 0x98, (byte) 0x07, (byte) 0x01
    };

    /**
     * Same layout as selectAid except P1 is 0x00, and the length byte 0x02 covers the two trailing
     * bytes.
     */
    public static final byte[] selectMasterFile = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x3F, (byte) 0x00};

    public static final byte[] selectCardApp = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00, (byte) 0x08, (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0x32, (byte) 0x01, (byte) 0x01, (byte) 0x05};

    public static final byte[] selectMasterFileRecord = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x3F, (byte) 0x01};

    /**
     * Named as a read, but the bytes repeat selectMasterFile's header with instruction 0xA4. Only
     * the last two bytes differ, and the same holds for the other readFile constants below.
     */
    public static final byte[] readFileDF01 = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDF, (byte) 0x01};

    public static final byte[] readFileDF03 = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDF, (byte) 0x03};

    public static final byte[] readFileDF04 = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDF, (byte) 0x04};

    //选择8F01
    public static final byte[] readFile8F01 = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x8F, (byte) 0x01};

    //选择DDF1
    public static final byte[] readFileDDF1 = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xDD, (byte) 0xF1};

    //选择ADF1
    public static final byte[] readFileADF1 = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD, (byte) 0xF1};
    //选择ADF3
    public static final byte[] readFileADF3 = new byte[]{(byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xAD, (byte) 0xF3};

    //00B0 95  读二进制文件内容   0015文件 但需要带SFI  95
    public static final byte[] readBinary95 = new byte[]{(byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x00, (byte) 0x00};

    //00B0 96  读二进制文件内容   0016文件    96
    public static final byte[] readBinary96 = new byte[]{(byte) 0x00, (byte) 0xB0, (byte) 0x96, (byte) 0x00, (byte) 0x00};

    //读电子钱包余额
    public static final byte[] balanceWallet = new byte[]{-128, 92, 0, 2, 4};    //80 5C 00 02 04
    /**
     * Negative literals are signed bytes: -128 is 0x80 and 92 is 0x5C. This array differs from
     * balanceWallet only in the fourth byte, 1 instead of 2.
     */
    public static final byte[] balanceEp = new byte[]{-128, 92, 0, 1, 4};
    /**
     * Byte for byte equal to balanceWallet. HongchengPayment's keep-alive thread sends this one
     * every 80 ms while a backend call is pending.
     */
    public static final byte[] balanceCharge = new byte[]{-128, 92, 0, 2, 4};

    //00B2 01DC 1B
    public static final byte[] readRecord1B = new byte[]{0x00, (byte) 0xB2, 0X01, (byte) 0xDC, 0X1B};

    //00B2 01CC 00
    public static final byte[] readRecord19 = new byte[]{(byte) 0x00, (byte) 0xB2, (byte) 0x01, (byte) 0xCC, (byte) 0x00};

    /**
     * -54 is the signed form of 0xCA. HongchengPayment.readDivData sends this and keeps the reply
     * without its last two bytes.
     */
    public static final byte[] getIssueInfo = new byte[]{-128, -54, 00, 00, 9};
    //0020
    public static final byte[] verifyPin = new byte[]{00, 0x20, 00, 00};
    /**
     * Header only. loadInitBalance appends the two getCardRandoms values around a 4-byte amount,
     * then a final 0x0F.
     */
    public static final byte[] initForLoad = new byte[]{(byte) 0x80, (byte) 0x50, (byte) 0x01, (byte) 0x02, (byte) 0x0B};
    /**
     * Unlike initDebit, this carries its full data: 80 is 0x50, and 11 matches the eleven bytes
     * after the header.
     */
    public static final byte[] debitInit = new byte[]{-128, 80, 1, 2, 11, 1, 0, 0, 0, 0, 17, 34, 51, 68, 85, 102};
    /**
     * 84 is 0x54. verifyTradeResult appends authorResult[0], then [2]+[3], then [1], each
     * hex-decoded.
     */
    public static final byte[] debit = new byte[]{-128, 84, 1, 0, 15};
    /**
     * initCredit and initDebit share instruction 0x50 and length 11, and differ only in the fourth
     * byte (1 vs 2).
     */
    public static final byte[] initCredit = new byte[]{-128, 80, 0, 1, 11};
    public static final byte[] initDebit = new byte[]{-128, 80, 0, 2, 11};
    public static final byte[] verifyMac = new byte[]{-128, 82, 0, 0, 11};

    //00B2 09B8 30
    public static final byte[] readRecord9B8 = new byte[]{0x00, (byte) 0xB2, (byte) 0x09, (byte) 0xB8, (byte) 0x30};

    /**
     * Same as initForLoad except P1 is 0x03 instead of 0x01.
     */
    public static final byte[] initForPurchase = new byte[]{(byte) 0x80, (byte) 0x50, (byte) 0x03, (byte) 0x02, (byte) 0x0B};
}
