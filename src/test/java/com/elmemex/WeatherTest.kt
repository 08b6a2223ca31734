/*
 * Drives the weather screen HomeActivity_w under a zh-rCN locale, with location permission granted
 * and AMap's location service bound in-process. Each screen first waits for the location-failure
 * toast. Cities are then added through search, the hot list or EventBus addCity messages, and each
 * added city gets a pager page. pageText finds that page's fragment by its latitude argument.
 * HomeActivity_w.citys is a static list that every screen reads and writes, and stored cities come
 * back when the screen opens again. Expected temperatures are StubWeather.temperature for a
 * coordinate, formatted by wenDuToCelsius.
 */
package com.elmemex

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.APSService
import com.elmemex.base.util.SPUtil
import com.elmemex.stubs.StubWeather
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityBean
import com.elmemex.weather.ui.activity.ChooseCityActivity
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.ui.activity.ManageCityActivity
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType
import com.elmemex.weather.utils.wenDuToCelsius
import com.elmemex.weather.wight.BitmapTypeImpl
import com.elmemex.weather.wight.DynamicWeatherView
import com.elmemex.weather.wight.RainTypeImpl
import com.elmemex.weather.view.CustomActionBar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@Config(qualifiers = "zh-rCN")
class WeatherTest : AppTest() {
    /**
     * Each pair is latitude to longitude, in the order StubWeather.temperature takes them.
     */
    private val hangzhou = 30.287459 to 120.153576
    private val beijing = 39.904989 to 116.405285

