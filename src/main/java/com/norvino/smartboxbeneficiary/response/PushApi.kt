/*
 * Registers and removes this device's push notification subscriptions with two POST calls. Each
 * call runs only when subscribed.
 */
package com.norvino.smartboxbeneficiary.response

import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import com.norvino.smartboxbeneficiary.api.infrastructure.HttpMethod
import com.norvino.smartboxbeneficiary.api.infrastructure.RequestConfig
import com.norvino.smartboxbeneficiary.api.model.PushSubscription
import com.norvino.smartboxbeneficiary.api.model.PushSubscriptionResponse
import com.norvino.smartboxbeneficiary.api.model.PushUnsubscription
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Push notification subscriptions of the device. Each call runs when subscribed to.
 */
class PushApi(baseUrl: String) : ApiClient(baseUrl) {

    fun subscribe(body: PushSubscription): Single<PushSubscriptionResponse> = Single.fromCallable {
        // The response is parsed as a PushSubscriptionResponse.
        execute(RequestConfig(HttpMethod.POST, "/v1/push/subscriptions", mutableMapOf(), mapOf()), body, PushSubscriptionResponse::class.java)
    }

    fun unsubscribe(body: PushUnsubscription): Completable = Completable.fromAction {
        // Unsubscribing is a POST to its own path with a body rather than a DELETE, and no
        // response body is parsed.
        execute<Unit>(RequestConfig(HttpMethod.POST, "/v1/push/unsubscribe", mutableMapOf(), mapOf()), body, null)
    }
}
