/*
 * Declares the Koin singletons for analytics; each is created on first request because
 * createdAtStart is false. get() fills constructor arguments from the same graph. AnalyticsManager
 * is bound to the AnalyticsManagerImpl object itself, so injected and direct uses share one
 * instance. AppModule.getModule returns this same module.
 */
package com.norvino.smartboxbeneficiary.system.di

import com.norvino.smartboxbeneficiary.system.analytics.adobe.AdobeAnalyticsManager
import com.norvino.smartboxbeneficiary.system.analytics.adobe.AdobeAnalyticsManagerImpl
import com.norvino.smartboxbeneficiary.system.analytics2.AnalyticsTracker
import com.norvino.smartboxbeneficiary.system.analytics2.FirebaseAnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.AnalyticsCoordinator
import com.norvino.smartboxbeneficiary.system.tracking.AnalyticsLifecycle
import org.koin.dsl.module

val appModule = module {

    single<AnalyticsTracker>(createdAtStart = false) {
        FirebaseAnalyticsManager(get())
    }

    single<AnalyticsLifecycle>(createdAtStart = false) {
        AnalyticsCoordinator()
    }
    single<AdobeAnalyticsManager>(createdAtStart = false) {
        AdobeAnalyticsManagerImpl(get(), get())
    }

    single<AnalyticsManager>(createdAtStart = false) {
        AnalyticsManagerImpl
    }

}

object AppModule { fun getModule() = appModule }
