/*
 * Runs a card trade over the card channel and leaves the network-side steps to a
 * CardTradeCallbacks handler. processTrade reads the card, checks that it matches the requested
 * trade and copies the request fields. For non-recharge trades it then computes MAC1 on the card,
 * gets MAC2 through the handler, sends it back to the card for the TAC and writes the record,
 * before reading the balance and records and saving the trade. runPreTopup and runTopupConfirm run
 * server-supplied APDU batches in a loop, posting each batch's replies until the server sends no
 * more commands. Scripts are cached in UserPreference per city and card-type key, and results
 * collect in the shared tradeInfo field.
 */
package com.sollanex.tkb.card;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.nfc.Tag;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.helper.http.HttpUtils;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.card.ApduBean;
import com.sollanex.tkb.model.card.ApduScriptInfo;
import com.sollanex.tkb.model.card.ApduSetBean;
import com.sollanex.tkb.model.card.CardReqBean;
import com.sollanex.tkb.model.card.CardRespBean;
import com.sollanex.tkb.model.card.script.ScriptBean;
import com.sollanex.tkb.model.card.script.ScriptRespBean;
import com.sollanex.tkb.model.card.topup.ConfirmRespBean;
import com.sollanex.tkb.model.card.topup.TopupRespBean;
import com.sollanex.tkb.model.common.DevInfo;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.AppContextUtil;
import com.sollanex.tkb.utils.CardUrls;
import com.sollanex.tkb.utils.ErrorLogUploader;
import com.sollanex.tkb.utils.ErrorMessages;
import com.sollanex.tkb.utils.HexUtils;
import com.sollanex.tkb.utils.LogManager;
import com.sollanex.tkb.utils.MacAddressUtil;
import com.sollanex.tkb.utils.enums.ApduScriptType;
import com.sollanex.tkb.utils.enums.DevType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CardTradeProcessor extends BaseCardReader {
	
	public CardTradeProcessor(Tag tag,
			CardTradeCallbacks tradeCallbacks, CardChannel channel, BluetoothFacade helper) {
		super(tag, tradeCallbacks,channel,helper);
	}
	
	/**
	 * 按城市和卡类型读取本地缓存的指令脚本，缓存中没有时向支撑平台请求。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ApduScriptInfo loadScriptInfo(CardReqBean reqBean,ApduSetBean apduBean,String cityCode, String cardMasType, String cardChildType, int busiType) throws NetworkException {
		UserPreference up = UserPreference.getInstrance(AppContextUtil.getContext());
		ApduScriptInfo apduInfo = null;
		// The key joins the three codes with underscores, so city "1000" with types "00"/"00"
		// gives "1000_00_00"; cacheScriptInfo builds the same key, so both methods work on one
		// stored entry.
		String key = cityCode + "_" + cardMasType + "_" + cardChildType;
		List scriptInfos = null;
		String content = up.getStringData(key, null);
		if (content != null && content.length() > 0) {
			scriptInfos = JSON.parseArray(content, ApduScriptInfo.class);
		}
		// The first cached script whose business type equals busiType wins. If none matches, the
		// whole cached list is dropped so the server is asked, even when scripts of other types
		// were cached.
		if (scriptInfos != null && scriptInfos.size() > 0) {
			for (int i = 0; i < scriptInfos.size(); i++) {
				apduInfo = (ApduScriptInfo) scriptInfos.get(i);
				if (apduInfo != null && apduInfo.getBusiType() == busiType) {
					break;
				} else {
					apduInfo = null;
				}
			}
			if (apduInfo == null) {
				scriptInfos = null;
			}
		}
		// 本地没有指令脚本则请求支撑平台。
		if (scriptInfos == null || scriptInfos.size() == 0) {
			// The request bean travels as a JSON query parameter. A null or empty body is reported
			// as error 10010.
			reqBean.setApduSetBean(apduBean);
			String str = HttpUtils.get(CardUrls.apdusUrl + "?data=" + JSON.toJSONString(reqBean));
			if(str==null||str.length()<=0){
				throw new NetworkException("10010", ErrorMessages.getMessage(10010));
			}
			ScriptRespBean respBean = JSON.parseObject(str,ScriptRespBean.class);
			if(respBean!=null){
				// Both the envelope code and the inner status must be "0"; otherwise their values
				// become the NetworkException's code and message.
				if(!"0".equals(respBean.getCode())){
					throw new NetworkException(respBean.getCode()+"",respBean.getMsg());
				}
				ScriptBean sBean = respBean.getData();
				if(sBean!=null){
					if(!"0".equals(sBean.getStatus())){
						throw new NetworkException(sBean.getStatus(),sBean.getDesc());
					}
					scriptInfos = sBean.getScriptInfos();
				}
				if(scriptInfos!=null){
					// The server's full list replaces the stored entry for this key, covering
					// every business type in one write.
					up.saveStringData(key, JSON.toJSONString(scriptInfos));
				}
			}
		}
		// This search runs only after a fetch, because a local match has already set apduInfo. The
		// result stays null when the server lists no script for busiType.
		if (apduInfo == null && scriptInfos != null && scriptInfos.size() > 0) {
			for (int i = 0; i < scriptInfos.size(); i++) {
				apduInfo = (ApduScriptInfo) scriptInfos.get(i);
				if (apduInfo != null && apduInfo.getBusiType() == busiType) {
					break;
				} else {
					apduInfo = null;
				}
			}
		}
		return apduInfo;
	}
	
	/**
	 * 构建设备信息
	 */
	private DevInfo buildDevInfo(boolean isSDK){
		// Returns null outside SDK mode when no Bluetooth reader is connected or the connected
		// bean has no device.
		DevInfo devInfo = null;
		if(isSDK){
			devInfo = new DevInfo();
			// In SDK mode the phone itself is described as an NFC device, keyed by its MAC
			// address; otherwise the connected BLE reader is described by its name and address.
			devInfo.setDevID( MacAddressUtil.getDeviceMacAddress(AppContextUtil.getAppContext()));
			devInfo.setDevType(DevType.NFC.getTypeCode());
			devInfo.setDevVersion(AppUtils.getSdkVersion()+"");
			devInfo.setName(Build.MODEL);
		}else{
			if(btHelper!=null&&btHelper.isConnected()){
				ScanDeviceBean deviceBean = btHelper.getConnectedDevice();
				BluetoothDevice bleDevice = null;
				if(deviceBean!=null){
					bleDevice = deviceBean.getDevice();
				}
				if(bleDevice!=null){
					devInfo = new DevInfo();
					devInfo.setName(bleDevice.getName());
					devInfo.setDevType(DevType.BLE.getTypeCode());
					devInfo.setDevID(bleDevice.getAddress());
				}
			}
		}
		return devInfo;
	}
	
	/**
	 * 检查前后卡是否一致
	 * @param cardTradeInfo
	 * @param tInfo
	 * @throws TKBException
	 */
	private void checkSameCard(TradeInfo cardTradeInfo,TradeInfo tInfo) throws TKBException{
		// Fails when either card number is null or the two differ.
		if (cardTradeInfo.cardNo == null
			|| !cardTradeInfo.cardNo.equals(tInfo.cardNo)) {
			throw new TKBException("充值前后卡不一致，请重新贴卡充值。");
		}
	}
	
	/**
	 * 用新脚本替换本地缓存中同业务类型的脚本
	 */
	private void cacheScriptInfo(String cityCode, String cardMasType, String cardChildType,ApduScriptInfo latestInfo,ApduScriptType type){
		if(latestInfo!=null){
			UserPreference up = UserPreference.getInstrance(AppContextUtil.getContext());
			ApduScriptInfo apduInfo = null;
			String key = cityCode + "_" + cardMasType + "_" + cardChildType;
			List scriptInfos = null;
			String content = up.getStringData(key, null);
			if (content != null && content.length() > 0) {
				scriptInfos = JSON.parseArray(content, ApduScriptInfo.class);
			}
			// Nothing is written when no entry exists yet. If no cached script has the given type,
			// the list is saved back unchanged, so a new type is never appended here.
			if (scriptInfos != null){
				for(int i=0;i<scriptInfos.size();i++){
					apduInfo = (ApduScriptInfo) scriptInfos.get(i);
					if(apduInfo!=null&&apduInfo.getBusiType()==type.getTypeCode()){
						scriptInfos.set(i, latestInfo);
						break;
					}
				}
				up.saveStringData(key, JSON.toJSONString(scriptInfos));
			}
		}
	}
	
	/**
	 * 卡被锁定时抛出异常
	 */
	private boolean ensureNotLocked(TradeInfo tInfo) throws CardException{
		// A reported lock throws code -1 with an empty message, so when this method does return,
		// the value is false.
		boolean isLocked = handler.isCardLocked(this, tInfo);
		if(isLocked){
			throw new CardException("-1","");
		}
		return isLocked;
	}
	
	/**
	 * 读取上笔交易记录
	 */
	private void readLastTrade(TradeInfo tInfo){
		byte[] older2date;
		try {
			older2date = transceive(HexUtils.hexToBytes(""), 1);
			// The final two bytes, the status word, are left out of the hex string. A failure is
			// only printed, and lastTradeInfo keeps its previous value.
			tradeInfo.lastTradeInfo = HexUtils.bytesToHexString(older2date,0,older2date.length-2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 计算交易前MAC1
	 */
	private void computeTradeMac1(TradeInfo tInfo) throws CardException{
		// The two randoms from the handler frame the 4-byte trade amount in the init command. CSDM
		// 2150 uses the credit init command; any other value uses the debit one.
		String[] randomRandoms = handler.getCardRandoms(this, tInfo);
		ByteArrayOutputStream mac1_Stream = new ByteArrayOutputStream();
		try {
					if(tInfo!=null&&tInfo.card15File!=null&&tInfo.card15File.CSDM!=null
							&&"2150".equals(tInfo.card15File.CSDM)){
						mac1_Stream.write(ApduCommands.initCredit);
					}else{
						mac1_Stream.write(ApduCommands.initDebit);
					}				
				mac1_Stream.write(HexUtils.hexToBytes(randomRandoms[0]));
				mac1_Stream.write(HexUtils.intToBytes(tInfo.tradeAmount, 4));
				mac1_Stream.write(HexUtils.hexToBytes(randomRandoms[1]));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The reply is read by fixed offsets: 4-byte balance, 2-byte trade count, 1-byte key
		// version, 1-byte algorithm mark, 4-byte PRN and then 4-byte MAC1.
		byte[] rest = transceive(mac1_Stream.toByteArray(), 1);
		
		int oldBalance = HexUtils.bytesToInt(rest, 0, 4);
		  // As an int, 0x80000000 is Integer.MIN_VALUE, so subtracting it flips bit 31 with
		  // wrap-around; for example -2147483548 becomes 100.
		  if(oldBalance > 100000 || oldBalance < -100000){// 余额超出范围时翻转符号位
			  		oldBalance = oldBalance-0x80000000; 
		    }
		tradeInfo.tradeBeforeBalance = oldBalance;
		tradeInfo.tradeCount = HexUtils.bytesToHexString(rest, 4, 2);
		tradeInfo.keyVersion = HexUtils.bytesToHexString(rest, 6, 1);
		tradeInfo.alglndMark = HexUtils.bytesToHexString(rest, 7, 1);
		tradeInfo.PRN = HexUtils.bytesToHexString(rest, 8, 4);
		tradeInfo.MAC1 = HexUtils.bytesToHexString(rest, 8+4, 4);
	}
	
	/**
	 * 远程获取MAC2后写卡取得TAC
	 */
	private void computeTac(TradeInfo tInfo) throws TKBException{
		//发送验证指令
				try {
					// running is set before the polling thread starts and cleared once the
					// blocking externalAuth call returns; the thread is then joined. Any failure
					// also clears running and is rethrown as a TKBException carrying only the
					// message.
					PollingThread pollThread = new PollingThread(tInfo);
					running = true;
					pollThread.start();
					TradeInfo _tInfo = handler.externalAuth(this, tInfo);
					running = false;
					pollThread.join();
					LogManager.getInstance(AppUtils.appContext).record(tInfo.seqNO);
					tradeInfo.date = _tInfo.date;
					tradeInfo.time = _tInfo.time;
					tradeInfo.MAC2 = _tInfo.MAC2;
				}catch (Exception e1) {
					running = false;
					e1.printStackTrace();
					throw new TKBException(e1.getMessage());
				}
				// The verify command is followed by the date and time hex and then the MAC2 hex,
				// all returned by the handler.
				ByteArrayOutputStream mac2_Stream = new ByteArrayOutputStream();
				try {
					mac2_Stream.write(ApduCommands.verifyMac);
					mac2_Stream.write(HexUtils.hexToBytes(tradeInfo.date + tradeInfo.time));
					mac2_Stream.write(HexUtils.hexToBytes(tradeInfo.MAC2));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				String verifyData = null;
				try {
					verifyData = HexUtils.bytesToHex(mac2_Stream.toByteArray());
					byte[] verifyRest = transceive(mac2_Stream.toByteArray(), 1);
					
					
					// The first 4 reply bytes are the TAC. tacFlag records "9000_" plus the whole
					// reply in hex.
					tradeInfo.TAC = HexUtils.bytesToHexString(verifyRest, 0, 4);
					tradeInfo.tacFlag = "9000_" + HexUtils.bytesToHex(verifyRest);
				} catch (CardException e) {
					// A card error does not end the trade. TAC gets a fixed value, tacFlag holds
					// the card's error code, code 6901 sets the application's pollMode to 0, and
					// an error log with card number, order number, sent command and error is
					// uploaded.
					tradeInfo.TAC = "33333333";
					tradeInfo.tacFlag = e.getErrorCode();
					if(e.getErrorCode().equals("6901")){
						TkbApplication.pollMode = 0;
					}
					String errorMsg="cardNo:"+tInfo.cardNo +"\n"+"orderNo:"+tInfo.seqNO+""+verifyData+"\n"+"errorCode:"+e.getErrorCode()+"\n"+"errorMsg:"+e.getMessage();
					ErrorLogUploader.sendErrorLog(tInfo.card15File.CSDM, tInfo.seqNO, errorMsg);
				}catch (Exception e) {
					// Any other failure is rethrown as a CardException with code -1.
					throw new CardException("-1",e.getMessage());
				}
				// Reached both after a successful verify and after a card error.
				handler.updateBalance(this, tradeInfo);
	}
	
	/**
	 * 交易后写卡处理
	 */
	private void postTradeMac(TradeInfo tInfo) throws CardException{
		// The whole write-back is skipped when the handler returns empty debit data.
		String debitData = handler.buildDebitData(this, tInfo);
		if (!TextUtils.isEmpty(debitData)) {
			// transceive receives the full 11-byte backing array of the buffer.
			ByteBuffer buffer = ByteBuffer.allocate(11);
			buffer.put(new byte[] {})
					.put(HexUtils.hexToBytes(debitData))
					.flip();
			transceive(buffer.array(), 1);
			 byte[] rest = transceive(new byte[] {}, 1);
			 ByteArrayOutputStream save_Stream = new ByteArrayOutputStream();
			 try {
			 	save_Stream.write(new byte[]{});
			 	// The second reply, minus its 2-byte status word, is written back with the new
			 	// balance and the TAC appended. The new balance is the 4-byte sum of amount and
			 	// pre-trade balance, so amount 500 on a balance of 1200 writes 1700.
			 	byte[] records = Arrays.copyOfRange(rest, 0, rest.length-2);
			 	save_Stream.write(records);
			 	save_Stream.write(HexUtils.intToBytes(tInfo.tradeAmount+tInfo.tradeBeforeBalance, 4));
			 	save_Stream.write(HexUtils.hexToBytes(tInfo.TAC));
			 } catch (IOException e1) {
			 	e1.printStackTrace();
			 }
			 transceive(save_Stream.toByteArray(),1);
		}
	}
	
	/**
	 * The handler saves the record, and any NetworkException it throws reaches processTrade's
	 * generic catch.
	 */
	private void finishTrade(TradeInfo tInfo) throws NetworkException{
		
		handler.saveTradeRecord(this, tInfo);
	}
	
	/**
	 * 6710卡必须带联机密码
	 */
	private void checkOnlinePassword(TradeInfo tInfo) throws CardException{
		// Only CSDM 6710 requires the password; a null or empty value fails with code 10001.
		if("6710".equals(tInfo.card15File.CSDM)){
			if(tInfo.online_password==null||tInfo.online_password.length()==0){
				throw new CardException("10001", CardChannel.statusMessages.get("10001"));
			}
		}
	}
	
	/**
	 * 处理交易
	 * @param isSDK
	 * @throws TKBException
	 */
	public void processTrade(TradeInfo tInfo, boolean isSDK) throws TKBException {
		try {
			// Stored before readCard, which also receives isSDK.
			useSdk = isSDK;
			// 读卡片内数据集合
			 tradeInfo = readCard(1,isSDK);
			// The card's own data now fills tradeInfo; tInfo only supplies the request fields
			// copied below. A missing uid defaults to eight zeros.
			if(tInfo.uid!=null&&tInfo.uid.length()>0){
				tradeInfo.uid = tInfo.uid;
			}else{
				tradeInfo.uid = "00000000";
			}
			tradeInfo.online_password = tInfo.online_password;
			// 检查读卡和输卡前后的卡是否一致
			checkSameCard(tradeInfo,tInfo);
			//检查联机密码
			checkOnlinePassword(tradeInfo);
			// CSDM 2153 cards send two auth requests, and both happen before the request's amount
			// and type are copied in.
			if("2153".equals(tradeInfo.card15File.CSDM)){
				sendAuthRequest(tradeInfo);
				sendSecondAuthRequest(tradeInfo);
			}
			tradeInfo.tradeAmount = tInfo.tradeAmount;
			tradeInfo.tradeType = tInfo.tradeType;
			tradeInfo.tradeStatus = tInfo.tradeStatus;
			tradeInfo.bank_NO = tInfo.bank_NO;
			tradeInfo.order_ID = tInfo.order_ID;
			// The request's date and time override the card's values only when they are supplied.
			if(tInfo.date!=null){
				tradeInfo.date = tInfo.date;
			}
			if(tInfo.time!=null){
				tradeInfo.time = tInfo.time;
			}
			ensureNotLocked(tradeInfo);
			if (("".indexOf(tradeInfo.card15File.CSDM) < 0 || tradeInfo.isCityUnion)
					&& (!tradeInfo.isCityUnion || "2153".indexOf(tradeInfo.card15File.CSDM) <= -1)) {
				// 参数写卡
				writeCardCommand(tradeInfo,1);
			}
			
			//申请交易流水号
			boolean isRecharge = applyTradeRecord(tInfo);
			//读取上笔交易记录。
			readLastTrade(tradeInfo);
			//设备类型
			tradeInfo.tradeDevType = describeDevice();
			//APDU指令列表
			tradeInfo.apdus = buildJsonRecord(1);
			// A true result from applyTradeRecord skips these three steps. Their order matters:
			// computeTradeMac1 sets the pre-trade balance and MAC1 fields before computeTac, and
			// postTradeMac reads the TAC and pre-trade balance set by the two steps before it.
			if (!isRecharge) {
				// 计算交易前MAC1
				computeTradeMac1(tradeInfo);
				// 远程计算TAC
				computeTac(tradeInfo);
				// 交易后处理
				postTradeMac(tradeInfo);
			} 
			// 获取充值后卡内余额
			try {
				// Card errors while reading the balance and records are printed and swallowed, so
				// the trade is still saved. CSDM 2153 reads merged records.
				tradeInfo.tradeAfterBalance = readBalance(1,tradeInfo);
				if("2153".equals(tradeInfo.card15File.CSDM)){
					tradeInfo.card18Files = readRecordMerge(1,tradeInfo);
				}else if("".indexOf(tradeInfo.card15File.CSDM) > -1){
					tradeInfo.card18Files = readRecordMergeAlt(1,tradeInfo);
				} else {
					tradeInfo.card18Files = readRecordBatch(1,tradeInfo);
				}
				if (isRecharge && tradeInfo.card15File != null
						&& tradeInfo.card15File.CSDM != null && "".indexOf(tradeInfo.card15File.CSDM) > -1) {
					// 交易后指令
					processApdus(tradeInfo);
				}
			} catch (CardException e) {
				e.printStackTrace();
			}
			// After saving, a non-recharge trade on CSDM 1100 sends one more second auth request.
			finishTrade(tradeInfo);
			if(!isRecharge&&"1100".equals(tradeInfo.card15File.CSDM)){
				sendSecondAuthRequest(tradeInfo);
			}
		} catch (CardException e1) {
			e1.printStackTrace();
			// Exceptions are rethrown as new objects: a CardException keeps its code and message,
			// while other TKBExceptions and any other exception keep only the message.
			throw new CardException(e1.getErrorCode(),e1.getMessage()); 
		}catch(TKBException e2){
			e2.printStackTrace();
			throw new TKBException(e2.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			throw new TKBException(e.getMessage());
		}
	}

	
	/**
	 * 执行圈存前指令脚本
	 */
	public void runPreTopup(TradeInfo tInfo, boolean isSDK) throws CardException, NetworkException {
		useSdk = isSDK;
		//请求支撑平台接口获取脚本
		String cityCode = tInfo.cityCode;
		
		// Card types are always sent as "00"/"00", and the device description goes with every
		// request.
		CardReqBean reqBean = new CardReqBean();
		ApduSetBean apduBean = new ApduSetBean();
		apduBean.setCardNo(tInfo.cardNo);
		apduBean.setOrderNum(tInfo.seqNO);
		apduBean.setCityCode(cityCode);
		apduBean.setCardMasType("00");
		apduBean.setCardChildType("00");
		apduBean.setUid(tInfo.uid);
		apduBean.setDevInfo(buildDevInfo(isSDK));
		
		// The PRETOPUP script, cached or fetched, supplies the first batch, and its version code
		// and name are sent with each request.
		ApduScriptInfo apduInfo  = loadScriptInfo(reqBean, apduBean,cityCode, "00", "00", ApduScriptType.PRETOPUP.getTypeCode());
		 List apdus =null;
		if (apduInfo != null) {
			apdus = apduInfo.getScripts();
		} else {
			apdus = null;
		}
		apduBean.setScriptCode(apduInfo.getVersionCode());
		apduBean.setScriptName(apduInfo.getVersionName());
		// Each pass runs the current batch on the card, posts the replies and takes the server's
		// next batch. The loop ends when the server returns no commands.
		while (apdus != null && apdus.size() > 0) {
			boolean isCur = false;
			for (int i = 0; i < apdus.size(); i++) {
				ApduBean curBean = (ApduBean) apdus.get(i);
				if(curBean==null){
					continue;
				}
				String apdu = curBean.getApdu();
				
				// Once a reply ends in status word 6E81, the later commands in the same batch are
				// not sent and get an empty recv instead.
				if (!isCur) {
					if (apdu != null && apdu.length() > 0) {
						byte[] rest = transceiveWithFlag(HexUtils.hexToBytes(apdu), true,1);
						if (rest != null) {
							if (rest.length >= 2 && rest[rest.length - 2] == 0x6e
									&& rest[rest.length - 1] == (byte) 0x81) {
								isCur = true;
							}
						}
						if(rest!=null)
						curBean.setRecv(HexUtils.bytesToHex(rest));
					}
				}else{
					curBean.setRecv("");
				}
			}
			
			apduBean.setCurrentApdus(apdus);
			//请求支撑平台指令
			reqBean.setApduSetBean(apduBean);
			// Replies go to the top-up endpoint; an empty body is error 10010.
			String str = HttpUtils.get(CardUrls.topupUrl+ "?data=" + JSON.toJSONString(reqBean));
			if(str==null||str.length()<=0){
				throw new NetworkException("10010", ErrorMessages.getMessage(10010));
			}
			TopupRespBean tupRespBean = JSON.parseObject(str,TopupRespBean.class);
			// apdus is cleared first, so a missing or unrecognised response body ends the loop.
			apdus = null;
			if(tupRespBean!=null){
				if(!"0".equals(tupRespBean.getCode())){
					throw new NetworkException(tupRespBean.getCode()+"",tupRespBean.getMsg());
				}
				CardRespBean respBean = tupRespBean.getData();
				if(respBean!=null){
					apdus = null;
					// Status 20014 delivers a new script. It replaces the cached PRETOPUP entry,
					// its version is sent from now on, and its commands run from the start in the
					// next pass.
					if("20014".equals(respBean.getStatus())){
						ApduScriptInfo formatInfo = respBean.getScriptInfo();
						if(formatInfo!=null){
							apdus = formatInfo.getScripts();
							if(apdus!=null){
								//更新指令
								cacheScriptInfo(cityCode, "00", "00", formatInfo, ApduScriptType.PRETOPUP);
								apduBean.setScriptCode(formatInfo.getVersionCode());
								apduBean.setScriptName(formatInfo.getVersionName());
							}
							continue;
						}
					}
					// Status 10000 returns the next batch inside a new apduBean, which replaces
					// the request bean; a null bean ends the loop. Any other status throws with
					// the server's status and description.
					if("10000".equals(respBean.getStatus())){
						apduBean = respBean.getApduSetBean();
						if(apduBean!=null){
							apdus = apduBean.getCurrentApdus();
						}
					}else{
						throw new NetworkException(respBean.getStatus()+"",respBean.getDesc());
					}
				}
			}
		}
	}

	/**
	 * 执行圈存确认脚本
	 */
	public void runTopupConfirm(TradeInfo tInfo, boolean isSDK) throws CardException, NetworkException {
		useSdk = isSDK;
		
		//请求支撑平台接口获取脚本
		String cityCode = tInfo.cityCode;
		
		CardReqBean reqBean = new CardReqBean();
		ApduSetBean apduBean = new ApduSetBean();
		apduBean.setCardNo(tInfo.cardNo);
		apduBean.setOrderNum(tInfo.seqNO);
		apduBean.setCityCode(cityCode);
		apduBean.setCardMasType("00");
		apduBean.setCardChildType("00");
		apduBean.setUid(tInfo.uid);
		
		apduBean.setDevInfo(buildDevInfo(isSDK));
		
		// The flow matches runPreTopup but uses the TOPUP_CONFIRM script and posts to the confirm
		// endpoint.
		ApduScriptInfo apduInfo  = loadScriptInfo(reqBean, apduBean,cityCode, "00", "00", ApduScriptType.TOPUP_CONFIRM.getTypeCode());
		 List apdus =null;
		if (apduInfo != null) {
			apdus = apduInfo.getScripts();
		} else {
			apdus = null;
		}
		
		apduBean.setScriptCode(apduInfo.getVersionCode());
		apduBean.setScriptName(apduInfo.getVersionName());
		// Each pass sends commands until a reply ends in 6E81, posts all replies, then loops on
		// the server's next batch.
		while (apdus != null && apdus.size() > 0) {
			boolean isCur = false;
			for (int i = 0; i < apdus.size(); i++) {
				ApduBean curBean = (ApduBean) apdus.get(i);
				if(curBean==null){
					continue;
				}
				String apdu = curBean.getApdu();
				
				if (!isCur) {
					if (apdu != null && apdu.length() > 0) {
						byte[] rest = transceiveWithFlag(HexUtils.hexToBytes(apdu), true,1);
						if (rest != null) {
							if (rest.length >= 2 && rest[rest.length - 2] == 0x6e&& rest[rest.length - 1] == (byte) 0x81) {
								isCur = true;
							}
						}
						curBean.setRecv(HexUtils.bytesToHex(rest));
					}
				}else{
					curBean.setRecv("");
				}
			}
			
			apduBean.setCurrentApdus(apdus);
			
			
			//请求支撑平台指令
			reqBean.setApduSetBean(apduBean);
			// An empty body from the confirm endpoint is error 10010.
			String str = HttpUtils.get(CardUrls.tconfirmUrl+ "?data=" + JSON.toJSONString(reqBean));
			if(str==null||str.length()<=0){
				throw new NetworkException("10010", ErrorMessages.getMessage(10010));
			}
			ConfirmRespBean cupRespBean = JSON.parseObject(str,ConfirmRespBean.class);
			apdus = null;
			if(cupRespBean!=null){
				if(!"0".equals(cupRespBean.getCode())){
					throw new NetworkException(cupRespBean.getCode()+"",cupRespBean.getMsg());
				}
				CardRespBean respBean = cupRespBean.getData();
				if(respBean!=null){
					apdus = null;
					// Status 20014 caches the new TOPUP_CONFIRM script and runs its commands in
					// the next pass.
					if("20014".equals(respBean.getStatus())){
						ApduScriptInfo formatInfo = respBean.getScriptInfo();
						if(formatInfo!=null){
							apdus = formatInfo.getScripts();
							if(apdus!=null){
								//更新指令
								cacheScriptInfo(cityCode, "00", "00", formatInfo, ApduScriptType.TOPUP_CONFIRM);
								apduBean.setScriptCode(formatInfo.getVersionCode());
								apduBean.setScriptName(formatInfo.getVersionName());
							}
						}
					}else if("10000".equals(respBean.getStatus())){
						// Status 10000 replaces the request bean with the server's, and its
						// current commands become the next batch.
						apduBean = respBean.getApduSetBean();
						if(apduBean!=null){
							apdus = apduBean.getCurrentApdus();
						}
					}else{
						throw new NetworkException(respBean.getStatus()+"",respBean.getDesc());
					}
				}
			}
		}
	}

	/**
	 * 循环执行平台下发的指令
	 */
	public void processApdus(TradeInfo tInfo) throws NetworkException{
		// apdus is cleared first, so it holds only replies from this loop.
		tradeInfo.apdus = null;
		while (true) {
			// Each pass fetches the next response from the handler and returns when it is null or
			// blank.
			String str = handler.fetchPendingApdus(this, tInfo);
			if(str==null||str.trim().length()<=0){
				return;
			 }
			// Each command in the response is sent to the card, and the command-and-reply pairs
			// are stored in tradeInfo.apdus as a JSON array.
			try {
			JsonArray reqArray = new JsonArray();
			JSONObject apdusObject = new JSONObject(str);
			if(apdusObject!=null&&apdusObject.has("")){
				if(apdusObject!=null&&apdusObject.has("")){
					JSONArray array = apdusObject.getJSONArray("");
					if(array.length()>0){
						for(int i=0;i<array.length();i++){
							String apdu = array.getString(i);
							JsonObject obj= new JsonObject();
							if(apdu!=null){
								obj.addProperty("",apdu);
								try {
									// A card error records its error code as recv, and the batch
									// carries on with the next command.
									obj.addProperty("recv",HexUtils.bytesToHex(transceive(HexUtils.hexToBytes(apdu),1)));
								} catch (CardException e1) {
									obj.addProperty("recv", e1.getErrorCode());
									e1.printStackTrace();
								}
							}
							reqArray.add(obj);
						}
						tradeInfo.apdus = reqArray.toString();
					}
				}
				// sequenceId is kept whenever the response carries one.
				if(apdusObject!=null&&apdusObject.has("sequenceId")){
					tradeInfo.sequenceId = apdusObject.getString("sequenceId");
				}
				continue;
			} 
			// A response without the expected command key ends the loop.
			return;
			} catch (JSONException e) {
				// Text that is not valid JSON also ends the loop after printing the error.
				e.printStackTrace();
				return;
			}
		}
	}

	
}
