/*
 * Keeps a price breakdown fragment and a source box info bottom sheet from being shown twice,
 * using tags built from the caller's tag. The price breakdown is found by its tag in the
 * FragmentManager. The bottom sheet is cached together with its parameters and reused only when
 * the new parameters are equal. reset() drops that cache.
 */
package com.norvino.smartboxbeneficiary.views.base.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.views.pricebreakdown.fragments.PriceBreakdownFragment
import com.norvino.smartboxbeneficiary.views.pricebreakdown.models.PriceBreakdownFragmentParameters
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheet
import com.norvino.smartboxbeneficiary.views.widget.sourcebox.SourceBoxInfoBottomSheetParameters

/**
 * Helper to ensure that modal view controllers are not shown more than once.
 */
class SheetNavigator(
        private val tag: String,
        private val fragmentManager: FragmentManager
) {
    private val priceBreakdownTag: String = "$tag.PriceBreakdownFragment"
    private val sourceBoxInfoTag: String = "$tag.SourceBoxInfoFragment"

    private var bottomSheet: SourceBoxInfoBottomSheet? = null
    private var bottomSheetParameters: SourceBoxInfoBottomSheetParameters? = null

    fun reset() {
        bottomSheet = null
        bottomSheetParameters = null
    }

    /**
     * If a fragment with this tag already exists it is reused and the new parameters are ignored.
     * A fragment not yet added goes into the viewId container with a back stack entry, so Back
     * removes it.
     */
    fun showPriceBreakdown(viewId: Int, priceBreakdownFragmentParameters: PriceBreakdownFragmentParameters) {
        val fragment: Fragment = (fragmentManager.findFragmentByTag(priceBreakdownTag)
                ?: PriceBreakdownFragment.newInstance(priceBreakdownFragmentParameters))

        if (!fragment.isAdded)
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_out, R.anim.slide_up, R.anim.slide_out)
                    .add(viewId, fragment, priceBreakdownTag)
                    .addToBackStack(null)
                    .commit()
    }

    fun showSourceBoxInfo(parameters: SourceBoxInfoBottomSheetParameters) {
        // Compares with equals against the cached parameters; on the first call the cache is null,
        // so a new sheet is created.
        val sourceBoxInfoBottomSheet = when (parameters) {
            bottomSheetParameters -> bottomSheet
            else -> SourceBoxInfoBottomSheet.newInstance(parameters)
        }
        bottomSheet = sourceBoxInfoBottomSheet
        bottomSheetParameters = parameters
        // Shows the sheet only when it is not already added, so repeated requests with the same
        // parameters do not stack sheets.
        if (bottomSheet?.isAdded != true)
            bottomSheet?.show(fragmentManager, sourceBoxInfoTag)
    }
}
