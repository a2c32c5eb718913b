package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.ArrayDeque

/**
 * Writes the recent searches as a JSON array, most recent first.
 */
class ArrayDequeRecentSearchAdapter {
    @ToJson
    fun toJson(deque: ArrayDeque<FilterInformation>): List<FilterInformation> = deque.toList()

    @FromJson
    fun fromJson(list: List<FilterInformation>): ArrayDeque<FilterInformation> = ArrayDeque(list)
}
