/*
 * Groups an optional bundle product with a list of boxes, empty by default.
 */
package com.norvino.smartboxbeneficiary.models.box

import com.norvino.smartboxbeneficiary.state.states.Box

data class TemporaryBoxes(
    val bundleProduct: LocalProductDetails? = null,
    val listOfBoxes: List<Box> = emptyList()
)
