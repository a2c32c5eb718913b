package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

/**
 * A favourite activity of the list being built, and the row it stands on.
 */
data class CurrentFavouriteItem(val activityId: String, val position: Int)
