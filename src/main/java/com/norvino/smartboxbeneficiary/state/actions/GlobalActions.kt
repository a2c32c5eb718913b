package com.norvino.smartboxbeneficiary.state.actions

import com.norvino.smartboxbeneficiary.errors.AppError
import tw.geothings.rekotlin.Action

/**
 * The app-wide flags of GlobalState: the error shown, the loading indicator, the start-up checks
 * still to run, connectivity and the splash animation.
 */
object GlobalActions {
    data class SetError(val error: AppError) : Action
    object ClearError : Action

    object LoadingStart : Action
    object LoadingEnd : Action

    object CheckForUpdates : Action
    object ResetUpdateCheck : Action
    object CheckForMaintenanceMode : Action
    object ResetMaintenanceModeCheck : Action
    object CheckForOperatingSystemVersion : Action
    object ResetOperatingSystemCheck : Action

    data class HasConnectivity(val isConnected: Boolean) : Action

    object AnimationEnded : Action
    object ResetAnimationState : Action
}
