/*
 * Shows the user's saved cities with their cached current weather, and lets the user switch to one
 * or delete one. initData builds one ManageCityBean per entry of HomeActivity_w.citys, in that
 * order, so adapter positions equal indexes into citys. Each city's cached weather JSON is read
 * from SPUtil under its cityCode. A tap posts a chooseCity message carrying the position, and a
 * confirmed long press posts a deleteCity message carrying the city object itself. Both results go
 * out through the default EventBus rather than being applied here.
 */
package com.elmemex.weather.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.weather.R
import com.elmemex.weather.adapter.ManageCityAdapter
import com.elmemex.weather.base.adapter.BaseRecyclerAdapter
import com.elmemex.weather.bean.CityWeather
import com.elmemex.weather.bean.ManageCityBean
import com.elmemex.weather.utils.EventBusMsg
import com.elmemex.weather.utils.MsgType

import kotlinx.android.synthetic.main.activity_manage_city.*

import org.greenrobot.eventbus.EventBus

class ManageCityActivity : BaseActivity(), BaseRecyclerAdapter.OnItemClickListener,
  BaseRecyclerAdapter.OnLongItemClickListener {
  private val list = ArrayList<ManageCityBean>()
  private var adapter: ManageCityAdapter? = null
  override fun getLayoutId(): Int {
    return R.layout.activity_manage_city
  }

  override fun getStatusBarColor(): Int {
    return R.color.transparent
  }

  override fun initView() {
    actionBar1.setCenterText(getString(R.string.cityManager))
    actionBar1.setLeftIcon(R.drawable.ic_back_24dp) { finish() }
    // Opening the chooser also finishes this screen, so the list is rebuilt from citys the next
    // time it opens.
    actionBar1.setRightIcon(R.drawable.ic_add_black_24dp) {
      startActivity(Intent(this, ChooseCityActivity::class.java))
      finish()
    }
    adapter = ManageCityAdapter(this, list, R.layout.item_city)
    val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    searchResultView.layoutManager = layoutManager
    searchResultView.adapter = adapter
    adapter!!.setListener(this)
    adapter!!.setLongListener(this)
  }

  override fun initData() {
    super.initData()
    for (city in HomeActivity_w.citys) {
      // A missing or unparsable cache leaves weather null, and the ?. chain then leaves skycon and
      // temperature null too.
      val weather = GsonUtils.parseObject(SPUtil.getInstance().getString(city.cityCode), CityWeather::class.java)
      val manageCityBean = ManageCityBean()
      manageCityBean.address = city.address
      manageCityBean.city = city.cityName
      manageCityBean.skycon = weather?.realTimeBean?.result?.skycon
      manageCityBean.temperature = weather?.realTimeBean?.result?.temperature
      list.add(manageCityBean)
    }
  }

  override fun onItemClick(view: View, position: Int) {
    EventBus.getDefault().post(EventBusMsg().apply {
        type = MsgType.chooseCity
        data = position
      })
    finish()
  }

  override fun onLongItemClick(view: View, position: Int) {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(R.string.remove)
    builder.setMessage(R.string.inquiryRemove)
    builder.setPositiveButton(R.string.yes) { _, _ ->
      if (position == 0) {
        toast(this, getString(R.string.tipsNoRemove))
      }else{
        EventBus.getDefault().post(EventBusMsg().apply {
            type = MsgType.deleteCity
            data = HomeActivity_w.citys[position]
          })
        // The local row is dropped right after the event is posted, and the whole list is redrawn.
        list.removeAt(position)
        adapter?.notifyDataSetChanged()
      }
    }
    builder.setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
    builder.show()
  }
}
