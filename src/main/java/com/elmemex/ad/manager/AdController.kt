package com.elmemex.ad.manager

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.elmemex.base.util.SPUtil
import com.elmemex.cleaning.utils.OtherUtils
import java.util.Collections
import java.util.WeakHashMap

/** A page's ad slots, shown when the page's configuration turns its ad on and no ad-free time runs. */
class AdController private constructor(
    private val activity: Activity,
    private val pageKey: String,
    private val container: FrameLayout?,
    private val bannerContainer: FrameLayout?,
    private val loading: Boolean
) {

    fun show() {
        if (!OtherUtils.isAd(pageKey) || noAdTimeLeft() > 0) return
        shown.addAll(slots())
        container?.visibility = View.VISIBLE
        bannerContainer?.visibility = View.VISIBLE
        if (loading) container?.addView(ProgressBar(activity))
    }

    fun destroy() {
        shown.removeAll(slots())
        takeAway(slots())
    }

    private fun slots() = listOfNotNull(container, bannerContainer)

    class Builder(private val activity: Activity, private val pageKey: String) {
        private var container: FrameLayout? = null
        private var bannerContainer: FrameLayout? = null
        private var loading = false

        fun setContainer(container: FrameLayout?) = apply { this.container = container }

        fun setBannerContainer(bannerContainer: FrameLayout?) = apply { this.bannerContainer = bannerContainer }

        fun setLoading(loading: Boolean) = apply { this.loading = loading }

        fun create() = AdController(activity, pageKey, container, bannerContainer, loading)
    }

    companion object {
        private const val HALF_HOUR = 30 * 60 * 1000L
        /** The slots that show an ad, held as long as their screens hold them. */
        private val shown: MutableSet<FrameLayout> = Collections.newSetFromMap(WeakHashMap())

        private fun takeAway(slots: List<FrameLayout>) {
            slots.forEach {
                it.removeAllViews()
                it.visibility = View.GONE
            }
        }

        /** The ad-free time that count reward videos watched in a row earn: half an hour each. */
        fun getNoAdTime(count: Int): Long = count * HALF_HOUR

        fun getNoAdTimeTip(count: Int): String {
            val minutes = getNoAdTime(count) / 60_000
            return (if (minutes >= 60) "${minutes / 60}小时" else "") + (if (minutes % 60 > 0) "${minutes % 60}分钟" else "")
        }

        /** What is left of the ad-free time the reward videos earned. */
        private fun noAdTimeLeft(): Long {
            val sp = SPUtil.getInstance()
            return sp.getLong("see_video_time_key") + getNoAdTime(sp.getInt("see_video_count_key")) - System.currentTimeMillis()
        }

        /** Takes the shown ads away. */
        fun hideAd() {
            takeAway(shown.toList())
            shown.clear()
        }
    }
}
