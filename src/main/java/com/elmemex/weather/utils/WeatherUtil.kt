/*
 * Converts raw weather values into display text and Android resource ids. CSV rows become
 * CityDataBean objects, weather codes and AQI become strings, colours or images, and numbers
 * become temperature, humidity, pressure, date and wind text. Text lookups go through
 * BaseApplication.application.resources, so the application must exist before these functions are
 * called. Wind text joins fengDegree's speed level with a search that snaps an angle to the
 * nearest multiple of 45 degrees for fengXiang_.
 */
package com.elmemex.weather.utils

import com.elmemex.base.BaseApplication
import com.elmemex.base.util.DateUtils
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityDataBean
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.ui.activity.Language
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Scanner
import kotlin.math.abs

/**
 * Shared by pressureText. DecimalFormat isn't synchronized, so concurrent callers share its state.
 */
private val df = DecimalFormat("0.0")

/**
 * Any exception is printed and ends the read, and the rows parsed before it are still returned.
 * That covers a missing file, an empty file at the header read, and a line with fewer than seven
 * fields.
 */
fun readCsv(path: String): ArrayList<CityDataBean> {
    val list = arrayListOf<CityDataBean>()

    val file = File(path)
    var scanner: Scanner? = null
    try {
        scanner = Scanner(FileInputStream(file), "UTF-8")
        scanner.nextLine()  //跳过第一行头部定义
        while (scanner.hasNextLine()) {
            val line = scanner.nextLine()
            // Splits on every comma with no quote handling, and fields after the seventh are
            // ignored.
            val fields = line.split(",")
            list.add(
                CityDataBean(
                    fields[0],
                    fields[1],
                    fields[2],
                    fields[3],
                    fields[4],
                    fields[5],
                    fields[6]
                )
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        scanner?.close()
    }

    return list
}

/**
 * Unlike the path overload, this one skips no header, uses the default charset and leaves the
 * stream open for the caller.
 */
fun readCsv(input: InputStream): ArrayList<Any> {
    val list = arrayListOf<Any>()

    try {

        val scanner = Scanner(input)
        while (scanner.hasNextLine()) {
            val line = scanner.nextLine()
            val fields = line.split(",")
            list.add(
                CityDataBean(
                    fields[0],
                    fields[1],
                    fields[2],
                    fields[3],
                    fields[4],
                    fields[5],
                    fields[6]
                )
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return list
}

/**
 * 空气污染指数转文字单位
 * 空气质量等级0-50，1级，优；51-100，2级，良；101-150，3级，轻度污染；151-200，4级，中度污染；201-300，5级，重度污染；>300，6级，严重污染
 */
fun aqiToDegree(kongQiAqi: Int?): String {
    // Outside zh_CN the number itself is returned, so a null AQI gives the text "null".
    return if(HomeActivity_w.language != Language.zh_CN){
        kongQiAqi.toString()
    }else {
        // Checked in order, so each branch only sees values above the previous bound; above 300
        // is serious.
        val string = when {
            kongQiAqi == null -> R.string.NULL
            kongQiAqi <= 50 -> R.string.excellent
            kongQiAqi <= 100 -> R.string.good
            kongQiAqi <= 150 -> R.string.mildPollution
            kongQiAqi <= 200 -> R.string.moderatePollution
            kongQiAqi <= 300 -> R.string.heavyPollution
            else -> R.string.seriousPollution
        }
        BaseApplication.application.resources.getString(string)
    }
}

/**
 * 转文字天气字符串
 * @return 返回的是资源值 R.string.XX
 */
fun codeToWeatherString(weatherType: String?): Int {
    return when (weatherType) {
        "HAZE" -> R.string.HAZE
        "RAIN" -> R.string.RAIN
        "SNOW" -> R.string.SNOW
        "WIND" -> R.string.WIND
        "PARTLY_CLOUDY_DAY" -> R.string.PARTLY_CLOUDY_DAY
        "PARTLY_CLOUDY_NIGHT" -> R.string.PARTLY_CLOUDY_NIGHT
        "CLEAR_DAY" -> R.string.CLEAR_DAY
        "CLEAR_NIGHT" -> R.string.CLEAR_NIGHT
        "CLOUDY" -> R.string.CLOUDY
        else -> R.string.NULL
    }
}

/**
 * 天气代码转天气text颜色
 */
fun skyToTextColor(code: String?): Int? {
    // Unlike the other code maps, an unknown or null code yields null rather than a fallback, so
    // callers must handle it.
    return when (code) {
        "HAZE" -> R.color.smog_night_text
        "RAIN" -> R.color.rain_day_text
        "SNOW" -> R.color.snow_day_text
        "WIND" -> R.color.gale_day_text
        "PARTLY_CLOUDY_DAY" -> R.color.cloudy_day_text
        "PARTLY_CLOUDY_NIGHT" -> R.color.cloudy_night_text
        "CLEAR_DAY" -> R.color.sun_day_text
        "CLEAR_NIGHT" -> R.color.sun_night_text
        "CLOUDY" -> R.color.overcast_day_text
        else -> null
    }
}

/**
 * 转天气图片
 */
fun codeToWeatherImageId(weatherType: String?): Int {
    return when (weatherType) {
        "HAZE" -> R.mipmap.haze
        "RAIN" -> R.mipmap.rain
        "SNOW" -> R.mipmap.snow
        "WIND" -> R.mipmap.wind
        "PARTLY_CLOUDY_DAY" -> R.mipmap.pratly_cloudy
        "PARTLY_CLOUDY_NIGHT" -> R.mipmap.pratly_cloudy
        "CLEAR_DAY" -> R.mipmap.clear_day
        "CLEAR_NIGHT" -> R.mipmap.clear_night
        "CLOUDY" -> R.mipmap.cloudy
        else -> R.mipmap.ic_launcher
    }
}

/**
 * 将具体日期时间转星期几
 */
fun dateToWeek(format: String, dateS: String): String {
    // Parsing uses the default locale and time zone and throws ParseException on a mismatched
    // date.
    val duration: Long = SimpleDateFormat(format).parse(dateS).time - DateUtils.getCurrentTimeStamp()
    // Long division truncates toward zero, so 30 minutes either side of now gives 0 hours and 90
    // minutes ahead gives 1.
    val hours = duration / 1000 / 60 / 60
    // The bounds overlap and the first match wins, so -24 is yesterday and 0 is today. The test
    // uses elapsed hours, not calendar dates, so a time 25 hours ahead gets a weekday name.
    val string = when {
        //昨天
        -48 <= hours && hours <= -24 -> R.string.yesterday
        //今天
        -24 <= hours && hours <= 0 -> R.string.today
        //明天
        0 <= hours && hours <= 24 -> R.string.tomorrow
        else -> {
            val cal = Calendar.getInstance()
            cal.time = SimpleDateFormat(format).parse(dateS)

            when (cal.get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> R.string.monday
                Calendar.TUESDAY -> R.string.tuesday
                Calendar.WEDNESDAY -> R.string.wednesday
                Calendar.THURSDAY -> R.string.thursday
                Calendar.FRIDAY -> R.string.friday
                Calendar.SATURDAY -> R.string.saturday
                Calendar.SUNDAY -> R.string.sunday
                else -> R.string.NULL
            }
        }
    }
    return BaseApplication.application.resources.getString(string)
}

/**
 * 将摄氏度转自带字符串
 * @param wenDu
 * @param isUnit 值为true时，返回的字符串带单位符号℃
 */
fun wenDuToCelsius(wenDu: Double, isUnit: Boolean = true): String {
    // Exactly 0.0 counts as no value, so a real reading of zero degrees displays nothing.
    if (wenDu == 0.0) {
        return ""
    }

    if (isUnit) {
        // Rounds to the nearest degree: 21.5 gives 22, 21.4 gives 21, -3.7 gives -4.
        return "${Math.round(wenDu)}℃"
    }
    return "${Math.round(wenDu)}"
}

/**
 * 湿度text
 */
fun humidityText(hum: Double?): String {
    if (hum == null) {
        return ""
    }
    // hum is treated as a fraction and truncated to a whole percent, so 0.657 becomes "65".
    return String.format(
        BaseApplication.application.resources.getString(R.string.humidity),
        "${(hum * 100).toInt()}"
    )
}

/**
 * 气压text pressure
 */
fun pressureText(pressure: Double?): String {
    if (pressure == null) {
        return ""
    }
    // Divides by 1000 and keeps one decimal place, so 101325 becomes "101.3".
    return String.format(
        BaseApplication.application.resources.getString(R.string.pressure),
        df.format(pressure / 1000)
    )
}

/**
 * 风级和风向转字符串
 * @param fx 风向
 * @param fl 风速
 */
fun windToString(fx: Double?, fl: Double?): String {

    val stringBuilder = StringBuilder()

    // If either value is null the result is empty. Otherwise the speed text comes first, then the
    // direction.
    if (fx != null && fl != null) {
        stringBuilder.append(
            fengDegree(fl)
        )
        // Walks the eight 45-degree directions, keeping fx minus the previous direction in xzYu.
        // The previous direction is appended the first time fx is nearer to it than to the current
        // one. For fx 100: at 45, 100 is compared with 55; at 90, 55 with 10; at 135, 10 with 35;
        // so 90 is chosen.
        var xzYu = 360.0
        for (xz in 0 until 360 step 45) {
            if (xz > 0) {
                // Strict less-than sends an exact midpoint to the higher direction. For fx 22.5
                // the two sides tie at 45, then 45 is picked at 90.
                if (abs(xzYu) < abs(fx - xz)) {
                    stringBuilder.append(fengXiang_((xz - 45).toDouble()))
                    break
                }
                // If nothing matched through 270, the last step picks 315 or 0 by distance: fx 320
                // gives 315 and fx 350 gives 0.
                if (xz == 315) {
                    stringBuilder.append(
                        if (abs(360 - fx) > abs(315 - fx))
                            fengXiang_(xz.toDouble())
                        else
                            fengXiang_(0.0)
                    )
                }
            }
            xzYu = fx - xz
        }

        if (stringBuilder.isNotEmpty()) {
            stringBuilder.append(" ")
        }

        return stringBuilder.toString()
    }

    return ""
}

/**
 * 风向转中文字符串
 * @param fx 风向
 */
fun fengXiang(fx: Double?): String {

    // Uses the same nearest-45-degree search as windToString, but without speed text or a trailing
    // space.
    if (fx != null) {
        val stringBuilder = StringBuilder()
        var xzYu = 360.0
        for (xz in 0 until 360 step 45) {
            if (xz > 0) {
                if (abs(xzYu) < abs(fx - xz)) {
                    stringBuilder.append(fengXiang_((xz - 45).toDouble()))
                    break
                }
                if (xz == 315) {
                    stringBuilder.append(
                        if (abs(360 - fx) > abs(315 - fx))
                            fengXiang_(xz.toDouble())
                        else
                            fengXiang_(0.0)
                    )
                }
            }
            xzYu = fx - xz
        }

        return stringBuilder.toString()
    }

    return ""
}

private fun fengXiang_(fx: Double?): String {

    fx?.apply {
        // Only exact Double values match, so an angle such as 100.0 maps to R.string.NULL. The
        // searches above pass only multiples of 45.
        val string = when (fx) {
            0.0, 360.0 -> R.string._360_0
            22.5 -> R.string._22_5
            45.0 -> R.string._45_0
            67.5 -> R.string._67_5
            90.0 -> R.string._90_0
            112.5 -> R.string._112_5
            135.0 -> R.string._135_0
            157.5 -> R.string._157_5
            180.0 -> R.string._180_0
            202.5 -> R.string._202_5
            225.0 -> R.string._225_0
            247.5 -> R.string._247_5
            270.0 -> R.string._270_0
            292.5 -> R.string._292_5
            315.0 -> R.string._315_0
            337.5 -> R.string._337_5
            else -> R.string.NULL
        }
        return BaseApplication.application.resources.getString(string)
    }

    return "未知"
}

/**
 * 风速转换成风级
 * @param fl 风速
 */
fun fengDegree(fl: Double): String {

    //先转m/s
    val ms = fl / 3.6
    // Dividing by 3.6 turns km/h into m/s, and the result is then rounded half up to one decimal
    // to land on a range step. For fl 20: 5.555..., then 56 / 10.0 = 5.6, which is level 4.
    val degree = ((ms * 10) + 0.5).toInt() / 10.0

    val degreeNumber =
        when (degree) {
            in 0.0..0.2 -> 0
            in 0.3..1.5 -> 1
            in 1.6..3.3 -> 2
            in 3.4..5.4 -> 3
            in 5.5..7.9 -> 4
            in 8.0..10.7 -> 5
            in 10.8..13.8 -> 6
            in 13.9..17.1 -> 7
            in 17.2..20.7 -> 8
            in 20.8..24.4 -> 9
            in 24.5..28.4 -> 10
            in 28.5..32.6 -> 11
            in 32.7..36.9 -> 12
            in 37.0..41.4 -> 13
            in 41.5..46.1 -> 14
            in 46.2..50.9 -> 15
            in 51.0..56.0 -> 16
            in 56.1..61.2 -> 17
            // 飓风
            else -> 18
        }

    // Speeds above 61.2 fall to 18 and return the maximum-grade text. A negative speed matches no
    // range and ends there too.
    if (degreeNumber > 17) {
        return BaseApplication.application.resources.getString(R.string.maxGrade)
    }
    return String.format(BaseApplication.application.resources.getString(R.string.grade), degreeNumber.toString())
}
