/*
 * Fills TitleActivity's title and content from string resources picked by an intent extra.
 */
package com.elmemex.base

import android.os.Bundle
import android.widget.TextView
import com.elmemex.base.baseclass.TitleActivity

/** The service terms (agreement_flag "fuwu") or the privacy policy ("yingsi"). */
class AgreementContentActivity : TitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra is null, so it and any value other than fuwu show the privacy policy.
        val fuwu = intent.getStringExtra("agreement_flag") == "fuwu"
        setTitleText(getString(if (fuwu) R.string.serviceAgreement else R.string.privacyPolicy))
        findViewById<TextView>(R.id.content).setText(if (fuwu) R.string.serviceAgreementContent else R.string.privacyPolicyContent)
    }
}
