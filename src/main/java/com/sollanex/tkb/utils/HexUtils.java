/*
 * Converts between bytes, ints and hex text, and holds helpers for bitmaps and phone numbers;
 * parsing goes through a 128-entry lookup table filled by the static initializer, while formatting
 * uses Integer.toHexString.
 */
package com.sollanex.tkb.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Hex和byte[]的相互转换工具类
 * 
 */
public class HexUtils {

	/**
	 * Indexed by ASCII code; entries other than 0-9, a-f and A-F stay 0. It is declared above the
	 * static block so the array exists when initHexTable runs.
	 */
	static byte[] hexValueTable = new byte[128];

	private static byte hexValue(char c) {
		return hexValueTable[c];
	}

	/**
	 * byte[]转换为int
	 */
	public static int bytesToInt(byte[] bytes, int offset, int len) {
		int value = 0;
		for (int i = offset; i < offset + len; i++) {
			// Big-endian: {0x01, 0x02} yields 258; with more than four bytes the leading ones are
			// shifted out.
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}

	/**
	 * int转换为byte[]
	 */
	public static byte[] intToBytes(int value, int bytes) {
		byte[] tmp = new byte[bytes];
		for(int i = 0; i < bytes; i++){
			// Most significant byte first: intToBytes(258, 2) gives {0x01, 0x02}.
			tmp[i] = (byte)((value >> (bytes - i - 1) * 8) & 0xff);
		}
		return tmp;
	}

	/**
	 * int转16进制
	 */
	public static String intToHex(int value, int bytes) {
		byte[] b = new byte[bytes];
		for (int i = 0; i < bytes; i++) {
			// Little-endian, and stops once the remaining value is 0, leaving later bytes zero:
			// intToHex(0x1234, 4) gives "34120000".
			b[i] = (byte)(value & 0xff);
			value >>= 8;
			if (value == 0) {
				break;
			}
		}
		return bytesToHex(b);
	}


	public static String bytesToHex(byte[] abyte0) {
		return bytesToHexString(abyte0, 0, abyte0.length);
	}

	/**
	 * 16进制转换为byte[]
	 */
	public static byte[] hexToBytes(String s) {
		byte abyte0[] = new byte[s.length() / 2];
		char ac[] = s.toCharArray();
		for (int i = 0; i < abyte0.length; i++) {
			// Two characters per byte; an odd final character is ignored, non-hex characters read
			// as 0, and a character code of 128 or more throws.
			abyte0[i] = (byte) (hexValue(ac[i * 2 + 0]) << 4 | hexValue(ac[i * 2 + 1]));
		}
		return abyte0;
	}

	static {
		initHexTable();
	}

	private static void initHexTable() {
		//0-9
		for (int i = 0; i <= 9; i++) {
			hexValueTable['0' + i] = (byte) i;
		}

		//a-f
		for (int i = 0; i <= 5; i++) {
			hexValueTable['a' + i] = (byte) (10 + i);
		}

		//A-F
		for (int i = 0; i <= 5; i++) {
			hexValueTable['A' + i] = (byte) (10 + i);
		}
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap){
		byte[] bytes = null;
		ByteArrayOutputStream stream = null;
		if(bitmap != null){
			try {
				stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG,100, stream);
				bytes = stream.toByteArray();
			} finally {
				if(stream != null){
					try {
						stream.flush();
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			if(stream != null){
				try {
					stream.flush();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	static byte hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String bytesToHexString(byte[] data, int offset, int len) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < len; i++) {
			int v=data[i + offset] & 0xff;
			if (v<16){
                buf.append("0");
            }
			// Output is lowercase, and the padding above keeps two characters per byte.
			buf.append(Integer.toHexString(v));

		}
		return buf.toString();
	}

	/**
	 * 手机号码的隐藏：中间四位显示为****
	 */
	public static String maskPhoneNumber(String str) {
		// Needs at least seven characters: "abcdefghijk" becomes "abc****hijk".
		return str.substring(0, 3) + "****" + str.substring(7);
	}


}
