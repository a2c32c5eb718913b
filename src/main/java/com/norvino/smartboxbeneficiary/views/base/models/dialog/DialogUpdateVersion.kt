/*
 * Wraps an update state as a Cancellable dialog model; data-class equality compares that state.
 */
package com.norvino.smartboxbeneficiary.views.base.models.dialog

import com.norvino.smartboxbeneficiary.system.AppUpdateChecker
import com.norvino.smartboxbeneficiary.views.base.Cancellable

data class DialogUpdateVersion(
    val state: AppUpdateChecker.UpdateState
) : Cancellable
