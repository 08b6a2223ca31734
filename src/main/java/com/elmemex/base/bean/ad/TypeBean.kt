package com.elmemex.base.bean.ad

import com.elmemex.base.bean.SettingItem

/** A page's configuration, stored as JSON under the page's key. */
class TypeBean {
    var spread_screen: AdSwitch? = null
    var incentive_video: AdSwitch? = null
    var tuijian_screen: SettingItem? = null

    class AdSwitch {
        var status = false

        /** Networks joined by "_", such as "toutiao_gdt". */
        var ad_origin = ""

        /** Their weights in the same order, such as "30_70". */
        var ad_percent = ""
    }
}
