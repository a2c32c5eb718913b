/*
 * Immutable bundle of a box with two indexed activity lists, the full one and the plus one.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.utils

import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

data class ActivitiesList(val updatedBox: Box, val allActivities: List<IndexedInfo>, val plusActivities: List<IndexedInfo>)
