/*
 * Checks and rewrites an outgoing JSON request in place before it is sent. Request codes that are
 * not whitelisted need a non-empty USERNAME; without one the user is sent to the login screen.
 * Inside DATA, the password fields are replaced by hex MD5 digests and a DESKEY entry is added. An
 * ENTITY_OBJ object is RSA-encrypted with the key from the bundled root.cer and stored as a Base64
 * string. Any failure, including a JSON key that is missing, ends as a NetworkException.
 */
package com.sollanex.tkb.helper.nio.cert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.ui.LoginNewActivity;
import com.sollanex.tkb.utils.HexUtils;

import java.io.InputStream;
import java.security.PublicKey;

import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class DataFielter {
	/**
	 * 无需先登录即可能发送的消息
	 */
	final static int whitelistCodes[] = { 2100, 2000, 2010, 2701, 2702, 2703,
			2704, 2705, 2848,4446 };
	private Activity activity;
	private JSONObject request;

	public DataFielter(Activity activity, JSONObject request) {
		this.activity = activity;
		this.request = request;
	}

	public JSONObject prepareRequest() throws NetworkException {
		try {
			// 检验用户名
			boolean isWhiteList = false;
			int reqCode = request.getInt("REQ_CODE");
			for (int code : whitelistCodes) {
				if (reqCode == code) {
					isWhiteList = true;
					break;
				}
			}
			// The USERNAME lookup only runs for codes that are not whitelisted, so whitelisted
			// requests may leave the key out; for all other requests a missing key throws
			// JSONException.
			if (!isWhiteList && TextUtils.isEmpty(request.getString("USERNAME"))) {
				// 跳转到登陆界面
				Intent intent = new Intent(activity, LoginNewActivity.class);
				UserPreference pref = new UserPreference(activity);
				pref.saveStringData("intentclass", "com.sollanex.tkb.ui.HomeActivity");
				activity.startActivity(intent);
				// The catch below catches this throw and rethrows it as a new NetworkException
				// with the same message.
				throw new NetworkException("请先登录");
			}

			JSONObject dataJson = request.getJSONObject("DATA");

			// 密码字段取MD5
			if(!dataJson.isNull("PASSWORD")){
				dataJson.put("PASSWORD", HexUtils.bytesToHex(DigestUtils.md5(dataJson.getString("PASSWORD").getBytes("UTF-8"))));
			}
			if(!dataJson.isNull("PASSWORD_NEW")){
				dataJson.put("PASSWORD_NEW", HexUtils.bytesToHex(DigestUtils.md5(dataJson.getString("PASSWORD_NEW").getBytes("UTF-8"))));
			}
			
			if (!request.isNull("ENTITY_OBJ")) {
				JSONObject entityObj = request.getJSONObject("ENTITY_OBJ");
				InputStream is = activity.getAssets().open("root.cer");

				PublicKey pubKey;
				try {
					pubKey = CertUtils.loadPublicKey(is);
				} finally {
					is.close();
				}
				// The whole serialized entity is encrypted as a single RSA block, so it must fit
				// within the key's modulus length. Base64.DEFAULT adds line breaks to the encoded
				// string.
				byte[] content = entityObj.toString().getBytes();
				content = CertUtils.rsaEncrypt(content, pubKey);

				String contentStr = Base64.encodeToString(content,
						Base64.DEFAULT);
				request.put("ENTITY_OBJ", contentStr);
			}

			// 填写DESKEY
			dataJson.put("DESKEY", HexUtils.bytesToHex(DigestUtils.ZERO_BLOCK));

			request.put("DATA", dataJson);

		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		}
		return request;
	}

	public enum Mode {
		NULL, CERT, DES;
	}

}
