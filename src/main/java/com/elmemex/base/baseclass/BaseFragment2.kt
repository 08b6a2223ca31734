/*
 * Makes initView and initListener mandatory and calls initListener right after initView, once the
 * view exists.
 */
package com.elmemex.base.baseclass

import android.os.Bundle
import android.view.View

abstract class BaseFragment2 : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    abstract override fun initView()

    abstract fun initListener()
}
