/*
 * Both checks read the active network from ConnectivityManager and return false when there is
 * none, since null never equals true.
 */
package com.elmemex.base.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtils {
    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isAvailable(context: Context): Boolean = activeNetwork(context)?.isAvailable == true

    fun isConnected(context: Context): Boolean = activeNetwork(context)?.isConnected == true
}
