/*
 * Each time it is invoked, this gets a BoxActivityRepository from the given Koin scope, using the
 * stored qualifier and parameters.
 */
package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class BoxServiceResolverB(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {
    override fun invoke(): BoxActivityRepository = scope.get(qualifier, parameters)
}
