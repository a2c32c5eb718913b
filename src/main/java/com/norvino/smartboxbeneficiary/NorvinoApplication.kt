/*
 * Boots the Android application: it wraps the base context with the chosen locale, records itself
 * as the static instance and starts Koin with this package's module plus the service, database,
 * repository and app modules. A companion flag holds whether the app is in the foreground, for
 * other code to set and read. On termination it disposes its disposables and stops Koin.
 */
package com.norvino.smartboxbeneficiary

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDex
import com.norvino.smartboxbeneficiary.persistency.DatabaseModule
import com.norvino.smartboxbeneficiary.persistency.RepositoryModule
import com.norvino.smartboxbeneficiary.services.servicesModule
import com.norvino.smartboxbeneficiary.startup.DebugToolsConfigurator
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.di.AppModule
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.core.context.stopKoin

class NorvinoApplication : Application() {

    /**
     * Stays null while debugMode is false.
     */
    private var debugTools: DebugToolsConfigurator? = null
    private val disposables = CompositeDisposable()

    companion object {
        // Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
        @get:JvmName("instance") lateinit var instance: NorvinoApplication
            private set
        private val debugMode = false
        // Starts true and changes only through setInForeground.
        private var inForeground = true
        fun isInForeground() = inForeground
        fun getInstance() = instance
        fun setInForeground(inForeground: Boolean) {
            Companion.inForeground = inForeground
        }
    }

    private fun initKoin() {
        startKoin {
            // Koin 2.1 times module loading at INFO with a kotlin.time class that Kotlin 1.9 made an
            // interface (IncompatibleClassChangeError), so its log starts at ERROR.
            androidLogger(Level.ERROR)
            androidContext(this@NorvinoApplication)
            // The module lists are joined with plus, so all five load into one Koin context.
            modules(getModule() +
                    servicesModule +
                    DatabaseModule.getModule() +
                    RepositoryModule.getModule() +
                    AppModule.getModule())
        }
    }

    override fun attachBaseContext(base: Context) {
        // AppPreferences gets the raw base context before locale wrapping, because
        // attachBaseContext runs before onCreate.
        AppPreferences.context = base
        super.attachBaseContext(LocaleManager.wrapContext(base))
        // MultiDex.install needs an attached context, so it comes after super.attachBaseContext.
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the chosen locale after a configuration change.
        LocaleManager.attachLocale(this)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.logInfo("NorvinoApplication", "onCreate Application starting")
        instance = this
        if (debugMode) {
            debugTools = DebugToolsConfigurator(this)
        }
        // With createdAtStart modules, starting Koin here builds those singletons immediately.
        initKoin()
        Logger.logInfo("NorvinoApplication", "onCreate Application initialized")
    }

    override fun onTerminate() {
        super.onTerminate()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        // Clears the global Koin context started in initKoin.
        stopKoin()
    }
}
