/*
 * Wraps an OS state as a Cancellable dialog model; data-class equality compares that state.
 */
package com.norvino.smartboxbeneficiary.views.base.models.dialog

import com.norvino.smartboxbeneficiary.system.DeprecatedOsGuard
import com.norvino.smartboxbeneficiary.views.base.Cancellable

data class DialogSystemVersionDeprecated(
    val state: DeprecatedOsGuard.OsState
) : Cancellable
