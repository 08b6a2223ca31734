/*
 * Scans the folders passed to getInstance, keeps only picture and video files as ImageBean, and
 * toggles the empty and select-all views when onComplete is called.
 */
package com.elmemex.cleaning.ui.fragment

import android.os.Bundle
import android.view.View
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.utils.Constant
import java.io.File

/** The pictures and videos of some folders. */
class PathPhotoFragment : AbsPhotoFragment<ImageBean>() {

    companion object {
        private const val PATH_KEY = "path_key"

        fun getInstance(path: Array<String>) = PathPhotoFragment().apply {
            arguments = Bundle().apply { putStringArray(PATH_KEY, path) }
        }
    }

    /**
     * Null when created without getInstance's arguments.
     */
    override fun getPath(): List<String>? = arguments?.getStringArray(PATH_KEY)?.toList()

    override fun onNextFile(file: File): ImageBean? =
        if ((Constant.VIDEO_FORMAT + Constant.PICTURE_FORMAT).any { file.name.endsWith(it, true) }) ImageBean(file) else null

    override fun onComplete() {
        val empty = adapter.data.isEmpty()
        // With no data the empty notice shows and select-all hides; with data the reverse; without
        // a view nothing changes.
        view?.findViewById<View>(R.id.noData)?.visibility = if (empty) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.fl_allSelect)?.visibility = if (empty) View.GONE else View.VISIBLE
    }
}
