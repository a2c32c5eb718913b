package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.favourites.activities.FavouritesActivity

/**
 * Activity commands for the [FavouritesActivity].
 */
class FavouritesNavigator (activity: Activity,
                           voucherId: String,
                           productId: String,
                           originScreen: String?,
                           isFromHomepage: Boolean = false,
                           enterTransition: Int = R.anim.slide_up,
                           exitTransition: Int = R.anim.do_nothing) :
    StartActivityCommand<FavouritesActivity>(
        FavouritesActivity::class.java,
        activity,
        Args.createBundle(voucherId, productId, originScreen, isFromHomepage),
        enterAnim = enterTransition,
        exitAnim = exitTransition) {

    /**
     * Builder for the arguments that can be passed to [FavouritesActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [FavouritesActivity].
         *
         * @param voucherId The id of the voucher.
         * @param productId The id of the product to favourite.
         * @param originScreen The screen that opened this screen
         * @param isFromHomepage Whether the navigation to this screen originated from the homepage.
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(voucherId: String, productId: String, originScreen: String?,isFromHomepage: Boolean): Bundle {
            val bundle = Bundle()
            // These keys have no dot separator, unlike the "Class.field" keys in the other
            // navigators. The activity must read them exactly as written.
            bundle.putString("FavouritesActivityVoucherIdKey", voucherId)
            bundle.putString("FavouritesActivityProductIdKey", productId)
            // originScreen may be null, and putString stores the null. getString returns null for
            // it, just as for a missing key, so the screen cannot tell the two apart.
            bundle.putString("FavouritesActivityOriginScreenKey", originScreen)
            // getBoolean defaults to false when the key is absent, which matches the constructor's
            // default of false.
            bundle.putBoolean("FavouritesActivityIsFromHomepageKey", isFromHomepage)
            return bundle
        }

    }
}
