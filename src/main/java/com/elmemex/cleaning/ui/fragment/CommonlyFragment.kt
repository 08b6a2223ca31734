package com.elmemex.cleaning.ui.fragment

import androidx.fragment.app.Fragment

/** A plain page. */
class CommonlyFragment : Fragment()
