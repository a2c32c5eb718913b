/*
 * Null-safe properties on FilterInformation decide what a search filter can show and send. Name
 * takes priority over location data, and a full location (address, location and region) also
 * counts as a partial one (location and region). These properties feed the label text and the
 * query helpers.
 */
package com.norvino.smartboxbeneficiary.booking.util

import com.norvino.smartboxbeneficiary.models.box.FilterInformation

val FilterInformation?.hasName: Boolean
    get() = this?.let { !it.name.isNullOrBlank() } ?: false

val FilterInformation?.hasFullLocation: Boolean
    get() = this != null && address != null && location != null && region != null

val FilterInformation?.hasPartialLocation: Boolean
    get() = this != null && location != null && region != null

/**
 * A partial location alone still counts as having no location info; only a name or a full location
 * avoids this.
 */
val FilterInformation?.hasNoLocationInfo: Boolean
    get() = this == null || (!hasName && !hasFullLocation)

/**
 * A name wins over the address; with neither set, the result is null.
 */
val FilterInformation?.displayName: String?
    get() = when {
        this == null -> null
        hasName -> name
        hasFullLocation -> address
        else -> null
    }

/**
 * Any filter with a full location also has a partial one, so only location and region are needed
 * here.
 */
val FilterInformation?.formatLocation: String?
    get() = if (this != null && (hasFullLocation or hasPartialLocation)) {
        location?.toCoordinateString()
    } else null

/**
 * Both branches give the region, so this is the region whenever location and region are both set,
 * and null otherwise.
 */
val FilterInformation?.secondaryText: String?
    get() = when {
        this == null -> null
        hasFullLocation && region != null -> region
        hasPartialLocation && region != null -> region
        else -> null
    }

/**
 * The region is used only when there is no name and at least location and region are set.
 */
val FilterInformation?.primaryLabel: String?
    get() = when {
        this == null -> null
        hasName -> name
        hasPartialLocation -> region
        else -> null
    }

/**
 * The search the API filters activities by: the typed text, else the place's label.
 */
fun FilterInformation.toFilterQuery(): String? = text?.takeIf { it.isNotBlank() } ?: primaryLabel

/**
 * The search's coordinates as the API takes them, when it has a location.
 */
fun FilterInformation.toLocationQuery(): String? = formatLocation
