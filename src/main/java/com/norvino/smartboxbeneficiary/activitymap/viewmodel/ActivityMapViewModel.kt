/*
 * Backs the activity map screen: it turns fixed ActivityMapParameters plus live flags into
 * LiveData the view observes, and turns view clicks into partner calls, directions deep links and
 * map-centering events. Retail mode arrives through updateState and feeds screenInformation. That
 * value, together with map readiness, touch and zoom, is combined and mapped by
 * MapInformationMapper into activityInformation. Click streams from bindClicks are merged into
 * ClickEvent values and dispatched in one subscription kept in disposables. isOnCall links the
 * call button to onBackPressed and survives recreation through the instance-state Bundle.
 */
package com.norvino.smartboxbeneficiary.activitymap.viewmodel

import android.app.Application
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.android.gms.maps.model.LatLng
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.livedata.updateValue
import com.norvino.smartboxbeneficiary.util.toLatLng
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull2
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull3
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.util.zipAny4
import com.norvino.smartboxbeneficiary.state.states.Partner
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.tracking.event.PartnerCallClick
import com.norvino.smartboxbeneficiary.system.utilities.Utils
import com.norvino.smartboxbeneficiary.views.activitymap.model.ActivityMapParameters
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.getKoin

class ActivityMapViewModel(application: Application, private val activityMapParameters: ActivityMapParameters) :
    BaseNorvinoBehaviourViewModel(application) {
    companion object {
        /**
         * Marker events the three click streams are mapped to, so one subscription can tell them
         * apart with an exhaustive when.
         */
        internal sealed class ClickEvent {
            object CallPartnerClick : ClickEvent()
            object DirectionsClick : ClickEvent()
            object MapFabClick : ClickEvent()
        }

        /**
         * Fields are nullable only to match the mapper's output type; MapInformationFactory fills
         * each one from a non-null value.
         */
        data class MapInformation(
            val activityName: String?,
            val partner: Partner?,
            val isMapTouchEnabled: Boolean?,
            val currentZoomLevel: Float?
        )

        data class CenterMapParameters(
            val currentZoomLevel: Float,
            val partnerCoordinates: LatLng
        )

        /**
         * Combines the static parameters with the current retail flag, and is rebuilt on every
         * isRetailMode change.
         */
        data class ScreenInformation(
            val activityId: String?,
            val activityName: String?,
            val partner: Partner?,
            val isInRetailMode: Boolean?
        )
    }

    private val loadingState = ConnectivityBehaviour()
    private val scope = getApplication<Application>().getKoin()
    /**
     * Resolved from Koin on first use through mapService, which happens only when a partner call
     * is tracked.
     */
    private val mapServiceLazy: Lazy<AnalyticsManager> =
            lazy { scope.get<AnalyticsManager>(AnalyticsManager::class, null, null) }

    private val isMapReady: MutableLiveData<Boolean> = MutableLiveData()
    private val isMapVisible: MutableLiveData<Boolean> = MutableLiveData()
    private val isTouchEnabled: MutableLiveData<Boolean> = MutableLiveData()
    private val isRetailMode: MutableLiveData<Boolean> = MutableLiveData()
    private val isOnCall: MutableLiveData<Boolean> = MutableLiveData()
    private val zoomLevel: MutableLiveData<Float> = MutableLiveData()
    /**
     * Written only by updateCenterMap, with one value for each FAB click that finds both a zoom
     * and partner coordinates.
     */
    private val centerMapEvents: MutableLiveData<CenterMapParameters> = MutableLiveData()

    private val screenInformation: LiveData<ScreenInformation> =
            Transformations.map(isRetailMode) { ScreenInformation(activityMapParameters.activityId, activityMapParameters.activityName, activityMapParameters.partner, it) }

    /**
     * The second slot is isMapReady, which MapInformationFactory reads as its isMapVisible flag,
     * so this stays null until onMapReady.
     */
    private val mapInformation: LiveData<MapInformation?> =
            Transformations.map(zipAny4(screenInformation, isMapReady, isTouchEnabled, zoomLevel), MapInformationMapper)

    /**
     * Touch starts disabled and zoom starts at 16, the same zoom updateCenterMap later uses;
     * isRetailMode and isMapReady start empty.
     */
    init {
        isMapVisible.updateValue(true)
        isTouchEnabled.updateValue(false)
        zoomLevel.updateValue(16f)
        addBehaviour(loadingState)
    }

    fun refresh() {
        emitDefaultEvent()
    }

    /**
     * Call once per view binding, because each call adds another subscription to disposables.
     * onNext runs in doOnNext before throttle2, so it sees every merged click whatever throttle2
     * then lets through.
     */
    fun bindClicks(callPartnerClick: Observable<Unit>,
                   directionsClick: Observable<Unit>,
                   mapFabClick: Observable<Unit>,
                   onNext: () -> Unit) {
        Observable.merge<ClickEvent>(listOf(
                callPartnerClick.map(CallPartnerClickMapper),
                directionsClick.map(DirectionsClickMapper),
                mapFabClick.map(MapFabClickMapper)))
            .doOnNext { onNext() }
            .throttle2()
            .subscribe({
                when (it) {
                    ClickEvent.CallPartnerClick -> onCallPartnerClick()
                    ClickEvent.DirectionsClick -> launchDirections()
                    ClickEvent.MapFabClick -> updateCenterMap()
                }
            }, ClickErrorHandler)
            .addTo(disposables)
    }

    /**
     * The block gets a non-null voucher id, activity id and partner for the PartnerCallClick
     * tracking. Dialling and setting isOnCall also need a phone number, so a partner without one
     * is tracked but not dialled.
     */
    private fun onCallPartnerClick() {
        ifAllNotNull3(activityMapParameters.voucherId, activityMapParameters.activityId, activityMapParameters.partner) { voucherId, activityId, partner ->
            mapService.bindComponent(PartnerCallClick(voucherId, partner.id, activityMapParameters.boxId, activityId, AnalyticsScreen.ACTIVITY_MAP))
            partner.phoneNumber?.let {
                // Set before dialling so that a later onBackPressed knows the user left the screen
                // for a call.
                isOnCall.updateValue(true)
                Utils.dialPhone(appContext, it)
            }
        }
    }

    private fun updateCenterMap() {
        // Needs screenInformation to hold a value, which happens only after isRetailMode is set; a
        // partner whose toLatLng gives null also emits nothing.
        ifAllNotNull2(zoomLevel.value, screenInformation.value?.partner) { zoom, partner ->
            partner.toLatLng()?.let { centerMapEvents.updateValue(CenterMapParameters(zoom, it)) }
        }
    }

    private val mapService: AnalyticsManager
        get() = mapServiceLazy.value

    val loadingState_connected: LiveData<Boolean>
        get() = loadingState.connected.distinctUntilChanged()

    val activityInformation: LiveData<MapInformation?>
        get() = mapInformation.distinctUntilChanged()

    val screenInformationLiveData: LiveData<ScreenInformation>
        get() = screenInformation.distinctUntilChanged()

    /**
     * Unlike the other outputs, this is not wrapped in distinctUntilChanged, so repeated centering
     * on the same partner and zoom is still passed on.
     */
    val centerMapLiveData: LiveData<CenterMapParameters>
        get() = centerMapEvents

    fun navigateToCall() {
        eventEmitter.setScreenEvent(NavigationDestination.VoucherOnly(activityMapParameters.voucherId))
    }

    // After a partner call was started, leave the map for the voucher screen
    private fun handleCallEnded() {
        // Only the first back press after a call navigates; the flag is cleared first, so later
        // presses do nothing here.
        if (isOnCall.value == true) {
            isOnCall.updateValue(false)
            navigateToCall()
        }
    }

    private fun launchDirections() {
        activityMapParameters.partner?.let {
            // The destination is the partner's latitude and longitude joined by a comma; for
            // example, 45.5 and 4.8 give destination=45.5,4.8.
            val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${it.latitude},${it.longitude}")
            eventEmitter.setScreenEvent(NavigationDestination.DeepLink(uri))
        }
    }

    fun onBackPressed() {
        handleCallEnded()
    }

    fun onMapReady() {
        isMapReady.updateValue(true)
    }

    fun updateRetailMode(state: NorvinoState) {
        isRetailMode.updateValue(state.authentication.isRetailMode)
    }

    override fun restoreInstanceState(instanceState: Bundle?) {
        // A null bundle or a missing key restores false, so a fresh screen never treats a back
        // press as the end of a call.
        isOnCall.updateValue(instanceState?.getBoolean("IS_ON_CALL") ?: false)
    }

    override fun saveInstanceState(outState: Bundle?) {
        // Saved only when isOnCall has a value, and the key must match the one read in
        // restoreInstanceState.
        isOnCall.value?.let { isOnCall -> outState?.putBoolean("IS_ON_CALL", isOnCall) }
    }

    override fun updateState(newState: NorvinoState) {
        // Retail mode is updated before the base class handles the new state.
        updateRetailMode(newState)
        super.updateState(newState)
    }
}
