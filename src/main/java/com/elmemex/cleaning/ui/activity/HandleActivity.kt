/*
 * An empty title screen whose heading is the handle string.
 */
package com.elmemex.cleaning.ui.activity

import com.elmemex.base.baseclass.TitleActivity
import com.elmemex.cleaning.R

class HandleActivity : TitleActivity(R.string.handle)
