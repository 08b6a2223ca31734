package com.elmemex.cleaning.utils

import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.ui.activity.Language

/** Sets the language the weather screens use. */
fun setLanguage(language: Language) {
    HomeActivity_w.language = language
}
