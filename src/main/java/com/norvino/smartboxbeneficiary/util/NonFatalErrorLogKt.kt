/*
 * Reports a NonFatalError to Crashlytics with its fields attached as custom keys. logNonFatalError
 * sets the keys before recording, so the recorded exception carries them. It then overwrites each
 * key with an empty string so the values do not carry over to later reports.
 */
package com.norvino.smartboxbeneficiary.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norvino.smartboxbeneficiary.errors.NonFatalError
import com.norvino.smartboxbeneficiary.errors.NonFatalError.ErrorKeys

private fun logExtra(pair: Pair<String, Any>) {
    pair.let {
        val (key, value) = pair
        FirebaseCrashlytics.getInstance().setCustomKey(key, value.toString())
    }
}

/**
 * Only non-null fields are written. After an earlier call, a field that is null here keeps the
 * empty value left by that call's clearKeys.
 */
private fun logErrorDetails(nonFatalError: NonFatalError) {
    nonFatalError.type?.run {
        logKey(
            ErrorKeys.ERROR_TYPE.value to
                    name
        )
    }
    nonFatalError.code?.run {
        logKey(
            ErrorKeys.ERROR_CODE.value
                    to this
        )
    }
    nonFatalError.title?.run {
        logKey(
            ErrorKeys.ERROR_TITLE.value
                    to this
        )
    }
    nonFatalError.message?.run {
        logKey(
            ErrorKeys.ERROR_MESSAGE.value
                    to this
        )
    }
    // extraInfo can be of any type, so it goes through logExtra, which stores its toString().
    nonFatalError.extraInfo?.run {
        logExtra(
            ErrorKeys.EXTRA_INFO.value
                    to this
        )
    }
}

/**
 * Resets the same five keys that logErrorDetails may set.
 */
private fun clearKeys() {
    logKey(ErrorKeys.ERROR_TYPE.value to "")
    logKey(ErrorKeys.ERROR_CODE.value to "")
    logKey(ErrorKeys.ERROR_TITLE.value to "")
    logKey(ErrorKeys.ERROR_MESSAGE.value to "")
    logExtra(ErrorKeys.EXTRA_INFO.value to "")
}

private fun logKey(pair: Pair<String, String>) {
    pair.let {
        val (key, value) = pair
        FirebaseCrashlytics.getInstance().setCustomKey(key, value)
    }
}

fun NonFatalError.logNonFatalError() {
    logErrorDetails(this)
    FirebaseCrashlytics.getInstance().recordException(this)
    clearKeys()
}
