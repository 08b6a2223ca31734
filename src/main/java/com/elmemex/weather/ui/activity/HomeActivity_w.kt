/*
 * Shows one weather page per city in a ViewPager, with an animated background behind the pages.
 * The city list lives in the shared companion list citys, which is saved as JSON under CITYS_INFO.
 * At startup the saved list is restored and a one-shot AMap location fix inserts or updates the
 * located city at index 0. EventBus messages add, delete or select cities and deliver each city's
 * sky type. The adapter's notifyDataSetChanged refreshes the indicator and saves the list, so list
 * changes are persisted through it.
 */
package com.elmemex.weather.ui.activity

import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.EventBusUtils
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.weather.R
import com.elmemex.weather.bean.CityBean
import com.elmemex.weather.ui.fragment.WeatherFragmentNew
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType
import com.elmemex.weather.view.SimplePagerIndicator
import com.elmemex.weather.wight.BitmapTypeImpl
import com.elmemex.weather.wight.DynamicWeatherView
import com.elmemex.weather.wight.RainTypeImpl

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity_w : BaseActivity() {

  private val pageAdapter by lazy { WeatherPageAdapter(supportFragmentManager) }
  private val childFragment by lazy { arrayListOf<Fragment>() }
  /**
   * Maps a cityCode to the last sky string received for it, so that selecting a page can restore
   * that city's background without waiting for a new message.
   */
  private val savedBackground by lazy { hashMapOf<String, String>() }
  /**
   * Both effect types draw into the same DynamicWeatherView, and setBackground switches which one
   * is active. They are lazy because findViewById only works after the layout is set.
   */
  private val rain: RainTypeImpl by lazy { RainTypeImpl(this, findViewById<DynamicWeatherView>(R.id.dynamic)) }
  private val bitmapType: BitmapTypeImpl by lazy { BitmapTypeImpl(this, findViewById<DynamicWeatherView>(R.id.dynamic)) }
  override fun getLayoutId(): Int = R.layout.fragment_home_new

  override fun getStatusBarColor(): Int = R.color.transparent

  private val mLocationClient by lazy { AMapLocationClient(applicationContext) }
  private val mLocationOption by lazy { AMapLocationClientOption() }

  override fun initView() {
    // Only the locale's language code decides this: one containing "zh" gives zh_CN and any other,
    // such as "fr", gives en_US. A code shorter than two characters keeps the current value.
    language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      resources.configuration.locales[0]
    } else {
      resources.configuration.locale
    }.language.let {
      if (it.length >= 2) if (it.contains("zh")) Language.zh_CN else Language.en_US
      else language
    }
    EventBusUtils.register(this)
    val cityInfo = SPUtil.getInstance().getString(CITYS_INFO)
    // The saved list is parsed only when citys is empty, because the companion list outlives this
    // activity. Otherwise the loading view stays up until the location callback calls
    // dismissLoading.
    if (cityInfo != null && citys.isEmpty()) {
      citys.addAll(GsonUtils.parseArray(cityInfo, Array<CityBean>::class.java))
    } else {
      showLoading()
    }
    findViewById<ViewPager>(R.id.viewPage).adapter = pageAdapter
    findViewById<SimplePagerIndicator>(R.id.simplePagerIndicator).setViewPager(findViewById<ViewPager>(R.id.viewPage));

    locationClient()
    initClick()
  }

  override fun showLoading() {
    super.showLoading()
  }

  /**
   * Runs from the location callback, whether the fix succeeded or failed, so the pager and
   * indicator show the restored or located cities.
   */
  override fun dismissLoading() {
    super.dismissLoading()
    pageAdapter.notifyDataSetChanged()
    findViewById<SimplePagerIndicator>(R.id.simplePagerIndicator).notifyDataSetChanged()

  }

  private fun initClick() {
    findViewById<ImageView>(R.id.add).setOnClickListener { startActivity(Intent(this, ManageCityActivity::class.java)) }
    findViewById<ViewPager>(R.id.viewPage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        // Guards against a selection event for a page whose city has already been removed from
        // citys.
        if (position >= citys.size) return
        val bean = citys[position]
        //背景切换
        savedBackground[bean.cityCode]?.run {
          setBackground(this)
        }

      }
    })
  }


  fun setVis(vis: Boolean) {
    val dynamic = findViewById<DynamicWeatherView>(R.id.dynamic)
    if (vis) {
      dynamic.visibility = View.VISIBLE
    } else {
      dynamic.visibility = View.GONE
    }
  }

  //添加或删除城市
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun addOrDeleteCity(msg: EventBusMsg) {
    // Cities are matched by their latitude and longitude strings, so adding a known place just
    // shows its page. New cities are refused once ten are stored, and otherwise appended and shown
    // as the last page.
    if (msg.type != MsgType.addCity && msg.type != MsgType.deleteCity) return
    val data = msg.data
    if (data is CityBean) {
      if (msg.type == MsgType.addCity) {
        val i = citys.indexOfFirst {
          it.latitude == data.latitude && it.longitude == data.longitude
        }
        if (i != -1) {
          findViewById<ViewPager>(R.id.viewPage).currentItem = i
          return
        }
        // 大于十条将不再添加
        if (citys.size >= 10) {
          toast(this, getString(R.string.tipsMaxCity))
          return
        }
        citys.add(data)
        pageAdapter.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.viewPage).currentItem = citys.size - 1
      } else if (msg.type == MsgType.deleteCity) {
        // The cached fragment is found by its latitude and longitude arguments.
        // notifyDataSetChanged runs even when no fragment matches, so the shortened list is still
        // saved.
        citys.remove(msg.data)
        childFragment.find {
          it.arguments?.getString("latitude") == data.latitude
              && it.arguments?.getString("longitude") == data.longitude
        }.run {
          childFragment.remove(this)
          pageAdapter.notifyDataSetChanged()
        }
      }
    }
  }

  //选择城市
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun chooseCity(msg: EventBusMsg) {
    // The message data is a page index, and an index at or beyond citys.size is ignored.
    if (msg.type != MsgType.chooseCity) return
    msg.data.run {
      if (this is Int) {
        if (citys.size > this)
          findViewById<ViewPager>(R.id.viewPage).currentItem = this
      }
    }
  }

  /**
   * The sky is stored for its city even when that page is not showing. It is drawn at once only
   * when that city is the current page.
   */
  @Subscribe
  fun changeBackground(msg: EventBusMsg) {
    if (msg.type != MsgType.changeBackground) return
    val cityCode = msg.bundle.getString("city_code")
    cityCode?.run {
      citys.find {
        cityCode == it.cityCode
      }?.run city@{
        msg.bundle.getString("city_sky")?.run {
          savedBackground[cityCode] = this
          val currentItem = findViewById<ViewPager>(R.id.viewPage).currentItem
          if (currentItem < citys.size) {
            if (this@city == citys[currentItem]) {
              setBackground(this)
            }
          }
        }
      }
    }
  }

  /**
   * "RAIN" selects the rain effect, whose drawable is loaded once and then reused. Any other sky
   * string goes to bitmapType, which keeps the last value passed in.
   */
  private fun setBackground(sky: String) {
    val dynamic = findViewById<DynamicWeatherView>(R.id.dynamic)
    if (dynamic.visibility == View.GONE) {
      dynamic.visibility = View.VISIBLE
    }
    if (sky != "RAIN") {
      bitmapType.sky = sky
      dynamic.type = bitmapType
    } else {
      dynamic.type = rain
      if (rain.mBackground == null) {
        rain.mBackground = ContextCompat.getDrawable(this, R.drawable.rain_background)
      }
    }

  }


  /**
   * Unregisters from EventBus so no more messages reach this destroyed instance.
   */
  override fun onDestroy() {
    super.onDestroy()
    EventBusUtils.unregister(this)
    mLocationClient.onDestroy()
  }

  /**
   * Requests a single battery-saving fix that includes an address and has a 20-second HTTP
   * timeout. The client is stopped and destroyed after the first result, whatever it was.
   */
  private fun locationClient() {
    val locationListener = AMapLocationListener { location ->
      dismissLoading()
      if (null == location) toast(this, getString(R.string.locationFail))
      else {
        if (location.errorCode == 0) {
          val bean = CityBean()

          bean.address = location.address
          bean.cityName = location.city
          bean.cityCode = LOCATION_CODE
          bean.latitude = location.latitude.toString()
          bean.longitude = location.longitude.toString()

          // 定位启动避免重复
          if (citys.size == 0 || citys.first().cityCode != LOCATION_CODE) {
            // Index 0 is reserved for the located city, which is marked by LOCATION_CODE. It is
            // inserted ahead of the saved cities the first time.
            citys.add(0, bean)
            pageAdapter.notifyDataSetChanged()
          } else {
            val firstCity = citys.first()

            // Coordinates are compared as strings. For example, a stored "31.2" against a new fix
            // of 31.2 counts as unchanged, so the page is not rebuilt and the list is not saved
            // again.
            if (firstCity.latitude != location.latitude.toString() || firstCity.longitude != location.longitude.toString()) {
              citys[0] = bean
              pageAdapter.notifyDataSetChanged()
            }
          }

        } else {
          toast(this, getString(R.string.locationFail))
          Log.e("AmapError", "location Error, ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo)
        }
      }
      mLocationClient.stopLocation()//停止定位后，本地定位服务并不会被销毁
      mLocationClient.onDestroy()//销毁定位客户端，同时销毁本地定位服务。
    }
    //设置定位回调监听
    mLocationClient.setLocationListener(locationListener)
    //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
    mLocationOption.setNeedAddress(true)
    mLocationOption.setHttpTimeOut(20000)
    //设置是否只定位一次,默认为false
    mLocationOption.setOnceLocation(true)

    //给定位客户端对象设置定位参数
    mLocationClient.setLocationOption(mLocationOption)
    //启动定位
    mLocationClient.startLocation()
  }


  /**
   * Keeps its own fragment list, childFragment, indexed by page position alongside the
   * FragmentManager.
   */
  inner class WeatherPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
      val city = citys[position]
      // A cached fragment is reused only if its coordinate arguments still match the city now at
      // that position. For example, if position 2 held a fragment for a deleted city, a new
      // fragment replaces it in childFragment.
      if (childFragment.size > position) {
        val data = childFragment[position]
        if (data.arguments?.getString("latitude") == city.latitude &&
            data.arguments?.getString("longitude") == city.longitude) return childFragment[position]
      }

      val fragment = WeatherFragmentNew.newInstance(city)
      if (childFragment.size > position) {
        childFragment[position] = fragment
      } else {
        childFragment.add(fragment)
      }
      return fragment
    }

    override fun getCount(): Int = citys.size

    override fun getPageTitle(position: Int): CharSequence = citys[position].cityName

    /**
     * Each call also saves the whole citys list as JSON, so the next launch restores the same
     * pages in the same order.
     */
    override fun notifyDataSetChanged() {
      super.notifyDataSetChanged()
      findViewById<SimplePagerIndicator>(R.id.simplePagerIndicator).notifyDataSetChanged()
      SPUtil.getInstance().putString(CITYS_INFO, GsonUtils.parseToJsonString(citys))
    }
  }

  companion object {
    /**
     * SharedPreferences key for the JSON city list.
     */
    val CITYS_INFO : String = "city_info"

    var language: Language = Language.zh_CN

    /**
     * cityCode given to the city built from the device location, which marks the first page as the
     * located one.
     */
    val LOCATION_CODE = "000000"

    /**
     * Kept in the companion object, so all instances of this activity share the list and it
     * survives recreation while the process lives.
     */
    val citys by lazy { arrayListOf<CityBean>() }
  }
}
