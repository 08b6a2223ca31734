/*
 * A bare title screen for cooling.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.content.Intent
import com.elmemex.base.baseclass.TitleActivity
import com.elmemex.cleaning.R

class CoolingActivity : TitleActivity(R.string.cooling) {
    companion object {
        /**
         * An explicit intent for starting this screen from any context.
         */
        fun getIntent(context: Context) = Intent(context, CoolingActivity::class.java)
    }
}
