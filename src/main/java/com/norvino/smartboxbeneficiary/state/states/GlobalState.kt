/*
 * Holds app-wide flags for errors, loading, required checks, connectivity and animation;
 * isConnected starts true and every other flag starts false.
 */
package com.norvino.smartboxbeneficiary.state.states

import com.norvino.smartboxbeneficiary.errors.AppError
import tw.geothings.rekotlin.StateType

data class GlobalState(
    var error: AppError? = null,
    var isLoading: Boolean = false,
    var mustCheckOperatingSystemVersion: Boolean = false,
    var mustCheckUpdates: Boolean = false,
    var mustCheckMaintenanceMode: Boolean = false,
    var isConnected: Boolean = true,
    var isAnimated: Boolean = false,
) : StateType
