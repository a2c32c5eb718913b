/*
 * Base view model for a booking contact form. The view feeds it text, focus and checkbox streams
 * through the bind methods, and it copies each value into LiveData. Validity flags are derived
 * from those values and, with the connectivity flag, combined into termsAndConditionsValid. Store
 * updates reach boxLive through updateState, and bookingWithEmail reads from boxLive the booking
 * and e-mail used to prefill the form. Subclasses call getUpdatedCurrentActivityBooking to merge
 * the form into the booking, then saveCurrentActivityBooking to dispatch it; every Rx subscription
 * is added to compositeDisposable.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityDataSource
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher.dispatchAction
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logDebug
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logDebugWithThrowable
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logWarning
import com.norvino.smartboxbeneficiary.system.utilities.Logger.logWarningWithThrowable
import com.norvino.smartboxbeneficiary.booking.util.hasPositivePrice
import com.norvino.smartboxbeneficiary.util.distinctUntilChanged
import com.norvino.smartboxbeneficiary.extensions.isEmailValid
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getCurrentBox
import com.norvino.smartboxbeneficiary.livedata.updateValue
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import com.norvino.smartboxbeneficiary.util.zipLatest6
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

/**
 * The constructor booking is the fallback whenever boxLive holds no box or the box has no current
 * booking.
 */
