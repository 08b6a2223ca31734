/*
 * An otherwise empty fragment whose enum sorts file names into kinds by suffix.
 */
package com.elmemex.cleaning.ui.fragment

import androidx.fragment.app.Fragment
import com.elmemex.cleaning.utils.Constant

class LatelyFragment : Fragment() {

    /** A file's kind by its suffix. */
    enum class LatelyFileType {
        Pictures, Media, Apk, Other;

        companion object {
            private val AUDIO_FORMAT = listOf(".mp3", ".wav", ".aac", ".amr", ".m4a", ".ogg", ".flac", ".silk")

            /**
             * Checked in order and ignoring case: IMG.JPG is Pictures, a.m4a Media, b.apk Apk, and
             * a name with no listed suffix Other.
             */
            fun getFileType(name: String): LatelyFileType = when {
                Constant.PICTURE_FORMAT.any { name.endsWith(it, true) } -> Pictures
                (Constant.VIDEO_FORMAT + AUDIO_FORMAT).any { name.endsWith(it, true) } -> Media
                name.endsWith(".apk", true) -> Apk
                else -> Other
            }
        }
    }
}
