/*
 * Declares one back-press callback for the refine search screen.
 */
package com.norvino.smartboxbeneficiary.presentation.refinesearch.navigator

interface RefineSearchNavigator {
    fun onBackPressed()
}
