/*
 * Turns a combined snapshot of the current box pair, its activities, filters and a filterable flag
 * into the view model's DataToDisplay, or null. When the box pair is present, it logs the box and
 * clears the view model's favourites loading flag. It then hands the box, the activities and a
 * newly built ActivityListBuilder to ifAllNotNull, and that call's outcome becomes the result.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import androidx.arch.core.util.Function
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel.DataToDisplay
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.Quintuple
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils

private const val TAG = "BoxDetailsPlusViewModel"

/**
 * Maps the current box, its activities and filters to the data to display.
 */
class ActivitiesUpdateMapper(
    private val viewModel: BoxDetailsPlusViewModel
) : Function<Quintuple<Pair<Box?, Boolean>?, List<BoxActivity>?, List<String>?, Boolean?, Int?>, DataToDisplay?> {

    override fun apply(
        t: Quintuple<Pair<Box?, Boolean>?, List<BoxActivity>?, List<String>?, Boolean?, Int?>
    ): DataToDisplay? {

        val currentBox = t.first
        val currentBoxActivities = t.second
        val currentBoxFilters = t.third
        val filterable = t.fourth
        val currentActivityIndex = t.fifth

        Logger.logWarning(
            TAG,
            "Update activities(${currentBoxActivities?.size}) " +
                "currentBox(${currentBox?.first?.totalExperienceCount})"
        )

        // A null pair returns null at once and leaves favouritesLoadingLive untouched. The pair's
        // Boolean is passed on to the builder as showMixedGroup.
        val result: DataToDisplay? = currentBox?.let { (box, showMixedGroup) ->
            Logger.logWarning(
                TAG,
                "Update currentBox ${box?.voucherId} - ${box?.name}: " +
                    "(${box?.filter},${box?.date}) -> ${box?.totalExperienceCount}"
            )

            val mutableCurrentBoxFavouriteItemsList = mutableListOf<CurrentFavouriteItem>()
            // The flag is cleared for every non-null pair, before ifAllNotNull checks the box or
            // the activities for null.
            LiveDataUtils.update(viewModel.favouritesLoadingLive, false)

            // The builder is an argument, so it is constructed before ifAllNotNull runs, even when
            // the values are null. Here `this` is the mapper, because let does not rebind it.
            return@let ifAllNotNull(
                currentBox.first,
                currentBoxActivities,
                ActivityListBuilder(
                    mutableCurrentBoxFavouriteItemsList,
                    showMixedGroup,
                    this,
                    currentBoxActivities,
                    currentBoxFilters,
                    filterable
                )
            )
        }

        return result
    }
}
