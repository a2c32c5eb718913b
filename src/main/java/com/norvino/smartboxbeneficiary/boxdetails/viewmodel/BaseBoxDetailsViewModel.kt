/*
 * Turns each NorvinoState pushed through updateState into LiveData for the current box and retail
 * mode, and turns view input into navigation and analytics. Building the view model reports a
 * box-viewed action once. Voucher icon clicks arrive as an Observable, become BoxDetailsAction
 * values, pass through throttle2, and then produce a pass-click analytics call plus a screen
 * event. The subscription is added to the inherited disposables, and onBackPressed feeds a
 * separate event stream that the view reads through getBackPressedEvents.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.BoxPassClick
import com.norvino.smartboxbeneficiary.system.tracking.actions.BoxViewedAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.util.hasTempBox
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.NavigationDrawerViewModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

open class BaseBoxDetailsViewModel(
    application: Application,
    val currentVoucherId: String,
    val boxId: String?,
    private val currentScreenName: String
) :
    NavigationDrawerViewModel(application) {

    private val repository: AnalyticsManager by NorvinoApplication.getInstance().inject()

    init {
        // The repository property is declared above this block, so it is set up before this call;
        // a null boxId is passed on as is.
        repository.bindComponent(BoxViewedAction(this.boxId))
    }

    // Second value tells whether a temporary box is present in the state
    private val currentBoxStatusLive = MutableLiveData<Pair<Box?, Boolean>>()
    /**
     * Only the box half of the pair reaches observers, and it may be null when the state yields no
     * current box.
     */
    private val currentBoxLive = Transformations.map(currentBoxStatusLive) { it.first }

    /**
     * Subclasses and outside observers read the same mapped LiveData, so both always see the same
     * box.
     */
    protected val currentBoxData: LiveData<Box?>
        get() = currentBoxLive
    val currentBox: LiveData<Box?>
        get() = currentBoxLive

    private val retailModeLive = MutableLiveData<Boolean>()
    val retailMode: LiveData<Boolean>
        get() = retailModeLive

    /**
     * Assigning LiveData.value must happen on the main thread, so updateState is expected to be
     * called there.
     */
    private fun updateBoxState(state: NorvinoState) {
        val currentBox = state.boxes.getCurrentBox()
        val currentBoxEmpty = state.boxes.hasTempBox()
        Logger.logWarning(
            TAG,
            "updateState ${currentBox?.voucherId} - ${currentBox?.name}: ${currentBox?.filter?.name},${currentBox?.date} -> ${currentBox?.totalExperienceCount}"
        )
        currentBoxStatusLive.value = Pair(currentBox, currentBoxEmpty)
    }

    private fun updateRetailMode(state: NorvinoState) =
        state.authentication.isRetailMode.let {
            Logger.logWarning(TAG, "retailMode $it")
            retailModeLive.value = it
        }

    private val screenLive = RemoteConfiguration.getUpdates()

    private val backPressedEvents = SingleLiveEvent<Unit>()

    fun onBackPressed() {
        Logger.logWarning(TAG, "backPressed")
        backPressedEvents.value = Unit
    }

    private val optionsVisibleLive = MutableLiveData<Boolean>()

    /**
     * The single click stream is still wrapped in merge and mapped to actions, so every click is
     * handled by one when branch.
     */
    fun bindVoucherIconClicks(boxDetailsVoucherIconClicks: Observable<Unit>) {
        Observable.merge(
            listOf(
                boxDetailsVoucherIconClicks.map {
                    BoxDetailsAction.VoucherIconClick
                }
            )
        )
            .throttle2()
            .subscribe(
                {
                    when (it) {
                        BoxDetailsAction.VoucherIconClick -> {
                            // Plain let runs even when no box is loaded: productId is then null,
                            // and navigation still uses the voucher id given to the constructor.
                            currentBoxData.value.let { box ->
                                repository.bindComponent(BoxPassClick(box?.productId, null))
                                eventEmitter.setScreenEvent(
                                    NavigationDestination.VoucherOnly(currentVoucherId)
                                )
                            }
                        }
                    }
                },
                {
                    // In RxJava an error ends the subscription, so later clicks are ignored until
                    // this method is called again.
                    Logger.logDebugWithThrowable(
                        TAG,
                        "There was an error in the merge of voucherIconClick, optionsClick, callToActionClicks",
                        it
                    )
                }
            )
            .addTo(disposables)
    }

    fun getBackPressedEvents(): LiveData<Unit> =
        backPressedEvents

    fun navigateToVoucherOptions() {
        eventEmitter.setScreenEvent(NavigationDestination.NamedPair())
    }

    companion object {
        private const val TAG = "BaseBoxDetailsViewModel"
    }

    /**
     * The box and retail values are updated before the superclass sees the same state.
     */
    override fun updateState(newState: NorvinoState) {
        updateBoxState(newState)
        updateRetailMode(newState)
        super.updateState(newState)
    }
}
