package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BoxDetailsPlusViewModel.DataToDisplay
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.views.base.models.info.ActivityInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

/**
 * Builds the rows of a box's activities for ActivitiesUpdateMapper: the valid activities sorted by
 * their position, each marked favourite when its id is among [favouriteIds]; the favourites are
 * collected in [favouriteItems] with their rows. Activities are highlighted when the box has a date
 * or the mixed group shows, and their hearts are enabled when [filterable] is true.
 */
class ActivityListBuilder(
    private val favouriteItems: MutableList<CurrentFavouriteItem>,
    private val showMixedGroup: Boolean,
    private val mapper: ActivitiesUpdateMapper,
    private val activities: List<BoxActivity>?,
    private val favouriteIds: List<String>?,
    private val filterable: Boolean?
) : (Box, List<BoxActivity>) -> DataToDisplay {

    override fun invoke(box: Box, boxActivities: List<BoxActivity>): DataToDisplay {
        val items: List<IndexedInfo> = boxActivities
            .filter { it.id.isNotEmpty() && it.position >= 0 }
            .sortedBy { it.position }
            .mapIndexed { index, activity ->
                val favourite = favouriteIds?.contains(activity.id) == true
                if (favourite) {
                    favouriteItems.add(CurrentFavouriteItem(activity.id, index))
                }
                ActivityInfo(
                    index,
                    activity,
                    box.date != null || showMixedGroup,
                    favourite,
                    enableFavourites = filterable == true
                )
            }
        return DataToDisplay(items, false)
    }
}
