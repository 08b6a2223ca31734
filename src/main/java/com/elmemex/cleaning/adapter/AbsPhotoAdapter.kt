/*
 * Builds its sections from the initial list through addItem, which keeps them ordered by group
 * number and creates each when its first file arrives. Selection lives on the beans: taps flip the
 * group's or the file's check flag in place, tell the BaseSectionAdapter listener and redraw the
 * whole list. removeItems prunes without notifying, so callers refresh the list afterwards.
 */
package com.elmemex.cleaning.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elmemex.base.baseclass.BaseSectionAdapter
import com.elmemex.base.baseclass.SectionData
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AppBean
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.bean.TitleBean_Group
import java.io.File

/** Files in sections by age group; a header tap selects its group, a box tap its file, an item tap opens it. */
class AbsPhotoAdapter<T : FileBean>(list: List<T>, private val onClick: (T) -> Unit) :
    BaseSectionAdapter<TitleBean_Group, T>() {

    init {
        list.forEach { addItem(it) }
    }

    /** Puts the item in the section of its group, sections in group order. */
    fun addItem(item: T) {
        // A new section goes at the index equal to the count of sections with a smaller group;
        // e.g. with groups 0 and 3 present, group 1 lands at index 1. GROUP_TITLES is indexed by
        // group, so group must lie in 0 to 4.
        val section = data.firstOrNull { it.groupData?.group == item.group }
            ?: SectionData<TitleBean_Group, T>(TitleBean_Group(item.group, GROUP_TITLES[item.group])).also { section ->
                data.add(data.count { it.groupData!!.group < item.group }, section)
            }
        section.itemData.add(item)
        notifyDataSetChanged()
    }

    /** Drops deleted items and the sections left empty. */
    fun removeItems(items: Collection<T>) {
        // Items are matched by the beans' equals.
        data.forEach { it.itemData.removeAll(items) }
        data.removeAll { it.itemData.isEmpty() }
    }

    private fun inflate(parent: ViewGroup, layout: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onCreateHeaderHolder(parent: ViewGroup) = inflate(parent, R.layout.item_photo_title)

    override fun onCreateItemHolder(parent: ViewGroup) = inflate(parent, R.layout.item_photo)

    override fun onBindHeader(holder: RecyclerView.ViewHolder, section: SectionData<TitleBean_Group, T>) {
        val group = section.groupData ?: return
        holder.itemView.findViewById<TextView>(R.id.groupTitle).text = group.title
        holder.itemView.findViewById<View>(R.id.groupCheck).isSelected = group.check
        // The header flips the group flag and sets every file in the section to match, whatever
        // each was before.
        holder.itemView.setOnClickListener {
            group.check = !group.check
            section.itemData.forEach { it.check = group.check }
            itemSelectListener?.onSelectHeader(group.check, section)
            notifyDataSetChanged()
        }
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, section: SectionData<TitleBean_Group, T>, item: T) {
        val file = File(item.absolutePath)
        val icon = holder.itemView.findViewById<ImageView>(R.id.fileIcon)
        holder.itemView.findViewById<TextView>(R.id.fileName).text = if (item is AppBean) item.label else file.name
        // Images load from the file through Glide, APKs show their own icon and other files a
        // generic one.
        when (item) {
            is ImageBean -> Glide.with(icon).load(file).into(icon)
            is AppBean -> icon.setImageDrawable(item.icon)
            else -> icon.setImageResource(R.drawable.ic_file)
        }
        val check = holder.itemView.findViewById<View>(R.id.fileCheck)
        check.isSelected = item.check
        // The check box has its own listener, so a tap on it only selects and does not open the
        // file.
        check.setOnClickListener {
            item.check = !item.check
            itemSelectListener?.onSelectSubItem(item.check, section, item)
            notifyDataSetChanged()
        }
        holder.itemView.setOnClickListener {
            onClick(item)
            itemSelectListener?.onClickSubItem(section, item)
        }
    }

    companion object {
        val GROUP_TITLES = listOf("今天", "一个月内", "三个月内", "六个月内", "更早")
    }
}
