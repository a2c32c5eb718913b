package com.norvino.smartboxbeneficiary.api.model

/**
 * Who books.
 */
data class Customer(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val fullName: String
)
