/*
 * Static helpers shared across the app. appContext must be set at startup before the helpers that
 * use it: test mode, the user parameter, common request info, resource and bitmap loading, and
 * clearing the info directory. The rest take their own Context or values and keep no state, except
 * the cached test-mode flag and the thread slot filled by saveThread and emptied by takeThread.
 */
package com.sollanex.tkb.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.sollanex.tkb.btjar.bean.ScanDeviceBean;
import com.sollanex.tkb.card.cardtypeenum.ShenYangCardTypeEnum;
import com.sollanex.tkb.card.parser.CardFileParser;
import com.sollanex.tkb.card.parser.impl.StandardCardParser;
import com.sollanex.tkb.card.parser.impl.fallback.FallbackCardParser;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.BoundBleDev;
import com.sollanex.tkb.model.Config;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.common.CommonInfo;
import com.sollanex.tkb.ui.TkbApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用通用工具：应用上下文、版本信息、网络状态、格式校验、图片与资源读取等。
 */
public class AppUtils {

	private static final String TAG = "AppUtils";

	/** 应用上下文，由 TkbApplication.onCreate 设置 */
	public static Context appContext;

	/** 头像裁剪输出的边长（像素） */
	public static int maxSize = 300;

	/** 支付结果页的来源标记（Intent 附加字段名） */
	public static final String payPageTag = "payPageTag";

	/** 正在进行网络请求的线程 */
	private static Thread requestThread;

	/**
	 * Null until read from config.json; once set it is reused for the life of the process.
	 */
	private static Boolean testMode;

	/**
	 * 是否测试版本：只取应用自带 assets/config.json 中的 isTest。
	 */
	public static synchronized boolean isTestMode() {
		// If appContext is not set yet the result is false but nothing is cached, so a later call
		// reads the config again. Any parse failure also counts as false and, with a context, is
		// cached.
		if (testMode == null) {
			boolean isTest = false;
			if (appContext != null) {
				try {
					String json = readAssetText(appContext, "config.json");
					if (json != null && json.trim().length() > 0) {
						Config config = new Gson().fromJson(json, Config.class);
						isTest = config != null && config.isTest;
					}
				} catch (Exception e) {
					isTest = false;
				}
				testMode = isTest;
			}
			return isTest;
		}
		return testMode;
	}

	public static void log(String msg) {
		// Debug output appears only in test builds, and the first call may read and parse
		// config.json.
		if (isTestMode()) {
			Log.d(TAG, msg);
		}
	}

