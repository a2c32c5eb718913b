/*
 * Wraps a maintenance state as a Cancellable dialog model; data-class equality compares that
 * state.
 */
package com.norvino.smartboxbeneficiary.views.base.models.dialog

import com.norvino.smartboxbeneficiary.system.MaintenanceManager
import com.norvino.smartboxbeneficiary.views.base.Cancellable

data class DialogMaintenanceMode(
    val state: MaintenanceManager.MaintenanceState
) : Cancellable
