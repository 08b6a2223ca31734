/*
 * A title screen that shows OtherPhotoManagerFragment in its container.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Bundle
import com.elmemex.base.baseclass.TitleActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.fragment.OtherPhotoManagerFragment

/** The albums. */
class PhotoManagerActivity : TitleActivity(R.string.photoManager) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, OtherPhotoManagerFragment()).commit()
        }
    }
}
