/*
 * Exercises the services bound in the app's Koin graph against ReplacementServer, a local stub
 * backend, whose base URL setUp passes to DevToolsEnvironment. Tests that need an account call
 * logIn, which dispatches the login action to the global AppStoreProvider store and polls the
 * state until the attempt ends. The services are then called directly with blocking gets, and
 * their effects are read back from the store or from AuthenticationInfo. The selected locale is
 * fixed to fr-BE for each test and cleared afterwards.
 */
package com.norvino.smartboxbeneficiary.services

import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.model.Token
import com.norvino.smartboxbeneficiary.booking.util.getApiParam
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.services.activities.ActivitiesByProductParameters
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.services.favourites.FavouritesRepository
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.ReplacementServer
import java.util.Locale

/** The services as the app binds them, against the replacement backend; attestation is off ("N/A"). */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    private lateinit var server: ReplacementServer
    /**
     * A getter, so every use reads the current application instance.
     */
    private val app get() = NorvinoApplication.instance
    /**
     * The cast exposes the app's own state fields (authentication, boxes).
     */
    private val state get() = AppStoreProvider.store.state as NorvinoState

    @Before
    fun setUp() {
        // The app opens its secured store only on a device; Room refuses the main thread, so the
        // IO work stays on its pool and the main-thread part runs where it lands.
        SecuredPreferenceStore.init(RuntimeEnvironment.getApplication(), "SPS_file", null, null, DefaultRecoveryHandler())
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Each test starts its own stub, and tearDown stops it.
        server = ReplacementServer().start()
        DevToolsEnvironment.setBaseUrl(server.baseUrl)
        LocaleManager.setSelectedLocale(Locale("fr", "BE"))
    }

    @After
    fun tearDown() {
        server.stop()
        // Removes the trampoline handler so later tests get the default main scheduler back.
        RxAndroidPlugins.reset()
        LocaleManager.setSelectedLocale(null) // the next start detects its locale again
    }

    /**
     * Polls every 20 ms for up to 10 s and returns quietly on timeout. The assertion that follows
     * then reports the failure.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    /**
     * The login runs asynchronously. Waiting for the status to leave LOGGING_IN and then asserting
     * LOGGED_IN makes a failed login show up here rather than in later calls.
     */
    private fun logIn() {
        AppStoreProvider.store.dispatch(AuthenticationActions.loginAction("anna@example.be", "secret1"))
        await { state.authentication.status != AuthenticationState.AuthState.LOGGING_IN }
        assertEquals(AuthenticationState.AuthState.LOGGED_IN, state.authentication.status)
    }

    @Test
    fun voucherIsAuthenticatedWithItsPinAndRefusedWithAnother() {
        val boxes = app.get<BoxService>()
        // PIN "111" belongs to this voucher, so its details carry product P100.
        val details = boxes.getVoucherDetailsAuthentication("100000001", "111", "Cadeaubox", "BE").blockingGet()
        assertEquals("P100", details.product?.id)

        // runCatching keeps the error so its type and status can be checked; a wrong PIN is
        // expected to give a ClientException with 400.
        val refused = runCatching { boxes.getVoucherDetailsAuthentication("100000001", "112", "Cadeaubox", "BE").blockingGet() }
        assertEquals(400, (refused.exceptionOrNull() as ClientException).statusCode)
    }

    @Test
    fun boxesOfTheAccountAreRetrievedAndABoxIsRegistered() {
        logIn()
        // Saved so the check below can show that no re-login replaced the token.
        val loginToken = AuthenticationInfo.load().token
        val boxes = app.get<BoxService>()
        // Compared as a set, so the order the backend returns does not matter.
        assertEquals(setOf("200000001", "200000002", "200000003", "200000004"),
            boxes.retrieveRemoteBoxesInformation().blockingGet().map { it.voucherId }.toSet())
        assertEquals(loginToken, AuthenticationInfo.load().token) // sent as Bearer: no re-login was needed

        AppStoreProvider.store.dispatch(BoxesActions.registerBox(Box(voucherId = "100000002", voucherConfirmationCode = "222"), 1))
        // Registration runs asynchronously; the test waits until the boxes state is no longer
        // loading.
        await { !state.boxes.isLoading }
        assertTrue(boxes.retrieveRemoteBoxesInformation().blockingGet().any { it.voucherId == "100000002" })
    }

    @Test
    fun activitiesOfAProductArePagedSortedAndFilteredByPlace() {
        val activities = app.get<ActivityRepository>()
        fun page(offset: Int) = activities.retrieveActivitiesByProduct(offset, 2, ActivitiesByProductParameters(
            "P200", "200000001", "fr", null, null, "50.84,4.35", "100", "Cadeaubox", "BE",
            SortOrder.BEST_REVIEWS.getApiParam())).blockingGet()

        // Spa lies beyond 100 km of Brussels; the rest come best rated first.
        val first = page(0)
        // The total counts only the four activities within the radius, not the page size of 2.
        assertEquals(4, first.total)
        assertEquals(listOf("2003", "2004"), first.data.map { it.id })
        // The second page continues the same ordering from offset 2.
        assertEquals(listOf("2005", "2001"), page(2).data.map { it.id })
    }

    @Test
    fun favouriteIsAddedAndRemoved() {
        logIn()
        val favourites = app.get<FavouritesRepository>()
        // As used here, false adds the favourite and true removes it.
        favourites.updateFavourite("P200", "2001", false).blockingAwait()
        assertTrue(favourites.isFavourite("2001"))
        assertTrue("2001" in favourites.getFavouriteIds("P200").blockingFirst())

        favourites.updateFavourite("P200", "2001", true).blockingAwait()
        assertFalse("2001" in favourites.getFavouriteIds("P200").blockingFirst())
    }

    @Test
    fun a401IsAnsweredByASilentReLoginAndARefusedReLoginLogsOut() {
        logIn()
        // Replaces the session token with one the stub rejects. The call below is expected to log
        // in again quietly with the stored credentials and still return four boxes.
        AuthenticationActions.setNewJwt(Token("expired"))
        val boxes = app.get<BoxService>()
        assertEquals(4, boxes.retrieveRemoteBoxesInformation().blockingGet().size)
        assertNotEquals("expired", AuthenticationInfo.load().token?.token)

        AuthenticationActions.setNewJwt(Token("expired"))
        // Changes the stored password so the silent re-login is refused. The 401 then reaches the
        // caller, and the store ends up logged out.
        FullUserInfo.create(AuthenticationInfo.load().copy(password = "changed")).storeUserCredentials()
        val failure = runCatching { boxes.retrieveRemoteBoxesInformation().blockingGet() }
        assertEquals(401, (failure.exceptionOrNull() as ClientException).statusCode)
        assertEquals(AuthenticationState.AuthState.NOT_LOGGED_IN, state.authentication.status)
    }
}
