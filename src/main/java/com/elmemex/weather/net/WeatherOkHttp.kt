/*
 * Builds weather API URLs for one point and fetches them as JSON through the shared BaseOkhttp
 * instance, passing the language as a query string. The methods differ only in the final path
 * segment, and each result goes straight to the caller's callback.
 */
package com.elmemex.weather.net

import com.elmemex.base.net.BaseOkhttp

object WeatherOkHttp {
    private val baseOkhttp: BaseOkhttp = BaseOkhttp.getInstance()

    /** The weather API; the system property weather.api.url points it elsewhere. */
    private val api: String get() = System.getProperty("weather.api.url", "https://api.caiyunapp.com")

    fun getRealTimeWeather(latitude: String, longitude: String, callBack: BaseOkhttp.RequestCallback, lang: String = "zh_CN") {
        // The point is written longitude first: latitude "39.9" with longitude "116.4" gives a
        // path ending in /116.4,39.9/realtime.json.
        val url: String = String.format("$api/v2/YOUR_CAIYUN_TOKEN/%s,%s/realtime.json", longitude, latitude)
        // With the default language the query string is lang=zh_CN.
        baseOkhttp.getJson(url, "lang=$lang", callBack)
    }

    fun getPredictionDailyWeather(latitude: String, longitude: String, callBack: BaseOkhttp.RequestCallback, lang: String = "zh_CN") {
        val url: String = String.format("$api/v2/YOUR_CAIYUN_TOKEN/%s,%s/daily.json", longitude, latitude)
        baseOkhttp.getJson(url, "lang=$lang", callBack)
    }

    fun getPredictionHourlyWeather(latitude: String, longitude: String, callBack: BaseOkhttp.RequestCallback, lang: String = "zh_CN") {
        val url: String = String.format("$api/v2/YOUR_CAIYUN_TOKEN/%s,%s/hourly.json", longitude, latitude)
        baseOkhttp.getJson(url, "lang=$lang", callBack)
    }

    fun getPredictionWeather(latitude: String, longitude: String, callBack: BaseOkhttp.RequestCallback,lang: String = "zh_CN") {
        val url: String = String.format("$api/v2/YOUR_CAIYUN_TOKEN/%s,%s/forecast.json", longitude, latitude)
        baseOkhttp.getJson(url, "lang=$lang", callBack)
    }
}
