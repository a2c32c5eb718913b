/*
 * Backs a voucher onboarding screen. It keeps a voucherId, follows store state updates, and turns
 * scan and toolbar clicks into navigation events or store actions. voucherId is taken once, from
 * the first state update or from a restored bundle, and confirmVoucher later uses it to set or
 * clear the current box before navigating on. Clicks arrive as Rx streams bound through
 * bindClicks, and their subscription is kept in the base model's disposables.
 */
package com.norvino.smartboxbeneficiary.voucher.input.viewmodel

import android.app.Application
import android.os.Bundle

import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.permission.PermissionHelper
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.hasTempBox
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

import kotlin.Unit

class VoucherInputOnboardingViewModel(application: Application) :
    BaseNorvinoBehaviourViewModel(application) {

    /**
     * null means not yet known, and an empty string means the state had no current voucher.
     */
    private var voucherId: String? = null
    private val stateHolder = ConnectivityBehaviour()

    init {
        addBehaviour(stateHolder)
    }

    fun navigateToVoucherInput() {
        eventEmitter.setScreenEvent(NavigationDestination.Cart)
    }

    override fun restoreInstanceState(bundle: Bundle?) {
        // With no bundle, or no saved key, this stays null and the next state update fills it.
        voucherId = bundle?.getString(SAVED_CURRENT_VOUCHER_ID, null)
    }

    override fun saveInstanceState(bundle: Bundle?) {
        bundle?.run {
            putString(SAVED_CURRENT_VOUCHER_ID, voucherId)
        }
    }

    override fun updateState(newState: NorvinoState) {
        // if a temp box exists, remove it
        if (newState.boxes.hasTempBox()) {
            StoreDispatcher.dispatchAction(BoxesActions.ClearTempBox)
        }

        // Only the first value counts, and later changes to currentVoucherId do not replace it.
        if (voucherId == null) {
            voucherId = newState.boxes.currentVoucherId ?: ""
        }

        super.updateState(newState)
    }

    fun confirmVoucher() {
        // There are three cases: a blank id clears the current box, a non-blank id selects the
        // matching box if currentState holds one, and null does neither. Navigation happens in all
        // three.
        if (voucherId?.isBlank() == true) {
            StoreDispatcher.dispatchAction(BoxesActions.ClearCurrentBox)
        } else if (!voucherId.isNullOrBlank()) {
            val box = currentState?.boxes?.boxes?.get(voucherId)
            box?.let {
                StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(it))
            }
        }

        eventEmitter.setScreenEvent(NavigationDestination.Transition())
    }

    sealed class ScanAction {
        data class ScanClick(
            val boolean: Boolean,
            val permissionStatus: PermissionHelper.PermissionState?
        ) : ScanAction()

        object ToolbarClick : ScanAction()
    }

    fun bindClicks(
        scanClick: Observable<Pair<Boolean, PermissionHelper.PermissionState>>,
        toolbarClick: Observable<Unit>
    ) {
        // Both streams are merged into one ScanAction stream before throttle2, so they pass
        // through it together.
        Observable.merge(
            scanClick.map { ScanAction.ScanClick(it.first, it.second) },
            toolbarClick.map { ScanAction.ToolbarClick }
        ).throttle2().subscribe({
            when (it) {
                is ScanAction.ScanClick -> {
                    // A scan click with the flag set opens the scanner only if permission is
                    // granted or ON_NEED_PERMISSION, and other statuses do nothing. With the flag
                    // clear, or with permission permanently denied, it goes to
                    // navigateToVoucherInput.
                    if (it.boolean && it.permissionStatus != PermissionHelper.PermissionState.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN) {
                        if (it.permissionStatus == PermissionHelper.PermissionState.PERMISSION_GRANTED ||
                            it.permissionStatus == PermissionHelper.PermissionState.ON_NEED_PERMISSION) {
                            showScanner()
                        }
                    } else {
                        navigateToVoucherInput()
                    }
                }
                ScanAction.ToolbarClick -> confirmVoucher()
            }
        }, {
            Logger.logWarningWithThrowable("VoucherInputOnboardingViewModel", "error in merge scan, toolbar click", it)
        }).addTo(disposables)
    }

    fun showScanner() {
        eventEmitter.setScreenEvent(NavigationDestination.ShowBanner())
    }

    companion object {
        private const val SAVED_CURRENT_VOUCHER_ID = "VoucherInputOnboardingViewModel.savedCurrentVoucherId"
    }
}
