/*
 * Shows one row for each picture folder from Constant.otherPicture that holds images, and attaches
 * ads. initView starts loadData in a background coroutine. For each (path, label) pair, loadData
 * scans the directory for image files, sums their sizes and posts a row to the UI thread. The row
 * shows the label, the first image as a preview, the count and the total size. Tapping a row opens
 * PathPhotoActivity for that folder.
 */
package com.elmemex.cleaning.ui.fragment

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.view.LayoutInflater
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseFragment2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.ui.activity.PathPhotoActivity
import com.elmemex.cleaning.utils.Constant
import com.elmemex.cleaning.utils.getSizeString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class OtherPhotoManagerFragment : BaseFragment2() {
    override fun getLayoutId(): Int {
        return R.layout.frag_other_photo_manager
    }

    override fun initView() {
        // Scanning runs off the main thread. The ad setup below does not wait for it, so rows
        // appear afterwards, in Constant.otherPicture order.
        GlobalScope.launch {
            loadData()
        }
        activity?.let {
            AdController.Builder(it, "album_video_music_file_package_page")
                .setBannerContainer(view!!.findViewById<FrameLayout>(R.id.frameAd))
                .setContainer(view!!.findViewById<FrameLayout>(R.id.frameLayout))
                .create()
                .show()
        }
    }

    override fun initListener() {

    }

    private fun loadData() {
        // Each entry pairs a directory path (first) with a display name (second). The suffix test
        // is case-sensitive, so a file named IMG.JPG is not counted.
        Constant.otherPicture.forEach { path ->
            val list = FileManager.scanDirFile(File(path.first), { file ->
                file.name.endsWith(".jpg") || file.name.endsWith(".png") || file.name.endsWith(".jpeg")
            }, {
                true
            })
            if (list.isNotEmpty()) {
                // Total bytes of the matched files. For example, files of 100, 200 and 300 bytes
                // give 600, which getSizeString then formats.
                val size = list.map { it.length() }.sum()
                // If the fragment has lost its activity or its view, the row is dropped.
                activity?.runOnUiThread {
                    val root = view ?: return@runOnUiThread
                    // Passing the container as the parent with attachToRoot false gives the row
                    // the container's layout params without attaching it; addView at the end does
                    // the attaching.
                    val row =
                        LayoutInflater.from(context).inflate(R.layout.item_photo_manager_style2,
                            root.findViewById<LinearLayout>(R.id.contentView),
                            false)

                    row.findViewById<TextView>(R.id.photoItemName).text =
                        path.second

                    // The preview is simply the first file in the scan result.
                    Glide.with(this)
                        .load(list.first())
                        .into(row.findViewById<ImageView>(R.id.photoItemPreView))

                    row.findViewById<TextView>(R.id.photoItemCount).text =
                        "${list.size}张"
                    row.findViewById<TextView>(R.id.photoItemSize).text =
                        size.getSizeString()


                    row.setOnClickListener {
                        context?.let {
                            it.startActivity(
                                PathPhotoActivity.getInstance(it, arrayOf(path.first), path.second)
                            )
                        }
                    }

                    root.findViewById<LinearLayout>(R.id.contentView).addView(row)
                }
            }
        }


    }


}
