package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.SlideTransition
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.UpsellActivityDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters

/**
 * Activity commands for the [UpsellActivityDetailsActivity].
 */
class UpsellActivityDetailsNavigator(activity: Activity,
                                     upsellActivityDetailsParameters: UpsellActivityDetailsParameters,
                                     isPresent: Boolean = false) :
    StartActivityCommand<UpsellActivityDetailsActivity>(
        UpsellActivityDetailsActivity::class.java,
        activity,
        Args.createBundle(upsellActivityDetailsParameters),
        if (isPresent) { SlideTransition.flags() } else { 0 } ) {

    /**
     * Builder for the arguments that can be passed to [UpsellActivityDetailsActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [UpsellActivityDetailsActivity].
         *
         * @param upsellActivityDetailsParameters All the parameters required to load this screen.
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(upsellActivityDetailsParameters: UpsellActivityDetailsParameters): Bundle {
            // A plain Bundle with putParcelable is used, so UpsellActivityDetailsParameters must
            // stay Parcelable or this code stops compiling.
            val bundle = Bundle()
            // The receiving screen has to read the same "UpsellActivityDetailsActivity.parameters"
            // key. If the key differs, it gets null rather than an error.
            bundle.putParcelable("UpsellActivityDetailsActivity.parameters", upsellActivityDetailsParameters)
            return bundle
        }

    }
}
