/*
 * Scans directory trees in the background for files that a subclass accepts, shows them in a
 * four-column grouped grid, and deletes the ones the user ticks. onCreate starts a coroutine that
 * walks each path from getPath depth-first and passes every non-directory entry to onNextFile. Any
 * returned item is posted to the UI thread, where adapterAddItem assigns it an age group. The
 * adapter's selection callbacks fill deleteStack, and upText turns that set into a size and count
 * on the clean button; pressing the button deletes those files and drops them from the adapter.
 * onComplete runs on the UI thread once the walk ends or stops.
 */
package com.elmemex.cleaning.ui.fragment

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseSectionAdapter
import com.elmemex.base.baseclass.SectionData
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.AbsPhotoAdapter
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.ui.UIConst
import com.elmemex.cleaning.utils.toAppOpenFile

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.fragment_abs_photo_clean.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class AbsPhotoFragment<T : FileBean> : Fragment(),
        BaseSectionAdapter.ItemSelectListener<TitleBean_Group, T> {

    /**
     * This is the scan coroutine, kept so onDestroy can cancel it. It stays null when getPath
     * gives null or an empty list.
     */
    private var job: Job? = null
    /**
     * Holds the items ticked for deletion. Because it is a set, ticking a header whose items are
     * already ticked does not count them twice in size or number.
     */
    protected val deleteStack = hashSetOf<T>()
    protected val adapter = AbsPhotoAdapter<T>(emptyList()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getPath()?.takeIf { it.isNotEmpty() }?.let { paths ->
            job = GlobalScope.launch {
                // Returns whether scanning should go on
                val onFile: (File) -> Boolean = { file ->
                    onNextFile(file)?.let { item ->
                        activity?.runOnUiThread {
                            // Adapter changes are posted to the main thread, so each item may
                            // appear some time after the background scan has found it.
                            adapterAddItem(item)
                        }
                    }
                    isActive && isNextFile()
                }
                // A false result means the callback asked to stop, so the remaining root paths are
                // skipped as well.
                for (path in paths) {
                    if (!walkFiles(File(path), onFile)) break
                }
                activity?.runOnUiThread { onComplete() }
            }
        }
    }

    /**
     * Walks depth-first and returns false as soon as onFile returns false, unwinding through every
     * level. A directory whose listFiles gives null counts as finished, and the walk goes on with
     * its siblings.
     */
    private fun walkFiles(file: File, onFile: (File) -> Boolean): Boolean {
        if (file.isDirectory) {
            file.listFiles()?.forEach { if (!walkFiles(it, onFile)) return false }
            return true
        }
        return onFile(file)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View? {
        return inflater.inflate(R.layout.fragment_abs_photo_clean, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabRecyclerView.layoutManager = GridLayoutManager(context, 4)
        tabRecyclerView.adapter = adapter
        tabRecyclerView.itemAnimator = null
        adapter.itemSelectListener = this
        initListener()

        activity?.let {
            AdController.Builder(it, "wx_qq_shortvideo_package_picture_page").setContainer(FrameLayout(it).apply {
                adapter.setAdView(this)
            }).create().show()
        }
    }

    protected fun initListener() {
        tabClean.setOnClickListener {
            // Files are removed from disk first, then the same items leave the adapter. The set is
            // cleared so that upText hides the button.
            deleteStack.forEach { bean -> File(bean.absolutePath).delete() }
            adapter.removeItems(deleteStack)
            deleteStack.clear()
            adapter.notifyDataSetChanged()
            upText()
        }
        allChoose.setOnClickListener {
            // The button's selected state acts as the select-all toggle. Every header and item
            // takes that state, and onSelectHeader adds or removes each section's items in
            // deleteStack.
            it.isSelected = !it.isSelected
            adapter.data?.forEach { s ->
                s.groupData?.check = it.isSelected
                onSelectHeader(it.isSelected, s)
                s.itemData.forEach { b -> b.check = it.isSelected }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling makes isActive false, so the walk stops after the next file it checks.
        job?.cancel()
    }

    protected abstract fun getPath(): List<String>?

    protected open fun isNextFile(): Boolean = true

    /**
     * Groups the item by its modification time before adding it
     */
    protected open fun adapterAddItem(item: T) {
        // Compares the date against the UIConst thresholds from newest to oldest, and the first
        // match wins: a date after todayZeroTime gives group 0, after monthWithinTime gives group
        // 1, and anything older than every threshold gives group 4.
        Date(item.fileLastModified).let { date ->
            item.group = when {
                UIConst.todayZeroTime.before(date) -> 0
                UIConst.monthWithinTime.before(date) -> 1
                UIConst.threeMonthWithinTime.before(date) -> 2
                UIConst.sixMonthWithinTime.before(date) -> 3
                else -> 4
            }
        }
        adapter.addItem(item)
    }

    protected abstract fun onNextFile(file: File): T?

    protected abstract fun onComplete()

    protected fun upText() {
        if (deleteStack.isEmpty()) {
            tabClean?.visibility = View.GONE
        } else {
            // Sums fileSize over the ticked items. For example, files of 1,500,000 and 500,000
            // bytes give 2,000,000, which Formatter shows as a readable size next to the count 2.
            val size = deleteStack.map { it.fileSize }.sum()
            tabClean?.visibility = View.VISIBLE
            tabClean.text = "删除${Formatter.formatFileSize(context, size)}，${deleteStack.size}个文件"
        }
    }

    override fun onSelectHeader(isSelect: Boolean, treeData: SectionData<TitleBean_Group, T>) {
        if (isSelect) {
            deleteStack.addAll(treeData.itemData)
        } else {
            deleteStack.removeAll(treeData.itemData)
        }
        upText()
    }

    override fun onSelectSubItem(
        isSelect: Boolean,
        treeData: SectionData<TitleBean_Group, T>,
        subItem: T
    ) {
        if (isSelect) {
            deleteStack.add(subItem)
        } else {
            deleteStack.remove(subItem)
        }
        upText()
    }

    override fun onClickSubItem(treeData: SectionData<TitleBean_Group, T>, subItem: T) {
        // A tap opens the file through toAppOpenFile and does not change the selection.
        toAppOpenFile(File(subItem.absolutePath))
    }
}
