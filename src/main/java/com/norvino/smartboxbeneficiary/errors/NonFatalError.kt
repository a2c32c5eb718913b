package com.norvino.smartboxbeneficiary.errors

/**
 * An error reported to crash reporting without stopping the app; its fields become the report's
 * keys.
 */
class NonFatalError(
    val type: AppError.ErrorType?,
    val code: String?,
    val title: String?,
    override val message: String?,
    val extraInfo: Any?
) : Exception(message) {

    enum class ErrorKeys(val value: String) {
        ERROR_TYPE("error_type"),
        ERROR_CODE("error_code"),
        ERROR_TITLE("error_title"),
        ERROR_MESSAGE("error_message"),
        EXTRA_INFO("extra_info")
    }
}
