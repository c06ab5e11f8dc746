/*
 * Provides default answers for the card-trade callbacks, plus two helpers that subclasses share: a
 * card-number encoder and a joiner for card file data. The random pair and the card status come
 * from CityCardRegistry lookups on the TradeInfo. Debit data comes from encodeCardNo for one CSDM
 * value only, and a card is never reported locked here. markUnread is separate from these: it
 * flags a date as unread in the JSON text that PushInfoStore keeps for each logged-in user.
 */
package com.sollanex.tkb.manager;

import android.annotation.SuppressLint;

import com.sollanex.tkb.card.BaseTradeProcessor;
import com.sollanex.tkb.card.CardTradeCallbacks;
import com.sollanex.tkb.card.CityCardRegistry;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.PushInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易处理基类。
 */
public abstract class AbstractTradeHandler implements CardTradeCallbacks {

	protected boolean enabled = true;

	@Override
	public String[] getCardRandoms(BaseTradeProcessor processor, TradeInfo info) {
		// The first slot is always "01". The second comes from formatTradeInfo, so a subclass that
		// overrides that method changes only this value.
		return new String[] { "01", formatTradeInfo(info) };
	}

	// 卡号逐位与固定数字串相加取个位，取前 12 位
	@SuppressLint("DefaultLocale")
	String encodeCardNo(String cardNo) {
		char[] card16 = cardNo.toUpperCase().toCharArray();
		char[] key16 = "4163958262438749".toCharArray();

		StringBuffer sb = new StringBuffer();
		// Exactly 16 characters are read, so cardNo must have at least 16 or indexing fails. Each
		// character's code minus 0x30 is added to the key digit, e.g. card digit 7 with key digit
		// 5 gives (7+5)%10 = 2. An uppercase letter also yields a digit, since 'A' minus 0x30 is
		// 17.
		for (int i = 0; i < 16; i++) {
			sb.append("" + ((card16[i] - 0x30 + key16[i] - 0x30) % 10));
		}
		return sb.toString().substring(0, 12);
	}

	public String concatCard18Data(TradeInfo info) {
		String card18Data = "";
		if(info.card18Files != null && info.card18Files.size() > 0) {
			for(int i = 0; i < info.card18Files.size(); i++) {
				if(info.card18Files.get(i) == null) {
					continue;
				}
				String dataStr = info.card18Files.get(i).dataStr;
				// Entries of four characters or fewer add nothing. Longer ones drop their last
				// four, e.g. "A1B2C3D4" contributes "A1B2".
				if (dataStr != null && dataStr.length() > 4) {
					card18Data += dataStr.substring(0, dataStr.length() - 4);
				}
			}
		}
		return card18Data;
	}

	protected String formatTradeInfo(TradeInfo tradeInfo) {
		return CityCardRegistry.getPosid(tradeInfo);
	}

	@Override
	public String getCardStatus(BaseTradeProcessor processor, TradeInfo info) {
		return CityCardRegistry.getPin(info);
	}

	@Override
	public String buildDebitData(BaseTradeProcessor processor, TradeInfo info) {
		// card15File is read directly, so it must be non-null. Any other CSDM value returns null.
		if ("2253".equals(info.card15File.CSDM)) {
			return encodeCardNo(info.cardNo);
		}
		return null;
	}

	@Override
	public boolean isCardLocked(BaseTradeProcessor processor, TradeInfo info) {
		return false;
	}

	public void markUnread(String date) {
		String telNo = new UserPreference(AppUtils.appContext).getUid();
		// Without a stored user id, nothing is marked.
		if(telNo ==null ||telNo.length()<=0){
			return;
		}
		try {
			JSONObject dateObject = new JSONObject(PushInfoStore.getInstance(
					AppUtils.appContext).getString(telNo));
			// This adds or overwrites the key for the date. If the stored text does not parse as
			// JSON, the exception is printed and nothing is written back.
			dateObject.put(date, "unread");
			PushInfoStore.getInstance(AppUtils.appContext).putString(telNo, dateObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
}
