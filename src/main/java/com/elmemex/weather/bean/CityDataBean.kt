package com.elmemex.weather.bean

/** A row of a city table: id, county, city, province, country, latitude, longitude. */
class CityDataBean(
    val id: String?,
    val county: String?,
    val city: String?,
    val province: String?,
    val country: String?,
    val latitude: String?,
    val longitude: String?
) {
    /** The name the list shows: the county where there is one. */
    val showCity: String get() = (if (county.isNullOrEmpty()) city else county) ?: ""

    val address: String get() = listOf(country, province, city).filterNot { it.isNullOrEmpty() }.distinct().joinToString(" ")
}
