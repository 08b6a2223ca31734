package com.elmemex.base.bean

/** The configuration server's answer with the settings page's link items. */
class SettingConfig {
    var data: List<SettingItem>? = null
}
