// Stand-in for the AMap search SDK, which cannot be had here: the answer to a live weather search.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {

    private final WeatherSearchQuery query;

    LocalWeatherLiveResult(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getWeatherLiveQuery() {
        return query;
    }
}
