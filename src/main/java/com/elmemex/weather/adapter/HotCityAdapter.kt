package com.elmemex.weather.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elmemex.weather.R
import com.elmemex.weather.base.adapter.BaseRecyclerAdapter

class HotCityAdapter(context: Context, list: List<String>, layoutId: Int) : BaseRecyclerAdapter<String>(context, list, layoutId) {
    override fun bind(view: View, item: String) {
        view.findViewById<TextView>(R.id.hotCity).text = item
    }
}
