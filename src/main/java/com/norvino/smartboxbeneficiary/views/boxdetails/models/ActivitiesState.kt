/*
 * Three singleton states for loading, idle and error, carrying no data.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.models

sealed class ActivitiesState {

    object Loading : ActivitiesState()

    object Idle : ActivitiesState()

    object Error : ActivitiesState()
}
