/*
 * Launches the search screen, carrying a SearchActivityParameters object as a single Bundle extra.
 * The companion builds that Bundle before StartActivityCommand is constructed.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.search.activities.SearchActivity
import com.norvino.smartboxbeneficiary.views.search.model.SearchActivityParameters

class SearchCommand(activity: Activity, searchParameters: SearchActivityParameters) : StartActivityCommand<SearchActivity>(SearchActivity::class.java, activity,
        buildArguments(searchParameters)) {

    companion object {
        /**
         * Any code reading this extra must use the same literal key. The value must be a type
         * bundleOf accepts, otherwise it throws IllegalArgumentException.
         */
        fun buildArguments(searchParameters: SearchActivityParameters): Bundle = bundleOf(
                "SearchActivity.searchActivityParams" to searchParameters)
    }
}
