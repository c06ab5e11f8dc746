/*
 * Finds a device MAC address as a string, choosing the method by API level. On Android M and above
 * it runs a shell cat of the wlan0 sysfs file and falls back to reading the eth0 sysfs file
 * directly; below M it asks WifiManager. readFileText and readFully are the plain file readers
 * used by that fallback.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class MacAddressUtil {

	/**
	 * Returns "" when both sources fail, because every exception is caught and printed.
	 */
	public static String getShellMacAddress() {
		String macSerial = "";
		String str = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			// Stops at the first line read, so only the first line of the command output is used.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		if(macSerial==null||"".equals(macSerial)){
			// 当以上方法都还是没获取到的时候，例如 MAC 地址在另外一个路径。
			try {
				// The text is upper-cased and cut to 17 chars, the length of six hex pairs joined
				// by five colons; shorter text throws inside the try and leaves "".
				macSerial = readFileText("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macSerial;
	}

	public static String getWifiMacAddress(Context mContext) {
		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String readFully(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		// Reads 4096-char chunks until read returns -1, appending only the chars actually read.
		for (int i = reader.read(buffer); i >= 0; i = reader
				.read(buffer))
			text.append(buffer, 0, i);
		return text.toString();
	}

	public static String readFileText(String path) throws IOException {
		FileReader reader = new FileReader(path);
		String text = readFully(reader);
		reader.close();
		return text;
	}

	public static String getDeviceMacAddress(Context mContext) {
		String macAddress = "";
		// M is API 23; earlier versions take the WifiManager path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			macAddress =  getShellMacAddress();
		} else {
			macAddress = getWifiMacAddress(mContext);
		}
		return macAddress;
	}
}
