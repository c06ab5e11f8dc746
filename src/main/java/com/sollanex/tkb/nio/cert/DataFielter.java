/*
 * Prepares an outgoing request JSON before it is sent, changing it in place and returning that
 * same object. Request codes that are not in the exempt list need a non-empty USERNAME; without
 * one, a login screen is opened and the request is refused. Password fields in DATA are
 * DES-encrypted, ENTITY_OBJ is encrypted with the bundled root.cer certificate, and the DES key is
 * attached as DESKEY. Every exception is rethrown as a NetworkException.
 */
package com.sollanex.tkb.nio.cert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.ui.LoginActivity;
import com.sollanex.tkb.utils.ThumbUtils;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class DataFielter {

	private JSONObject requestJson;
	private Activity context;
	/**
	 * REQ_CODE values that may be sent without a logged-in USERNAME.
	 */
	static final int[] exemptCodes = { 2100, 2000, 2010, 2701, 2702, 2703,
			2704, 2705,2848, 4446};

	public DataFielter(Activity context, JSONObject requestJson) {
		super();
		this.context = context;
		this.requestJson = requestJson;
	}

	/**
	 * desc:加密请求到JSONObject
	 * 
	 * @return 加密后的请求
	 * @throws NetworkException
	 */
	public JSONObject encryptRequest() throws NetworkException {
		try {
			int req_code = requestJson.getInt("REQ_CODE");
			boolean isExecption = false;
			// Scans the whole list; any match marks the request as exempt.
			for (int temp_code : exemptCodes) {
				if (req_code == temp_code)
					isExecption = true;
			}
			// 非豁免请求需要先登录
			if (!isExecption
					&& TextUtils.isEmpty(requestJson.getString("USERNAME"))) {
				// The saved "intentclass" value names HomeActivity, so the stored target is
				// written before the login screen starts.
				Intent intent = new Intent(context, LoginActivity.class);
				new UserPreference(context).saveStringData("intentclass",
						"com.sollanex.tkb.ui.HomeActivity");
				context.startActivity(intent);
				// This exception is also caught by the catch below and rethrown with the same
				// message.
				throw new NetworkException("请先登录");
			}
			
			// DATA must be present; a missing key throws JSONException, which surfaces as a
			// NetworkException.
			JSONObject dataObj = requestJson.getJSONObject("DATA");
			// Each password is turned into UTF-8 bytes, DES-encrypted, then encoded with
			// ThumbUtils; absent or JSON-null fields are left untouched.
			if (!dataObj.isNull("PASSWORD")) {
				dataObj.put("PASSWORD", ThumbUtils.encode(DesEncryptor.encrypt(dataObj
						.getString("PASSWORD").getBytes("UTF-8"))));

			}
			if (!dataObj.isNull("PASSWORD_NEW")) {
				dataObj.put("PASSWORD_NEW", ThumbUtils.encode(DesEncryptor.encrypt(dataObj
						.getString("PASSWORD_NEW").getBytes("UTF-8"))));

			}
			if (!requestJson.isNull("ENTITY_OBJ")){
				byte[] cerObj = CertEncryptor.encrypt(requestJson.getJSONObject("ENTITY_OBJ")
						.toString().getBytes(),
						CertEncryptor.loadCertificate(context.getAssets().open("root.cer")));
				// Flag 0 is Base64.DEFAULT, which wraps long output with line breaks.
				requestJson.put("ENTITY_OBJ", Base64.encodeToString(cerObj, 0));
			}
			// DESKEY is added on every call, including when no password field was encrypted.
			dataObj.put("DESKEY", ThumbUtils.encode(DesEncryptor.key));
			requestJson.put("DATA", dataObj);
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		}
		return requestJson;
	}

	/**
	 * 模式代码
	 */
	public enum Mode {
		NULL,/* 空 */
		CERT,/* 证书加密模式 */
		DES/* DES加密模式 */
	}

}
