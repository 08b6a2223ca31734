package com.elmemex.cleaning.bean

/** A speed as a number and its unit, such as "1.50" and "MB". */
class NetSpeed {
    var num: String? = null
    var unit: String? = null
}

class NetSpeedBean {
    var nowSpeed: NetSpeed? = null
    var minSpeed: NetSpeed? = null
    var maxSpeed: NetSpeed? = null
    var avgSpeed: NetSpeed? = null

    /** The bandwidth label, such as "4M". */
    var type: String? = null
}
