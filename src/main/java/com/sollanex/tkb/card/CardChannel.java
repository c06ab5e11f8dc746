/*
 * Wraps an Android IsoDep link to one contactless card. getInstance caches a single channel per
 * Tag, connect opens the link, the transmit methods exchange APDUs, and disconnect closes it.
 * Transport failures and non-9000 status words become CardException. Error codes are turned into
 * user-facing text through two static tables: one used while BluetoothFacade reports a connected
 * reader, one for the phone's own NFC. findTemplate falls back from exact status words to wildcard
 * keys. The static instance, lastTag and isNewChannel are shared by all callers, so a new Tag
 * replaces the channel for everyone.
 */
package com.sollanex.tkb.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.HexUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于Android手机 NFC读卡器与卡片通信
 */
@SuppressLint("NewApi")
public class CardChannel {

	/**
	 * The one cached channel; getInstance replaces it whenever it is given a Tag other than
	 * lastTag.
	 */
	private static CardChannel instance = null;

	/**
	 * IsoDep.get returns null for a tag without ISO-DEP support, so the methods check this before
	 * use, and connect reports code 10000 in that case.
	 */
	private IsoDep isoDep;
	
	/**
	 * Used only by connect, to load the tap-again messages from resources.
	 */
	private Context context;

	/**
	 * Set by every getInstance call: true when it built a new channel, false when it reused the
	 * cached one, so callers can tell a fresh card from a repeat call.
	 */
	public static boolean isNewChannel = false;
	
