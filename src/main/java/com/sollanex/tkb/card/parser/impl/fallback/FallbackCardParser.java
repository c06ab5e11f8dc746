/*
 * Alternate layout for both files; a null response gives null from either method. The 15 file
 * keeps only the raw hex, the serial and the two dates from the card, and every other field gets a
 * constant. The 18 file shares the first fields' offsets with the standard layout but stores only
 * month-day and hour-minute, with no year, no seconds and no dateTime.
 */
package com.sollanex.tkb.card.parser.impl.fallback;

import com.sollanex.tkb.card.parser.CardFileParser;
import com.sollanex.tkb.model.Card15File;
import com.sollanex.tkb.model.Card18File;
import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.HexUtils;

/**
 * 备用卡文件解析实现类，15文件除序列号和日期外使用固定值
 */
public class FallbackCardParser implements CardFileParser
{

	@Override
	public Card15File parseCard15(byte[] response)
	{
		Card15File card15 = null;
		if (response != null)
		{
			card15 = new Card15File();
			card15.dataStr = HexUtils.bytesToHex(response);
			card15.FKFBS = "FFFF";
			card15.FKFDM = "FFFF";
			card15.CSDM = "5100";
			card15.HYDM = "0000";
			card15.YJ = "0000";
			card15.QYBS = "00";
			card15.YYBB = "00";
			card15.HLHTBS = "00";
			// The serial sits at bytes 8-15 here, not 12-19, and the dates at 23 and 27, so the
			// response must be at least 31 bytes.
			card15.YYXLH = HexUtils.bytesToHexString(response, 8, 8);
			card15.QYRQ = HexUtils.bytesToHexString(response, 23, 4);
			card15.YXRQ = HexUtils.bytesToHexString(response, 27, 4);
			card15.KZULX = "00";
			card15.KZILX = "00";

		}
		return card15;
	}

	@Override
	public Card18File parseCard18(byte[] response)
	{
		Card18File card18 = null;
		if (response != null)
		{
			card18 = new Card18File();
			card18.dataStr = HexUtils.bytesToHex(response);
			card18.JYXH = HexUtils.bytesToHexString(response, 0, 2);
			card18.TZXE = HexUtils.bytesToHexString(response, 2, 3);
			card18.JYJE = HexUtils.bytesToInt(response, 5, 4);
			card18.JYJE_S = HexUtils.bytesToHexString(response, 5, 4);
			card18.JYLX = HexUtils.bytesToHexString(response, 9, 1);
			card18.JYZDBH = HexUtils.bytesToHexString(response, 10, 6);
			// Bytes 16-17 are skipped and only bytes 18-19 are read as MMdd. Time uses two bytes
			// as HHmm, e.g. "0930" becomes "09:30".
			card18.JYRQ = DateUtils.convert(
					DateUtils.convert(HexUtils.bytesToHexString(response, 18, 2), "MMdd"), "MM-dd");
			card18.JYSJ = DateUtils.convert(
					DateUtils.convert(HexUtils.bytesToHexString(response, 20, 2), "HHmm"), "HH:mm");
		}
		return card18;
	}
}
