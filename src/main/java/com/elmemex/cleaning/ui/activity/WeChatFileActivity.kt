/*
 * Supplies the title and the tab list for a tabbed screen built on AbsTabActivity. Each tab is a
 * fragment built from an array of directory paths taken from Constant, paired with its label.
 */
package com.elmemex.cleaning.ui.activity

import androidx.fragment.app.Fragment

import com.elmemex.cleaning.ui.fragment.PathFileFragment
import com.elmemex.cleaning.ui.fragment.PathPhotoFragment
import com.elmemex.cleaning.utils.Constant

class WeChatFileActivity : AbsTabActivity() {

    override fun getTitleText(): String = "微信文件"

    /**
     * Image, video and emoji tabs use PathPhotoFragment, while the file and voice tabs use
     * PathFileFragment. Two tabs join two path constants into one array, so a single fragment
     * receives both locations.
     */
    override fun getTabFragment(): List<Pair<Fragment, String>> {
        return listOf(
            PathPhotoFragment.getInstance(Constant.WE_CHAT_PIC.toTypedArray()) to "聊天图片",
            PathPhotoFragment.getInstance(Constant.WE_FRIEND.toTypedArray()) to "朋友圈",
            PathPhotoFragment.getInstance(Constant.WE_ENOJI.toTypedArray()) to "表情",
            PathPhotoFragment.getInstance(Constant.WE_VIDEO.toTypedArray()) to "视频",
            PathFileFragment.getInstance(arrayOf(Constant.WE_FILE, Constant.WE_FILE_DATA))
                    to "文件",
            PathFileFragment.getInstance(Constant.WE_YUYIN.toTypedArray()) to "语音",
            PathPhotoFragment.getInstance(arrayOf(Constant.WE_SAVE_PIC, Constant.WE_SAVE_PIC2))
                    to "保存的图片或视频"
        )
    }
}
