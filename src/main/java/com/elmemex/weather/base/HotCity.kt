package com.elmemex.weather.base

/** Hot cities of the choose-city screen, each found in the zh city table. */
val HOT_CITY = listOf("北京", "上海", "广州", "深圳", "杭州", "南京", "成都", "重庆", "武汉", "西安", "天津", "苏州")
