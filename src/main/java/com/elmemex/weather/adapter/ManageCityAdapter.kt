package com.elmemex.weather.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elmemex.weather.R
import com.elmemex.weather.base.adapter.BaseRecyclerAdapter
import com.elmemex.weather.bean.ManageCityBean
import com.elmemex.weather.utils.codeToWeatherString
import com.elmemex.weather.utils.wenDuToCelsius

/** The cities with their cached weather. */
class ManageCityAdapter(context: Context, list: List<ManageCityBean>, layoutId: Int) : BaseRecyclerAdapter<ManageCityBean>(context, list, layoutId) {
    override fun bind(view: View, item: ManageCityBean) {
        view.findViewById<TextView>(R.id.city).text = item.city
        view.findViewById<TextView>(R.id.address).text = item.address
        view.findViewById<TextView>(R.id.weather).text =
            if (item.skycon == null) "" else "${context.getString(codeToWeatherString(item.skycon))} ${wenDuToCelsius(item.temperature ?: 0.0)}"
    }
}
