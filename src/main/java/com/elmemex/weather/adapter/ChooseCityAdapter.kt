package com.elmemex.weather.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elmemex.weather.R
import com.elmemex.weather.base.adapter.BaseRecyclerAdapter
import com.elmemex.weather.bean.CityDataBean

/** Search results: cities with their address; a plain text row shows as it is. */
class ChooseCityAdapter(context: Context, list: List<Any>, layoutId: Int) : BaseRecyclerAdapter<Any>(context, list, layoutId) {
    override fun bind(view: View, item: Any) {
        view.findViewById<TextView>(R.id.cityName).text = if (item is CityDataBean) item.showCity else item.toString()
        view.findViewById<TextView>(R.id.address).text = (item as? CityDataBean)?.address ?: ""
    }
}
