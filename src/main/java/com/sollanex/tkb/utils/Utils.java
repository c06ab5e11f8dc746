/*
 * Gathers helpers for the newer screens: login state kept as Gson JSON through SPUtils, version
 * and update checks, and routing of ad clicks. Ads open images, web pages, mini programs or
 * activities. It also describes BLE and QR-code devices and checks whether an NFC card is still
 * present. Methods that call context() read AppUtils.appContext, so it must be set before they
 * run. Many methods only delegate to AppUtils, BleConfig or SPUtils.
 */
package com.sollanex.tkb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sollanex.tkb.base.callback.AdCallback;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.Gallrey;
import com.sollanex.tkb.bean.comm.Location;
import com.sollanex.tkb.bean.comm.UpdateInfo;
import com.sollanex.tkb.bean.comm.WxMiniProgram;
import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.btjar.utils.BleConfig;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.ui.activity.spread.ShowImageActivity;
import com.sollanex.tkb.ui.activity.user.QuickLoginActivity;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.enums.DevType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

/**
 * 新版界面的通用工具：用户信息、版本、设备、格式校验、图片等。
 */
public class Utils {

	/**
	 * One shared Gson instance is reused for every user and location conversion in this class.
	 */
	public static final Gson gson = new Gson();

	private static Context context() {
		return AppUtils.appContext;
	}

