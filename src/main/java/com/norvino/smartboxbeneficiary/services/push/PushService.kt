package com.norvino.smartboxbeneficiary.services.push

import io.reactivex.Single

/**
 * A mobile push service. Used to subscribe to push notifications.
 */
interface PushService {
    /**
     * Unsubscribes from push notifications.
     *
     * @param unsubscriptionId The un-subscription id.
     * @param startTime (start time of this request) determines how long it took to complete.
     * @return A [Single] that results in the un-subscription.
     */
    fun unsubscribe(unsubscriptionId: String, startTime: Long = System.currentTimeMillis()): Single<Unit>

    /**
     * Subscribes for push notifications.
     *
     * @param deviceToken The device token.
     * @param startTime (start time of this request) determines how long it took to complete.
     * @return A [Single] that results in the subscription.
     */
    fun subscribe(deviceToken: String, startTime: Long = System.currentTimeMillis()): Single<String>
}
