/*
 * Maps the permission state that arrives with each retail homepage click to one of two navigation
 * events, and exposes connectivity for the homepage. A click with a granted or still-needed
 * permission emits ShowBanner through showPermissionPending. An unclicked emission or a
 * never-ask-again state emits Cart through showPermissionDenied. Connectivity comes from the
 * ConnectivityBehaviour that is added at construction.
 */
package com.norvino.smartboxbeneficiary.retail.homepage

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.norvino.smartboxbeneficiary.system.permission.PermissionHelper
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

class RetailHomepageViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

  private val behaviour = ConnectivityBehaviour()

  init {
    addBehaviour(behaviour)
  }

  fun showPermissionPending() {
    eventEmitter.setScreenEvent(NavigationDestination.ShowBanner())
  }

  fun showPermissionDenied() {
    eventEmitter.setScreenEvent(NavigationDestination.Cart)
  }

  fun retry() {
    emitDefaultEvent()
  }

  fun bindPermissionClicks(clicksThrottle: Observable<Pair<Boolean, PermissionHelper.PermissionState>>) {
    clicksThrottle.subscribe(
      { (clicked, state) ->
        if (clicked && PermissionHelper.PermissionState.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN != state) {
          if (PermissionHelper.PermissionState.PERMISSION_GRANTED == state
            || PermissionHelper.PermissionState.ON_NEED_PERMISSION == state
          ) {
            showPermissionPending()
          }
        } else {
          showPermissionDenied()
        }
      },
      {
        Logger.logWarningWithThrowable("RetailHomepageViewModel", "error in bindHomepageClick", it)
      }
    ).addTo(disposables)
  }

  fun getHomepageLiveData(): LiveData<Boolean> {
    return behaviour.connected.distinctUntilChanged()
  }

  override fun saveInstanceState(outState: Bundle?) {
  }

  override fun restoreInstanceState(savedInstanceState: Bundle?) {
  }

  companion object
}
