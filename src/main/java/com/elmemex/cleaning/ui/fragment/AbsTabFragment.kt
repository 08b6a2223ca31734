package com.elmemex.cleaning.ui.fragment

import com.elmemex.cleaning.bean.FileBean

/** An AbsPhotoFragment shown as a tab. */
abstract class AbsTabFragment<T : FileBean> : AbsPhotoFragment<T>() {
    abstract fun aaa()
}
