package com.elmemex.weather.bean

/** A city's weather, cached as JSON under its city code. */
class CityWeather {
    var realTimeBean: WeatherRealTimeBean? = null
    var daily: WeatherDailyBean? = null
    var hourly: WeatherHourlyBean? = null
}
