// Stand-in for the AMap search SDK, which cannot be had here: there is no weather service, so each
// search is answered, on the main thread, with a network error code and no result, unless a test
// has set the forecast of the searched city with setTestForecast.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class WeatherSearch {

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    /** The search succeeded. */
    public static final int CODE_SUCCESS = 1000;
    /** The weather service could not be reached. */
    public static final int CODE_NETWORK_ERROR = 1804;

    private static final Map<String, LocalWeatherForecast> testForecasts = new HashMap<String, LocalWeatherForecast>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    /** Sets the forecast that searches for this city answer with; null brings back the error. */
    public static void setTestForecast(String city, LocalWeatherForecast forecast) {
        if (forecast == null) {
            testForecasts.remove(city);
        } else {
            testForecasts.put(city, forecast);
        }
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        final OnWeatherSearchListener l = listener;
        if (q == null || l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
                    l.onWeatherLiveSearched(null, CODE_NETWORK_ERROR);
                } else {
                    LocalWeatherForecast forecast = testForecasts.get(q.getCity());
                    if (forecast != null) {
                        l.onWeatherForecastSearched(new LocalWeatherForecastResult(q, forecast), CODE_SUCCESS);
                    } else {
                        l.onWeatherForecastSearched(null, CODE_NETWORK_ERROR);
                    }
                }
            }
        });
    }
}
