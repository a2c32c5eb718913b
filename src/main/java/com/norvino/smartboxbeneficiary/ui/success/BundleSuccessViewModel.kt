/*
 * Loads the products for a bundle success screen and publishes them as a BundleSuccessState
 * holding one primary product plus the rest. The lookup starts once in init, and its subscription
 * lives in the inherited disposables. resultData only receives a value when at least one product
 * comes back; on an error the failure is logged and nothing is published. Done taps, whether
 * through onDone or bindClicks, emit the same navigation screen event.
 */
package com.norvino.smartboxbeneficiary.ui.success

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.persistency.repository.box.BoxDataSource
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.livedata.LiveDataUtils
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.model.toDisplayProduct
import com.norvino.smartboxbeneficiary.views.success.model.BundleSuccessParameters
import com.norvino.smartboxbeneficiary.views.success.model.BundleSuccessState
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject

class BundleSuccessViewModel(
  application: Application,
  val parameters: BundleSuccessParameters
) :
  BaseNorvinoBehaviourViewModel(application) {

  companion object

  private val resultLiveData = MutableLiveData<BundleSuccessState>()
  val resultData: LiveData<BundleSuccessState>
    get() = resultLiveData

  private val productRepository: BoxDataSource by NorvinoApplication.instance.inject()

  init {
    // The primary id is appended to the requested ids, so it is fetched along with the others.
    val productIdList = parameters.productIds.plus(parameters.productId)
    productRepository.getProductsByIds(productIdList)
      .subscribe(
        { results ->
          if (results.isNotEmpty()) {
            // If no result carries the primary id, the last result becomes the primary: results
            // with ids 7 and 9 and a primary id of 5 make 9 the primary and 7 the only other
            // product.
            val primaryResult =
              results.find { it.productId == parameters.productId }
                ?: results.last()
            val primaryProduct = primaryResult.toDisplayProduct()
            // Anything else not matching the primary id is listed as an additional product.
            val otherProducts = results.filter { it.productId != parameters.productId && it !== primaryResult }.map { it.toDisplayProduct() }
            LiveDataUtils.postValue(resultLiveData, BundleSuccessState(primaryProduct, otherProducts, parameters.isNewAccount))
          }
        },
        { error ->
          Logger.logWarningWithThrowable(
            "BundleSuccessScreenViewModel",
            "There was an error obtaining the list of products to display",
            error
          )
        })
      .addTo(disposables)
  }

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
   * Each click from the stream triggers the home navigation, and the subscription is disposed
   * together with the view model's other subscriptions.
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
