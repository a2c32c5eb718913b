/*
 * Single entry point that turns any Throwable into an AppError. Server and client exceptions go to
 * their mapper extensions. Anything else becomes an APP error that keeps the throwable's message
 * and the given title, extra argument and button.
 */
package com.norvino.smartboxbeneficiary.errors

import androidx.annotation.StringRes
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.infrastructure.ServerException

object AppErrorFactory {

    fun toAppError(
        error: Throwable,
        @StringRes title: Int,
        other: Any? = null,
        @StringRes yesButton: Int = R.string.ok): AppError {
        return when (error) {
            is ServerException -> error.asAppError(title, yesButton)
            is ClientException -> error.asAppError(title, other, yesButton)
            else -> AppError(AppError.ErrorType.APP, title = title, message = error.message, other = other, yesButton = yesButton)
        }
    }
}
