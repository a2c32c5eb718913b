/*
 * Requests an attestation nonce from the server and parses it as a Nonce. The GET has no query and
 * no body. fromCallable defers the request until subscription, and each subscription sends a new
 * request.
 */
package com.norvino.smartboxbeneficiary.response

import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import com.norvino.smartboxbeneficiary.api.infrastructure.HttpMethod
import com.norvino.smartboxbeneficiary.api.infrastructure.RequestConfig
import com.norvino.smartboxbeneficiary.api.model.Nonce
import io.reactivex.Single

/**
 * The nonce a device attestation is made for. Runs when subscribed to.
 */
class NonceApi(baseUrl: String) : ApiClient(baseUrl) {

    fun requestNonce(): Single<Nonce> = Single.fromCallable {
        execute(RequestConfig(HttpMethod.GET, "/v1/attestation/nonce", mutableMapOf(), mapOf()), null, Nonce::class.java)
    }
}
