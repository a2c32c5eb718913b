package com.norvino.smartboxbeneficiary.views.base.fragments

import androidx.fragment.app.Fragment

/**
 * Common base of the app's fragments.
 */
abstract class BaseFragment : Fragment()
