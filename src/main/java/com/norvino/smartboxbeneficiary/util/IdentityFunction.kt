package com.norvino.smartboxbeneficiary.util

/**
 * Literally wraps a identity as function transponding [Any]s.
 */
internal class IdentityFunction : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = value

    companion object {

        /**
         * Stateless, so one shared instance serves every distinctUntilChanged call.
         */
        val IDENTITY = IdentityFunction()
    }
}
