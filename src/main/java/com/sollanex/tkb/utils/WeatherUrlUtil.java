/*
 * Builds the weather lookup address on the app's HTTP host at call time, escaping the city with
 * Uri.encode so that spaces and Chinese characters become percent escapes.
 */
package com.sollanex.tkb.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.sollanex.tkb.ui.TkbApplication;

/**
 * 天气预报查询地址。天气服务的地址与密钥不在本工程中，查询经应用自己的 HTTP 服务器
 * （TkbApplication.httpHost）转发，应答格式如 WeatherHelper 所解析。
 */
public class WeatherUrlUtil {

	/** 城市的天气查询地址；城市为空时返回 null（不查询） */
	public static String getWeatherUrl(String city) {
		if (TextUtils.isEmpty(city)) {
			return null;
		}
		return "http://" + TkbApplication.httpHost + "/weather?city=" + Uri.encode(city);
	}
}
