/*
 * Maps the API client's ClientException and ServerException to AppError values for display. A
 * client error's message is parsed as a JSON Error. If parsing fails, the code falls back to "400"
 * and the button becomes retry. A client error with no message becomes an HTTP-type error. Server
 * errors keep their status code and message.
 */
package com.norvino.smartboxbeneficiary.errors

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.api.infrastructure.ServerException
import com.norvino.smartboxbeneficiary.api.model.Error
import com.norvino.smartboxbeneficiary.system.utilities.Logger

internal fun ClientException.asAppError(
    title: Int,
    other: Any?,
    yesButton: Int): AppError {
    return if (message != null) {
        // Stays in place when the message is not valid JSON, so the "400" check below picks the
        // retry button.
        var error: Error? = Error("400", "")
        try {
            error = MoshiProvider.moshi.adapter(Error::class.java)
                    .fromJson(message!!)
        } catch (e: Exception) {
            Logger.logVerbose("AppError", "ClientException Error parsing message -> "
                    + message!!)
        }
        AppError(AppError.ErrorType.API, error!!.code, title, error.message, other,
            if (error.code == "400") R.string.retry else yesButton
        )
    } else {
        AppError(AppError.ErrorType.HTTP, 400, title, yesButton = R.string.retry)
    }
}

internal fun ServerException.asAppError(
        title: Int,
        yesButton: Int
) = AppError(AppError.ErrorType.API, statusCode, title, message,
        yesButton = yesButton)