    @Before
    fun locationGranted() {
        // The static city list would otherwise carry cities over from an earlier test.
        HomeActivity_w.citys.clear()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // the system binds AMap's location service for the SDK
        val intent = Intent(app, APSService::class.java)
        // Registering the binder of a created APSService makes a bindService call for that
        // component connect, so the location SDK can run.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, APSService::class.java),
            Robolectric.buildService(APSService::class.java, intent).create().get().onBind(intent))
    }

    private fun weatherScreen(): HomeActivity_w {
        val screen = open(HomeActivity_w::class.java)
        // Tests start from the state after location has failed, which the failure toast marks.
        waitFor { ShadowToast.getTextOfLatestToast() == "定位失败" }
        return screen
    }

    private fun pager(screen: HomeActivity_w) = screen.findViewById<ViewPager>(R.id.viewPage)

    private fun shownTemperature(screen: HomeActivity_w): String {
        var text = ""
        // The test waits until the first page exists and the current page shows a temperature,
        // keeping that text through also.
        waitFor { pager(screen).getChildAt(0) != null && pageText(screen, R.id.temperature).also { text = it }.isNotEmpty() }
        return text
    }

    private fun pageText(screen: HomeActivity_w, id: Int): String {
        // Several page fragments can have views at once, so the current one is the fragment whose
        // latitude argument matches the city at the pager's current item.
        val fragment = screen.supportFragmentManager.fragments.filter { it.view != null }
            .first { it.arguments?.getString("latitude") == HomeActivity_w.citys[pager(screen).currentItem].latitude }
        return fragment.requireView().findViewById<TextView>(id).text.toString()
    }

    private fun chooseCity(screen: HomeActivity_w, search: String) {
        screen.findViewById<View>(R.id.add).performClick()
        val manage = follow(ManageCityActivity::class.java)
        manage.findViewById<CustomActionBar>(R.id.actionBar1).findViewById<View>(R.id.rightIcon).performClick()
        val choose = follow(ChooseCityActivity::class.java)
        choose.findViewById<EditText>(R.id.textSearch).setText(search)
        val results = choose.findViewById<RecyclerView>(R.id.searchResultView)
        // The RecyclerView creates view holders only after measure and layout. Without them,
        // findViewHolderForAdapterPosition returns null.
        results.measure(0, 0); results.layout(0, 0, 1000, 1000)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking a search result finishes the chooser.
        assertTrue(choose.isFinishing)
    }

    @Test
    fun locationFailsAndTheLoadingEnds() {
        val screen = weatherScreen()
        // After the failure no loading dialog is left showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)
        // With no located city, the pager has no pages.
        assertEquals(0, pager(screen).adapter!!.count)
    }

    @Test
    fun chosenCitiesGetPagesWithTheirWeatherAndSky() {
        val screen = weatherScreen()
        chooseCity(screen, "杭州")
        val first = shownTemperature(screen)
        assertEquals(wenDuToCelsius(StubWeather.temperature(hangzhou.first, hangzhou.second)), first)
        // The stub weather for Hangzhou gives the 大风 sky text and a WIND BitmapTypeImpl on the
        // animated background.
        assertEquals("大风", pageText(screen, R.id.sky))
        val sky = screen.findViewById<DynamicWeatherView>(R.id.dynamic)
        waitFor { sky.type is BitmapTypeImpl }
        assertEquals("WIND", (sky.type as BitmapTypeImpl).sky)

        // a hot city
        screen.findViewById<View>(R.id.add).performClick()
        follow(ManageCityActivity::class.java).findViewById<CustomActionBar>(R.id.actionBar1).findViewById<View>(R.id.rightIcon).performClick()
        val choose = follow(ChooseCityActivity::class.java)
        val hot = choose.findViewById<RecyclerView>(R.id.hotCity)
        // The first hot city is added as the second page, and the pager moves to it.
        hot.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1, pager(screen).currentItem)
        assertEquals(wenDuToCelsius(StubWeather.temperature(beijing.first, beijing.second)), shownTemperature(screen))
        // Different temperatures show that the two pages hold their own data.
        assertNotEquals(first, shownTemperature(screen))

        // a duplicate switches to its page
        chooseCity(screen, "杭州")
        assertEquals(2, HomeActivity_w.citys.size)
        assertEquals(0, pager(screen).currentItem)
    }

    @Test
    fun rainFallsAcrossAWideSky() {
        // Laying the view out at 800 by 400 gives the rain its width and height.
        val sky = DynamicWeatherView(app).apply { layout(0, 0, 800, 400) }
        val rain = RainTypeImpl(app, sky)
        val canvas = Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888))
        // mRains is read by reflection once. Later draws change the same drops, so the checks
        // below see each frame.
        val drops = RainTypeImpl::class.java.getDeclaredField("mRains").apply { isAccessible = true }.get(rain) as List<*>
        repeat(100) {
            rain.onDraw(canvas)
            // a drop that left on the left comes back on the right, and then moves on left
            assertTrue(drops.all { d -> d!!.javaClass.getDeclaredField("x").apply { isAccessible = true }.getInt(d) >= 0 })
        }
    }

    @Test
    fun atMostTenCitiesAndTheListSurvivesARestart() {
        weatherScreen()
        // Eleven addCity messages arrive with distinct codes and latitudes 21.5 to 31.5. The
        // eleventh is refused with a toast.
        for (i in 1..11) EventBus.getDefault().post(EventBusMsg().apply {
            type = MsgType.addCity
            data = CityBean().apply { cityCode = "c$i"; cityName = "城市$i"; latitude = "${20 + i}.5"; longitude = "110.5" }
        })
        assertEquals(10, HomeActivity_w.citys.size)
        assertEquals("最多添加10个城市", ShadowToast.getTextOfLatestToast())
        // Clearing the static list and opening again shows the ten cities reloaded from storage in
        // the order they were added.
        HomeActivity_w.citys.clear()
        val restarted = open(HomeActivity_w::class.java)
        assertEquals((1..10).map { "城市$it" }, HomeActivity_w.citys.map { it.cityName })
        assertEquals(10, pager(restarted).adapter!!.count)
    }

    @Test
    fun manageCitiesListsCachedWeatherSwitchesAndRemovesButNotTheFirst() {
        val screen = weatherScreen()
        chooseCity(screen, "杭州")
        shownTemperature(screen)
        chooseCity(screen, "北京")
        shownTemperature(screen)
        // The manage list shows cached weather, so the test waits for the stored entry under
        // CN101010100 before opening it.
        waitFor { SPUtil.getInstance().getString("CN101010100") != null }
        screen.findViewById<View>(R.id.add).performClick()
        val manage = follow(ManageCityActivity::class.java)
        val list = manage.findViewById<RecyclerView>(R.id.searchResultView)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // A row shows the sky text and temperature together, taken from the cache.
        assertTrue(texts(list).containsAll(listOf("杭州", "北京", "晴 ${wenDuToCelsius(StubWeather.temperature(beijing.first, beijing.second))}")))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the first row switches the pager back to page 0.
        assertEquals(0, pager(screen).currentItem)

        val again = open(ManageCityActivity::class.java)
        val rows = again.findViewById<RecyclerView>(R.id.searchResultView).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming removal of row 0 is refused with a toast, because the first city cannot be
        // removed.
        assertEquals("定位城市不能删除", ShadowToast.getTextOfLatestToast())
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Removing row 1 succeeds and leaves only Hangzhou.
        assertEquals(listOf("杭州"), HomeActivity_w.citys.map { it.cityName })
    }

    @Test
    fun aWeatherFailureIsTold() {
        val api = System.getProperty("weather.api.url")
        // Port 1 has nothing listening, so the weather request fails and the failure toast
        // follows. The old URL is restored in finally.
        System.setProperty("weather.api.url", "http://localhost:1")
        try {
            val screen = weatherScreen()
            chooseCity(screen, "杭州")
            waitFor { ShadowToast.getTextOfLatestToast() == "天气获取失败" }
        } finally {
            System.setProperty("weather.api.url", api)
        }
    }
}
