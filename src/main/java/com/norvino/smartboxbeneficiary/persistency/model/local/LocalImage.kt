package com.norvino.smartboxbeneficiary.persistency.model.local

/**
 * Stored form of an image: its address only.
 */
data class LocalImage(val url: String)
