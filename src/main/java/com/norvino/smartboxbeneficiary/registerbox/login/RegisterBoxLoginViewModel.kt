/*
 * Turns register and login button clicks and logo long clicks into navigation events and analytics
 * records for the register-box screen. The two click streams are tagged with the companion
 * constants and merged into one stream. The merged stream passes through throttle2, and a single
 * subscriber then picks the destination by tag. Both subscriptions are added to the inherited
 * disposables, and stream errors are only logged. A ConnectivityBehaviour is registered at
 * construction, and retry re-emits the base default event.
 */
package com.norvino.smartboxbeneficiary.registerbox.login

import android.app.Application
import android.os.Bundle
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.event2.LoginClickedAction
import com.norvino.smartboxbeneficiary.system.tracking.action.RegisterBox
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.isRetailAssistantToggleEnabled
import com.norvino.smartboxbeneficiary.util.rx.throttle2
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class RegisterBoxLoginViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

  private val account: AnalyticsManager by NorvinoApplication.instance.inject()

  private val behaviour = ConnectivityBehaviour()

  init {
    addBehaviour(behaviour)
  }

  fun bindRegisterAndLogin(registerClick: Observable<Unit>, loginClick: Observable<Unit>) {
    // Merging before throttle2 means both buttons go through one throttle2 operator rather than
    // one each.
    Observable.merge(
      registerClick.map { REGISTER_CLICK },
      loginClick.map { LOGIN_CLICK }
    ).throttle2()
      .subscribe(
        {
          when (it) {
            // A register tap hides the banner and reports the RegisterBox action. A login tap
            // navigates to Login and reports a click tagged with the register-box login screen.
            REGISTER_CLICK -> {
              eventEmitter.setScreenEvent(NavigationDestination.HideBanner())

              account.bindComponent(RegisterBox)
            }
            LOGIN_CLICK -> {
              eventEmitter.setScreenEvent(NavigationDestination.Login)

              account.bindComponent(LoginClickedAction(AnalyticsScreen.REGISTER_BOX_LOGIN))
            }
          }
        },
        {
          Logger.logWarningWithThrowable("RegisterBoxLoginViewModel", "error in merge of registerClick and loginClick", it)
        }
      ).addTo(disposables)
  }

  fun bindLogoLongClick(longClicks: Observable<Unit>) {
    longClicks.subscribe(
      {
        // The toggle is read again on every long click, so a remote change takes effect on the
        // next long click. While it reads false, long clicks are ignored.
        if (RemoteConfiguration.isRetailAssistantToggleEnabled()) {
          eventEmitter.setScreenEvent(NavigationDestination.Settings)
        }
      },
      {
        Logger.logWarningWithThrowable("RegisterBoxLoginViewModel", "error in bindLogoLongClick", it)
      }
    ).addTo(disposables)
  }

  fun retry() {
    emitDefaultEvent()
  }

  override fun saveInstanceState(outState: Bundle?) {
  }

  override fun restoreInstanceState(savedInstanceState: Bundle?) {
  }

  companion object {
    /**
     * The two tags only need to differ from each other, because bindRegisterAndLogin matches on
     * them in its when.
     */
    private const val REGISTER_CLICK = 1
    private const val LOGIN_CLICK = 2
  }
}
