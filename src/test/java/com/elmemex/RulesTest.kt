/*
 * Checks formatting and classification rules from the weather and cleaning modules, each against
 * fixed expected output. It covers air-quality labels, temperature rounding, humidity, pressure
 * and wind text, and day names counted from today. It also covers byte sizes with units, bandwidth
 * labels, file kinds by name suffix and the per-page ad switch. HomeActivity_w.language is a
 * shared global, so weatherWords sets it back to zh_CN before checking the rest of its Chinese
 * output.
 */
package com.elmemex

import com.elmemex.base.util.SPUtil
import com.elmemex.cleaning.ui.fragment.LatelyFragment.LatelyFileType
import com.elmemex.cleaning.utils.NetWorkSpeedUtils
import com.elmemex.cleaning.utils.OtherUtils
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.ui.activity.Language
import com.elmemex.weather.utils.aqiToDegree
import com.elmemex.weather.utils.dateToWeek
import com.elmemex.weather.utils.fengDegree
import com.elmemex.weather.utils.fengXiang
import com.elmemex.weather.utils.humidityText
import com.elmemex.weather.utils.pressureText
import com.elmemex.weather.utils.wenDuToCelsius
import com.elmemex.weather.utils.windToString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar

class RulesTest : AppTest() {

    @Test
    fun weatherWords() {
        HomeActivity_w.language = Language.zh_CN
        // These inputs sit on the band edges: 50 is still in the first band, 51 starts the next
        // and 100 stays in it. 301 is past the highest listed bound of 300, and null gives the
        // unknown label.
        assertEquals(listOf("未知", "优", "良", "良", "轻度污染", "中度污染", "重度污染", "严重污染"),
            listOf(null, 50, 51, 100, 150, 200, 300, 301).map { aqiToDegree(it) })
        HomeActivity_w.language = Language.en_US
        // Under en_US the air-quality value comes back as the bare number, not a label.
        assertEquals("42", aqiToDegree(42))
        HomeActivity_w.language = Language.zh_CN
        // The value rounds half up: 21.5 gives 22, 21.4 gives 21 and -3.7 gives -4. A value of 0.0
        // gives an empty string, and passing false as the second argument drops the unit.
        assertEquals(listOf("22℃", "21℃", "-4℃", "", "22"),
            listOf(wenDuToCelsius(21.5), wenDuToCelsius(21.4), wenDuToCelsius(-3.7), wenDuToCelsius(0.0), wenDuToCelsius(21.5, false)))
        // The input is a fraction. 0.856 × 100 = 85.6 is shown as 85, so the percentage is cut off
        // rather than rounded.
        assertEquals("湿度 85%", humidityText(0.856))
        // The input is in pascals. 101325 / 1000 = 101.325, shown with one decimal as 101.3.
        assertEquals("气压 101.3kPa", pressureText(101325.0))
        // A direction of 90 degrees gives the east label and a speed of 20 gives level 4. The
        // result keeps a trailing space.
        assertEquals("4级东风 ", windToString(90.0, 20.0))
        // 337.5 degrees lands back in the north sector, so the direction sectors wrap around 360.
        assertEquals("1级北风 ", windToString(337.5, 1.0))
        // A null direction gives an empty string whatever the speed.
        assertEquals("", windToString(null, 3.0))
        assertEquals("东北风", fengXiang(22.5))
        assertEquals("飓风", fengDegree(250.0))
    }

    @Test
    fun daysAreNamedFromNow() {
        // day formats today plus offset days from the live clock, so the expected strings move
        // with the date the test runs.
        val day = { offset: Int -> SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time) }
        assertEquals("今天", dateToWeek("yyyy-MM-dd", day(0)))
        assertEquals("明天", dateToWeek("yyyy-MM-dd", day(1)))
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes the list that starts with
        // Sunday.
        val third = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }.get(Calendar.DAY_OF_WEEK)
        assertEquals(listOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")[third - 1], dateToWeek("yyyy-MM-dd", day(3)))
    }

    @Test
    fun speedsInUnitsAndBandwidthLabels() {
        // Each size is shown as number plus unit. 512 stays in bytes, 1536 / 1024 = 1.50 KB,
        // 1572864 / 1024² = 1.50 MB and 2·1024³ = 2.00 GB, with two decimals above bytes.
        val sizes = listOf(512L, 1536L, 1572864L, 2L * 1024 * 1024 * 1024).map { NetWorkSpeedUtils.getDataSize(it).let { s -> s.num + s.unit } }
        assertEquals(listOf("512bytes", "1.50KB", "1.50MB", "2.00GB"), sizes)
        // 1024⁴ bytes is beyond the largest unit, so num is left null.
        assertEquals(null, NetWorkSpeedUtils.getDataSize(1024L * 1024 * 1024 * 1024).num)
        // getNetType is private and takes a long, so the test reaches it by reflection.
        val netType = NetWorkSpeedUtils::class.java.getDeclaredMethod("getNetType", Long::class.java).apply { isAccessible = true }
        // label turns KB per second into bytes per second before the call, so 5 becomes 5120.
        val label = { kbPerSecond: Long -> netType.invoke(NetWorkSpeedUtils(app, null), kbPerSecond * 1024) }
        // 153 KB/s still gets the lowest label and 154 moves up one. 1000 and 1024 fall on either
        // side of the next step.
        assertEquals(listOf("1M", "1M", "2M", "3M", "8M", "10M", "20M", "50M", "100M"),
            listOf(5L, 153, 154, 292, 1000, 1024, 2000, 5000, 8000).map(label))
    }

    @Test
    fun fileKindsBySuffix() {
        // Suffix matching ignores case (JPG counts as a picture), amr audio counts as Media along
        // with mp4, and an unlisted suffix such as pdf falls to Other.
        assertEquals(listOf(LatelyFileType.Pictures, LatelyFileType.Media, LatelyFileType.Media, LatelyFileType.Apk, LatelyFileType.Other),
            listOf("a.JPG", "b.mp4", "c.amr", "d.apk", "e.pdf").map { LatelyFileType.getFileType(it) })
    }

    @Test
    fun pageAdSwitchIsOffWhenMissingOrUnreadable() {
        // A page key with nothing stored reads as ads off.
        assertFalse(OtherUtils.isAd("no_such_page"))
        // A stored value that is not valid JSON also reads as off, and the call does not throw.
        SPUtil.getInstance().putString("broken_page", "{not json")
        assertFalse(OtherUtils.isAd("broken_page"))
    }
}
