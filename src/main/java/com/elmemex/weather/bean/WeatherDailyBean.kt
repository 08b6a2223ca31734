/*
 * Mirrors the daily forecast JSON: result.daily holds two parallel lists, sky codes and min/max
 * temperatures, each entry with its own date, which the weather page pairs by index.
 */
package com.elmemex.weather.bean

/** The weather API's daily forecast. */
class WeatherDailyBean {
    var status: String? = null
    var result: Result? = null

    class Result {
        var daily: Daily? = null
    }

    class Daily {
        var skycon: List<Skycon>? = null
        var temperature: List<Temperature>? = null
    }

    class Skycon {
        var date: String? = null
        var value: String? = null
    }

    class Temperature {
        var date: String? = null
        var max: Double? = null
        var min: Double? = null
    }
}
