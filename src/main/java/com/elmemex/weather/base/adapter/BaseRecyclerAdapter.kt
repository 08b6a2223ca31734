package com.elmemex.weather.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of one row layout, with item click and long-click listeners. */
abstract class BaseRecyclerAdapter<T>(
    protected val context: Context,
    private val list: List<T>,
    private val layoutId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnLongItemClickListener {
        fun onLongItemClick(view: View, position: Int)
    }

    private var listener: OnItemClickListener? = null
    private var longListener: OnLongItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setLongListener(longListener: OnLongItemClickListener) {
        this.longListener = longListener
    }

    fun getItem(position: Int): T = list[position]

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bind(holder.itemView, list[position])
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            longListener?.onLongItemClick(it, holder.adapterPosition)
            longListener != null
        }
    }

    abstract fun bind(view: View, item: T)
}
