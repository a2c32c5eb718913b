package com.norvino.smartboxbeneficiary.persistency.model.local

/**
 * Stored form of a country a product is valid in.
 */
data class LocalCountry(val code: String, val name: String)
