package com.norvino.smartboxbeneficiary.jobs

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import androidx.viewpager.widget.ViewPager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.logIn
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.openNext
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.norvino.smartboxbeneficiary.persistency.repository.box.BoxDataSource
import com.norvino.smartboxbeneficiary.state.actions.ContentActions
import com.norvino.smartboxbeneficiary.state.actions.SettingsActions
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.views.onboarding.activities.OnboardingActivity
import com.norvino.smartboxbeneficiary.views.registerboxlogin.activities.RegisterBoxLoginActivity
import com.norvino.smartboxbeneficiary.views.welcome.activities.WelcomeActivity
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The start flow as a new user meets it: the launcher's routing, the onboarding tour, the
 * language choice and the register-or-login screen, each driven through its screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    private lateinit var server: ReplacementServer
    private val scheduler = TestScheduler()
    private val systemLocale = Locale.getDefault()

    @Before
    fun setUp() {
        // The splash's token timer, its config timeout and the click throttles run on this scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        server = JobTestSupport.start()
        freshInstall()
    }

    @After
    fun tearDown() {
        JobTestSupport.finish(server)
        freshInstall()
        SecuredPreferenceStore.getSharedInstance().edit().remove("retailId").commit()
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults)
        RxJavaPlugins.setComputationSchedulerHandler(null)
        Locale.setDefault(systemLocale)
    }

    /** A fresh install, logged out, is routed to the onboarding once the local products are gone and the device token has arrived. */
    @Test
    fun launcherRoutesAFreshInstallToTheOnboarding() {
        val products: BoxDataSource = NorvinoApplication.getInstance().get()
        products.insertProducts(listOf(ProductEntity("P100", "Nuit", null, true, false, false, null, null, null, null)))
            .blockingGet()

        val next = launchAndWait()

        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        assertTrue(products.getProductsByIds(listOf("P100")).blockingGet().isEmpty())
    }

    /** The launcher's other routes: a stored session opens the homepage; a stored retailer that Firestore knows opens the retail homepage. */
    @Test
    fun launcherRoutesAStoredSessionToItsHomepage() {
        logIn()
        val home = launchAndWait()
        assertEquals("com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity", home.component?.className)
        AppStoreProvider.store.dispatch(com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions.logout())

        SecuredPreferenceStore.getSharedInstance().edit().putString("retailId", "10001").commit()
        val retail = launchAndWait()
        assertEquals("com.norvino.smartboxbeneficiary.views.retailhomepage.activities.RetailHomepageActivity", retail.component?.className)
        assertTrue(state.authentication.isRetailMode)
    }

    /** Five pages, then "Got it" stores that the tour was seen and opens the language screen with its two locales. */
    @Test
    fun onboardingPagesThroughFiveStepsThenOpensTheLanguageScreen() {
        val onboarding = open(OnboardingActivity::class.java).get()
        val pager = onboarding.findViewById<ViewPager>(ResourceIds.onboarding_viewpager)
        val button = onboarding.findViewById<Button>(ResourceIds.onboarding_next)
        assertEquals(5, pager.adapter!!.count)
        repeat(4) {
            assertEquals(it, pager.currentItem)
            button.performClick()
            waitFor { pager.currentItem == it + 1 }
        }
        assertEquals(onboarding.getString(R.string.got_it_button), button.text.toString())
        assertNull(shadowOf(app).nextStartedActivity)

        button.performClick()

        assertTrue(AppPreferences.preferences.getBoolean("has_seen_onboarding", false))
        val welcome = nextScreen()!!
        assertEquals(WelcomeActivity::class.java.name, welcome.component?.className)
        val spinner = openNext(welcome).get().findViewById<Spinner>(ResourceIds.welcome_language_spinner)
        assertEquals(listOf(Locale("nl", "BE"), Locale("fr", "BE")), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
    }

    /**
     * fr_BE is picked and Next pressed: the locale is saved and applied, the cancellation policy is fetched, and
     * the register-or-login screen opens. A second start (tour seen, two locales) opens the language screen again,
     * on the saved fr_BE.
     */
    @Test
    fun languageChoiceIsSavedAndOpensRegisterOrLogin() {
        AppPreferences.preferences.edit().putBoolean("has_seen_onboarding", true).commit()
        val welcome = open(WelcomeActivity::class.java).get()
        val spinner = welcome.findViewById<Spinner>(ResourceIds.welcome_language_spinner)

        spinner.setSelection(1)
        waitFor { LocaleManager.getSelectedLocale() == FR_BE }
        welcome.findViewById<Button>(ResourceIds.welcome_next_button).performClick()

        val next = nextScreen()!!
        assertEquals(RegisterBoxLoginActivity::class.java.name, next.component?.className)
        assertEquals("fr_BE", AppPreferences.preferences.getString("language", null))
        assertEquals(FR_BE, state.settings.location)
        assertEquals(FR_BE, Locale.getDefault())
        assertTrue(state.content.content!!, state.content.content!!.startsWith("Une réservation peut être annulée"))

        LocaleManager.setSelectedLocale(null)
        val again = launchAndWait()
        assertEquals(WelcomeActivity::class.java.name, again.component?.className)
        assertEquals(1, openNext(again).get().findViewById<Spinner>(ResourceIds.welcome_language_spinner).selectedItemPosition)
    }

    /** With no language chosen yet, a system language that has no country part picks that language's locale. */
    @Test
    fun aSystemLanguageWithoutCountryPicksItsLocale() {
        Locale.setDefault(Locale("fr"))
        LocaleManager.setSelectedLocale(null)
        LocaleManager.attachLocale(app)
        assertEquals(FR_BE, LocaleManager.getSelectedLocale())
    }

    /** Register opens the voucher-input onboarding, log in opens the login, and a long press on the logo opens the retail login only while retailAssistantToggle is on. */
    @Test
    fun registerOrLoginOpensVoucherInputLoginAndRetailLogin() {
        val screen = open(RegisterBoxLoginActivity::class.java).get()

        screen.findViewById<Button>(ResourceIds.register_login_register_button).performClick()
        assertEquals("com.norvino.smartboxbeneficiary.views.voucherinputonboarding.activities.VoucherInputOnboardingActivity",
            nextScreen()?.component?.className)

        scheduler.advanceTimeBy(3, TimeUnit.SECONDS)
        screen.findViewById<Button>(ResourceIds.register_login_login_button).performClick()
        assertEquals("com.norvino.smartboxbeneficiary.views.login.activities.LoginActivity", nextScreen()?.component?.className)

        val logo = screen.findViewById<ImageView>(ResourceIds.register_login_logo)
        logo.performLongClick()
        assertEquals("com.norvino.smartboxbeneficiary.views.retaillogin.activities.RetailLoginActivity",
            nextScreen()?.component?.className)

        setRemoteDefault("retailAssistantToggle", "false")
        logo.performLongClick()
        assertNull(nextScreen(1_000))
    }

    /** A first run as the app sees it: no flag, no saved language, nl_BE in the store, no policy text yet. */
    private fun freshInstall() {
        AppPreferences.preferences.edit().remove("has_seen_onboarding").remove("language").commit()
        LocaleManager.setSelectedLocale(Locale("nl", "BE"))
        AppStoreProvider.store.dispatch(SettingsActions.SetLocale(Locale("nl", "BE")))
        AppStoreProvider.store.dispatch(ContentActions.ClearCancellationPolicy)
    }

    /**
     * Starts the manifest's launcher activity and returns the screen it opens once its logo has faded in: the device
     * token (the stand-in's, at once) ends the token wait before its 10 s timeout.
     */
    private fun launchAndWait(): Intent {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        open(Class.forName(name) as Class<Activity>, launcher)
        return nextScreen()!!
    }

    /** Remote Config has no server here: a test sets a value through the defaults that the app reads (reset after). */
    private fun setRemoteDefault(key: String, value: String) {
        RemoteConfiguration.getUpdates() // the app's config object reads its defaults once, on first use
        val field = FirebaseRemoteConfig::class.java.getDeclaredField("defaults").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(FirebaseRemoteConfig.getInstance()) as MutableMap<String, String>)[key] = value
    }

    companion object {
        private val FR_BE = Locale("fr", "BE")
    }
}
