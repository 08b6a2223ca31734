/*
 * Hosts the feed view created in onCreateView and offers tryBack for stepping back through its
 * pages.
 */
package com.elmemex.cleaning.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baidu.mobads.CpuAdView

/** The headlines page: the Baidu network's content feed. */
class CpuAdViewFragment : Fragment() {
    /**
     * Set in onCreateView; null until then, when tryBack returns false.
     */
    private var feed: CpuAdView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        CpuAdView(inflater.context, "YOUR_BAIDU_APP_SID", CHANNEL_RECOMMEND).also { feed = it }

    /** Whether the feed went back a page. */
    fun tryBack(): Boolean {
        val feed = feed ?: return false
        // With no earlier page nothing moves and false is returned.
        if (!feed.canGoBack()) return false
        feed.goBack()
        return true
    }

    companion object {
        private const val CHANNEL_RECOMMEND = 1022
    }
}
