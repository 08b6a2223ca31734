/*
 * Two language choices, named as locale tags with underscores.
 */
package com.elmemex.weather.ui.activity

enum class Language { zh_CN, en_US }
