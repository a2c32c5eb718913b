/*
 * Defines the error value passed around the app: its kind, a code, string resources for the dialog
 * title and confirm button, a raw message and an extra argument. localize turns the code into
 * display text by looking up a string resource named after the upper-cased code. Fixed texts cover
 * some codes, and a generic network message is the fallback. Equality and hashing compare all six
 * properties, so two errors built from the same inputs are equal.
 */
package com.norvino.smartboxbeneficiary.errors

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.system.utilities.Logger

open class AppError(
    val type: ErrorType = ErrorType.APP,
    val code: Any? = null,
    @StringRes val title: Int,
    override val message: String? = null,
    val other: Any? = null,
    @StringRes val yesButton: Int = R.string.ok
) : Exception(message) {
    /**
     * In the shown mappers, HTTP marks a client error without a message, API marks mapped server
     * or client responses, and APP is the default for any other throwable.
     */
    enum class ErrorType {
        HTTP, API, APP
    }

    companion object {}

    // Resolves the user-facing message for this error from its code
    open fun localize(context: Context): String {
        if (code != null) {
            // getIdentifier returns 0 when no string has that name; for example, code "e12" looks
            // for a string named E12. getString(0) then throws NotFoundException, which is caught
            // below.
            val resourceId: Int = context.resources.getIdentifier(
                code.toString().toUpperCase(),
                "string",
                context.packageName
            )
            try {
                return when (code.toString().toUpperCase()) {
                    "500" -> context.getString(R.string.error_service_unavailable)
                    "400" -> context.getString(R.string.error_unexpected_network)
                    "AC001" -> context.getString(resourceId).format(other)
                    "null" -> context.getString(R.string.error_unexpected_network)
                    else -> context.getString(resourceId)
                }
            } catch (e: Resources.NotFoundException) {
                Logger.logError("AppError", "Localized message for error code '$code' not found.")
            }
        }
        // Reached when code is null or its resource lookup threw.
        return "" + context.getString(R.string.error_unexpected_network)
    }

    override fun getLocalizedMessage(): String {
        // Callers must use localize(context) to get display text, since this override always
        // throws.
        throw UnsupportedOperationException("Please use getLocalizedMessage(context: Context) instead")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppError) return false

        if (type != other.type) return false
        if (code != other.code) return false
        if (title != other.title) return false
        if (message != other.message) return false
        if (this.other != other.other) return false
        if (yesButton != other.yesButton) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + title
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (other?.hashCode() ?: 0)
        result = 31 * result + yesButton
        return result
    }

    override fun toString(): String =
        "AppError(type=$type, code=$code, title=$title, message=$message, other=$other, yesButton=$yesButton)"
}