	/** 读取 assets 下的文本文件，读取失败返回 null */
	public static String readAssetText(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so the text ends with one even if the file
				// does not.
				sb.append(line).append('\n');
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 渠道号：取安装包 META-INF 下 channel 开头的文件名中 "channel_" 之后的部分；没有时返回 ""。
	 */
	public static String getChannelFromApk(Context context) {
		String sourceDir = context.getApplicationInfo().sourceDir;
		if (sourceDir == null) {
			return "";
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			// Scans the installed package as a zip and takes the first matching entry in archive
			// order. META-INF/channel_abc gives abc, and a bare META-INF/channel gives an empty
			// string.
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith("META-INF/channel")) {
					String channel = name.substring("META-INF/channel".length());
					if (channel.startsWith("_")) {
						channel = channel.substring(1);
					}
					return channel;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/** 清空保存用户资料图片的目录（CacheDirUtils.getDir） */
	public static void clearInfoDir() {
		if (appContext == null) {
			return;
		}
		// Only plain files are deleted. Subdirectories and their contents stay, and listFiles
		// gives null for a missing directory.
		File[] files = CacheDirUtils.getDir(appContext).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/** 网页地址附加的用户参数 */
	public static String getUidParam() {
		// A missing uid or unset appContext gives just uid= with an empty value; a real uid is
		// URL-encoded.
		String uid = appContext != null ? new UserPreference(appContext).getUid() : null;
		return "uid=" + (uid == null ? "" : Uri.encode(uid));
	}

	public static File getUidPngFile(UserManager userManager, Context context) {
		// Requires a logged-in user, because getCurrentUser is dereferenced directly.
		return new File(CacheDirUtils.getDir(context), userManager.getCurrentUser().uid + ".png");
	}

	/** 请求公共信息 */
	public static CommonInfo buildCommonInfo() {
		CommonInfo comm = new CommonInfo();
		Context context = appContext;
		// Device fields come from Build and are always filled. The fields below that need a
		// context are left unset when appContext is null.
		comm.setPhoneModel(Build.MODEL);
		comm.setDevVer(Build.MODEL + "-" + Build.VERSION.RELEASE);
		comm.setSdkVer(getSdkVersion() + "");
		comm.setLatitude(String.valueOf(TkbApplication.latitude));
		comm.setLongitude(String.valueOf(TkbApplication.longitude));
		comm.setUserUid(TkbApplication.userId);
		if (context != null) {
			comm.setImei(getImei(context));
			comm.setMacAdd(MacAddressUtil.getDeviceMacAddress(context));
			comm.setVersionName(getVersionName(context));
			comm.setVersionCode(getVersionCode(context) + "");
			comm.setpName(context.getPackageName());
			comm.setUuid(new UserPreference(context).getUuid());
		}
		return comm;
	}

	// ---------------- 应用与设备信息 ----------------

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A missing package or null versionName gives an empty string; getVersionCode gives 0
			// in the same case.
			return info.versionName != null ? info.versionName : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** 设备识别码；无权限或取不到时返回 "" */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Any exception, such as a missing phone permission, is swallowed, so callers get
				// an empty string rather than an error.
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			imei = null;
		}
		return imei == null ? "" : imei;
	}

	public static boolean isPackageInstalled(PackageManager pm, String packageName) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isXiaomiMi5() {
		// Both fields are compared case-insensitively against one fixed manufacturer and model
		// pair.
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && "MI 5".equalsIgnoreCase(Build.MODEL);
	}

	/** 读取已保存的绑定设备，设为当前绑定设备 */
	public static void applyDeviceSettings(Activity activity) {
		TkbApplication.boundBleDevice = getBoundBleDev(activity);
	}

	public static BoundBleDev getBoundBleDev(Context context) {
		// Rebuilds the bound device from the JSON string saved in preferences, with an empty
		// string when nothing has been saved.
		return BoundBleDev.getInstrance(new UserPreference(context).getStringData(UserPreference.KEY_BOUND_BLEDEV, ""));
	}

	/** 扫描到的设备是否就是已绑定的设备（按地址比较） */
	public static boolean isBoundDevice(ScanDeviceBean device, Context context) {
		BoundBleDev bound = getBoundBleDev(context);
		if (bound == null || device == null || device.getDevice() == null) {
			return false;
		}
		// Addresses are compared case-insensitively, so upper- and lower-case MAC strings match.
		return bound.getDevAddr().equalsIgnoreCase(device.getDevice().getAddress());
	}

	/** 从 assets 复制安装包到缓存目录并打开安装界面 */
	public static void copyAssetAndInstall(Context context, AssetManager assets, String fileName) {
		File file = new File(CacheDirUtils.getCacheDir(context), fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = assets.open(fileName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On a copy error the install screen is not opened at all.
			return;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The copy sits in the app's private cache, so it is made readable to all users for the
		// installer, a separate app, to open it.
		file.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ---------------- 网络 ----------------

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that exists but is not connected counts as offline.
		return info != null && info.isConnected();
	}

	/** 网络类型名称，如 "WIFI"、"MOBILE"；未联网时返回 "无" */
	public static String getNetworkType(Context context) {
		if (context == null) {
			return "无";
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "无";
		}
		return info.getTypeName();
	}

	public static void saveThread(Thread thread) {
		// Holds one thread at a time; saving again overwrites the previous one.
		requestThread = thread;
	}

	public static Thread takeThread() {
		// Hands back the saved thread and clears the slot, so a second call returns null.
		Thread thread = requestThread;
		requestThread = null;
		return thread;
	}

	// ---------------- 格式与校验 ----------------

	public static String formatTwoDecimals(float value) {
		// Always gives two decimal places, e.g. 3f gives 3.00. DecimalFormat rounds half-even by
		// default, so ties go to the even digit.
		return new DecimalFormat("0.00").format(value);
	}

	public static String getCurrentDateString() {
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
	}

	public static boolean isValidPhone(String phone) {
		// Eleven digits starting with 1, e.g. 13800000000; spaces, a +86 prefix and other formats
		// fail.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/** 账号为手机号 */
	public static boolean isValidUid(String uid) {
		return isValidPhone(uid);
	}

	/** 银行卡号：16 至 19 位数字 */
	public static boolean isValidBankCard(String cardNo) {
		return cardNo != null && cardNo.matches("^\\d{16,19}$");
	}

	public static boolean isAlphanumeric(String str) {
		return str != null && str.matches("^[A-Za-z0-9]+$");
	}

	public static boolean isSixDigits(String str) {
		return str != null && str.matches("^\\d{6}$");
	}

	public static String removeDigits(String str) {
		return str == null ? null : str.replaceAll("\\d", "");
	}

	public static int countOccurrences(String str, String sub) {
		if (str == null || sub == null || sub.length() == 0) {
			return 0;
		}
		int count = 0;
		int index = 0;
		// Counting resumes after each match, so matches do not overlap: aaaa with aa counts 2, not
		// 3.
		while ((index = str.indexOf(sub, index)) != -1) {
			count++;
			index += sub.length();
		}
		return count;
	}

	public static int roundDivide(float dividend, float divisor) {
		// Float division, then round half up: 7 and 2 give 3.5, which rounds to 4. A zero divisor
		// gives infinity or NaN, which Math.round turns into Integer.MAX_VALUE, Integer.MIN_VALUE
		// or 0.
		return Math.round(dividend / divisor);
	}

	/** 卡号十六进制串的后 8 位（4 字节）按无符号整数转成十进制串 */
	public static String formatUidSuffix(String hex) {
		if (hex == null || hex.length() < 8) {
			// Strings shorter than 8 characters, and null, are returned unchanged.
			return hex;
		}
		String suffix = hex.substring(hex.length() - 8);
		// Parsed as a long so values above the int range stay positive: FFFFFFFF gives 4294967295.
		// Non-hex characters throw NumberFormatException.
		return String.valueOf(Long.parseLong(suffix, 16));
	}

	/** 十六进制卡号转成十进制印刷卡号 */
	public static String bytesToIntString(String hex) {
		if (hex == null || hex.length() == 0) {
			return hex;
		}
		// BigInteger handles any length without overflow, e.g. FF gives 255; non-hex input throws
		// NumberFormatException.
		return new java.math.BigInteger(hex, 16).toString();
	}

	// ---------------- 号码归属地查询地址 ----------------
	// 各查询服务的地址不在本工程中，查询经应用自己的 HTTP 服务器（TkbApplication.httpHost）转发，
	// 路径区分服务，应答格式各如 PhoneLocator 所解析。

	private static String phoneQueryUrl(String service, String phone) {
		// The phone number is URL-encoded into the tel parameter; the service name only picks the
		// path segment.
		return "http://" + TkbApplication.httpHost + "/phone/" + service + "?tel=" + Uri.encode(phone);
	}

	public static String buildQqUrl(String phone) {
		return phoneQueryUrl("qq", phone);
	}

	public static String buildJdUrl(String phone) {
		return phoneQueryUrl("jd", phone);
	}

	public static String buildBaiduUrl(String phone) {
		return phoneQueryUrl("baidu", phone);
	}

	public static String buildPaipaiUrl(String phone) {
		return phoneQueryUrl("paipai", phone);
	}

	// ---------------- 卡片 ----------------

	/** 按城市代码取卡文件解析器；备用解析器对应的城市代码为 5100 */
	public static CardFileParser createCardReader(String cityCode) {
		// Exactly 5100 selects the fallback parser; any other code, null included, gets the
		// standard parser.
		if ("5100".equals(cityCode)) {
			return new FallbackCardParser();
		}
		return new StandardCardParser();
	}

	/** 卡类型说明，不认识的卡类型返回 null */
	public static String getCardTypeMsg(TradeInfo tradeInfo) {
		if (tradeInfo == null) {
			return null;
		}
		return ShenYangCardTypeEnum.getTypeMsg(tradeInfo.cardType);
	}

	// ---------------- 资源与图片 ----------------

	@SuppressWarnings("deprecation")
	public static int getColorCompat(Context context, int colorId) {
		// Context.getColor exists from API 23; older devices use the deprecated Resources lookup.
		if (Build.VERSION.SDK_INT >= 23) {
			return context.getColor(colorId);
		}
		return context.getResources().getColor(colorId);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawableCompat(int drawableId) {
		if (Build.VERSION.SDK_INT >= 21) {
			// Uses appContext, which must be set; Context.getDrawable exists from API 21.
			return appContext.getDrawable(drawableId);
		}
		return appContext.getResources().getDrawable(drawableId);
	}

	public static Bitmap decodeResourceBitmap(int resId) {
		return BitmapFactory.decodeResource(appContext.getResources(), resId);
	}

	public static Bitmap decodeBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Requests 32-bit ARGB pixels, unlike decodeResourceBitmap, which keeps the decoder's
		// default config.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(appContext.getResources(), resId, options);
	}

	/** 使图片宽度等于屏幕宽度的缩放比例 */
	public static float getResourceScale(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only bounds are decoded, so no pixel memory is allocated. Screen width 1080 and image
		// width 540 give a scale of 2.0; a failed decode leaves width 0 and gives 1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(appContext.getResources(), resId, options);
		if (options.outWidth <= 0) {
			return 1f;
		}
		return (float) getScreenWidth(appContext) / options.outWidth;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Returns a new scaled bitmap and leaves the source unchanged; the last argument turns on
		// filtering for smoother scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** 圆角矩形背景：边框宽度、圆角半径、边框颜色、填充颜色 */
	public static GradientDrawable createRoundRectDrawable(int strokeWidth, int radius, int strokeColor, int fillColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, strokeColor);
		drawable.setColor(fillColor);
		return drawable;
	}

	/** 由 content 或 file 的 Uri 取文件路径，取不到时返回 null */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated like a file Uri, and its path is returned as is.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// Queries the media DATA column; providers without that column, or with no row,
				// leave the result null.
				cursor = context.getContentResolver().query(uri,
						new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}

	/** 联系人的全部电话号码（去掉空格、横线和 +86 前缀） */
	public static List<String> getContactPhones(Context context, Uri contactUri) {
		List<String> phones = new ArrayList<String>();
		if (contactUri == null) {
			return phones;
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		Cursor phoneCursor = null;
		try {
			cursor = resolver.query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Looks up the contact's id first, then every phone row with that contact id.
				String contactId = cursor.getString(0);
				phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[]{contactId}, null);
				while (phoneCursor != null && phoneCursor.moveToNext()) {
					String number = phoneCursor.getString(0);
					if (!TextUtils.isEmpty(number)) {
						// Spaces and dashes are removed before the prefix check, so +86
						// 138-0000-0000 becomes 13800000000.
						number = number.replace(" ", "").replace("-", "");
						if (number.startsWith("+86")) {
							number = number.substring(3);
						}
						phones.add(number);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and the numbers collected so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (phoneCursor != null) phoneCursor.close();
		}
		return phones;
	}
}
