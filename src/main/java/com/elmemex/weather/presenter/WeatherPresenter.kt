/*
 * Loads realtime, daily and hourly weather for one city with three parallel requests and collects
 * the parts in a single CityWeather. request must be called first, because it records the city and
 * clears the previous parts. Each success callback shows its part on the view at once, stores it,
 * then checks the other two. Whichever part arrives last posts onWeatherLoaded and caches the
 * whole CityWeather as JSON under the city code. Each failure is reported on its own, so one
 * request can bring up to three failure callbacks.
 */
package com.elmemex.weather.presenter

import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BasePresenter
import com.elmemex.base.net.BaseOkhttp
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.weather.bean.CityBean
import com.elmemex.weather.bean.CityWeather
import com.elmemex.weather.bean.WeatherDailyBean
import com.elmemex.weather.bean.WeatherHourlyBean
import com.elmemex.weather.bean.WeatherRealTimeBean
import com.elmemex.weather.net.WeatherOkHttp
import com.elmemex.weather.ui.activity.HomeActivity_w
import com.elmemex.weather.ui.fragment.WeatherFragmentNew

class WeatherPresenter : BasePresenter<WeatherFragmentNew?>() {
    /**
     * Kept for the success callbacks, which use its cityCode as the cache key.
     */
    private var cityBean: CityBean? = null


    /**
     * Shared by all three callbacks across every request. It is created on first use and reused,
     * never replaced.
     */
    val cityWeather: CityWeather by lazy { CityWeather() }

    fun request(cityBean: CityBean) {
        this.cityBean = cityBean
        // Clears the old parts so the completeness checks below wait for this request's data
        // rather than the previous city's.
        cityWeather.also {
            it.hourly = null
            it.daily = null
            it.realTimeBean = null
        }
        // If any of the three values is missing, no request is sent and the cleared CityWeather
        // stays empty. cityCode is checked here because the callbacks use it as the cache key.
        if (cityBean.latitude != null && cityBean.longitude != null && cityBean.cityCode != null) {
            getRealTimeBean(cityBean.latitude!!, cityBean.longitude!!)
            getPredictionDailyBean(cityBean.latitude!!, cityBean.longitude!!)
            getPredictionHourlyBean(cityBean.latitude!!, cityBean.longitude!!)
        }
    }

    private fun getRealTimeBean(latitude: String, longitude: String) {
        WeatherOkHttp.getRealTimeWeather(latitude, longitude, object : BaseOkhttp.RequestCallback {
            override fun onSuccess(response: String?) {
                val bean = GsonUtils.parseObject(response, WeatherRealTimeBean::class.java)
                // Posted through BaseApplication.handler, and skipped when mMvpView or the view it
                // holds is null.
                BaseApplication.handler.post { mMvpView?.get()?.showRealTimeWeather(bean) }
                cityWeather.also {
                    it.realTimeBean = bean
                    // All three parts arrived: notify the view and cache the whole weather
                    if (it.daily != null && it.hourly != null) {
                        BaseApplication.handler.post { mMvpView?.get()?.onWeatherLoaded() }
                        SPUtil.getInstance().putString(cityBean!!.cityCode, GsonUtils.parseToJsonString(it))
                    }
                }
            }

            override fun onFailure(msg: String?, e: Exception?) {
                BaseApplication.handler.post { mMvpView?.get()?.onWeatherFailure(msg, e) }
            }

        }, HomeActivity_w.language.name)
    }

    private fun getPredictionDailyBean(latitude: String, longitude: String) {
        WeatherOkHttp.getPredictionDailyWeather(latitude, longitude, object : BaseOkhttp.RequestCallback {
            override fun onSuccess(response: String?) {
                val bean = GsonUtils.parseObject(response, WeatherDailyBean::class.java)
                BaseApplication.handler.post { mMvpView?.get()?.showDailyWeather(bean) }
                cityWeather.also {
                    it.daily = bean
                    // Same completeness check as in the realtime callback: if realtime and hourly
                    // already arrived, this daily result triggers the load notice and the cache
                    // write.
                    if (it.realTimeBean != null && it.hourly != null) {
                        BaseApplication.handler.post { mMvpView?.get()?.onWeatherLoaded() }
                        SPUtil.getInstance().putString(cityBean!!.cityCode, GsonUtils.parseToJsonString(it))
                    }
                }
            }

            override fun onFailure(msg: String?, e: Exception?) {
                BaseApplication.handler.post { mMvpView?.get()?.onWeatherFailure(msg, e) }
            }

        }, HomeActivity_w.language.name)
    }


    private fun getPredictionHourlyBean(latitude: String, longitude: String) {
        WeatherOkHttp.getPredictionHourlyWeather(latitude, longitude, object : BaseOkhttp.RequestCallback {
            override fun onSuccess(response: String?) {
                val bean = GsonUtils.parseObject(response, WeatherHourlyBean::class.java)
                BaseApplication.handler.post { mMvpView?.get()?.showHourlyWeather(bean) }
                cityWeather.also {
                    it.hourly = bean
                    if (it.daily != null && it.realTimeBean != null) {
                        BaseApplication.handler.post { mMvpView?.get()?.onWeatherLoaded() }
                        SPUtil.getInstance().putString(cityBean!!.cityCode, GsonUtils.parseToJsonString(it))
                    }
                }

            }

            override fun onFailure(msg: String?, e: Exception?) {
                // A failed part stays null in CityWeather, so neither the load notice nor the
                // cache write happens until request is called again.
                BaseApplication.handler.post { mMvpView?.get()?.onWeatherFailure(msg, e) }
            }

        }, HomeActivity_w.language.name)
    }
}
