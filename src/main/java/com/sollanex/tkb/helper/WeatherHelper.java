/*
 * Supplies the current city and a short weather string to a single registered listener, mostly by
 * posting to the bound activity's UI thread. updateWeather starts the flow: it reports a selected
 * city or a cached located city directly, and otherwise starts AMap location, whose callback
 * stores the city in preferences and TkbApplication and then requests weather. Weather comes by
 * two paths. loadWeather uses a per-city cache and an HTTP JSON query run in WeatherTask, while
 * searchWeather asks the AMap forecast service and handleForecast formats the result. One shared
 * instance holds the listener, activity, city choices and cache.
 */
package com.sollanex.tkb.helper;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.sollanex.tkb.utils.AppContextUtil;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.model.QiXiang;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.PhoneLocator;
import com.sollanex.tkb.utils.WeatherUrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherHelper {

    /**
     * Created lazily by getInstance; the static instance lives as long as the process and keeps
     * whatever activity was bound last.
     */
    private static WeatherHelper weatherInstance;
    /**
     * Maps a city name to its formatted weather string. WeatherTask fills it on the UI thread and
     * loadWeather reads it; entries are never removed or refreshed.
     */
    private HashMap<String, String> weatherMap = new HashMap<String, String>();
    private WeatherListener listener;
    /**
     * Raw AMap values from the last successful fix, with the 市 suffix kept, unlike the copies
     * saved to preferences.
     */
    private String province;
    private String city;
    /**
     * Whenever this is set, weather is loaded for it, both after a location fix and in
     * updateWeather.
     */
    private String queryCity;// 默认城市
    private String selectedCity;// 用户选择的城市
    private Activity mActivity;

    /**
     * Only forecast day 0 produces output. Its night temperature, day temperature and day weather
     * form the string that is saved to preferences and to TkbApplication.cityWeather and sent to
     * the listener.
     */
    private void handleForecast(LocalWeatherForecast forecast) {
        try {
            List<LocalDayWeatherForecast> forecastList = forecast.getWeatherForecast();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < forecastList.size(); i++) {
                LocalDayWeatherForecast dayFC = forecastList.get(i);
                switch (i) {
                    case 0: {
                        String weather = forecast.getCity();
                        String day = "今天" + " ( " + dayFC.getDate() + " )";
                        String weatherInfo = dayFC.getDayWeather() + "    " + dayFC.getDayTemp() + "/"
                                + dayFC.getNightTemp() + "    " + dayFC.getDayWindPower();
                        sb.append("城市：" + weather + ", " + day + ", " + "天气信息：" + weatherInfo);
                        String tempdayInfo = "";
                        String dayDiv = "/";
                        String dayTempend = "℃ ";

                        if (dayFC.getDayTemp() != null && !"".equals(dayFC.getDayTemp())) {
                            tempdayInfo = dayFC.getDayTemp();
                        } else {
                            dayDiv = "";
                            tempdayInfo = "";
                            dayTempend = "";
                        }

                        // With night 12 and day 20, the text is 12℃/20℃ followed by a space and
                        // the day weather; with an empty day temperature it is 12℃ followed
                        // directly by the weather.
                        String tq_info = dayFC.getNightTemp() + "℃" + dayDiv + tempdayInfo + dayTempend
                                + dayFC.getDayWeather();
                        // 存储当前城市天气信息到本地偏好；
                        UserPreference sp = new UserPreference(AppContextUtil.getContext());
                        sp.saveStringData("location_tq", tq_info);
                        TkbApplication.cityWeather = tq_info;
                        if (!TextUtils.isEmpty(TkbApplication.cityWeather)) {
                            // Posted to the activity bound by the last getInstance call; listener
                            // is read when the runnable runs, not when it is posted.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.weather(TkbApplication.cityWeather);
                                    }
                                }

                            });
                        }
                    }
                        break;
                    case 1: {
                        String day = "明天" + " ( " + dayFC.getDate() + " )";
                        String weatherInfo = dayFC.getDayWeather() + "    " + dayFC.getDayTemp() + "/"
                                + dayFC.getNightTemp() + "    " + dayFC.getDayWindPower();
                        sb.append("; " + day + ", " + "天气信息：" + weatherInfo);
                    }
                        break;

                    case 2: {
                        String day = "后天" + "( " + dayFC.getDate() + " )";
                        String weatherInfo = dayFC.getDayWeather() + "    " + dayFC.getDayTemp() + "/"
                                + dayFC.getNightTemp() + "    " + dayFC.getDayWindPower();
                        sb.append("; " + day + ", " + "天气信息：" + weatherInfo);
                    }
                        break;
                }

            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, and the listener then gets no weather.
            e.printStackTrace();
        }
    }

    private WeatherHelper() {

    }

    /**
     * Creates the instance on the first call. Every call replaces the listener and activity, so
     * only the latest caller receives callbacks.
     */
    public static WeatherHelper getInstance(WeatherListener listener, Activity activity) {
        if (weatherInstance == null) {
            weatherInstance = new WeatherHelper();
        }
        weatherInstance.setListener(listener);
        weatherInstance.setActivity(activity);
        return weatherInstance;
    }

    private void setActivity(Activity activity) {
        mActivity = activity;
    }

    private void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty URL from WeatherUrlUtil ends the request silently; otherwise the URL is
     * fetched by a WeatherTask tagged with the city, which becomes the cache key.
     */
    private void fetchWeather(String city) {
        String getURL = WeatherUrlUtil.getWeatherUrl(city);
        if (getURL != null && !"".equals(getURL)) {
            new WeatherTask(city).execute(new String[] { getURL });
        }
    }

    /**
     * Builds a new AMap client on each call. Because one-shot mode is off, the client keeps
     * delivering fixes every 15 minutes (15 × 60 × 1000 = 900000 ms), and each fix runs the
     * callback again.
     */
    private void startLocation() {
        try {
            AMapLocationClient mLocationClient = new AMapLocationClient(AppContextUtil.getContext());
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        // Only fixes with error code 0 are used; any other fix is dropped and no
                        // callback is made.
                        if (amapLocation.getErrorCode() == 0) {
                            String tempProvince = amapLocation.getProvince();
                            // The 市 suffix is stripped from the name that is stored and reported,
                            // while the city field and the AMap forecast search keep the raw name.
                            String tempCity = amapLocation.getCity().replace("市", "");

                            province = amapLocation.getProvince();
                            city = amapLocation.getCity();
                            if (tempCity != null && tempProvince != null) {
                                // Stored through setLocationcity and under the location_Province
                                // and location_cityName keys, with a fresh UserPreference for each
                                // save.
                                UserPreference sp = new UserPreference(AppContextUtil.getContext());
                                sp.setLocationcity(tempCity);
                                sp = new UserPreference(AppContextUtil.getContext());
                                sp.saveStringData("location_Province", tempProvince);
                                sp = new UserPreference(AppContextUtil.getContext());
                                sp.saveStringData("location_cityName", tempCity);
                            }
                            TkbApplication.locatedCity = tempCity;
                            // A default query city takes priority. Weather is loaded for it
                            // through the cached HTTP path, and the located city is not reported
                            // to the listener in that case.
                            if (!TextUtils.isEmpty(queryCity)) {

                                loadWeather(queryCity);

                            } else if (!TextUtils.isEmpty(tempCity)) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.currentCity(TkbApplication.locatedCity);
                                            listener.location(TkbApplication.locatedCity);
                                        }
                                    }

                                });
                                // With no query city, the located city is reported on the UI
                                // thread, and its forecast is requested from AMap using the
                                // unstripped name.
                                searchWeather(amapLocation.getCity());
                            }
                        }
                    }
                }
            });
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 网络定位
            mLocationOption.setInterval(15 * 60 * 1000);
            mLocationOption.setOnceLocation(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索天气信息
     *
     * @param query
     */
    private void searchWeather(String query) {
        try {
            WeatherSearchQuery mquery = new WeatherSearchQuery(query, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
            WeatherSearch mweathersearch = new WeatherSearch(AppContextUtil.getContext());
            mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {

                @Override
                public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {

                }

                @Override
                public void onWeatherForecastSearched(LocalWeatherForecastResult weatherForecastResult, int rCode) {
                    // Only result code 1000 with a non-empty forecast list reaches handleForecast;
                    // any other outcome is dropped and the listener is not called.
                    if (rCode == 1000) {
                        if (weatherForecastResult != null && weatherForecastResult.getForecastResult() != null
                                && weatherForecastResult.getForecastResult().getWeatherForecast() != null
                                && weatherForecastResult.getForecastResult().getWeatherForecast().size() > 0) {
                            LocalWeatherForecast forecast = weatherForecastResult.getForecastResult();
                            handleForecast(forecast);

                        }
                    }
                }
            });
            mweathersearch.setQuery(mquery);
            mweathersearch.searchWeatherAsyn();// 异步搜索
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getProvince() {
        return province;
    }

    // 设置默认城市
    public void setQueryCity(String city) {
        queryCity = city;
    }

    public String getCity() {
        return city;
    }

    /**
     * weather receives the formatted weather text, currentCity the city to display, and location
     * the located city; updateWeather and the location callback pass the same located city to both
     * city methods.
     */
    public interface WeatherListener {
        void weather(String info);

        void currentCity(String city);

        void location(String city);
    }

    /** 设置用户选择的城市 **/
    public void setSelectedCity(String city) {
        selectedCity = city;

    }

    /**
     * A selected city is reported first, and weather is then loaded for queryCity, not for the
     * selected city. Without a selection, the located city cached in TkbApplication.locatedCity is used, and
     * location starts only when none is cached.
     */
    public void updateWeather() {
        String tempCity = TkbApplication.locatedCity;
        if (!TextUtils.isEmpty(selectedCity)) {
            if (listener != null)
                listener.currentCity(selectedCity);
            if (!TextUtils.isEmpty(queryCity)) {
                loadWeather(queryCity);
            }
        } else {
            // A cached located city is reported as both the current city and the location city,
            // but this branch loads no weather.
            if (!(tempCity == null || tempCity.length() <= 0)) {
                if (listener != null) {
                    listener.currentCity(tempCity);
                    listener.location(tempCity);
                }
            } else {
                // With no cached city, the results arrive later through the location callback.
                startLocation();
            }
        }
    }

    /**
     * Returns at once on a null or empty city. A cache hit calls the listener directly on the
     * calling thread; a miss starts an HTTP fetch whose result fills the cache.
     */
    public void loadWeather(String city) {
        if (city == null || city.length() <= 0) { return; }
        if (weatherMap != null && weatherMap.size() > 0) {
            String weather_temp = weatherMap.get(city);
            if (weather_temp != null) {
                if (listener != null) {
                    listener.weather(weather_temp);
                }
            } else
                fetchWeather(city);
        } else {
            fetchWeather(city);
        }
    }

    /**
     * Clears both city choices, so the next updateWeather falls back to the located city; the
     * weather cache and the listener are kept.
     */
    public void reset() {

        weatherInstance.setQueryCity(null);
        weatherInstance.setSelectedCity(null);

    }

    /**
     * doInBackground runs parseWeather off the main thread, and onPostExecute passes its map, or
     * null, to showWeather on the main thread.
     */
    class WeatherTask extends AsyncTask {

        Map<String, String> result;
        private String cityName;

        public WeatherTask(String cityName) {
            this.cityName = cityName;
        }

        /** 请求并解析天气数据 */
        protected Map<String, String> parseWeather(String... paths) {
            String path = paths[0];
            result = new HashMap<String, String>();

            String wetherJsonStr = PhoneLocator.httpGet(path, "UTF-8");
            if (!TextUtils.isEmpty(wetherJsonStr)) {
                try {
                    JSONObject jsonObejct = new JSONObject(wetherJsonStr);
                    JSONObject cObejct = jsonObejct.getJSONObject("c");
                    String ccode = cObejct.getString("c1");
                    String cname = cObejct.getString("c3");
                    result.put("code", ccode);// 城市标号
                    result.put("cName", cname);// 城市名称

                    JSONObject fObejct = jsonObejct.getJSONObject("f");
                    JSONArray forecArray = fObejct.getJSONArray("f1");
                    if (forecArray != null && forecArray.length() > 0) {

                        JSONObject fc = forecArray.getJSONObject(0);
                        String dayWeatherCode = fc.getString("fa");
                        String nightWeatherCode = fc.getString("fb");
                        String dayTemp = fc.getString("fc");
                        String nightTemp = fc.getString("fd");
                        result.put("qx1", dayWeatherCode);
                        result.put("qx2", nightWeatherCode);
                        result.put("tem1", dayTemp);
                        result.put("tem2", nightTemp);

                        // Non-empty tem1 and qx1 are saved as a fallback for later responses, but
                        // only when AppContextUtil has a context.
                        if (dayTemp != null && !"".equals(dayTemp)) {
                            if (AppContextUtil.getContext() != null) {
                                UserPreference sp = new UserPreference(AppContextUtil.getContext());
                                sp.saveStringData("tem1", dayTemp);

                            }

                        }

                        if (dayWeatherCode != null && !"".equals(dayWeatherCode)) {
                            if (AppContextUtil.getContext() != null) {
                                UserPreference sp = new UserPreference(AppContextUtil.getContext());
                                sp.saveStringData("qx1", dayWeatherCode);

                            }

                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute; a null result does nothing and leaves any
         * cached value untouched.
         */
        protected void showWeather(Map<String, String> result) {
            super.onPostExecute(result);
            if (result != null) {
                final Map<String, String> qx = QiXiang.getQX();
                StringBuffer buffer = new StringBuffer();

                // A missing tem1 or qx1 falls back to the last value parseWeather saved in
                // preferences.
                if (result.get("tem1") == null || "".equals(result.get("tem1"))) {
                    UserPreference sp = new UserPreference(AppContextUtil.getContext());
                    String tem1_str = sp.getStringData("tem1", "");
                    if (tem1_str != null && !"".equals(tem1_str)) {
                        result.put("tem1", tem1_str);

                    }

                }

                if (result.get("qx1") == null || "".equals(result.get("qx1"))) {
                    UserPreference sp = new UserPreference(AppContextUtil.getContext());

                    String qx1_str = sp.getStringData("qx1", "");
                    if (qx1_str != null && !"".equals(qx1_str)) {
                        result.put("qx1", qx1_str);

                    }
                }
                String dayDiv = "/";
                String dayTempend = "℃ ";
                // With tem2 5 and tem1 15 the prefix is 5℃/15℃ followed by a space; with no tem1,
                // even after the fallback, the prefix is just 5℃.
                String nightTempText = result.get("tem2") + "℃";
                String dayTempText = result.get("tem1");
                if (result.get("tem1") == null || "".equals(result.get("tem1"))) {
                    dayDiv = "";
                    dayTempText = "";
                    dayTempend = "";

                }

                buffer.append(nightTempText).append(dayDiv).append(dayTempText).append(dayTempend);

                // QiXiang's map turns weather codes into display text. If either lookup misses,
                // the raw qx1 code is used as the start, and a missing end reuses the start.
                String qxstart = qx.get(result.get("qx1"));
                String qxend = qx.get(result.get("qx2"));

                UserPreference sp = new UserPreference(AppContextUtil.getContext());
                sp.setTQ(result.get("qx1"));
                if (qxstart == null || qxend == null) {
                    qxstart = result.get("qx1");
                }
                if (qxend == null) {
                    qxend = qxstart;
                }
                // Equal start and end give a single phrase; otherwise the text is start 转 end, so
                // codes that map to A and B give A转B.
                if (qxstart.equals(qxend)) {

                    buffer.append(qxend);// 今天天气
                } else {

                    String turn = qxstart + "转";
                    if (turn == null || "".equals(turn)) {
                        turn = "";
                    }

                    buffer.append(turn).append(qxend);

                }

                if (buffer != null) {
                    final String weather = buffer.toString();
                    // This already runs on the UI thread, so runOnUiThread runs the block at once;
                    // the string is sent to the listener and cached under the task's city.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.weather(weather);
                            }
                            weatherMap.put(cityName, weather);
                        }
                    });

                }

            }

        }

        @Override
        protected Object doInBackground(Object[] params) {

            return parseWeather((String[]) params);

        }

        @Override
        protected void onPostExecute(Object result) {

            showWeather((Map<String, String>) result);

        }

    }
}
