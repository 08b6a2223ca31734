/*
 * A message for EventBus: a type, an optional payload and extra bundle values.
 */
package com.elmemex.weather.utils

import android.os.Bundle

class EventBusMsg {
    var type: MsgType? = null
    var data: Any? = null
    /**
     * Each message gets its own new Bundle.
     */
    var bundle = Bundle()
}

enum class MsgType { addCity, deleteCity, chooseCity, changeBackground }
