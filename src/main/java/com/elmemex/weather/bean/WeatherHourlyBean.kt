/*
 * Mirrors the hourly forecast JSON: parallel lists of sky codes and temperatures, each entry a
 * datetime with a typed value, matched by index.
 */
package com.elmemex.weather.bean

/** The weather API's hourly forecast. */
class WeatherHourlyBean {
    var status: String? = null
    var result: Result? = null

    class Result {
        var hourly: Hourly? = null
    }

    class Hourly {
        var skycon: List<Value<String>>? = null
        var temperature: List<Value<Double>>? = null
    }

    class Value<T> {
        var datetime: String? = null
        var value: T? = null
    }
}