	/**
	 * Keys are two-byte status words in upper-case hex, wildcard forms where x stands for trailing
	 * digits (61xx, 63Cx, 6Cxx), and five-digit codes 10000 to 10004. Values may hold %s, which
	 * getErrorMessage fills with the action name.
	 */
	public static Map<String, String> statusMessages = new HashMap<String, String>();
	static {
		statusMessages.put("61xx", "咦! %s遇到点麻烦，正努力解决中 请确认%s是否成功");
		statusMessages.put("6200", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6281", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6282", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6283", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6284", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6300", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("63Cx", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6400", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6581", "您的卡内存不足 暂不能%s");
		statusMessages.put("6700", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6882", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6981", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6982", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6983", "您的卡已被锁定 请联系发卡方解锁");
		statusMessages.put("6984", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6985", "请勿移动卡片 " + " 并贴紧手机后盖");
		statusMessages.put("6986", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6987", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6988", "您的卡安全认证没有通过 暂不能%s");
		statusMessages.put("698D", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6A80", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6A81", "您的卡暂不支持充值!");
		statusMessages.put("6A82", "请勿移动卡片 " + " 并贴紧手机后盖");
		statusMessages.put("6A83", "请勿移动卡片 " + " 并贴紧手机后盖");
		statusMessages.put("6A84", "您的卡内存不足 暂不能%s");
		statusMessages.put("6A86", "数据格式有误 暂不能%s");
		statusMessages.put("6A88", "数据格式有误 暂不能%s");
		statusMessages.put("6B00", "数据格式有误 暂不能%s");
		statusMessages.put("6Cxx", "数据格式有误 暂不能%s");
		statusMessages.put("6E00", "数据格式有误 暂不能%s");
		statusMessages.put("6F00", "数据格式有误 暂不能%s");
		statusMessages.put("6F01", "咦! %s遇到点麻烦，正努力解决中 请确认%s是否成功");
		statusMessages.put("6D00", "数据格式有误 暂不能%s");
        statusMessages.put("9301", "您的卡余额不足");
        statusMessages.put("9302", "暂不支持该卡%s");
        statusMessages.put("9303", "您的卡已被锁定 请联系发卡方解锁");
        statusMessages.put("9401", "您的卡余额不足");
        statusMessages.put("9402", "您的卡已经失效 暂不能%s");
        statusMessages.put("9403", "您的卡安全认证没有通过 暂不能%s");
        statusMessages.put("9406", "您的卡安全认证没有通过 暂不能%s");
        statusMessages.put("6900", "您的卡因兼容问题 暂不能%s");
        statusMessages.put("6901", "咦! %s遇到点麻烦，正努力解决中 请确认%s是否成功");
		// Map.put replaces the earlier value, so this 61xx text is the one lookups return on the
		// phone path.
		statusMessages.put("61xx", "请勿移动卡片  并贴紧手机后盖");
		statusMessages.put("6600", "请勿移动卡片  并贴紧手机后盖");
		statusMessages.put("6601", "请勿移动卡片  并贴紧手机后盖");
		statusMessages.put("6602", "请勿移动卡片  并贴紧手机后盖");
		statusMessages.put("6603", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6604", "您的卡因兼容问题 暂不能%s");
		statusMessages.put("6E81", "请勿移动卡片  并贴紧、贴稳于手机后盖");
		statusMessages.put("10000", "暂不支持该类卡");
		statusMessages.put("10001", "请输入联机账户密码");
		statusMessages.put("10002", "请勿移动卡片  并贴紧、贴稳于手机后盖");
		statusMessages.put("10003", "该卡暂时无法充值");
		statusMessages.put("10004", "该卡暂不支持支付");
	}

	/**
	 * Compared by reference, not by UID, in getInstance.
	 */
	private static Tag lastTag;

	/**
	 * Same keys as statusMessages, with hints that point the user to the Bluetooth reader instead
	 * of the phone's back cover.
	 */
	public static Map<String, String> bluetoothStatusMessages = new HashMap<String, String>();
	static {
		bluetoothStatusMessages.put("61xx", "咦! %s遇到点麻烦，正努力解决中 请确认%s是否成功");
		bluetoothStatusMessages.put("6200", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6281", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6282", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6283", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6284", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6300", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("63Cx", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6400", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6581", "您的卡内存不足 暂不能%s");
		bluetoothStatusMessages.put("6700", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6882", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6981", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6982", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6983", "您的卡已被锁定 请联系发卡方解锁");
        bluetoothStatusMessages.put("6984", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6985", "请勿移动卡片  并贴紧蓝牙读卡器");
		bluetoothStatusMessages.put("6986", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6987", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6988", "您的卡安全认证没有通过 暂不能%s");
		bluetoothStatusMessages.put("698D", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6A80", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6A81", "您的卡暂不支持充值!");
		bluetoothStatusMessages.put("6A82", "请勿移动卡片  并贴紧蓝牙读卡器");
		bluetoothStatusMessages.put("6A83", "请勿移动卡片  并贴紧蓝牙读卡器");
		bluetoothStatusMessages.put("6A84", "您的卡内存不足 暂不能%s");
		bluetoothStatusMessages.put("6A86", "数据格式有误 暂不能%s");
		bluetoothStatusMessages.put("6A88", "数据格式有误 暂不能%s");
		bluetoothStatusMessages.put("6B00", "数据格式有误 暂不能%s");
		bluetoothStatusMessages.put("6Cxx", "数据格式有误 暂不能%s");
		bluetoothStatusMessages.put("6E00", "数据格式有误 暂不能%s");
		bluetoothStatusMessages.put("6F00", "数据格式有误 暂不能%s");
		bluetoothStatusMessages.put("6F01", "咦! %s遇到点麻烦，正努力解决中 请确认%s是否成功");
		bluetoothStatusMessages.put("6D00", "数据格式有误 暂不能%s");
        bluetoothStatusMessages.put("9301", "您的卡余额不足");
        bluetoothStatusMessages.put("9302", "暂不支持该卡%s");
        bluetoothStatusMessages.put("9303", "您的卡已被锁定 请联系发卡方解锁");
        bluetoothStatusMessages.put("9401", "您的卡余额不足");
        bluetoothStatusMessages.put("9402", "您的卡已经失效 暂不能%s");
        bluetoothStatusMessages.put("9403", "您的卡安全认证没有通过 暂不能%s");
        bluetoothStatusMessages.put("9406", "您的卡安全认证没有通过 暂不能%s");
		bluetoothStatusMessages.put("6900", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6901", "咦! %s遇到点麻烦，正努力解决中 请确认%s是否成功");
		bluetoothStatusMessages.put("61xx", "请勿移动卡片  并贴紧蓝牙读卡器");
		bluetoothStatusMessages.put("6600", "请勿移动卡片  并贴紧蓝牙读卡器");
		bluetoothStatusMessages.put("6601", "请勿移动卡片  并贴紧蓝牙读卡器");
		bluetoothStatusMessages.put("6602", "请勿移动卡片  并贴紧蓝牙读卡器");
		bluetoothStatusMessages.put("6603", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6604", "您的卡因兼容问题 暂不能%s");
		bluetoothStatusMessages.put("6E81", "请勿移动卡片  并贴紧、贴稳于蓝牙读卡器");
		bluetoothStatusMessages.put("10000", "暂不支持该类卡");
		bluetoothStatusMessages.put("10001", "请输入联机账户密码");
		bluetoothStatusMessages.put("10002", "请勿移动卡片  并贴紧、贴稳于蓝牙读卡器");
		bluetoothStatusMessages.put("10003", "该卡暂时无法充值");
		bluetoothStatusMessages.put("10004", "该卡暂不支持支付");
	}

	private CardChannel(IsoDep dep, Context context) {
		super();
		this.isoDep = dep;
		this.context = context;
	}

	/**
	 * 获取对象
	 * 
	 * @param tag
	 */
	public static CardChannel getInstance(Tag tag, Context context) {
		// A new IsoDep wrapper is built on first use or when the Tag object differs; the previous
		// channel is dropped without being closed here.
		if (instance == null || tag != lastTag) {
			instance = new CardChannel(IsoDep.get(tag), context);

			lastTag = tag;
			isNewChannel = true;
			AppLogger.logInfo("cardChannel object is new.");
		} else {
			isNewChannel = false;
			AppLogger.logInfo("cardChannel object is old.");
		}
		return instance;
	}

	/**
	 * 查找错误码
	 * 
	 * @param status
	 *            错误码
	 * @param actionType
	 *            操作类型
	 */
	@SuppressLint("DefaultLocale")
	public static String getErrorMessage(String status, int actionType) {
		// actionType 0, 1 and 2 give the pay, recharge and card-read names; any other value keeps
		// the generic word for operation.
		String process = "操作";
		if (actionType == 0) {
			process = "支付";
		}
		if (actionType == 1) {
			process = "充值";
		}
		if (actionType == 2) {
			process = "读卡";
		}

		BluetoothFacade bluetoothFacade = BluetoothFacade.getInstance().getSelf();
		// The table and fallback text depend on whether a Bluetooth reader is connected when the
		// message is built, not when the error happened.
		if (bluetoothFacade != null && bluetoothFacade.isConnected()) {

			// Status is upper-cased first, so 6a82 matches the 6A82 key.
			String template = findTemplate(bluetoothStatusMessages, status.toUpperCase());
			// A status with no matching key gets a fixed hint to hold the card steady against the
			// reader, not an error code.
			if (template == null) {
				return "请勿移动卡片  并贴紧、贴稳于蓝牙读卡器";
			}
			// Counting %s lets one template use the action name more than once; for example 6F01
			// with actionType 1 has two %s, and both receive the recharge name.
			int matchs = AppUtils.countOccurrences(template, "%s");
			if (matchs > 0) {
				// 每个%s都填入操作名称
				Object[] args = new Object[matchs];
				for (int i = 0; i < matchs; i++) {
					args[i] = process;
				}
				template = String.format(template, args);
			}
			if (TextUtils.isEmpty(template)) {
				template = "该卡暂未支持，敬请期待" + status;
			}
			return template;
		} else {
			// The phone NFC path mirrors the Bluetooth one, using statusMessages and a
			// phone-specific fallback.
			String template = findTemplate(statusMessages, status.toUpperCase());
			if (template == null) {
				return "请勿移动卡片  并贴紧、贴稳于手机后盖";
			}
			int matchs = AppUtils.countOccurrences(template, "%s");
			if (matchs > 0) {
				// 每个%s都填入操作名称
				Object[] args = new Object[matchs];
				for (int i = 0; i < matchs; i++) {
					args[i] = process;
				}
				template = String.format(template, args);
			}
			if (TextUtils.isEmpty(template)) {
				template = "该卡暂未支持，敬请期待" + status;
			}
			return template;
		}
	}

	/**
	 * 获取sw
	 * 
	 * @param buffer
	 */
	private String getStatusWord(byte[] buffer) {
		if (buffer == null) {
			return "";
		} else {
			// Takes the last two bytes of the response, SW1 and SW2, as a four-character hex
			// string that the transmit methods compare with 9000.
			return HexUtils.bytesToHexString(buffer, buffer.length - 2, 2);
		}
	}

	/**
	 * Lookup order for a four-character status is exact key, then the last digit wildcarded, then
	 * the last two. Example: 6C1A has no exact key and no 6C1x key, so the 6Cxx template is
	 * returned. Codes of other lengths, such as 10002, get only the exact lookup; null means no
	 * match.
	 */
	private static String findTemplate(Map<String, String> messages, String status) {
		String template = messages.get(status);
		if (template == null && status.length() == 4) {
			template = messages.get(status.substring(0, 3) + "x");
			if (template == null) {
				template = messages.get(status.substring(0, 2) + "xx");
			}
		}
		return template;
	}

	/**
	 * 获取卡片uid
	 */
	public String getCardId() {

		// Reads the UID from the Tag behind the IsoDep, so it does not need connect first.
		Tag tag = this.isoDep.getTag();
		byte[] cardId = tag.getId();
		return HexUtils.bytesToHex(cardId);
	}

	/**
	 * 连接
	 * 
	 * @param actionType
	 *            操作类型
	 * @throws CardException
	 */
	public void connect(int actionType) throws CardException {
		
		if (isoDep != null) {
			try {
				// An already-connected channel returns at once, so calling connect before every
				// exchange does not reset the session.
				if (!isoDep.isConnected()) {
					isoDep.connect();
					// The higher-layer response and historical bytes are only logged; they do not
					// affect the result.
					byte[] hiLayerRes = isoDep.getHiLayerResponse();
					if (hiLayerRes != null) {
						AppLogger.logErrorTagged("mDep.getHiLayerResponse()", HexUtils.bytesToHex(hiLayerRes));
					}
					byte[] hisBt = isoDep.getHistoricalBytes();
					if (hisBt != null) {
						AppLogger.logErrorTagged("mDep.getHistoricalBytes()", HexUtils.bytesToHex(hisBt));
					}
				}
				return;
			} 
			catch (TagLostException e) {
				// A lost tag also clears the shared TkbApplication.intent before falling through
				// to the tap-again error.
				if(TkbApplication.intent != null){
					TkbApplication.intent = null;
				}
				e.printStackTrace();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			// Both catch paths end here with code 10002. The message asks the user to tap again,
			// worded per action: 0 pay, 2 read, any other value the general text.
			if (actionType == 0) {
				throw new CardException("10002", context.getString(R.string.input_swiping_card_again_consume));
			} else if (actionType == 2) {
				throw new CardException("10002", context.getString(R.string.gjk_input_swiping_card_reading));
			} else {
				throw new CardException("10002", context.getString(R.string.gjk_input_swiping_card_again));
			}
		} else {
			// No IsoDep means the card type is unsupported: code 10000 with its fixed text, which
			// holds no %s.
			if (TkbApplication.intent != null) {
				TkbApplication.intent = null;
			}
			throw new CardException("10000", getErrorMessage("10000", 0));
		}
	}
	
	/**
	 * 发送APDU，响应完成后检查SW 1,2
	 * 
	 * @param apdu
	 *            APDU命令
	 * 
	 * @param actionType
	 *            操作类型 0：支付 1：充值 2：读卡
	 * @throws CardException
	 */
	public byte[] transmit(byte[] apdu, int actionType) throws CardException {
		// Same as transmitChecked with status checking on.
		return transmitChecked(apdu, true, actionType);
	}
	
	/**
	 * 发送APDU，响应完成后是否检查SW 1,2
	 * 
	 * @param apdu
	 *            APDU命令
	 * 
	 * @param throwException
	 *            是否检查
	 * 
	 * @param actionType
	 *            操作类型 0：支付 1：充值 2：读卡
	 * @throws CardException
	 */
	public byte[] transmitChecked(byte[] apdu, boolean throwException, int actionType) throws CardException {
		AppLogger.logDebug("CardChannel", "SEND:" + HexUtils.bytesToHex(apdu));
		byte[] ret = null;
		try {
			if (isoDep == null) {
				throw new CardException("6E81", getErrorMessage("6E81", actionType));
			}
			ret = isoDep.transceive(apdu);
		}
		catch (IOException e) {
			e.printStackTrace();
			// Transport failures throw 6E81 only for actionType 0 and 1. For other values the
			// exception is only printed and ret stays null. With checking on, getStatusWord then
			// returns an empty status, which matches no key, so CardException carries that empty
			// code and the fallback message. With checking off, null is returned.
			if (actionType == 0) {
				throw new CardException("6E81", getErrorMessage("6E81", actionType));
			} else if (actionType == 1) {
				throw new CardException("6E81", getErrorMessage("6E81", actionType));
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (actionType == 0) {
				throw new CardException("6E81", getErrorMessage("6E81", actionType));
			} else if (actionType == 1) {
				throw new CardException("6E81", getErrorMessage("6E81", actionType));
			}
		}
		AppLogger.logDebug("CardChannel", "RECV:" + HexUtils.bytesToHex(ret));
		if (throwException) {
			String sw = getStatusWord(ret);
			// Any status other than 9000, the ISO 7816 success word, fails; all three branches
			// throw the same code and mapped message.
			if (sw == null || !sw.equals("9000")) {
				if (actionType == 0) {
					throw new CardException(sw, getErrorMessage(sw, actionType));
				} else if (actionType == 1) {
					throw new CardException(sw, getErrorMessage(sw, actionType));
				} else {
					throw new CardException(sw, getErrorMessage(sw, actionType));
				}
			}
		}
		return ret;
	}
	
	/**
	 * 判断当前有无与卡片相连接
	 */
	public boolean isConnected() {

		// Also false when the tag had no IsoDep.
		if (isoDep != null && isoDep.isConnected()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 发送APDU，响应完成后检查SW 1,2
	 * 
	 * @param apdu
	 *            APDU命令
	 * 
	 * @param actionType
	 *            操作类型 0：支付 1：充值 2：读卡
	 * @throws CardException
	 */
	public byte[] transmitStrict(byte[] apdu, int actionType) throws CardException {
		// Unlike transmit, this variant throws 6E81 on any caught transport failure whatever the
		// actionType.
		return transmitStrictChecked(apdu, true, actionType);
	}
	
	 /** 
	 * 发送APDU，响应完成后是否检查SW 1,2
	 * 
	 * @param apdu
	 *            APDU命令
	 * 
	 * @param throwException
	 *            是否检查
	 * 
	 * @param actionType
	 *            操作类型 0：支付 1：充值 2：读卡
	 * @throws CardException
	 */
	public byte[] transmitStrictChecked(byte[] apdu, boolean throwException, int actionType) throws CardException {
		AppLogger.logDebug("CardChannel", "SEND:" + HexUtils.bytesToHex(apdu));
		byte[] ret = null;
		try {
			if (isoDep == null) {
				throw new CardException("6E81", getErrorMessage("6E81", actionType));
			}
			ret = isoDep.transceive(apdu);
			AppLogger.logDebug("CardChannel", "RECV:" + HexUtils.bytesToHex(ret));
		} catch (TagLostException e) {
			AppLogger.logErrorTagged("CardChannel", "TagLostException");
			e.printStackTrace();
			throw new CardException("6E81", getErrorMessage("6E81", actionType));
		}catch (IOException e) {
			e.printStackTrace();
			throw new CardException("6E81", getErrorMessage("6E81", actionType));
		}catch (IllegalStateException e) {
			e.printStackTrace();
			throw new CardException("6E81", getErrorMessage("6E81", actionType));
		}
		// Same status-word rule as transmitChecked, applied after a successful exchange.
		if (throwException) {
			String sw = getStatusWord(ret);
			if (sw == null || !sw.equals("9000")) {
				if (actionType == 0) {
					throw new CardException(sw, getErrorMessage(sw, actionType));
				} 
				else if (actionType == 1) {
					throw new CardException(sw, getErrorMessage(sw, actionType));
				}
				else {
					throw new CardException(sw, getErrorMessage(sw, actionType));
				}
			}
		}
		return ret;
	}
	
	/**
	 * 关闭连接
	 */
	public void disconnect() {
		
		// Closes only an open link and ignores close errors. The cached instance is kept, so
		// getInstance with the same Tag returns it, and connect sees isConnected false and calls
		// isoDep.connect again.
		if (isoDep != null && isoDep.isConnected()) {
			try {
				isoDep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送APDU，不检查SW 1,2
	 * 
	 * @param apdu
	 *            APDU命令
	 * 
	 * @param actionType
	 *            操作类型 0：支付 1：充值 2：读卡
	 */
	public byte[] transmitSafely(byte[] apdu, int actionType) {
		// Never throws; callers read the status word from the returned bytes instead of catching.
		AppLogger.logDebug("CardChannel", "SEND:" + HexUtils.bytesToHex(apdu));
		byte[] ret = null;
		try {
			if (isoDep != null) {
				ret = isoDep.transceive(apdu);
			}
			AppLogger.logDebug("CardChannel", "RECV:" + HexUtils.bytesToHex(ret));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from transceive or from logging the response, becomes the two-byte
			// status 6E81, the same code the checked methods use for a lost link.
			ret = HexUtils.hexToBytes("6E81");
		}
		return ret;
	}
}