	public static String toStr(Object obj) {
		return String.valueOf(obj);
	}

	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text counts as empty here, unlike the TextUtils.isEmpty checks elsewhere
		// in this class.
		return str == null || str.trim().length() == 0;
	}

	// ---------------- 用户 ----------------

	/** 已保存的登录用户，未登录时返回 null */
	public static UserInfo getUserInfo() {
		// The empty default means a missing key and an empty stored value both give null;
		// malformed JSON also gives null instead of throwing.
		String json = (String) SPUtils.get(context(), ConstantUtil.SP_USERINFO_KEY, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, UserInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveUserInfo(UserInfo userInfo) {
		// A null userInfo is stored as the text null, which getUserInfo parses back to null.
		SPUtils.put(context(), ConstantUtil.SP_USERINFO_KEY, gson.toJson(userInfo));
	}

	/** 退出登录: 两版界面读取的登录一并清除 */
	public static void cleanUserInfon() {
		SPUtils.remove(context(), ConstantUtil.SP_USERINFO_KEY);
		// UserPreference holds a second login record; both are cleared so neither screen set reads
		// a stale user.
		UserPreference preference = new UserPreference(context());
		preference.setUid("");
		preference.setUuid(null);
	}

	public static boolean isLogin() {
		UserInfo userInfo = getUserInfo();
		// A stored user without a uid counts as logged out.
		return userInfo != null && !TextUtils.isEmpty(userInfo.getUid());
	}

	/** 已登录时返回 true；未登录时打开登录页并返回 false */
	public static boolean toLogin(Context context) {
		if (isLogin()) {
			return true;
		}
		Intent intent = new Intent(context, QuickLoginActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
		// otherwise Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/** 手机号中间四位显示为 * */
	public static String replaceIndex(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Example: 12345678901 becomes 123****8901; null or shorter input is returned unchanged,
		// and longer input keeps everything from the eighth character on.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static boolean isPhoneNum(String phone) {
		return AppUtils.isValidPhone(phone);
	}

	/** 验证码为 6 位数字 */
	public static boolean verifyCaptcha(String captcha) {
		return AppUtils.isSixDigits(captcha);
	}

	/** 新密码：6 至 20 位字母或数字 */
	public static boolean newPWD(String pwd) {
		// The length check runs after the character check, so with a passing isAlphanumeric,
		// abc123 passes and the five-character abc12 fails.
		return AppUtils.isAlphanumeric(pwd) && pwd.length() >= 6 && pwd.length() <= 20;
	}

	/** 缓存的定位信息（SP_CACHE_LOCATION），没有时返回 null */
	public static Location getCacheLocation() {
		// Same pattern as getUserInfo: a missing, empty or malformed cached value gives null.
		String json = (String) SPUtils.get(context(), ConstantUtil.SP_CACHE_LOCATION, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, Location.class);
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------- 应用与版本 ----------------

	public static boolean isTest() {
		return AppUtils.isTestMode();
	}

	public static String getVersinName(Context context) {
		return AppUtils.getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		return AppUtils.getVersionCode(context);
	}

	public static int getSDK() {
		return Build.VERSION.SDK_INT;
	}

	public static String getImei(Context context) {
		return AppUtils.getImei(context);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getFromAssets(Context context, String fileName) {
		return AppUtils.readAssetText(context, fileName);
	}

	/** 本版本是否第一次运行：与引导页保存的版本名（SP_IS_FIRST_THIS_VERSION）比较 */
	public static boolean isFirstThisVer() {
		// An empty saved value never equals a version name, so a run before the guide saves
		// anything counts as first for this version.
		String saved = (String) SPUtils.get(context(), ConstantUtil.SP_IS_FIRST_THIS_VERSION, "");
		return !getVersinName(context()).equals(saved);
	}

	/** 服务器站点地址 */
	public static String getUrl() {
		// Built on every call from TkbApplication.nginxHost, so a changed host takes effect
		// immediately.
		return "http://" + TkbApplication.nginxHost;
	}

	/** 有新版本时返回下载地址；没有更新信息、没有地址或版本不比当前新时返回 null */
	public static String getUpdateUrl(UpdateInfo updateInfo) {
		if (updateInfo == null || TextUtils.isEmpty(updateInfo.getUpdateUrl())) {
			return null;
		}
		String appVer = updateInfo.getAppVer();
		// An empty appVer skips the comparison and the URL is returned. Example: appVer 2.1.0
		// against 2.0.9 differs at the second part, 1 against 0, so compareVersion gives 1 and the
		// URL is returned; equal versions give 0 and null.
		if (!TextUtils.isEmpty(appVer) && compareVersion(appVer, getVersinName(context())) <= 0) {
			return null;
		}
		return updateInfo.getUpdateUrl();
	}

	private static int compareVersion(String v1, String v2) {
		// A missing current version counts as older, so the update is offered.
		if (v2 == null) {
			return 1;
		}
		// Characters other than digits and dots are stripped, so v1.2-beta compares as 1.2.
		// Missing or empty parts count as 0, so 1.2 equals 1.2.0. A part too long for an int
		// throws NumberFormatException.
		String[] a = v1.replaceAll("[^0-9.]", "").split("\\.");
		String[] b = v2.replaceAll("[^0-9.]", "").split("\\.");
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			int x = i < a.length && a[i].length() > 0 ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && b[i].length() > 0 ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	public static boolean isPackageExist(PackageManager pm, String packageName) {
		return AppUtils.isPackageInstalled(pm, packageName);
	}

	public static boolean isWeixinAvilible(Context context) {
		// Looks for the WeChat client by its package name through AppUtils.
		return AppUtils.isPackageInstalled(context.getPackageManager(), "com.tencent.mm");
	}

	/** 打开微信小程序 */
	public static void goWxMiniProgram(Context context, WxMiniProgram wxMiniProgram) {
		// A new IWXAPI is created on every call from ConstantUtil.wxAppID; the request carries
		// only the user name, path and mini program type.
		IWXAPI api = WXAPIFactory.createWXAPI(context, ConstantUtil.wxAppID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = wxMiniProgram.getUserName();
		req.path = wxMiniProgram.getPath();
		req.miniprogramType = wxMiniProgram.getMiniprogramType();
		api.sendReq(req);
	}

	/**
	 * 打开广告：先记录点击（结果交给 callback），再按广告类型打开：
	 * 1 查看图片，2 网页，3/4 微信小程序，5 本应用内的页面（类名）。
	 */
	public static void GotoAdPage(Gallrey gallrey, Activity activity, AdCallback callback) {
		if (gallrey == null) {
			return;
		}
		// The click is recorded before the type check, so ads without a type are still counted.
		CommInfoPresenter.getInstance(activity, callback).recordAdClick(gallrey);
		if (TextUtils.isEmpty(gallrey.getAdvertisingType())) {
			return;
		}
		Intent intent;
		// The empty check above keeps a null type out of this switch, where a null String would
		// throw NullPointerException; unlisted types do nothing.
		switch (gallrey.getAdvertisingType()) {
			case "1":
				intent = new Intent(activity, ShowImageActivity.class);
				intent.putExtra("IMAGEURL", gallrey.getLink());
				activity.startActivity(intent);
				break;
			case "2":
				headerClick(gallrey, activity);
				break;
			case "3":
			case "4":
				WxMiniProgram wx = new WxMiniProgram();
				wx.setPath(gallrey.getLink());
				wx.setAppId(gallrey.getExternalAppid());
				wx.setUserName(gallrey.getUserName());
				wx.setMiniprogramType(gallrey.getMiniProgramType());
				goWxMiniProgram(activity, wx);
				break;
			case "5":
				intent = new Intent();
				// For type 5 the link must be a fully qualified activity class name in this app's
				// package; an unknown name makes startActivity throw ActivityNotFoundException.
				intent.setClassName(activity, gallrey.getLink());
				activity.startActivity(intent);
				break;
		}
	}

	/** 广告链接（类型 2）：需要登录（needLogin 为 "0"）而未登录时去登录，否则在网页中打开 */
	public static void headerClick(Gallrey gallrey, Activity activity) {
		// When login is required the login screen is started and the web page is not opened in
		// this call.
		if ("0".equals(gallrey.getNeedLogin()) && !isLogin()) {
			toLogin(activity);
			return;
		}
		Intent intent = new Intent(activity, X5WebViewActivity.class);
		intent.putExtra(ConstantUtil.URL_WEBBASEACTIVITY_KEY, gallrey.getLink());
		activity.startActivity(intent);
	}

	public static boolean checkNetworkEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	// ---------------- 资源与图片 ----------------

	public static int getColor(Context context, int colorId) {
		return AppUtils.getColorCompat(context, colorId);
	}

	public static Drawable getDrawable(int drawableId) {
		return AppUtils.getDrawableCompat(drawableId);
	}

	public static Bitmap getBitmap(int resId) {
		return AppUtils.decodeResourceBitmap(resId);
	}

	public static float getRatioByWidth(int resId) {
		return AppUtils.getResourceScale(resId);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		return AppUtils.scaleBitmap(bitmap, scale);
	}

	public static int getScreenWidth(Context context) {
		return AppUtils.getScreenWidth(context);
	}

	// ---------------- 设备 ----------------

	/** 共享设备（KT）：设备类型为 BLE 共享设备且带 MAC 地址 */
	public static boolean isKTDev(DevInfo devInfo) {
		// A device of the shared BLE type without a MAC address is not treated as shared.
		return devInfo != null && DevType.BLE_SHARED.getTypeCode().equals(devInfo.getDevType())
				&& !TextUtils.isEmpty(devInfo.getDevMac());
	}

	/** 可连接的蓝牙设备：有地址 */
	public static boolean isLegalDev(ScanDeviceBean device) {
		// Whether a scanned device qualifies is decided entirely by BleConfig.isTargetDevice.
		return BleConfig.isTargetDevice(device);
	}

	/** 读卡器（DKQ）：名称以读卡器名称前缀开头的可连接设备 */
	public static boolean isDKQDev(ScanDeviceBean device) {
		if (!isLegalDev(device)) {
			return false;
		}
		String name = device.getDevice().getName();
		// A device that reports no name is never treated as a reader.
		return name != null && name.startsWith(BleConfig.filterPrefixA);
	}

	public static boolean equalMac(String mac1, String mac2) {
		// Colons are removed and case is ignored, so the same address written with or without
		// colons, in either case, compares equal; null on either side is unequal.
		return mac1 != null && mac2 != null && mac1.replace(":", "").equalsIgnoreCase(mac2.replace(":", ""));
	}

	/** 读卡器显示名称，没有名称时返回 "" */
	public static String initDevName(String name) {
		// Surrounding whitespace is trimmed so names compare and display consistently.
		return name == null ? "" : name.trim();
	}

	/** 由扫描到的读卡器生成设备信息 */
	public static DevInfo getDevInfo(ScanDeviceBean device) {
		if (device == null || device.getDevice() == null) {
			return null;
		}
		DevInfo devInfo = new DevInfo();
		devInfo.setDevMac(device.getDevice().getAddress());
		// The BLE address serves as both the MAC and the device id.
		devInfo.setDevID(device.getDevice().getAddress());
		devInfo.setName(initDevName(device.getDevice().getName()));
		devInfo.setDevType(DevType.BLE.getTypeCode());
		return devInfo;
	}

	/**
	 * 由设备二维码的地址取设备信息：地址参数 devID、devMac（与扫码结果的字段同名）。
	 * 不是地址或没有 devMac 时返回 null，由服务器解析。
	 */
	public static DevInfo initQRCodeDevInfo(String qrCode) {
		if (TextUtils.isEmpty(qrCode)) {
			return null;
		}
		try {
			Uri uri = Uri.parse(qrCode);
			// Opaque URIs, a scheme followed by text without a slash, are rejected because
			// getQueryParameter throws on them.
			if (uri.isOpaque()) {
				return null;
			}
			String devMac = uri.getQueryParameter("devMac");
			if (TextUtils.isEmpty(devMac)) {
				return null;
			}
			DevInfo devInfo = new DevInfo();
			devInfo.setDevMac(devMac);
			// devID may be absent and is then null; only devMac is required.
			devInfo.setDevID(uri.getQueryParameter("devID"));
			devInfo.setDevType(DevType.BLE_SHARED.getTypeCode());
			return devInfo;
		} catch (Exception e) {
			return null;
		}
	}

	/** 上次读到的卡片（ConstantUtil.intent 中的标签）是否仍在读卡区 */
	public static boolean tagIsConnect() {
		// Without a stored intent, a tag in it, or IsoDep support on that tag, the card counts as
		// gone.
		Intent intent = ConstantUtil.intent;
		if (intent == null) {
			return false;
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return false;
		}
		IsoDep isoDep = IsoDep.get(tag);
		if (isoDep == null) {
			return false;
		}
		try {
			if (!isoDep.isConnected()) {
				// Connecting succeeds only while the card is still in the field; an IOException
				// means it has left.
				isoDep.connect();
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				// Closing in finally releases the channel whether or not the connect worked; a
				// close error is only printed and the result stands.
				isoDep.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
