package com.norvino.smartboxbeneficiary.views.base.viewmodel.loading

import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination

class NavigationBehaviour : StateObserver {

    companion object {
        private const val TAG = "NavigationBehaviour"
    }

    /**
     * This is the observable screen event, which will be observed by our activities.
     */
    private val screenEvents = SingleLiveEvent<NavigationDestination>()

    val events: LiveData<NavigationDestination>
        get() = screenEvents.map {
            Logger.logWarning(TAG, "Received event $it")
            it
        }

    /**
     * Sets the event right away; must be called on the main thread
     */
    fun setScreenEvent(screenEvent: NavigationDestination) {
        this.screenEvents.value = screenEvent
    }

    /**
     * Posts the event so that it is delivered on the main thread
     */
    fun postScreenEvent(screenEvent: NavigationDestination) {
        this.screenEvents.postValue(screenEvent)
    }

    /**
     * Navigation does not react to store state; events come only from setScreenEvent and
     * postScreenEvent.
     */
    override fun onStateChanged(oldState: NorvinoState?, newState: NorvinoState) {
    }
}
