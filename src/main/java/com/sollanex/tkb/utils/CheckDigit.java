/*
 * Prefixes "6" to a QR payload and appends one decimal check digit computed by XOR over its bytes.
 */
package com.sollanex.tkb.utils;

public class CheckDigit {
    /**
     * 在内容前加"6"，并在末尾追加一位异或校验码
     */
    public static String addCheckDigit(String qrContent) {
        qrContent = "6" + qrContent;
        byte[] byteCodes = HexUtils.hexToBytes(HexUtils.bytesToHex(qrContent.getBytes()));
        byte check = byteCodes[0];
        for (int i = 1; i < byteCodes.length; i++) {
            check = (byte) (check ^ byteCodes[i]);
        }
        // The low four bits of the XOR, taken mod 10, always give a digit from 0 to 9: for "1",
        // 0x36 ^ 0x31 = 0x07 gives "617".
        return qrContent + (check & 0xf) % 10;
    }

}
