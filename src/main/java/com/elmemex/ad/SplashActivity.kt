/*
 * Gates the first start on accepting the agreement, then fetches the page configurations and
 * stores each page's JSON string in shared preferences under its key before opening home and
 * finishing. Success and failure of the request both end at home. isFromStart is set in onCreate
 * and cleared in onDestroy, and onDestroy also disposes the request so its callbacks cannot run
 * after the screen is gone.
 */
package com.elmemex.ad

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.base.ActivityList
import com.elmemex.base.AgreementDialog
import com.elmemex.base.BaseApplication
import com.elmemex.base.BaseConstant
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.SPUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The launcher: asks for consent on the first start, fetches the pages' configuration, opens home. */
class SplashActivity : AppCompatActivity() {
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // coming back to the start shows no ad splash
        BaseApplication.isFromStart = true
        // Consent given on an earlier start is stored, so the dialog is skipped.
        if (SPUtil.getInstance().getBoolean(AgreementDialog.key)) {
            goOn()
            return
        }
        AgreementDialog(this).apply {
            // Not cancelable: only accepting, which stores consent and continues, or declining,
            // which finishes this screen, closes it.
            setCancelable(false)
            setOnPositiveClick {
                it.dismiss()
                SPUtil.getInstance().putBoolean(AgreementDialog.key, true)
                goOn()
            }
            setOnNegativeClick {
                it.dismiss()
                finish()
            }
        }.show()
    }

    /** Stores each page's configuration under its key; home opens whether or not the server answers. */
    private fun goOn() {
        request = HttpUtils.setServiceForADConfig(PageConfigService::class.java)
            .getPageConfig(packageName, BaseConstant.channel, packageManager.getPackageInfo(packageName, 0).versionName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ config ->
                config.data?.forEach { (page, json) -> SPUtil.getInstance().putString(page, json.toString()) }
                openHome()
            }, { openHome() })
    }

    private fun openHome() {
        ActivityList.HomeActivity.start(this)
        // Finishing removes the splash from the back stack, so back from home does not return
        // here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.isFromStart = false
        request?.dispose()
    }
}
