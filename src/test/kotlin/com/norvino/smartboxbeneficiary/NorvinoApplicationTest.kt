/*
 * Starts the application under Robolectric and checks three things. Its Koin modules must build
 * every definition they declare. A saved language preference must be applied to the resources by
 * LocaleManager. The remote configuration defaults must leave the retail assistant toggle on,
 * maintenance disabled and the app counted as updated. The locale test writes to the shared
 * preferences and clears the selected locale when done.
 */
package com.norvino.smartboxbeneficiary

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.persistency.DatabaseModule
import com.norvino.smartboxbeneficiary.persistency.RepositoryModule
import com.norvino.smartboxbeneficiary.services.servicesModule
import com.norvino.smartboxbeneficiary.system.AppUpdateChecker
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.MaintenanceManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AppModule
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.util.isRetailAssistantToggleEnabled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The manifest's application class, started by Robolectric as Android starts it. */
@RunWith(RobolectricTestRunner::class)
class NorvinoApplicationTest {

    @Test
    fun startsWithEveryDefinitionOfItsModules() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is NorvinoApplication)
        val koin = KoinContextHandler.get()
        val modules = listOf(getModule(), servicesModule, DatabaseModule.getModule(),
            RepositoryModule.getModule(), AppModule.getModule())
        // Only the definitions in each module's root scope are collected. Definitions in other
        // scopes are not resolved by this test.
        val definitions = modules.flatMap { it.rootScope.definitions }
        assertTrue(definitions.isNotEmpty())
        // Each definition is resolved by its primary type and qualifier. The first one that Koin
        // cannot build fails the test, with the type's name as the message.
        definitions.forEach { assertNotNull("${it.primaryType}", koin.get<Any>(it.primaryType, it.qualifier, null)) }
    }

    @Test
    fun appliesTheSavedLocaleToTheResources() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.preferences.edit().putString("language", "fr_BE").commit()
        // With no selected locale set, the locale that attachLocale applies is expected to come
        // from the "fr_BE" preference written above.
        LocaleManager.setSelectedLocale(null)
        val context = LocaleManager.attachLocale(app)
        assertEquals(Locale("fr", "BE"), context.resources.configuration.locales[0])
        // The French string shows that the resources themselves follow the locale, and not only
        // the configuration.
        assertEquals("Continuer", context.getString(R.string.continue_button))
        LocaleManager.setSelectedLocale(null) // the next start detects its locale again
    }

    @Test
    fun remoteConfigTogglesAndGatesFollowTheDefaults() {
        assertTrue(RemoteConfiguration.isRetailAssistantToggleEnabled())
        assertEquals(MaintenanceManager.MaintenanceState.DISABLED, MaintenanceManager.getMaintenanceState())
        assertEquals(AppUpdateChecker.UpdateState.UPDATED, AppUpdateChecker.checkState())
    }
}
