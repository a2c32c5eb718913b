/*
 * Holds two observable indexed-activity lists, all and plus, so callers receive both streams
 * together.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.utils

import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo

data class ActivitiesListLive(val allActivitiesLive: LiveData<List<IndexedInfo>>, val plusActivitiesLive: LiveData<List<IndexedInfo>>)
