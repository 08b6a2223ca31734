/*
 * Builds a dialog that cannot be dismissed by back or an outside tap, so the user has to pick a
 * button and the pending AndPermission request gets either executed or cancelled rather than left
 * waiting.
 */
package com.elmemex.ad.permission

import android.app.AlertDialog
import android.content.Context
import com.elmemex.ad.R
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

/** Asks again after a denial: going on requests the permissions once more. */
class DefaultRationale : Rationale<List<String>> {
    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage(R.string.permissionRationale)
            .setPositiveButton(R.string.goOn) { _, _ -> executor.execute() }
            .setNegativeButton(R.string.cancel) { _, _ -> executor.cancel() }
            .show()
    }
}
