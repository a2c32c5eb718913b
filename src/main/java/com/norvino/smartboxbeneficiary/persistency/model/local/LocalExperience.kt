package com.norvino.smartboxbeneficiary.persistency.model.local

/**
 * Stored form of one component of an experience (what the experience includes).
 */
data class LocalExperience(val name: String?)