open class BaseFormInputViewModel(
	application: Application,
	val fullActivityId: FullActivityId,
	val currentActivityBooking: CurrentActivityBooking
) : BaseNorvinoBehaviourViewModel(application) {

	companion object {
		private const val SELF = "BaseFormInputViewModel"

		/**
		 * Bundle key under which the checkbox state outlives process death, written by
		 * saveInstanceState and read back by restoreInstanceState.
		 */
		private const val CHECKBOX_STATE_KEY = "$SELF.CHECKBOX_STATE"
	}

	private val activityServiceLazy = application.inject<ActivityDataSource>()
	private val bookingServiceLazy = application.inject<BoxActivityRepository>()
	protected val boxLive = MutableLiveData<Box?>()
	/**
	 * With a productId the activity is observed through BoxActivityRepository, otherwise it is
	 * fetched from ActivityDataSource; the choice is made once, at construction.
	 */
	private val activityLive = (fullActivityId.productId?.let { bookingService.observeActivity(fullActivityId.activityId) } ?:
	activityService.getActivity(fullActivityId.activityId))

	private val firstNameLive = MutableLiveData<String>()
	private val lastNameLive = MutableLiveData<String>()
	private val emailLive = MutableLiveData<String>()
	private val phoneLive = MutableLiveData<String>()
	private val countryCodeLive = MutableLiveData<String>()
	private val specialRequestLive = MutableLiveData<String>()
	private val emailFocusLive = MutableLiveData<Boolean>()
	private val phoneFocusLive = MutableLiveData<Boolean>()
	private val lastNameFocusLive = MutableLiveData<Boolean>()
	private val phoneErrorLive = MutableLiveData<Boolean>()
	/**
	 * These maps emit nothing until their source has received a first value from the matching bind
	 * method.
	 */
	private val firstNameValidLive = Transformations.map(firstNameLive) { input -> input.isNotEmpty() }
	private val lastNameValidLive = Transformations.map(lastNameLive) { input -> input.isNotEmpty() }
	private val emailValidLive = Transformations.map(emailLive) { input -> input.isEmailValid() }
	private val termsAcceptedLive = MutableLiveData<Boolean>()
	private val checkboxCheckedLive = MutableLiveData<Boolean>()

	private val termsAndConditionsState = ConnectivityBehaviour()
	/**
	 * The distinctUntilChanged on boxLive means an equal box from a later store update does not
	 * recompute the pair. A blank booking e-mail such as "  " counts as missing, so the
	 * authenticated user's e-mail is used, or "" if there is none.
	 */
	private val bookingWithEmailLive: LiveData<Pair<CurrentActivityBooking?, String>> =
		Transformations.map(boxLive.distinctUntilChanged()) { box ->
			val currentBooking = box?.currentActivityBooking
			// Prefer the booking's own e-mail, fall back to the authenticated user's one
			val email = if (currentBooking?.userInfo?.email?.isNotBlank() == true)
				currentBooking?.userInfo?.email!! else currentState?.authentication?.email.orEmpty()

			logDebug(SELF, "dataToDisplay userInfo($currentBooking) email($email)")
			Pair(currentBooking, email)
		}

	val activity: LiveData<out BoxActivity?> get() = activityLive
	val bookingWithEmail: LiveData<Pair<CurrentActivityBooking?, String>> get() = bookingWithEmailLive
	val lastNameFocus: LiveData<Boolean> get() = lastNameFocusLive
	val emailFocus: LiveData<Boolean> get() = emailFocusLive
	private val activityService: ActivityDataSource get() = activityServiceLazy.value
	private val bookingService: BoxActivityRepository get() = bookingServiceLazy.value

	//-------------------------------------------------------------------------------------------------------
	// Current activity booking's form input
	private val termsValidLive =
		Transformations.map(zipLatest6(firstNameValidLive, lastNameValidLive, emailValidLive, termsAcceptedLive, checkboxCheckedLive,
			termsAndConditionsState.connected)) {
			// The flag is true only when both names are non-empty, the e-mail is valid, terms are
			// accepted, the checkbox is checked and the connectivity behaviour reports connected;
			// any single false makes the whole result false.
			it.first && it.second && it.third && it.fourth && it.fifth && it.sixth
		}
	val termsAndConditionsValid: LiveData<Boolean> get() = termsValidLive
	val phoneFocus: LiveData<Boolean> get() = phoneFocusLive
	val phoneError: LiveData<Boolean> get() = phoneErrorLive

	init {
		// Registers the connectivity behaviour with the base class, which is where the connected
		// flag used in termsValidLive comes from.
		addBehaviour(termsAndConditionsState)
	}

	/**
	 * First name, last name, e-mail, country code and phone must all have been set before this
	 * call, since each is read with !! and an unset one throws NullPointerException. A null
	 * special request is kept as a null note.
	 */
	protected fun getUpdatedCurrentActivityBooking() : CurrentActivityBooking {
		logDebug(SELF, "getUpdatedCurrentActivityBooking")
		val currentBooking = boxLive.value?.currentActivityBooking ?:
		currentActivityBooking
		val userInfo = currentBooking.userInfo.withContact(firstNameLive.value!!, lastNameLive.value!!,
			emailLive.value!!, countryCodeLive.value!!, phoneLive.value!!)
		return currentBooking.copy(userInfo = userInfo, note = specialRequestLive.value).apply {
			logDebug(SELF, "getUpdatedCurrentActivityBooking userInfo($userInfo) currentActivityBooking($this)")
		}
	}

	/**
	 * Checks the constructor booking, not the one from the latest box.
	 */
	fun isActivityReadOnly() = currentActivityBooking.hasPositivePrice()

	fun saveCurrentActivityBooking(currentActivityBooking: CurrentActivityBooking) {
		logDebug(SELF, "saveCurrentActivityBooking")
		// The booking is stored under this view model's voucherId, not under any id carried by the
		// booking.
		dispatchAction(BoxesActions.SaveCurrentActivityBooking(fullActivityId.voucherId, currentActivityBooking))
	}

	/**
	 * A null userInfo is ignored; otherwise the new contact data is stored together with the
	 * authentication info loaded from storage, so the credentials are preserved.
	 */
	fun saveUserInfo(userInfo: UserInfo?) {
		logDebug(SELF, "saveUserInfo $userInfo")
		if (userInfo != null) {
			val storedUserInfo = FullUserInfo.create(AuthenticationInfo.load())
			storeUserCredentials(FullUserInfo(userInfo, storedUserInfo.authenticationInfo))
		}
	}

	/**
	 * The e-mail stream is subscribed twice, once to store the value and once to check validity.
	 * The result goes to lastNameFocusLive and is true only when the field is unfocused and the
	 * address is invalid; for example, focus lost with "abc" gives true. setValue requires these
	 * emissions to arrive on the main thread.
	 */
	fun bindEmail(observable: Observable<String>, focusChanges: Observable<Boolean>) {
		observable.subscribe { email -> emailLive.postValue(email) }
			.addTo(compositeDisposable)

		Observable.combineLatest(focusChanges, observable.map { email -> email.isEmailValid() }) { isFocused, isValid ->
			(!isFocused && !isValid)
		}.subscribe({ isEmpty -> lastNameFocusLive.setValue(isEmpty) }) {
			logWarningWithThrowable(SELF, "error in lastName", it) }
			.addTo(compositeDisposable)
	}

	/**
	 * Whitespace-only input such as "  " counts as invalid here. The unfocused-and-invalid result
	 * is written to emailFocusLive.
	 */
	fun bindFirstName(observable: Observable<String>, focusChanges: Observable<Boolean>) {
		observable.subscribe { firstName -> firstNameLive.postValue(firstName) }
			.addTo(compositeDisposable)

		Observable.combineLatest<Boolean, Boolean, Boolean>(
			focusChanges,
			observable.map { !it.isBlank() } ) { isFocused, isValid ->
			(!isFocused && !isValid)
		}.subscribe({ isEmpty -> emailFocusLive.setValue(isEmpty) }) {
			logWarningWithThrowable(SELF, "error in firstName", it)
		}.addTo(compositeDisposable)
	}

	/**
	 * Same rule as bindFirstName, with the result written to phoneFocusLive.
	 */
	fun bindLastName(observable: Observable<String>, focusChanges: Observable<Boolean>) {
		observable.subscribe {
			lastName -> lastNameLive.postValue(lastName) }.addTo(compositeDisposable)

		Observable.combineLatest(focusChanges, observable
			.map { !it.isBlank() }) { isFocused, isValid ->
			(!isFocused && !isValid)
		}.subscribe({
			isEmpty ->	phoneFocusLive.setValue(isEmpty) },
			{ logWarningWithThrowable(SELF, "error in lastName", it) })
			.addTo(compositeDisposable)
	}

	/**
	 * Each keystroke is posted at once, but the error is recomputed only after one second without
	 * new input. A focus change recomputes it immediately.
	 */
	fun bindPhone(phoneChangesObservable: Observable<String>, focusChangesObservable: Observable<Boolean>) {
		phoneChangesObservable.doOnNext { phone -> phoneLive.postValue(phone) }.debounce(1, TimeUnit.SECONDS)
			.subscribe { updatePhoneInputError() }.addTo(compositeDisposable)

		focusChangesObservable.subscribe { updatePhoneInputError() }.addTo(compositeDisposable)
	}

	fun bindSpecialRequest(specialRequestObservable: Observable<String>) {
		specialRequestObservable.subscribe({ txt -> specialRequestLive.postValue(txt) },
		{ logDebugWithThrowable(SELF, "error in bindSpecialRequest", it) }).addTo(compositeDisposable)
	}

	/**
	 * Each emission also drives checkboxCheckedLive, which saveInstanceState persists.
	 */
	fun bindTermsAndConditions(termsAndConditionsObservable: Observable<Boolean>) {
		termsAndConditionsObservable.subscribe({ txt -> checkboxCheckedLive.postValue(txt) },
			{ logDebugWithThrowable(SELF, "error in bindTermsAndConditions", it) }).addTo(compositeDisposable)
	}

	fun setTermsAccepted(termsAccepted: Boolean) {
		termsAcceptedLive.postValue(termsAccepted)
	}

	fun setCountryCode(ccp: String) {
		countryCodeLive.setValue(ccp)
	}

	override fun restoreInstanceState(savedInstanceState: Bundle?) {
		logWarning(SELF, "restoreInstanceState")
		// Without a bundle the checkbox value becomes null, and termsValidLive's combination then
		// sees no true value for it.
		checkboxCheckedLive.setValue(savedInstanceState?.getBoolean(CHECKBOX_STATE_KEY, false))
	}

	override fun saveInstanceState(bundle: Bundle?) {
		logWarning(SELF, "saveInstanceState")
		// A checkbox that was never set is saved as false.
		bundle?.putBoolean(CHECKBOX_STATE_KEY, checkboxCheckedLive.value == true)
	}

	override fun updateState(newState: NorvinoState) {
		logWarning(SELF, "updateState")
		// The base state update runs before the box lookup, so the base class sees the new state
		// first.
		super.updateState(newState)
		updateCurrentBox(newState)
	}

	private fun updateCurrentBox(newState: NorvinoState) {
		// If no box matches this voucherId, the store's current box is used; if that is null too,
		// null is published.
		val box = newState.boxes.getBox(fullActivityId.voucherId)
			?: newState.boxes.getCurrentBox()

		logWarning(SELF, "updateCurrentBox ${box?.voucherId} - ${box?.name}: ${box?.filter?.name}" +
			",${box?.date} -> ${box?.totalExperienceCount}")
		boxLive.updateValue(box)
	}

	private fun updatePhoneInputError() {
		logDebug(SELF, "updatePhoneInputError phoneLive(${phoneLive.value})")
		// The error is shown when a phone number is entered but terms are not accepted; for
		// example, "123" with termsAccepted unset gives true, and an empty phone always gives
		// false.
		phoneErrorLive.postValue(phoneLive.value.isNullOrEmpty().not() && termsAcceptedLive.value != true)
	}
}
