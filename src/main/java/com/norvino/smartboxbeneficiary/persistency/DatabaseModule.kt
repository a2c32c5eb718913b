/*
 * Registers the app database as a Koin singleton, built once through DatabaseProvider from an
 * injected dependency.
 */
package com.norvino.smartboxbeneficiary.persistency

import com.norvino.smartboxbeneficiary.persistency.database.DatabaseProvider
import org.koin.dsl.module

val databaseModule = module {
    single { DatabaseProvider(get(), false).database }
}

object DatabaseModule { fun getModule() = databaseModule }
