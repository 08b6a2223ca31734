/*
 * Shows one city's weather. The city's coordinates and code travel in the fragment arguments that
 * newInstance sets, and once the view exists the presenter is asked for that city. The public show
 * methods fill the views from the three API beans, and onWeatherLoaded or onWeatherFailure hide
 * the loading view. Each of them does nothing when the view is gone or the bean's result is
 * missing. Realtime results also post a changeBackground event carrying the city code and the sky
 * code.
 */
package com.elmemex.weather.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elmemex.base.util.toast
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityBean
import com.elmemex.weather.bean.WeatherDailyBean
import com.elmemex.weather.bean.WeatherHourlyBean
import com.elmemex.weather.bean.WeatherRealTimeBean
import com.elmemex.weather.presenter.WeatherPresenter
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType
import com.elmemex.weather.utils.aqiToDegree
import com.elmemex.weather.utils.codeToWeatherImageId
import com.elmemex.weather.utils.codeToWeatherString
import com.elmemex.weather.utils.dateToWeek
import com.elmemex.weather.utils.humidityText
import com.elmemex.weather.utils.pressureText
import com.elmemex.weather.utils.skyToTextColor
import com.elmemex.weather.utils.wenDuToCelsius
import com.elmemex.weather.utils.windToString
import org.greenrobot.eventbus.EventBus

/** One city's page: realtime weather, the daily and the hourly forecast. */
class WeatherFragmentNew : Fragment() {
    /**
     * Created with the fragment and attached to it at once, before any view exists.
     */
    private val presenter = WeatherPresenter().also { it.attachView(this) }

    /**
     * Built anew from the arguments on each read, so it always reflects the keys newInstance
     * stored; every value is null when there are no arguments.
     */
    private val city
        get() = CityBean().apply {
            latitude = arguments?.getString("latitude")
            longitude = arguments?.getString("longitude")
            cityCode = arguments?.getString(CITY_CODE)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_weather, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is made here, after the view exists.
        presenter.request(city)
    }

    /**
     * Does nothing when there is no view or no view with this id.
     */
    private fun text(id: Int, text: String) {
        view?.findViewById<TextView>(id)?.text = text
    }

    fun showRealTimeWeather(bean: WeatherRealTimeBean?) {
        val result = bean?.result ?: return
        val view = view ?: return
        // A missing temperature is shown as 0.0 converted.
        text(R.id.temperature, wenDuToCelsius(result.temperature ?: 0.0))
        text(R.id.sky, getString(codeToWeatherString(result.skycon)))
        text(R.id.humidity, humidityText(result.humidity))
        text(R.id.pressure, pressureText(result.pres))
        text(R.id.wind, windToString(result.wind?.direction, result.wind?.speed))
        text(R.id.aqi, aqiToDegree(result.aqi))
        // Recolours the sky text only when skyToTextColor returns a colour resource; otherwise the
        // colour is left as it was.
        skyToTextColor(result.skycon)?.let { view.findViewById<TextView>(R.id.sky).setTextColor(ContextCompat.getColor(view.context, it)) }
        view.findViewById<ImageView>(R.id.skyIcon).setImageResource(codeToWeatherImageId(result.skycon))
        // Sends the sky code for this city code to other screens through the default EventBus.
        EventBus.getDefault().post(EventBusMsg().apply {
            type = MsgType.changeBackground
            bundle.putString("city_code", city.cityCode)
            bundle.putString("city_sky", result.skycon)
        })
    }

    private fun showRows(id: Int, rows: List<String>) {
        val list = view?.findViewById<LinearLayout>(id) ?: return
        // Old rows are removed first, so repeated calls replace the list rather than add to it.
        list.removeAllViews()
        rows.forEach { row ->
            list.addView(TextView(list.context).apply {
                text = row
                setTextColor(Color.WHITE)
            })
        }
    }

    fun showDailyWeather(bean: WeatherDailyBean?) {
        val daily = bean?.result?.daily ?: return
        // The sky list drives the rows, and the temperature at the same index gives min/max, both
        // shown as 0.0 when that entry is missing; a missing date is passed as an empty string.
        showRows(R.id.dailyList, daily.skycon.orEmpty().mapIndexed { i, sky ->
            val t = daily.temperature?.getOrNull(i)
            "${dateToWeek("yyyy-MM-dd", sky.date ?: "")}  ${getString(codeToWeatherString(sky.value))}  " +
                "${wenDuToCelsius(t?.min ?: 0.0, false)}/${wenDuToCelsius(t?.max ?: 0.0)}"
        })
    }

    fun showHourlyWeather(bean: WeatherHourlyBean?) {
        val hourly = bean?.result?.hourly ?: return
        showRows(R.id.hourlyList, hourly.skycon.orEmpty().mapIndexed { i, sky ->
            "${sky.datetime?.substringAfter(' ')}  ${getString(codeToWeatherString(sky.value))}  " +
                wenDuToCelsius(hourly.temperature?.getOrNull(i)?.value ?: 0.0)
        })
    }

    fun onWeatherLoaded() {
        view?.findViewById<View>(R.id.weatherLoading)?.visibility = View.GONE
    }

    fun onWeatherFailure(msg: String?, e: Exception?) {
        // Hides the loading view first, then shows the fixed weatherFail message.
        onWeatherLoaded()
        toast(context, getString(R.string.weatherFail))
    }

    companion object {
        private const val CITY_CODE = "city_code"

        /**
         * The latitude and longitude keys are written as literals here and in city, so both places
         * must keep the same text.
         */
        fun newInstance(city: CityBean) = WeatherFragmentNew().apply {
            arguments = Bundle().apply {
                putString("latitude", city.latitude)
                putString("longitude", city.longitude)
                putString(CITY_CODE, city.cityCode)
            }
        }
    }
}
