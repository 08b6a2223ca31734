/*
 * Lets the user pick a city by typing a query or by tapping a preset hot-city grid. Typing filters
 * a city table read from a bundled CSV asset into a result list. Both paths end in chooseCity,
 * which, when the device is online, copies the chosen CityDataBean into a CityBean and posts it on
 * the default EventBus as an addCity message, after which the activity finishes. list is the
 * search adapter's backing list, and onTextChanged rewrites it in place. initData must run before
 * any input so that allList and both adapters exist.
 */
package com.elmemex.weather.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.NetworkUtils
import com.elmemex.base.util.toast
import com.elmemex.weather.R
import com.elmemex.weather.adapter.ChooseCityAdapter
import com.elmemex.weather.adapter.HotCityAdapter
import com.elmemex.weather.base.HOT_CITY
import com.elmemex.weather.base.adapter.BaseRecyclerAdapter
import com.elmemex.weather.bean.CityBean
import com.elmemex.weather.bean.CityDataBean
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType
import com.elmemex.weather.utils.readCsv

import kotlinx.android.synthetic.main.activity_choose_city.*

import org.greenrobot.eventbus.EventBus

class ChooseCityActivity : BaseActivity(), BaseRecyclerAdapter.OnItemClickListener {
  private var searchAdapter: ChooseCityAdapter? = null
  private var hotAdapter: HotCityAdapter? = null

  /**
   * Backing list handed to the search adapter: String entries survive every query, while
   * CityDataBean results are replaced on each keystroke.
   */
  private var list = ArrayList<Any>()
  private var allList = ArrayList<Any>()

  override fun getLayoutId(): Int {
    return R.layout.activity_choose_city
  }

  override fun getStatusBarColor(): Int {
    return R.color.transparent
  }

  override fun initView() {
    initClick()
  }

  private fun initClick() {
    textSearch.addTextChangedListener(object : TextWatcher{
      override fun afterTextChanged(s: Editable?) {
        // An empty query hides the results and the clear icon; the hot-city grid returns only for
        // zh_CN, matching initData, which hides it otherwise.
        if (s.isNullOrEmpty()) {
          searchResultView.visibility = View.GONE
          deleteIcon.visibility = View.GONE
          if (HomeActivity_w.language == Language.zh_CN) {
            visible(hotCity)
          }
        } else {
          hotCity.visibility = View.GONE
          visible(searchResultView, deleteIcon)
        }
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // keep the string entries, drop the previous search results
        var i = 0
        // The index advances only past kept entries, so removeAt never skips the element that
        // shifts into slot i.
        while (list.size > i) {
          if (list[i] is String){
            i++
          } else {
            list.removeAt(i)
          }
        }
        // Case-sensitive substring match on province, county or city; an empty query matches
        // nothing, and typing "an" adds every row where any of those fields contains "an".
        val filter = allList.filter {
          if (it is CityDataBean && !s.isNullOrEmpty()){
            it.province?.contains(s!!) == true
                    || it.county?.contains(s!!) == true
                    || it.city?.contains(s!!) == true
          } else
            false
        }
        list.addAll(filter)
        searchAdapter?.notifyDataSetChanged()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

    })
    back.setOnClickListener{ finish()}
    deleteIcon.setOnClickListener { textSearch.setText("") }
  }

  override fun initData() {
    super.initData()
    if (HomeActivity_w.language == Language.zh_CN) {
      // The language picks which CSV asset to load; in non-Chinese mode the hot-city grid is also
      // hidden.
      allList = readCsv(assets.open("cityidloc-20180625.csv"))
    } else {
      hotCity.visibility = View.GONE
      allList = readCsv(assets.open("globalcities.csv"))
    }
    searchAdapter = ChooseCityAdapter(this, list, R.layout.item_choose_city)
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    searchResultView.layoutManager = layoutManager
    searchResultView.adapter = searchAdapter
    searchAdapter!!.setListener(this)

    hotAdapter = HotCityAdapter(this, HOT_CITY, R.layout.item_hot_city)
    val gridLayoutManager = GridLayoutManager(this, 3)
    hotCity.adapter = hotAdapter
    hotCity.layoutManager = gridLayoutManager
    hotAdapter!!.setListener(object : BaseRecyclerAdapter.OnItemClickListener {
      override fun onItemClick(view: View, position: Int) {
        val city = view.findViewById<TextView>(R.id.hotCity).text
        try {
          // Picks the first row whose city, county or province contains the tapped label; any
          // exception during the match or cast is swallowed, so nothing is posted but the screen
          // still closes.
          val cityDataBean = allList.firstOrNull {
            (it as CityDataBean)
                    .city!!.contains(city)
                    || it.county!!.contains(city)
                    || it.province!!.contains(city)
          } as CityDataBean
          chooseCity(cityDataBean)
        } catch (ignore: Exception) {
        }
        finish()
      }
    })
  }

  override fun onItemClick(view: View, position: Int) {
    val item = searchAdapter?.getItem(position)
    // Only CityDataBean rows are chosen; tapping a String entry just closes the screen.
    if (item != null && item !is String && item is CityDataBean) {
      chooseCity(item)
    }
    finish()
  }

  private fun chooseCity(item: CityDataBean) {
    // Both availability and connection are required; otherwise a toast is shown and no event is
    // posted.
    if (NetworkUtils.isAvailable(this) && NetworkUtils.isConnected(this)) {
      val city: CityBean = CityBean().apply {
        this.cityCode = item.id
        this.cityName = item.showCity
        this.address = item.address
        this.longitude = item.longitude
        this.latitude = item.latitude
      }
      EventBus.getDefault().post(EventBusMsg().apply {
        this.type = MsgType.addCity
        this.data = city
      })
    } else toast(this, "没有网络，添加城市失败")
  }

}
