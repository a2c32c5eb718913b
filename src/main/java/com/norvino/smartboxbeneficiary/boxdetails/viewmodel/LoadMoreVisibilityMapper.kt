/*
 * Decides visibility from the box's activities, the selected activities, a load-more flag and the
 * selected box. It returns true only when there is nothing to display and the load-more flag is
 * explicitly false.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import androidx.arch.core.util.Function
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.system.utilities.Quadruple
import com.norvino.smartboxbeneficiary.util.isMixed
import com.norvino.smartboxbeneficiary.util.isStay
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import org.threeten.bp.LocalDate

object LoadMoreVisibilityMapper : Function<Quadruple<Pair<LocalDate?,
    List<IndexedInfo>?>?, List<IndexedInfo>?, Boolean?, Box?>, Boolean> {

    override fun apply(
        t: Quadruple<Pair<LocalDate?,
            List<IndexedInfo>?>?,
            List<IndexedInfo>?,
            Boolean?,
            Box?>
    ): Boolean {
        val currentBoxAndTheirActivities = t.first
        val selectedActivities = t.second
        val selectedHasLoadMore = t.third
        val selectedBox = t.fourth
        // A null selected list counts as having content; only an empty list counts as nothing. A
        // dated mixed or stay box also needs the first pair's list to be non-empty.
        val hasMixedActivitiesToDisplay = selectedBox?.let { box ->
            if (box.date != null && (box.isMixed || box.isStay)) {
                currentBoxAndTheirActivities?.second?.isNotEmpty() == true &&
                    selectedActivities?.isNotEmpty() != false
            } else {
                selectedActivities?.isNotEmpty() != false
            }
        } ?: (selectedActivities?.isNotEmpty() != false)

        // Example: a dated stay box with an empty pair list, selected [a] and flag false gives
        // hasMixed false, so the result is true; a null flag gives false.
        return hasMixedActivitiesToDisplay.not() && selectedHasLoadMore == false
    }
}
