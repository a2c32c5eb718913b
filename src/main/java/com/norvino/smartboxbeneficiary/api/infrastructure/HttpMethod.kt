package com.norvino.smartboxbeneficiary.api.infrastructure

/**
 * Represents HTTP methods allowed in requests.
 */
@Suppress("EnumEntryName", "unused")
enum class HttpMethod {
    /**
     * Entry names match the uppercase HTTP verbs exactly.
     */
    GET,
    DELETE,
    HEAD,
    OPTIONS,
    PATCH,
    POST,
    PUT
}
