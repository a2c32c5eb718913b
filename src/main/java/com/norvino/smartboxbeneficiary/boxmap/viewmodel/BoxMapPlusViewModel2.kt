package com.norvino.smartboxbeneficiary.boxmap.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.map
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.boxmap.models.BoxMapPlusActivityParameters
import org.threeten.bp.LocalDate

/**
 * A viewModel that interfaces with the Box
 * Map Plus activity.
 *
 * Requires a [BoxMapPlusActivityParameters] instance that
 * is used to fetch a single [Box] whenever the state changes
 */
class BoxMapPlusViewModel2(application: Application,
                           private val parameters: BoxMapPlusActivityParameters)
    : BaseNorvinoBehaviourViewModel(application) {

    companion object {

        private const val TAG = "BoxMapPlusViewModel"

        /**
         * Maps a nullable [Box] to its (voucherId, filterInformation, date) triple
         */
        internal object BoxInfoMapper : (Box?) -> Triple<String?, FilterInformation?, LocalDate?> {

            /**
             * A null box yields a triple of three nulls, never a null triple, so observers always
             * receive a value.
             */
            override fun invoke(box: Box?) = Triple(box?.voucherId, box?.filter, box?.date)
        }
    }

    // Private mutable data objects
    private val selectedBoxData = MutableLiveData<Box?>()
    /**
     * This holds no value until the first updateState call.
     */
    private val retailModeData = MutableLiveData<Boolean>()

    // Connectivity behaviour
    private val connectivityBehaviour = ConnectivityBehaviour()

    init {
        // This is registered once, at construction, so loadingState is backed by the same
        // behaviour instance for the whole view model lifetime.
        addBehaviour(connectivityBehaviour)
    }

    /**
     * A getter for a publicly facing [LiveData] object
     * containing the triple (voucherId, filterInformation, selectedDate)
     */
    val boxInfo: LiveData<Triple<String?, FilterInformation?, LocalDate?>>
        get() = selectedBoxData.map(BoxInfoMapper)

    /**
     * A getter for a publicly facing [LiveData] object
     * containing a boolean value corresponding to the retail mode
     * setting
     */
    val retailMode: LiveData<Boolean>
        get() = retailModeData

    /**
     * A getter for the publicly facing [LiveData] object
     * that will emit the loading state value
     */
    val loadingState: LiveData<Boolean>
        get() = connectivityBehaviour.connected

    /**
     * A getter for the currently selected [Box] object
     */
    val selectedBox: Box?
        get() = selectedBoxData.value

    /**
     * Sends a navigation event using the event emitter
     *
     * @param event the [NavigationDestination] to communicate
     */
    fun sendEvent(event: NavigationDestination) = eventEmitter.setScreenEvent(event)

    override fun updateState(newState: NorvinoState) {
        // The base class handles the state first. The box is then published before retail mode, so
        // observers of both see the box change first.
        super.updateState(newState)

        updateBox(newState)
        updateRetailMode(newState)
    }

    /**
     * Nothing is saved. The selected box is rebuilt from the next state using parameters.boxId.
     */
    override fun saveInstanceState(bundle: Bundle?) {}

    override fun restoreInstanceState(bundle: Bundle?) {}

    /**
     * Sends a [NavigationDestination.Default] event built with its default values
     */
    fun sendDefaultEvent() = emitDefaultEvent()

    /**
     * Updates the selectedBoxData when the state has changed
     */
    private fun updateBox(state: NorvinoState) {
        // The result is nullable, and every later use of box is null-safe.
        val box = state.boxes.getBox(parameters.boxId)
        // This runs on every state change, at warning level.
        Logger.logWarning(TAG, "updateState ${box?.voucherId} - ${box?.name}: ${box?.filter?.name}," +
                "${box?.date} -> ${box?.totalExperienceCount}")

        // A missing box publishes null, which clears any earlier selection. Setting value directly
        // requires the main thread.
        selectedBoxData.value = box
    }

    /**
     * Updates the retail mode when the state has changed
     */
    private fun updateRetailMode(state: NorvinoState) {
        val retailMode = state.authentication.isRetailMode
        Logger.logWarning(TAG, "retailMode $retailMode")

        // Setting value directly requires the main thread.
        retailModeData.value = retailMode
    }
}
