/*
 * Runs the splash screen: it clears locally stored products, waits for a device token and for the
 * screen to be ready, and then routes the user by session, onboarding and locale state. At
 * construction, initializeScreen merges two waits. One is a Firebase instance-id request raced
 * against a 10-second timer. The other is screenReadySubject, which completes only in onStop.
 * onSetup loads the saved locale and either asks for a retail session check or looks up a stored
 * retail id in Firestore. It then runs remote configuration through four gates, and the first gate
 * that fails shows a dialog and stops the chain. State moves through StoreDispatcher actions,
 * LiveData fields from the base class and the secured "retailId" preference, which
 * loadRetailerByUrn writes and onSetup reads.
 */
package com.norvino.smartboxbeneficiary.viewmodels.splash.base

import android.app.Application
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.persistency.repository.box.BoxDataSource
import com.norvino.smartboxbeneficiary.splash.BaseSplashScreenViewModel
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.actions.SettingsActions
import com.norvino.smartboxbeneficiary.system.AppUpdateChecker
import com.norvino.smartboxbeneficiary.system.ConnectivityChecker
import com.norvino.smartboxbeneficiary.system.DeepLinkInfo
import com.norvino.smartboxbeneficiary.system.DeprecatedOsGuard
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.MaintenanceManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailLoginAttempt
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailLoginComplete
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailLoginFailed
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen
import com.norvino.smartboxbeneficiary.system.session.SessionStore
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.hasActiveSession
import com.norvino.smartboxbeneficiary.util.isLoggedOut
import com.norvino.smartboxbeneficiary.util.isSessionInactive
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogInternetState
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogMaintenanceMode
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogNone
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogSystemVersionDeprecated
import com.norvino.smartboxbeneficiary.views.base.models.dialog.DialogUpdateVersion
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class BaseNorvinoBehaviourViewModel(
    application: Application,
    deepLinkInfo: DeepLinkInfo?
) : BaseSplashScreenViewModel(application, deepLinkInfo) {
    /**
     * Used only by loadRetailerByUrn to query the "retailers" collection.
     */
    private val firestoreDB = FirebaseFirestore.getInstance()
    /**
     * Koin's inject is lazy, so this is resolved from the application's container on first use,
     * during clearLocalProducts in init.
     */
    private val boxLocalDataSource: BoxDataSource by NorvinoApplication.getInstance().inject()
    /**
     * Receives the retail login attempt, complete and failed analytics events through
     * bindComponent.
     */
    private val eventBus: AnalyticsManager by NorvinoApplication.getInstance().inject()

    companion object {
        private const val TAG = "BaseNorvinoBehaviourViewModel"
    }

    /**
     * Queries retailers whose "urn" field equals urn and takes the first match. LoadingStart is
     * dispatched before the query, and LoadingEnd is dispatched in both branches, so the loading
     * state always closes. Firebase runs listeners added without an executor on the main thread,
     * which lets detailsMutable be set directly.
     */
    private fun loadRetailerByUrn(urn: Int) {
        StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)
        val collectionReference = firestoreDB.collection("retailers")

        collectionReference.whereEqualTo("urn", urn).get().addOnCompleteListener {
            // A null result and an empty document list both count as 0 here. A query that succeeds
            // but matches nothing therefore takes the failure branch.
            if (it.isSuccessful && (it.result?.documents?.size ?: 0) > 0) {
                // The size check above ensures result is non-null here.
                val document = it.result!!.documents[0]
                // Each field is read as Any?, so a missing field is stored as the string "null".
                SessionStore.setRetailer(
                    document["cli"].toString(),
                    document["urn"].toString(),
                    document["name"].toString()
                )
                // Retail credentials use a synthetic email built from the urn; for urn 42 this
                // gives "retailModeEmail42".
                storeUserCredentials(
                    FullUserInfo(
                        UserInfo(),
                        AuthenticationInfo("retailModeEmail$urn", null, null)
                    )
                )
                StoreDispatcher.dispatchAction(AuthenticationActions.EnableRetailMode(urn.toString()))
                AuthenticationActions.retailMode.setSession(null)

                // Persisting the urn means the next onSetup finds a non-empty retailId and calls
                // this method again. edit() is null-checked, and commit writes synchronously.
                val preferences = SecuredPreferenceStore.getSharedInstance()
                val editor = preferences.edit()
                editor?.putString("retailId", urn.toString())
                editor?.commit()

                detailsMutable.value = true
                eventBus.bindComponent(
                    RetailLoginComplete(
                        urn.toString(),
                        true,
                        AnalyticsScreen.SPLASH
                    )
                )
                StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
            } else {
                // For a successful query with no match, it.exception is null, so the failed event
                // carries a null message.
                detailsMutable.value = false
                eventBus.bindComponent(
                    RetailLoginFailed(
                        urn.toString(),
                        it.exception?.message,
                        true,
                        AnalyticsScreen.SPLASH
                    )
                )
                StoreDispatcher.dispatchAction(GlobalActions.LoadingEnd)
            }
        }
    }

    /**
     * Properties and init blocks run in source order. This subject must be declared above init, or
     * it would be null when initializeScreen subscribes to it.
     */
    private val screenReadySubject = CompletableSubject.create()

    init {
        addBehaviour(loadingState)
        clearLocalProducts()
        initializeScreen()
    }


    private fun clearLocalProducts() {
        boxLocalDataSource.clearProducts().subscribe().addTo(disposables)
    }

    /**
     * mergeArray completes only when both sources complete. The first source is amb, which
     * completes with whichever inner source finishes first and disposes the other. For example, if
     * the token arrives at 2 s and onStop runs at 5 s, navigation continues at 5 s. If the token
     * never arrives, the timer ends that branch at 10 s.
     */
    private fun initializeScreen() {
        Completable
            .mergeArray(
                // Wait for the device token or give up after a timeout
                Completable.amb(
                    listOf(
                        Completable
                            .timer(10, TimeUnit.SECONDS)
                            .andThen(Completable.fromAction {
                                Logger.logWarning(
                                    TAG,
                                    "Timeout! Not waiting for Firebase any longer"
                                )
                            }),
                        Completable
                            .create { emitter ->
                                FirebaseInstanceId.getInstance().instanceId
                                    .addOnCompleteListener { task ->
                                        if (!task.isSuccessful) {
                                            // The emitter is still completed on failure, so the
                                            // race ends at once instead of waiting for the
                                            // 10-second timer.
                                            Logger.logErrorWithThrowable(
                                                TAG,
                                                "getInstanceId failed",
                                                task.exception
                                                    ?: Exception("getInstanceId failed")
                                            )
                                        } else {
                                            // postValue is used because this listener is not known
                                            // to run on the main thread. A null result posts a
                                            // null token.
                                            messageData.postValue(task.result?.token)
                                            Logger.logWarning(
                                                TAG,
                                                "getInstanceId succeeded - token(${task.result?.token})"
                                            )

                                        }
                                        emitter.onComplete()
                                    }
                            }
                            .andThen(Completable.fromAction {
                                Logger.logWarning(
                                    TAG,
                                    "getInstanceId finished"
                                )
                            })
                    )
                ),
                screenReadySubject.andThen(
                    Completable.fromAction { Logger.logWarning(TAG, "Screen is ready to continue") }
                )
            )
            .subscribeOnIO()
            .observeOnMain()
            .subscribe({
                Logger.logWarning(
                    TAG,
                    "Screen ready and either got device token or timed out. Continuing"
                )
                // Runs on the main thread because of observeOnMain.
                StoreDispatcher.dispatchAction(GlobalActions.ResetUpdateCheck)
                // A logged-out user without the "has_seen_onboarding" flag goes to Logout. With
                // the flag set, more than one filtered locale leads to Checkout. Otherwise onStart
                // selects the only locale before Toggle(false) is posted.
                if (currentState.isSessionInactive()) {
                    if (currentState.isLoggedOut()) {
                        if (!AppPreferences.preferences.getBoolean("has_seen_onboarding", false)) {
                            eventEmitter.postScreenEvent(NavigationDestination.Logout)
                        } else {
                            if (LocaleManager.getFilteredLocales().size > 1) {
                                eventEmitter
                                    .postScreenEvent(NavigationDestination.Checkout)
                            } else {
                                onStart()
                                eventEmitter.postScreenEvent(NavigationDestination.Toggle(false))
                            }
                        }
                    } else {
                        // Copied to a local val so the null check smart-casts it; a property from
                        // the base class cannot be smart-cast.
                        val deepLink = deepLinkInfo

                        if (deepLink == null) {
                            openHomepage()
                        } else {
                            checkDeepLink(deepLink)
                        }
                    }
                } else {
                    // An active session skips all the checks above and goes straight to Profile.
                    eventEmitter.postScreenEvent(NavigationDestination.Profile)
                }
            }, {
                // On error only a warning is logged, and no navigation event is posted.
                Logger.logWarningWithThrowable(TAG, "Update device token failed", it)
            })
            .addTo(disposables)
    }
    /**
     * Takes index 0 of the filtered locales, so an empty list would throw. The chosen locale is
     * then also set as pending, saved, attached to appContext and dispatched, in that order. The
     * !! relies on setSelectedLocale having just set a value.
     */
    override fun onStart() {
        super.onStart()
        LocaleManager.apply {
            setSelectedLocale(getFilteredLocales()[0])
            setPendingLocale(getSelectedLocale())
            saveLocale()
            attachLocale(appContext)
            StoreDispatcher.dispatchAction(SettingsActions.SetLocale(getSelectedLocale()!!))

        }

    }

    override fun onStop() {
        super.onStop()
        // This releases the screenReadySubject half of the merge in initializeScreen. A
        // CompletableSubject ignores calls after its first terminal event, so repeated onStop
        // calls have no further effect.
        screenReadySubject.onComplete()
    }

    override fun onDeepLinkReceived(link: DeepLinkInfo) {
        Logger.logWarning(TAG, "Found Deeplink($link)")
        // BoxDetails and BoxUpcoming both go to the same box screen by boxId.
        when (link) {
            is DeepLinkInfo.Homepage ->
                openHomepage()
            is DeepLinkInfo.BoxDetails ->
                goToBox(link.boxId)
            is DeepLinkInfo.BoxUpcoming ->
                goToBox(link.boxId)
            is DeepLinkInfo.ActivityDetails ->
                goToActivityDetails(link.boxId, link.activityId)
            is DeepLinkInfo.BringToFront ->
                bringToFront()
        }
    }

    override fun onSetup() {
        super.onSetup()
        // Init Locale
        LocaleManager.apply {
            // Loading the locale first means SetLocale is dispatched before any retail or
            // configuration work. When no locale was saved, nothing is dispatched.
            loadSavedLocale()
            getSelectedLocale()?.let {
                StoreDispatcher.dispatchAction(SettingsActions.SetLocale(it))
            }
        }
        // A missing key gives "", and a null result is also folded into "".
        val retailId =
            SecuredPreferenceStore.getSharedInstance().getString("retailId", "") ?: ""

        // A session check runs only when there is neither an active session nor a retail id. An
        // active session without a retail id triggers neither branch.
        if (!currentState.hasActiveSession() && retailId.isEmpty()) {
            StoreDispatcher.dispatchActionCreator(AuthenticationActions.retailMode.checkSession())
        } else if (retailId.isNotEmpty()) {
            eventBus.bindComponent(
                RetailLoginAttempt(
                    retailId,
                    true,
                    AnalyticsScreen.SPLASH
                )
            )
            // retailId is written only from urn.toString, but a non-numeric stored value would
            // throw NumberFormatException here.
            loadRetailerByUrn(retailId.toInt())
        }

        // Configuration
        RemoteConfiguration
            .fetchConfig()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .timeout(
                3000,
                TimeUnit.MILLISECONDS,
                Schedulers.computation()
            )
            .onErrorReturn { false }
            .observeOn(AndroidSchedulers.mainThread())
            .map {

                // 1- Update
                val updateState = AppUpdateChecker.checkState()
                // The config fetch is limited to 3000 ms, and onErrorReturn turns a timeout or
                // failure into false, so the gates always run and the value is ignored. Each gate
                // posts its dialog on the main thread and then throws. The throw skips the later
                // maps, so only the first failing check in update, OS, connectivity, maintenance
                // order shows a dialog.
                if (updateState != AppUpdateChecker.UpdateState.UPDATED) {
                    mutableViewEvents.value = DialogUpdateVersion(updateState)
                    throw Exception("App Outdated")
                }
            }
            .map {

                // 2- Deprecated Os
                val osState = DeprecatedOsGuard.getDeviceState()
                if (osState != DeprecatedOsGuard.OsState.VALID) {
                    mutableViewEvents.value = DialogSystemVersionDeprecated(osState)
                    throw Exception("Deprecated Version")
                }
            }
            .map {

                // 3- Connectivity
                val connectionState = ConnectivityChecker.checkConnectionState(appContext)
                if (connectionState != ConnectivityChecker.ConnectionState.CONNECTED) {
                    mutableViewEvents.value = DialogInternetState(connectionState)
                    throw Exception("No internet connection")
                }
            }
            .map {

                // 4- Maintenance Mode
                val maintenanceState = MaintenanceManager.getMaintenanceState()
                if (maintenanceState != MaintenanceManager.MaintenanceState.DISABLED) {
                    mutableViewEvents.value = DialogMaintenanceMode(maintenanceState)
                    throw Exception("The app is in maintenance mode")
                }
            }
            .subscribe({
                // App initialized successfully!

                // reset to no dialog
                mutableViewEvents.value = DialogNone()
            }, {
                // Receives the exceptions thrown by the gates; the dialog a gate posted stays in
                // place.
                Logger.logVerbose(TAG, "Stopped due to $it")
            })
            .addTo(disposables)
        // Set synchronously, before the asynchronous configuration chain finishes.
        navigationLiveData.value = ""
    }

    fun bringToFront() {
        openHomepage()
    }

    /**
     * A link that cannot be followed (no session, or deep links off) ends on the homepage, as
     * when there is no link at all.
     */
    override fun onNoDeepLink() {
        openHomepage()
    }

    override fun onNetworkChanged(isConnected: Boolean) {
        super.onNetworkChanged(isConnected)

        if (!isConnected) {
            // Losing the network clears any dialog; regaining it leaves dialogs to the base class.
            mutableViewEvents.value = DialogNone()
        }
    }


}
