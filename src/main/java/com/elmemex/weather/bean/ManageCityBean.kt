/*
 * A city row's address, name, sky code and temperature, each optional.
 */
package com.elmemex.weather.bean

class ManageCityBean {
    var address: String? = null
    var city: String? = null
    var skycon: String? = null
    var temperature: Double? = null
}
