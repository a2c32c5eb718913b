/*
 * Holds the boxes screen data as a rekotlin StateType, so a store can hold and replace it.
 */
package com.norvino.smartboxbeneficiary.state.states

import android.os.Parcelable
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.models.box.TemporaryBoxes
import tw.geothings.rekotlin.StateType
import java.util.SortedMap

/**
 * Boxes are kept in a SortedMap, so iteration follows the natural ordering of their String keys.
 * The last three flags are var and can be changed without creating a new instance.
 */
data class BoxesState(
    val currentVoucherId: String? = null,
    val currentActivityId: String? = null,
    val currentExperienceIndex: Long? = null,
    val isLoading: Boolean = false,
    val error: AppError? = null,
    val boxes: SortedMap<String, Box> = sortedMapOf<String, Box>(),
    val tempBoxes: TemporaryBoxes = TemporaryBoxes(),
    val layoutManagerState: Parcelable? = null,
    var boxesRetrieved: Boolean = false,
    var refresh: Boolean = false,
    var resetOfflineBottomBarState: Boolean = false
) : StateType {

    /**
     * An empty companion lets extension functions be declared on BoxesState.Companion.
     */
    companion object
}
