package com.elmemex.base.baseclass

import java.lang.ref.WeakReference

open class BasePresenter<V> {
    /** The view, held weakly so that a gone screen is not kept alive by a pending request. */
    var mMvpView: WeakReference<V>? = null

    fun attachView(view: V) {
        mMvpView = WeakReference(view)
    }
}
