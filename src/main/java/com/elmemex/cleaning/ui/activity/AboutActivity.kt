/*
 * Fills the title screen's content text with the app name and the installed version.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.elmemex.base.baseclass.TitleActivity
import com.elmemex.base.util.PackageUtils
import com.elmemex.cleaning.R

/** The app's name and version. */
class AboutActivity : TitleActivity(R.string.about) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The version name from this package's own installed info.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        // Format arguments go in order: app name first, then version.
        findViewById<TextView>(R.id.content).text = getString(R.string.aboutContent, PackageUtils.getAppName(this), version)
    }
}
