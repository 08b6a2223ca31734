package com.elmemex.weather.bean

/** A city page: its place and code, kept as JSON in the city list. */
class CityBean {
    var address: String? = null
    var cityName = ""
    var cityCode: String? = null
    var latitude: String? = null
    var longitude: String? = null
}
