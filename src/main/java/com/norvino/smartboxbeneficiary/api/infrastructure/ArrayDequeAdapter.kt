package com.norvino.smartboxbeneficiary.api.infrastructure

import com.norvino.smartboxbeneficiary.state.states.BaseActivity
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.ArrayDeque

/**
 * Writes a deque of activities as a JSON array, head first.
 */
class ArrayDequeAdapter {
    @ToJson
    fun toJson(deque: ArrayDeque<BaseActivity>): List<BaseActivity> = deque.toList()

    @FromJson
    fun fromJson(list: List<BaseActivity>): ArrayDeque<BaseActivity> = ArrayDeque(list)
}
