/*
 * Runs one first start from the launcher. It prints the consent dialog's texts, accepts, follows
 * the splash screen to HomeActivity, prints the home texts and saves the home screen as a PNG.
 */
package com.elmemex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.elmemex.base.R
import com.elmemex.cleaning.ui.activity.HomeActivity
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Starts the app as a user would (README's start command): prints each screen's texts, saves home as a PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppRun : AppTest() {

    @Test
    fun run() {
        val splash = launcher().get()
        // On a first start the splash screen shows the consent dialog, and its yes button lets
        // startup go on.
        val dialog = ShadowDialog.getLatestDialog()
        println("== first start: consent dialog\n" + texts(dialog.window!!.decorView).joinToString("\n"))
        dialog.findViewById<TextView>(R.id.yes).performClick()
        waitFor { splash.isFinishing }
        val home = follow(HomeActivity::class.java)
        // Allows up to two seconds for home to be shown and not finishing.
        waitFor(2000) { false == home.isFinishing && home.window.decorView.isShown }
        idle()
        println("== home\n" + texts(home.window.decorView).joinToString("\n"))
        println("== saved " + screenshot(home, File("target/app-run.png")))
    }

    private fun screenshot(activity: Activity, file: File): String {
        val root = activity.window.decorView
        // 1080 by 1920 pixels is the configured 360 by 640 dp screen at xxhdpi, three pixels per
        // dp.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value has no effect; the target folder must already
        // exist for the stream to open.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
