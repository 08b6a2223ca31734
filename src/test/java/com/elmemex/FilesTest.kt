/*
 * Exercises the file screens against files written to shared external storage. Each test creates
 * files with set ages and sizes, opens a screen, and waits for its background scan to fill the
 * list. It then checks groups, totals, deletion, opening a file and the empty state. The tests
 * drive the real fragments through supportFragmentManager and the AppTest helpers, and two of them
 * check that a scan ending while the page has no view leaves the screen working.
 */
package com.elmemex

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.AbsPhotoAdapter
import com.elmemex.cleaning.ui.activity.PathPhotoActivity
import com.elmemex.cleaning.ui.activity.PhotoManagerActivity
import com.elmemex.cleaning.ui.activity.WeChatFileActivity
import com.elmemex.cleaning.ui.fragment.OtherPhotoManagerFragment
import com.elmemex.cleaning.ui.fragment.PathFileFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class FilesTest : AppTest() {
    /**
     * One day in milliseconds, 86,400,000, used to back-date files.
     */
    private val day = 24 * 60 * 60 * 1000L
    private val sd get() = Environment.getExternalStorageDirectory()
    private val account get() = File(sd, "tencent/MicroMsg/0123456789abcdef0123456789abcdef")

    /**
     * Creates the parent folders, fills the file with size zero bytes and moves its modification
     * time back by ageMs, so the screens can group it by age.
     */
    private fun file(path: String, ageMs: Long, size: Int = 100) = File(sd, path).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(size))
        setLastModified(System.currentTimeMillis() - ageMs)
    }

    /** The file list: its first row is the ad slot, then a header per age group before its files. */
    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.tabRecyclerView)

    @Test
    fun weChatFilesGroupByAgeSelectAllAndDelete() {
        // Five 100-byte files aged today, one day, 60, 120 and 365 days, one per age group.
        // Removing the storage prefix turns the account folder into a path that file() roots under
        // sd again.
        val files = listOf(0L, day, 60 * day, 120 * day, 365 * day).mapIndexed { i, age -> file("${account.path.removePrefix(sd.path)}/image2/$i.jpg", age) }
        val screen = open(WeChatFileActivity::class.java)
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("聊天图片", "朋友圈", "表情", "视频", "文件", "语音", "保存的图片或视频"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val page = screen.supportFragmentManager.fragments[0].requireView()
        // 11 rows: the ad slot, then a header and one file for each of the five groups.
        waitFor { list(page).adapter!!.itemCount == 11 }
        // Runs the remaining main-looper work before the adapter's data is read.
        idle()
        val groups = (list(page).adapter as AbsPhotoAdapter<*>).data.map { it.groupData!!.title to it.itemData.map { f -> File(f.absolutePath).name } }
        assertEquals(listOf("今天" to listOf("0.jpg"), "一个月内" to listOf("1.jpg"), "三个月内" to listOf("2.jpg"), "六个月内" to listOf("3.jpg"), "更早" to listOf("4.jpg")), groups)
        page.findViewById<View>(R.id.allChoose).performClick()
        val delete = page.findViewById<TextView>(R.id.tabClean)
        // Five selected files of 100 bytes each give the 500 B total.
        assertEquals("删除500 B，5个文件", delete.text.toString())
        delete.performClick()
        assertTrue(files.none { it.exists() })
        // Only the ad slot row remains once every file is gone.
        assertEquals(1, list(page).adapter!!.itemCount)
        assertEquals(View.GONE, delete.visibility)
        // the friends' folder holds nothing: the empty state
        val friends = screen.supportFragmentManager.fragments[1].requireView()
        waitFor { friends.findViewById<View>(R.id.noData).visibility == View.VISIBLE }
        // an empty folder's scan ends before its tab has a view: the empty state once it has one
        val voice = PathFileFragment.getInstance(arrayOf(File(sd, "voice").apply { mkdirs() }.path))
        // Capping the lifecycle at CREATED keeps the fragment without a view while its scan runs.
        screen.supportFragmentManager.beginTransaction().add(voice, null).setMaxLifecycle(voice, Lifecycle.State.CREATED).commitNow()
        // Waits until nullAction is set while the fragment still has no view; resuming it
        // afterwards must then show the empty state.
        waitFor { voice.nullAction != null }
        screen.supportFragmentManager.beginTransaction().setMaxLifecycle(voice, Lifecycle.State.RESUMED).commitNow()
        assertEquals(View.VISIBLE, voice.requireView().findViewById<View>(R.id.noData).visibility)
    }

    @Test
    fun tappingAFileOpensIt() {
        file("tencent/MicroMsg/Download/report.pdf", day)
        File(sd, "Android/data/com.tencent.mm/MicroMsg/Download").mkdirs()
        val screen = open(WeChatFileActivity::class.java)
        // Index 4 is the fifth tab, and the page checked is whichever PathFileFragment is resumed.
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 4
        val page = screen.supportFragmentManager.fragments.first { it is PathFileFragment && it.isResumed }.requireView()
        // Three rows: the ad slot, one age header and the single PDF, which sits at position 2.
        waitFor { list(page).adapter!!.itemCount == 3 }
        idle()
        list(page).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val open = nextStarted()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
    }

    @Test
    fun albumsListFoldersWithImagesAndOpenTheirPhotos() {
        // 1000 + 2500 bytes make 3500 bytes, shown as 3.4KB (3500 / 1024 ≈ 3.42); the empty
        // Screenshots folder gets no row.
        file("DCIM/Camera/a.jpg", 0, 1000)
        file("DCIM/Camera/b.png", 40 * day, 2500)
        File(sd, "Pictures/Screenshots").mkdirs()
        val screen = open(PhotoManagerActivity::class.java)
        val rows = screen.findViewById<LinearLayout>(R.id.contentView)
        waitFor { rows.childCount == 1 }
        assertEquals(listOf("相机", "2张", "3.4KB"), texts(rows))
        rows.getChildAt(0).performClick()
        val photos = follow(PathPhotoActivity::class.java)
        assertEquals("相机", photos.findViewById<TextView>(R.id.titleText).text)
        // Five rows: the ad slot, a header for today's a.jpg, a header for the 40-day-old b.png,
        // and the two photos.
        waitFor { list(photos.window.decorView)?.adapter?.itemCount == 5 }
        assertFalse(photos.findViewById<View>(R.id.noData).visibility == View.VISIBLE)
        // the folder scan ends after the album page lost its view
        val albums = OtherPhotoManagerFragment()
        screen.supportFragmentManager.beginTransaction().add(R.id.container, albums).commitNow()
        screen.supportFragmentManager.beginTransaction().detach(albums).commitNow()
        // Gives the background scan time to end and post back after the detach. No assertion
        // follows, so the test passes as long as that late callback does not throw.
        Thread.sleep(500)
        idle()
    }
}
