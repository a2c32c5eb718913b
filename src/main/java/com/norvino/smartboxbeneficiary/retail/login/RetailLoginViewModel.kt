/*
 * Checks the length of a typed retail id and enables login only when that length is valid and the
 * device is connected. It then signs the device into retail mode by looking the id up in the
 * Firestore retailers collection. A login button press only fires navigationEvents, and the caller
 * must then invoke fetchRetailer with the id. A found retailer is saved to SessionStore, to the
 * stored credentials and to the secured preference store, and is reported to analytics. loading
 * carries the outcome, true on success and false on failure, and global loading start and end
 * actions bracket each lookup.
 */
package com.norvino.smartboxbeneficiary.retail.login

import android.app.Application
import android.os.Bundle
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.firebase.firestore.FirebaseFirestore
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailLoginComplete
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailLoginFailed
import com.norvino.smartboxbeneficiary.system.session.SessionStore
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.SingleLiveEvent
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.util.extensions.ifAllNotNull
import com.norvino.smartboxbeneficiary.util.getPrivacyPolicyLink
import com.norvino.smartboxbeneficiary.util.getTermsAndConditionsLink
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import com.norvino.smartboxbeneficiary.util.zipAny
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.getKoin

class RetailLoginViewModel(application: Application) : BaseNorvinoBehaviourViewModel(application) {

  /**
   * Both links are read from RemoteConfiguration only on first access. retailIdKey holds the terms
   * link and retailLinkKey the privacy link, so getFirstConfigString returns the privacy link and
   * getSecondConfigString the terms link.
   */
  private val retailIdKey: String by lazy { RemoteConfiguration.getTermsAndConditionsLink() }
  private val retailLinkKey: String by lazy { RemoteConfiguration.getPrivacyPolicyLink() }

  private val account: AnalyticsManager by getApplication<Application>().getKoin().inject()

  private val firestore = FirebaseFirestore.getInstance()

  internal val loading = MutableLiveData<Boolean>()

  private val behaviour = ConnectivityBehaviour()

  private val retailId = MutableLiveData<Boolean>()

  internal val navigationEvents = SingleLiveEvent<Unit>()

  fun getFirstConfigString(): String = retailLinkKey

  fun getSecondConfigString(): String = retailIdKey

  /**
   * Combines the latest id validity and connectivity, and the lambda yields true only when both
   * are true. For example, a 6-character id while connected gives true, and the same id while
   * offline gives false.
   */
  val loginEnabled: LiveData<Boolean> =
    Transformations.map(zipAny(retailId.distinctUntilChanged(), behaviour.connected.distinctUntilChanged())) { (validId, connected) ->
      ifAllNotNull(validId, connected) { a, b -> a && b }
    }

  init {
    addBehaviour(behaviour)
  }

  fun retry() {
    emitDefaultEvent()
  }

  internal fun bindRetailInput(
    retailInputId: Observable<CharSequence>,
    retailLoginButton: Observable<Unit>,
  ) {
    retailLoginButton.subscribe {
      navigationEvents.call()
    }.addTo(disposables)
    // Only the length is checked, not the characters. A 4-character input sets false, and a
    // 5-character one sets true.
    retailInputId.map { it.length }.subscribe({ retailId.value = isValidRetailId(it) },
      {
        Logger.logVerboseWithThrowable("BaseNorvinoBehaviourViewModel", "There was an error in retailInputId $it", it)
      }).addTo(disposables)
  }

  fun fetchRetailer(inputtedId: Int) {
    StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)

    // The id is compared as a number, so only documents whose urn field holds that numeric value
    // match, not a string form of it.
    firestore.collection("retailers").whereEqualTo("urn", inputtedId)
      .get()
      .addOnCompleteListener {
        // The elvis operator binds before the comparison, so a failed task or a missing result
        // counts as zero documents and takes the failure branch.
        if (it.isSuccessful && it.result?.documents?.size ?: 0 > 0) {
          // Only the first matching document is used. The string templates turn an absent field
          // into the text null rather than failing.
          val snapshot = it.result!!.documents[0]
          SessionStore.setRetailer("${snapshot.get("cli")}", "${snapshot.get("urn")}", "${snapshot.get("name")}")

          val fullUserInfo =
            FullUserInfo(
              UserInfo(),
              AuthenticationInfo("retailModeEmail$inputtedId", null, null)
            )

          storeUserCredentials(fullUserInfo)

          StoreDispatcher.dispatchAction(AuthenticationActions.EnableRetailMode(inputtedId.toString()))

          AuthenticationActions.pendingAction = null

          // Store the retail id to persistent storage
          SecuredPreferenceStore.getSharedInstance().edit(commit = true) {
            // commit = true writes synchronously, so the id is stored before loading turns true.
            this.putString("retailId", inputtedId.toString())
          }

          // Firestore completion listeners added without an executor run on the main thread, so
          // setting value directly is allowed here.
          loading.value = true

          account.bindComponent(RetailLoginComplete(inputtedId.toString()))

          StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
        } else {
          loading.value = false
          // The exception message is null when the query succeeded but found no retailer, and it
          // is set only when the query itself failed.
          account.bindComponent(RetailLoginFailed(inputtedId.toString(), it.exception?.message))
          StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
        }
      }
  }

  /**
   * validate RetailId and enable/disable login button
   */
  private fun isValidRetailId(retailId: Int): Boolean {
    // Both bounds are inclusive: lengths 5, 6, 7 and 8 pass, while lengths 4 and 9 fail.
    return retailId in 5..8
  }

  override fun saveInstanceState(outState: Bundle?) {
  }

  override fun restoreInstanceState(savedInstanceState: Bundle?) {
  }

  companion object
}
