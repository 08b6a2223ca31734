/*
 * Ad network names, as joined in TypeBean's ad_origin.
 */
package com.elmemex.base.bean.ad

class AD {
    enum class AdOrigin { toutiao, gdt }
}
