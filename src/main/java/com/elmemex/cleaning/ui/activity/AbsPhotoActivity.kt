/*
 * Lets an activity supply an AbsPhotoFragment's folders, file mapping and completion hook:
 * onCreate adds an inner PhotoFragment to the container, which forwards those calls back to its
 * host activity, and subclasses reach that fragment's adapter through adapter.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Bundle
import com.elmemex.base.baseclass.TitleActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.AbsPhotoAdapter
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.ui.fragment.AbsPhotoFragment
import java.io.File

/** The activity twin of AbsPhotoFragment: it hosts one and answers for it. */
abstract class AbsPhotoActivity<T : FileBean> : TitleActivity() {

    @Suppress("UNCHECKED_CAST")
    private val photoFragment get() = supportFragmentManager.findFragmentById(R.id.container) as PhotoFragment<T>

    protected val adapter: AbsPhotoAdapter<T> get() = photoFragment.photoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // commitNow makes the fragment findable right away; after recreation the restored
            // fragment is kept instead of adding a second.
            supportFragmentManager.beginTransaction().add(R.id.container, PhotoFragment<T>()).commitNow()
        }
    }

    abstract fun getPath(): List<String>?

    abstract fun onNextFile(file: File): T?

    abstract fun onComplete()

    class PhotoFragment<T : FileBean> : AbsPhotoFragment<T>() {
        val photoAdapter get() = adapter

        // Null while detached, so the forwards then return null or do nothing.
        @Suppress("UNCHECKED_CAST")
        private val host get() = activity as? AbsPhotoActivity<T>

        override fun getPath() = host?.getPath()

        override fun onNextFile(file: File) = host?.onNextFile(file)

        override fun onComplete() {
            host?.onComplete()
        }
    }
}
