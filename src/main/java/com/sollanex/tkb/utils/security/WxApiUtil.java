/*
 * Helpers for WeChat API requests: a random nonce, a signature over ordered name=value pairs plus
 * the API key, conversion of such pairs to flat XML, a JSON POST over a freshly built HttpClient,
 * and parsing a flat XML reply into a map. The methods share no state except the constant key.
 * signParams and toXml take the same list type, so one list can be signed and then serialized.
 */
package com.sollanex.tkb.utils.security;

import android.util.Xml;

import com.sollanex.tkb.utils.AppLogger;

import java.io.StringReader;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class WxApiUtil {
	// 签名用的API密钥
	private static final String wxApiKey = "YOUR_WX_API_KEY";
	// 获取nonce_str
	public static String generateNonceStr() {
		// Sixteen bytes from a new SecureRandom feed PasswordEncryptor.encrypt, and its output
		// becomes the nonce.
		byte[] randomBytes = new byte[16];
		new SecureRandom().nextBytes(randomBytes);
		return PasswordEncryptor.encrypt(randomBytes);
	}

	// 拼接签名
	public static String signParams(List<NameValuePair> list) {

		StringBuilder sb = new StringBuilder();
		// Pairs are used in list order, not sorted, so the caller must supply them already
		// ordered: (appid,a),(nonce_str,n) gives "appid=a&nonce_str=n&key=" followed by the key.
		// An empty list signs just "key=" and the key.
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).getName());
			sb.append('=');
			sb.append(list.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(wxApiKey);

		// getBytes uses the platform default charset, and the encrypted result is upper-cased.
		String appSign = PasswordEncryptor.encrypt(sb.toString().getBytes()).toUpperCase();

		AppLogger.logErrorTagged("orion", appSign);
		return appSign;
	}

	// xml解析
	public static Map<String, String> parseXmlToMap(String xml) {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();

			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new StringReader(xml));
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					// Only flat replies parse. Each start tag except the root "xml" becomes a key
					// mapped to its text, so "<xml><return_code>SUCCESS</return_code></xml>"
					// yields {return_code=SUCCESS}, and a repeated tag keeps its last value.
					case XmlPullParser.START_TAG:
						if (!"xml".equals(nodeName)) {
							// nextText throws if the element holds child tags, and the catch below
							// then turns the whole result into null.
							map.put(nodeName, pullParser.nextText());
						}
						break;
					default:
						break;
				}
				eventType = pullParser.next();
			}

		} catch (Exception e) {
			AppLogger.logErrorTagged("orion", e.toString());
			// Any failure, including a null input string, returns null instead of a partial map.
			return null;
		}
		return map;
	}

	/**
	 * post json string value 请求URL地址 json string 请求数据值 byte[] 返回结果
	 */
	public static byte[] postJson(String url, String json) {
		// A null or empty URL returns null before any client is created.
		if (null == url || url.length() == 0) {
			AppLogger.logErrorTagged("SDK_Sample.Util", "httpPost, url is null");
			return null;
		}

		HttpClient httpclient = createHttpClient();
		HttpPost httpost = new HttpPost(url);
		byte[] buf = null;
		try {
			HttpEntity entity2 = new StringEntity(json);
			httpost.setEntity(entity2);

			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json");

			HttpResponse resp = httpclient.execute(httpost);
			int code = resp.getStatusLine().getStatusCode();
			// Any status other than 200 returns null without reading the body.
			if (code != HttpStatus.SC_OK) {
				AppLogger.logErrorTagged("SDK_Sample.Util", "httpGet fail, status code = " + resp.getStatusLine().getStatusCode());
				return null;
			}
			HttpEntity entity3 = resp.getEntity();

			// The body must be read here, before the finally block shuts down the connection
			// manager.
			buf = EntityUtils.toByteArray(entity3);
			return buf;
		} catch (Exception e) {
			AppLogger.logErrorTagged("SDK_Sample.Util", "httpPost exception, e = " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Shutting down after every call means each request gets its own client and
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	/*
	 * 获取当前时间戳，单位秒
	 */
	public static long currentTimeSeconds() {
		// Integer division truncates, so 1999 ms gives 1 second.
		long currentTime = System.currentTimeMillis() / 1000;
		return currentTime;
	}

	// 拼接签名
	public static String signParamsCopy(List<NameValuePair> list) {

		// Builds the same string and signature as signParams, so both return equal results for the
		// same list.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).getName());
			sb.append('=');
			sb.append(list.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(wxApiKey);

		String appSign = PasswordEncryptor.encrypt(sb.toString().getBytes()).toUpperCase();

		AppLogger.logErrorTagged("orion", appSign);
		return appSign;
	}

	// 转xml数据
	public static String toXml(List<NameValuePair> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < list.size(); i++) {
			// Names and values are inserted as given, one child of the root per pair, so (body,x)
			// gives <xml><body>x</body></xml>.
			sb.append("<" + list.get(i).getName() + ">");
			sb.append(list.get(i).getValue());
			sb.append("</" + list.get(i).getName() + ">");
		}
		sb.append("</xml>");

		AppLogger.logErrorTagged("orion", sb.toString());
		return sb.toString();
	}

	private static HttpClient createHttpClient() {
		try {
			// system trust store with hostname verification
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			// Uses HTTP/1.1, with UTF-8 as the default content charset.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			// Plain http maps to port 80 and https to port 443.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// ThreadSafeClientConnManager lets the client run requests from several threads.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If setup throws, a client with default settings is returned instead, so this method
			// never returns null.
			return new DefaultHttpClient();
		}
	}
}
