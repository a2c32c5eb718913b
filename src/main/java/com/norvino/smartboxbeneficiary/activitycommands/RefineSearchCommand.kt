/*
 * Builds the command that starts RefineSearchActivity, carrying a single RefineSearchParameters
 * object in its argument Bundle.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.views.refinesearch.activities.RefineSearchActivity
import com.norvino.smartboxbeneficiary.views.refinesearch.model.RefineSearchParameters

class RefineSearchCommand(
        activity: Activity,
        refineSearchParameters: RefineSearchParameters) : StartActivityCommand<RefineSearchActivity>(RefineSearchActivity::class.java,
        activity, createArguments(refineSearchParameters)) {

    companion object {

        /**
         * bundleOf stores the parameters under "RefineSearchActivity.parameters", choosing the
         * setter from the object's runtime type; a type it cannot store makes it throw.
         */
        fun createArguments(refineSearchParameters: RefineSearchParameters) = bundleOf(
                "RefineSearchActivity.parameters" to refineSearchParameters)
    }
}
