package com.norvino.smartboxbeneficiary.views.base.viewmodel.loading

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.map

class ConnectivityBehaviour : StateObserver {
    companion object {
        private const val TAG = "ConnectivityBehaviour"
    }

    /**
     * This is the value updated from the outside (store events)
     */
    private val connectionState = MutableLiveData<Pair<Boolean, Boolean>>()

    /**
     * This is an internal value that indicates whether this element is viewable or not.
     */
    private var active = false

    /**
     * this is the observable connected state
     */
    val connected: LiveData<Boolean> = connectionState.map { it.first }

    /**
     * Only clears the flag. The change reaches connectionStatus with the next state update, not
     * immediately.
     */
    fun deactivate() {
        active = false
    }

    fun activate() {
        active = true
        // Re-emits the last known connection flag paired with active = true. It does nothing until
        // a first state has arrived.
        connectionState.value?.apply {
            connectionState.postValue(Pair(first, active))
        }
    }

    /**
     * The latest connection state paired with the active flag
     */
    val connectionStatus: LiveData<Pair<Boolean, Boolean>>
        get() = connectionState

    //StateObserver
    override fun onStateChanged(oldState: NorvinoState?, newState: NorvinoState) {
        Logger.logVerbose(TAG, "updateState isConnected(${newState.global.isConnected})")
        // Uses postValue, so this may be called off the main thread. Several posts before delivery
        // collapse into the last one.
        connectionState.postValue(Pair(newState.global.isConnected, active))
    }
}
