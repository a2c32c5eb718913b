package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import com.norvino.smartboxbeneficiary.navigation.SlideTransition
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.views.deeplink.activities.DeepLinkActivity

/**
 * Activity commands for the [DeepLinkActivity].
 */
class DeepLinkNavigator(activity: Activity,
                        deepLinkInfo: DeepLinkInfo) :
    StartActivityCommand<DeepLinkActivity>(
        DeepLinkActivity::class.java,
        activity,
        Args.createBundle(deepLinkInfo),
        SlideTransition.flags()) {


    /**
     * Builder for the arguments that can be passed to [DeepLinkActivity].
     */
    companion object Args {

        /**
         * Creates the arguments bundle for [DeepLinkActivity].
         *
         * @param type The deep link information
         *
         * @return Bundle containing the correct arguments.
         */
        fun createBundle(type: DeepLinkInfo): Bundle {
            // DeepLinkInfo is stored with putParcelable, so it must remain Parcelable.
            val bundle = Bundle()
            // The key's prefix is OpenDeepLinkCommand, not DeepLinkActivity. The reader must use
            // this exact string or it gets null.
            bundle.putParcelable("OpenDeepLinkCommand.TYPE_OF_DEEP_LINK", type)
            return bundle
        }

    }
}
