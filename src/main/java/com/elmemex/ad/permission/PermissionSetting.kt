/*
 * Builds a non-cancelable dialog whose confirm button opens the system settings screen for this
 * app's permissions through AndPermission; cancel just closes the dialog.
 */
package com.elmemex.ad.permission

import android.app.AlertDialog
import android.content.Context
import com.elmemex.ad.R
import com.yanzhenjie.permission.AndPermission

/** After a lasting denial, offers the app's permission settings. */
class PermissionSetting(private val context: Context?) {
    fun showSetting(permissions: List<String>) {
        // Without a context no dialog can be built, so nothing is shown.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage(R.string.permissionSetting)
            .setPositiveButton(R.string.toSetting) { _, _ -> AndPermission.with(context).runtime().setting().start(REQUEST_CODE) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}
