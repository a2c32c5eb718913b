package com.norvino.smartboxbeneficiary.services.push

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.model.PushSubscription
import com.norvino.smartboxbeneficiary.api.model.PushSubscriptionResponse
import com.norvino.smartboxbeneficiary.api.model.PushUnsubscription
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.response.PushApi
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.elapsedSince
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * The real implementation of [PushService]. Used to subscribe to push notifications.
 */
object PushServiceImpl : PushService {
    /**
     * Unsubscribes from push notifications.
     *
     * @param unsubscriptionId The un-subscription id.
     * @param startTime (start time of this request) determines how long it took to complete.
     * @return A [Single] that results in the un-subscription.
     */
    override fun unsubscribe(unsubscriptionId: String, startTime: Long): Single<Unit> {
        // Unlike the favourites calls there is no observeOnMain here, so callers get the result on
        // whatever thread the request completes on. toSingle turns completion into Unit, and the
        // callable, and with it the timing log, runs only on success.
        return PushApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .unsubscribe(PushUnsubscription(unsubscriptionId = unsubscriptionId))
                .andThen(Completable.fromAction(UnsubscribedAction))
                .subscribeOnIO()
                .toSingle(UnsubscribeCallable(startTime))
    }

    /**
     * Callable that is executed when a un-subscribe request is successfully made. Logs the time it took to complete the request.
     */
    private class UnsubscribeCallable(private val startTime: Long) : Callable<Unit> {
        /**
         * Returning Unit gives the Single a non-null value to emit.
         */
        override fun call() {
            logElapsed()
        }

        private fun logElapsed() {
            Logger.logWarning("PushServiceImpl", "unsubscribe end success took ${elapsedSince(startTime)} ms")
        }
    }

    /**
     * Subscribes for push notifications.
     *
     * @param deviceToken The device token.
     * @param startTime (start time of this request) determines how long it took to complete.
     * @return A [Single] that results in the subscription.
     */
    override fun subscribe(deviceToken: String, startTime: Long): Single<String> {
        // Logging happens first, then the timing log and id extraction; an error skips both maps.
        return PushApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
            .subscribe(PushSubscription("YOUR_PUSH_APP_ID", deviceToken))
            .map(PushSubscribedLogger)
            .subscribeOnIO()
            .map(SubscribeResultMapper(startTime))
    }

    /**
     * Mapper that executes when a subscription has successfully been made. Logs the time it took to complete the request and returns the push id.
     */
    private class SubscribeResultMapper(private val startTime: Long): Function<PushSubscriptionResponse, String> {
        /**
         * Elapsed time counts from startTime, which by default is taken when subscribe is called,
         * not when the Single is subscribed to, so any wait before subscription is included.
         * Example: called at 1000 ms, response mapped at 1350 ms, logs 350 ms.
         */
        override fun apply(it: PushSubscriptionResponse): String {
            Logger.logWarning("PushServiceImpl", "subscribe end success took ${elapsedSince(startTime)} ms")
            return it.id
        }
    }

    /**
     * Callback that is executed when the mobile app successfully unsubscribes. Output the un-subscription action to the [Logger].
     */
    private object UnsubscribedAction : Action {
        override fun run() {
            Logger.logWarning("API_CALL", "ApiCall: Unsubscribed push")
        }
    }

    /**
     * Mapper that is executed when the user is successfully subscribed to push notifications. Logs and returns the [PushSubscriptionResponse].
     */
    private object PushSubscribedLogger : Function<PushSubscriptionResponse, PushSubscriptionResponse> {
        override fun apply(it: PushSubscriptionResponse): PushSubscriptionResponse {
            Logger.logWarning("API_CALL", "ApiCall: Subscribed push")
            return it
        }
    }

}
