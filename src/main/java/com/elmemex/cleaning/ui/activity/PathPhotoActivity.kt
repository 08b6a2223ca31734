/*
 * Lists files from one or more paths passed in the launching Intent, keeping only video files or
 * video and picture files, and shows them in a list or an empty-state image. The two factory
 * overloads write the extras that onCreate, getPath and the isVideo flag read back. onNextFile
 * filters each file into an ImageBean or rejects it with null. onComplete updates the last item or
 * the empty state on the UI thread, then shows an ad in the frame layout.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.ad.manager.AdController
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.ImageBean
import com.elmemex.cleaning.utils.Constant
import java.io.File

class PathPhotoActivity : AbsPhotoActivity<ImageBean>() {

    companion object {
        private const val  PATH_KEY = "pathk"
        private const val TITLE_KEY = "title_k"
        private const val TITLE_KEY_RES = "title_k_R"
        private const val ONLY_VIDEO = "only_v"
        /**
         * Both overloads put the same path and video extras and differ only in whether the title
         * is literal text or a string resource id.
         */
        fun getInstance(context: Context, path: Array<String>, title: String, onlyVideo: Boolean = false) =
            Intent(context, PathPhotoActivity::class.java).apply {
                putExtra(PATH_KEY, path)
                putExtra(TITLE_KEY, title)
                putExtra(ONLY_VIDEO, onlyVideo)
            }

        fun getInstance(context: Context, path: Array<String>, title: Int, onlyVideo: Boolean = false) =
            Intent(context, PathPhotoActivity::class.java).apply {
                putExtra(PATH_KEY, path)
                putExtra(TITLE_KEY_RES, title)
                putExtra(ONLY_VIDEO, onlyVideo)
            }
    }

    /**
     * Read once on first use; a missing extra gives false, so both file types are accepted.
     */
    private val isVideo: Boolean by lazy { intent?.getBooleanExtra(ONLY_VIDEO, false) ?: false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.getStringExtra(TITLE_KEY)?.let {
            findViewById<TextView>(R.id.titleText).text = it
        }
        // -1 marks an absent resource title, so a resource title replaces a text title set just
        // above when both extras are present.
        intent?.getIntExtra(TITLE_KEY_RES, -1)?.let {
            if (it != -1) findViewById<TextView>(R.id.titleText).setText(it)
        }
    }

    /**
     * Returns null when the Intent carries no path array.
     */
    override fun getPath(): List<String>? = intent?.getStringArrayExtra(PATH_KEY)?.toList()

    /**
     * Suffixes match case-insensitively; video mode keeps only VIDEO_FORMAT matches, otherwise
     * PICTURE_FORMAT matches are kept too, and null rejects the file.
     */
    override fun onNextFile(file: File): ImageBean? {
        if (isVideo) {
            if (!Constant.VIDEO_FORMAT.any { file.name.endsWith(suffix = it, ignoreCase = true) }) return null
        } else {
            if (!(Constant.VIDEO_FORMAT.any { file.name.endsWith(suffix = it, ignoreCase = true) } ||
                            Constant.PICTURE_FORMAT.any { file.name.endsWith(suffix = it, ignoreCase = true) }))
                return null
        }
        return ImageBean(file)
    }

    // Toggles between the list and the empty-state view
    var nullAction: (()->Unit)? = null

    override fun onComplete() {
        adapter.data.lastOrNull()?.fold = false
        runOnUiThread {
            adapter.data.lastOrNull()?.fold = false
            val last = adapter.data.lastOrNull()
            // With no items, the toggle is stored and runs only if both views exist; otherwise the
            // header is refreshed with the last item.
            if (last == null) {
                // The action re-checks data each time it runs, so it can be invoked again later
                // to switch between the list and the empty image.
                nullAction = {
                    if (adapter.data.isEmpty()) {
                        findViewById<RecyclerView>(R.id.tabRecyclerView).visibility = View.GONE
                        findViewById<ImageView>(R.id.noData).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.tabRecyclerView).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.noData).visibility = View.GONE
                    }
                }
                findViewById<RecyclerView>(R.id.tabRecyclerView)?.let {
                    findViewById<ImageView>(R.id.noData)?.let {
                        nullAction?.invoke()
                    }
                }

            } else {
                adapter?.changeHeaderItem(last)
            }
        }
        // The ad request is built outside runOnUiThread, in the placement's frame layout
        // container.
        AdController.Builder(this, "album_video_music_file_package_page").setContainer(findViewById<FrameLayout>(R.id.frameLayout)).create().show()
    }

}
