/*
 * Shows a full-screen splash ad for the "start_page" slot inside splash_container and closes
 * itself after ten seconds. BaseApplication.isFromStart is set in onCreate and cleared in
 * onDestroy, so it is true only while this screen exists. onDestroy also releases the controller
 * and cancels the timer.
 */
package com.elmemex.ad

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.BaseApplication
import kotlinx.android.synthetic.main.activity_splash_ad.*
import java.util.Timer
import java.util.TimerTask

class SplashActivityAD : AppCompatActivity() {
    lateinit var adController:AdController
    private val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_ad)
        BaseApplication.isFromStart = true

        adController = AdController.Builder(this,"start_page")
            .setContainer(splash_container)
            .setLoading(true)
            .create()
        adController.show()

        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so finish is posted to the UI thread;
                // the 10000 ms delay closes the screen whether or not the ad has ended.
                runOnUiThread { finish() }
            }
        },10000)

    }



    //屏蔽返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // Returning true consumes the key, so Back cannot leave the splash.
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME -> true
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.isFromStart = false
        adController.destroy()
        timer.cancel()
    }
}
