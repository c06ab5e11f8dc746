/*
 * Decodes fixed byte offsets of a 15 file response into hex string fields of Card15File, and of an
 * 18 file record into Card18File, reformatting the record's date and time through DateUtils.
 * Fields read up to byte 29 of the 15 file and byte 22 of the 18 file, so shorter arrays fail
 * inside HexUtils.
 */
package com.sollanex.tkb.card.parser.impl;

import com.sollanex.tkb.card.parser.CardFileParser;
import com.sollanex.tkb.model.Card15File;
import com.sollanex.tkb.model.Card18File;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.HexUtils;

/**
 * 标准卡文件解析器实现类，解析15文件与18文件
 */
public class StandardCardParser implements CardFileParser
{
	public StandardCardParser()
	{

	}

	@Override
	public Card15File parseCard15(byte[] response)
	{
		Card15File card15 = new Card15File();
		card15.dataStr = HexUtils.bytesToHex(response);
		// FKFBS is the first 8 bytes as 16 hex characters, and FKFDM overlaps it as the first 2
		// bytes.
		card15.FKFBS = HexUtils.bytesToHexString(response, 0, 8);
		card15.FKFDM = HexUtils.bytesToHexString(response, 0, 2);
		// "2150" is searched anywhere in that 16-character text. A match takes the city code from
		// bytes 0-1; otherwise it comes from bytes 2-3.
		if (card15.FKFBS.indexOf("2150") >= 0)
		{
			card15.CSDM = HexUtils.bytesToHexString(response, 0, 2);
		} else
		{
			card15.CSDM = HexUtils.bytesToHexString(response, 2, 2);
		}
		// 城市代码无效时改取偏移12处的两个字节
		if ("0000".equals(card15.CSDM) || "ffff".equals(card15.CSDM) || "FFFF".equals(card15.CSDM))
		{
			card15.CSDM = HexUtils.bytesToHexString(response, 12, 2);
		}
		card15.HYDM = HexUtils.bytesToHexString(response, 4, 2);
		card15.YJ = HexUtils.bytesToHexString(response, 6, 2);
		card15.QYBS = HexUtils.bytesToHexString(response, 8, 1);
		card15.YYBB = HexUtils.bytesToHexString(response, 9, 1);
		card15.HLHTBS = HexUtils.bytesToHexString(response, 10, 2);
		// The test sees the final CSDM, which may have come from bytes 12-13. Only when it is
		// "3300" is the 8-byte serial passed through formatUidSuffix.
		if ("3300".equals(card15.CSDM))
		{
			card15.YYXLH = AppUtils.formatUidSuffix(HexUtils.bytesToHexString(response, 12, 8));
		} else
		{
			card15.YYXLH = HexUtils.bytesToHexString(response, 12, 8);
		}

		// Start and expiry dates stay as raw 4-byte hex, with no date conversion.
		card15.QYRQ = HexUtils.bytesToHexString(response, 20, 4);
		card15.YXRQ = HexUtils.bytesToHexString(response, 24, 4);
		card15.KZULX = HexUtils.bytesToHexString(response, 28, 1);
		card15.KZILX = HexUtils.bytesToHexString(response, 29, 1);

		return card15;
	}

	@Override
	public Card18File parseCard18(byte[] response)
	{
		Card18File card18 = new Card18File();
		card18.dataStr = HexUtils.bytesToHex(response);
		card18.JYXH = HexUtils.bytesToHexString(response, 0, 2);
		card18.TZXE = HexUtils.bytesToHexString(response, 2, 3);
		// The amount is kept twice: as a number from bytes 5-8 via bytesToInt, and as the same
		// bytes in hex.
		card18.JYJE = HexUtils.bytesToInt(response, 5, 4);
		card18.JYJE_S = HexUtils.bytesToHexString(response, 5, 4);
		card18.JYLX = HexUtils.bytesToHexString(response, 9, 1);
		card18.JYZDBH = HexUtils.bytesToHexString(response, 10, 6);
		card18.JYRQ = HexUtils.bytesToHexString(response, 16, 4);
		card18.JYSJ = HexUtils.bytesToHexString(response, 20, 3);

		// The 4 date bytes are parsed as yyyyMMdd and written back as yyyy-MM-dd. The 3 time bytes
		// follow the same steps, e.g. "093015" becomes "09:30:15".
		card18.JYRQ = DateUtils.convert(
				DateUtils.convert(HexUtils.bytesToHexString(response, 16, 4), "yyyyMMdd"), "yyyy-MM-dd");
		card18.JYSJ = DateUtils.convert(
				DateUtils.convert(HexUtils.bytesToHexString(response, 20, 3), "HHmmss"), "HH:mm:ss");

		// Bytes 16-22 combine the date and time, so one 14-character hex string is parsed with the
		// shared date-time pattern.
		card18.dateTime = DateUtils.convert(HexUtils.bytesToHexString(response, 16, 7),
				DateUtils.dateTimePattern);
		return card18;
	}
}
