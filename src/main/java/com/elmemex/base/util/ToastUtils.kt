/*
 * Short toasts; a null context, as for a detached fragment, shows nothing.
 */
package com.elmemex.base.util

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun toast(context: Context?, msg: String) {
    context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
}

fun Fragment.toast(msg: String) = toast(context, msg)
