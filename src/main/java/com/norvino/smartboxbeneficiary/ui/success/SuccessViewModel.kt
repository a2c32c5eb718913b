/*
 * Drives a simple success screen that shows a title and body taken from its parameters, and
 * registers a ConnectivityBehaviour with the base view model. If either text is blank, init
 * navigates away at once instead of setting the message, so getMessage then never emits.
 */
package com.norvino.smartboxbeneficiary.ui.success

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.success.model.SuccessParameters
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

class SuccessViewModel(application: Application, private val parameters: SuccessParameters) :
  BaseNorvinoBehaviourViewModel(application) {

  companion object

  private val message = MutableLiveData<Pair<String, String>>()
  private val buttonBar = ConnectivityBehaviour()

  init {
    addBehaviour(buttonBar)

    if (hasTitleAndBody()) {
      // This is set synchronously with value, which LiveData only allows on the main thread, so
      // the view model must be built there.
      message.value = Pair(parameters.title, parameters.body)
    } else {
      navigateHome()
    }
  }

  fun getMessage(): LiveData<Pair<String, String>> {
    return message
  }

  /**
   * A title or body made only of whitespace counts as missing.
   */
  private fun hasTitleAndBody() =
    parameters.title.isNotBlank() && parameters.body.isNotBlank()

  override fun restoreInstanceState(savedInstanceState: Bundle?) {
  }

  override fun saveInstanceState(outState: Bundle?) {
  }

  private fun navigateHome(){
    eventEmitter.setScreenEvent(NavigationDestination.NamedPair())
  }

  fun onDone() {
    navigateHome()
  }

  /**
   * An error in the click stream is logged and ends that subscription, while onDone still works as
   * a direct call.
   */
  fun bindClicks(doneClick: Observable<Unit>) {
    doneClick
      .subscribe({
          navigateHome()
      }, { error ->
        Logger.logWarningWithThrowable("SuccessScreenViewModel", "bindClicks error", error)
      }).addTo(disposables)
  }
}
