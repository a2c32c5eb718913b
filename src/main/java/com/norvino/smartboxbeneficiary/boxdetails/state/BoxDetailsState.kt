/*
 * Enumerates the states of a box details load, each a stateless singleton compared by identity.
 */
package com.norvino.smartboxbeneficiary.boxdetails.state

sealed class BoxDetailsState {
    object Idle : BoxDetailsState()
    object Loading : BoxDetailsState()
    object Empty : BoxDetailsState()
    object Success : BoxDetailsState()
    object Cancelled : BoxDetailsState()
    object Failed : BoxDetailsState()
}
