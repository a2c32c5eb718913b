package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * The various types of responses offered by this client.
 */
enum class ResponseType {
    /**
     * One entry per ApiResponse subclass. Each subclass passes its own entry to the base.
     */
    Success,
    Informational,
    Redirection,
    ClientError,
    ServerError
}
