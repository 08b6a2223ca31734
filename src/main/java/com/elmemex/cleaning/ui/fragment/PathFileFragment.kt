/*
 * Lists the files under the paths passed in as arguments, turning each file into a bean by its
 * type through the override hooks of AbsTabFragment. Pictures and files whose names end with a
 * VIDEO_FORMAT entry become ImageBean. APKs reuse a matching FileContainer.apkFileList entry or
 * build an AppBean, and everything else becomes AllFileBean. When the scan ends, onComplete
 * unfolds and refreshes the last header if there is data. If there is none, it stores an
 * empty-state toggle that runs at once when the views exist, or otherwise later from
 * onViewCreated.
 */
package com.elmemex.cleaning.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.AppBean
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.utils.Constant
import java.io.File

class PathFileFragment : AbsTabFragment<FileBean>() {

    // Empty-state toggle, deferred until the views exist
    var nullAction: (() -> Unit)? = null

    companion object {
        private const val PATH_KEY = "path_key"

        /**
         * Keeping the paths in the arguments Bundle lets them survive the framework recreating the
         * fragment.
         */
        fun getInstance(path: Array<String>): PathFileFragment {
            val fragment = PathFileFragment()
            val bundle = Bundle()
            bundle.putStringArray(PATH_KEY, path)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Returns null when there are no arguments or the key is missing.
     */
    override fun getPath(): List<String>? {
        return arguments?.getStringArray(PATH_KEY)?.toList()
    }

    override fun aaa() {
    }

    override fun onNextFile(file: File): FileBean {
        return when (LatelyFragment.LatelyFileType.getFileType(file.name)) {
            LatelyFragment.LatelyFileType.Pictures -> {
                ImageBean(file)
            }
            LatelyFragment.LatelyFileType.Media -> {
                if (Constant.VIDEO_FORMAT.any { file.name.endsWith(it, true) }) {
                    ImageBean(file)
                } else {
                    AllFileBean(file)
                }
            }
            LatelyFragment.LatelyFileType.Apk -> {
                // The match is by absolute path, so an APK already held in the list is reused
                // instead of being built again.
                FileContainer.apkFileList.firstOrNull {
                    it.absolutePath == file.absolutePath
                } ?: AppBean.getAppBean(file)
            }
            else -> {
                AllFileBean(file)
            }
        }
    }

    override fun onComplete() {
        // Nothing runs if the fragment has no activity; otherwise the adapter and views are
        // touched on the UI thread.
        activity?.runOnUiThread {
            adapter.data.lastOrNull()?.fold = false
            adapter.data.lastOrNull()?.also {
                adapter?.changeHeaderItem(it)
            } ?: apply {
                nullAction = {
                    if (adapter.data.isEmpty()) {
                        requireView().findViewById<FrameLayout>(R.id.fl_allSelect).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.tabRecyclerView).visibility =
                            View.GONE
                        requireView().findViewById<ImageView>(R.id.noData).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.fl_allSelect).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.tabRecyclerView).visibility =
                            View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.noData).visibility = View.GONE
                    }
                }
                // A null view means onComplete came before the views were made, so the toggle
                // waits for onViewCreated.
                if (view?.findViewById<RecyclerView>(R.id.tabRecyclerView) != null &&
                    view?.findViewById<ImageView>(R.id.noData) != null &&
                    view?.findViewById<FrameLayout>(R.id.fl_allSelect) != null
                ) {
                    nullAction?.invoke()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs a toggle stored by an earlier onComplete; it is null if the scan has not finished
        // yet.
        nullAction?.invoke()
    }

}
