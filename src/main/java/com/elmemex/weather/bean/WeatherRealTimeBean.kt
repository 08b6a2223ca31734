/*
 * Mirrors the realtime JSON: result holds the current sky code, temperature, humidity, pressure,
 * wind and aqi, and every field is nullable so missing keys stay null.
 */
package com.elmemex.weather.bean

/** The weather API's realtime answer. */
class WeatherRealTimeBean {
    var status: String? = null
    var result: Result? = null

    class Result {
        var skycon: String? = null
        var temperature: Double? = null

        /** 0..1 */
        var humidity: Double? = null

        /** Pa */
        var pres: Double? = null
        var wind: Wind? = null
        var aqi: Int? = null
    }

    class Wind {
        /** degrees */
        var direction: Double? = null

        /** km/h */
        var speed: Double? = null
    }
}
