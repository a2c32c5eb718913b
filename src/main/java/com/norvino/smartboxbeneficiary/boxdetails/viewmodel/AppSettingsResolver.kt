/*
 * Resolves an AnalyticsManager from the given Koin scope, using the stored qualifier and
 * parameters, each time it is invoked.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AppSettingsResolver(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): AnalyticsManager = scope.get(qualifier, parameters)
}
