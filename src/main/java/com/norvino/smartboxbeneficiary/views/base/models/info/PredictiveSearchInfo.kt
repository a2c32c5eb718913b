/*
 * Wraps one autocomplete prediction as an indexed list entry; with no equals override, two entries
 * are equal only if they are the same object.
 */
package com.norvino.smartboxbeneficiary.views.base.models.info

import com.norvino.smartboxbeneficiary.models.places.NorvinoAutoCompletePrediction

class PredictiveSearchInfo (val item: NorvinoAutoCompletePrediction) : IndexedInfo {
    override var headerIndex: Int = 0

    override fun toString(): String {
        return "PredictiveSearchInfo(item=$item, headerIndex=$headerIndex)"
    }
}
