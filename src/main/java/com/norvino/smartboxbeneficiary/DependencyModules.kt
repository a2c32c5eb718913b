/*
 * Declares the Koin singletons for connectivity checking, lifecycle tracking and app
 * configuration; the lifecycle listener is built from the checker's connectivity objects and an
 * AnalyticsManager resolved elsewhere.
 */
package com.norvino.smartboxbeneficiary

import com.norvino.smartboxbeneficiary.startup.AppConfigurator
import com.norvino.smartboxbeneficiary.startup.ConnectivityChecker
import com.norvino.smartboxbeneficiary.system.AppLifecycleListener
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import org.koin.dsl.module

/**
 * createdAtStart makes Koin build these singletons as soon as it starts.
 */
private val module = module(createdAtStart = true) {
    single { ConnectivityChecker(get()) }
    single {
        AppLifecycleListener(
                                get<ConnectivityChecker>().merlin,
                                get<ConnectivityChecker>().merlinsBeard,
                                get<AnalyticsManager>())
    }
    single {
        AppConfigurator(get(), get<AppLifecycleListener>())
    }
}

fun getModule() = module
