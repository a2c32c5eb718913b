/*
 * Status-code range checks that ApiClient.request uses to pick the response class.
 */
package com.norvino.smartboxbeneficiary.api.infrastructure

import okhttp3.Response

val Response.isInformational: Boolean
    get() = code in 100..199


val Response.isClientError: Boolean
    get() = code in 400..499
