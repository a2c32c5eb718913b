/*
 * Wraps a connectivity state, kept private, as a Cancellable dialog model that compares by that
 * state.
 */
package com.norvino.smartboxbeneficiary.views.base.models.dialog

import com.norvino.smartboxbeneficiary.system.ConnectivityChecker
import com.norvino.smartboxbeneficiary.views.base.Cancellable

data class DialogInternetState(
    private val state: ConnectivityChecker.ConnectionState
) : Cancellable
