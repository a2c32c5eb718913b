/*
 * Holds one page of items along with an optional total count and an optional offset.
 */
package com.norvino.smartboxbeneficiary.services.activity.model

data class Page<T>(val total: Int?, val offset: Int?, val data: List<T>)
