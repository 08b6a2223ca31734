// STAND-IN weather API answers in the realtime, daily and hourly JSON shape of the API the app calls,
// with values worked out from the coordinates, so that two places differ.
package com.elmemex.stubs

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs

/**
 * Unlike a real forecast, every answer comes only from the coordinates and the current clock: a
 * daily maximum is always 8 degrees above its minimum, and hourly temperatures repeat every six
 * hours.
 */
object StubWeather {
    private val SKIES = listOf("CLEAR_DAY", "PARTLY_CLOUDY_DAY", "CLOUDY", "RAIN", "SNOW", "WIND", "HAZE", "CLEAR_NIGHT", "PARTLY_CLOUDY_NIGHT")

    /** Warmer near the equator, shifted a little by longitude. */
    fun temperature(lat: Double, lon: Double, shift: Int = 0) =
        Math.round((35 - 0.6 * abs(lat) + (abs(lon) % 5) + shift) * 10) / 10.0

    fun sky(lat: Double, lon: Double, shift: Int = 0) =
        SKIES[((abs(lat * 7 + lon * 3)).toInt() + shift) % SKIES.size]

    fun realtime(lat: Double, lon: Double) = """{"status":"ok","result":{"status":"ok",
        "temperature":${temperature(lat, lon)},"skycon":"${sky(lat, lon)}",
        "humidity":${Math.round((0.3 + abs(lat) % 60 / 100) * 100) / 100.0},"pres":${101325 - (abs(lon) * 10).toInt()},
        "wind":{"direction":${(abs(lat * 10) % 360).toInt()},"speed":${(abs(lon) % 40).toInt()}},"aqi":${(abs(lat * 3 + lon) % 300).toInt()}}}"""

    private fun days(field: Int, count: Int, pattern: String) = (0 until count).map { i ->
        SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().apply { add(field, i) }.time)
    }

    fun daily(lat: Double, lon: Double): String {
        val dates = days(Calendar.DAY_OF_YEAR, 5, "yyyy-MM-dd")
        val skies = dates.mapIndexed { i, d -> """{"date":"$d","value":"${sky(lat, lon, i)}"}""" }
        val temps = dates.mapIndexed { i, d ->
            """{"date":"$d","max":${temperature(lat, lon, i + 4)},"min":${temperature(lat, lon, i - 4)}}"""
        }
        return """{"status":"ok","result":{"daily":{"skycon":$skies,"temperature":$temps}}}"""
    }

    fun hourly(lat: Double, lon: Double): String {
        val hours = days(Calendar.HOUR_OF_DAY, 24, "yyyy-MM-dd HH:00")
        val skies = hours.mapIndexed { i, h -> """{"datetime":"$h","value":"${sky(lat, lon, i / 6)}"}""" }
        val temps = hours.mapIndexed { i, h -> """{"datetime":"$h","value":${temperature(lat, lon, i % 6 - 3)}}""" }
        return """{"status":"ok","result":{"hourly":{"skycon":$skies,"temperature":$temps}}}"""
    }
}
