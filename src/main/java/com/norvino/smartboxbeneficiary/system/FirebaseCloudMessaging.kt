/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. An incoming message
 * becomes a system notification when the push feature toggle is on, and its fields are logged in
 * both cases. The message data decides a deep-link type through parseData and resolveType. That
 * type, with the parsed notification, reaches DeepLinkInfo alongside the splash-screen intent that
 * the notification opens. New tokens are forwarded to DeviceTokenPushService.
 */
package com.norvino.smartboxbeneficiary.system

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.navigation.NavigationCommand
import com.norvino.smartboxbeneficiary.models.notifications.CheetahPushNotification
import com.norvino.smartboxbeneficiary.services.DeviceTokenPushService
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.isPushNotificationsFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.views.splashscreen.activities.SplashscreenActivity

class FirebaseCloudMessaging : FirebaseMessagingService() {

    companion object {
        /**
         * Used only as the log tag; the notify call passes its own literal string as the
         * notification tag.
         */
        private const val NOTIFICATION_TAG = "FirebaseCloudMessaging"
        /**
         * Fixed ID, so with the fixed tag each new push replaces the one already shown rather than
         * stacking.
         */
        private const val NOTIFICATION_ID = 384682736
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger.logVerbose(NOTIFICATION_TAG, "onMessageReceived message(${remoteMessage.data})")
        // Skipping display here still lets logMessage below run, so disabled pushes are logged
        // too.
        if (RemoteConfiguration.isPushNotificationsFeatureToggleEnabled()) {
            showNotification(remoteMessage)
        } else {
            Logger.logVerbose(NOTIFICATION_TAG, "onMessageReceived message not processed because toggle is off(${remoteMessage.data})")
        }

        logMessage(remoteMessage)
    }

    /**
     * Dumps every notification, data and routing field of the message to the warning log, ending
     * with the intent form of the message.
     */
    private fun logMessage(message: RemoteMessage?) {
        Logger.logVerbose(NOTIFICATION_TAG, "onMessageReceived Message($message)")
        if (message != null) {
            logNotification(message.notification)
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived collapseKey(${message.collapseKey})")

            logData(message.data)

            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived from(${message.from})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived messageId(${message.messageId})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived messageType(${message.messageType})")
            Logger.logWarning(
                NOTIFICATION_TAG,
                "onMessageReceived originalPriority(${message.originalPriority})"
            )
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived priority(${message.priority})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived sentTime(${message.sentTime})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived to(${message.to})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived ttl(${message.ttl})")

            logIntentExtras(message.toIntent())
        }
    }

    /**
     * Logs each extra of the message's intent form by key; map is used only for its logging side
     * effect.
     */
    private fun logIntentExtras(toIntent: Intent?) {
        Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived Intent($toIntent)")
        if (toIntent != null) {
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived extras(${toIntent.extras})")
            val bundle = toIntent.extras

            if (bundle != null) {
                bundle.keySet().map { key ->
                    Logger.logWarning(
                        NOTIFICATION_TAG,
                        "onMessageReceived bundle($key) -> (${bundle.get(key)})"
                    )
                }
            }
        }
    }

    /**
     * Logs each display field of the notification payload when one is present.
     */
    private fun logNotification(notification: RemoteMessage.Notification?) {
        Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived Notification($notification)")
        if (notification != null) {
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived Body(${notification.body})")
            Logger.logWarning(
                NOTIFICATION_TAG,
                "onMessageReceived bodyLocalizationArgs(${notification.bodyLocalizationArgs})"
            )
            Logger.logWarning(
                NOTIFICATION_TAG,
                "onMessageReceived bodyLocalizationKey(${notification.bodyLocalizationKey})"
            )
            Logger.logWarning(
                NOTIFICATION_TAG,
                "onMessageReceived channelId(${notification.channelId})"
            )
            Logger.logWarning(
                NOTIFICATION_TAG,
                "onMessageReceived clickAction(${notification.clickAction})"
            )
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived color(${notification.color})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived icon(${notification.icon})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived imageUrl(${notification.imageUrl})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived link(${notification.link})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived sound(${notification.sound})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived tag(${notification.tag})")
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived title(${notification.title})")
            Logger.logWarning(
                NOTIFICATION_TAG,
                "onMessageReceived titleLocalizationArgs(${notification.titleLocalizationArgs})"
            )
            Logger.logWarning(
                NOTIFICATION_TAG,
                "onMessageReceived titleLocalizationKey(${notification.titleLocalizationKey})"
            )
        }
    }

    /**
     * Logs the data map whole, then one line per key-value pair.
     */
    private fun logData(map: Map<String, String>) {
        Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived Data($map)")
        map.map {
            Logger.logWarning(NOTIFICATION_TAG, "onMessageReceived data(${it.key}) -> (${it.value})")
        }
    }

    /**
     * Firebase calls this when the registration token is created or rotated, so the backend is
     * kept in step with the device.
     */
    override fun onNewToken(token: String) {
        Logger.logVerbose(NOTIFICATION_TAG, "refreshedToken($token)")
        // Passes the service's own application as the context for sending the token.
        DeviceTokenPushService.sendToken(application, token)
    }

    /**
     * Only logged; no missed-message recovery is done here.
     */
    override fun onDeletedMessages() {
        Logger.logVerbose(NOTIFICATION_TAG, "onDeleteMessages()")
    }

    private fun showNotification(remoteMessage: RemoteMessage) {
        showCheetahNotification(this, remoteMessage)
    }

    /**
     * Builds and posts the notification from the parsed payload, but only when the body has
     * non-blank text; a title without a body shows nothing.
     */
    private fun showCheetahNotification(context: Context, remoteMessage: RemoteMessage) {
        val notification = CheetahPushNotification.fromRemoteMessage(remoteMessage)
        val title = notification.title
        val body = notification.body
        if (!body.isNullOrBlank()) {
            Logger.logWarning(NOTIFICATION_TAG, "showNotificationFromCheetah($notification)")
            // The same channel ID is used for the builder and for the channel created on Oreo and
            // later, so the two must stay equal.
            val channelId = "default_channel_for_push"
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later push reuse the same pending
            // intent and replace its extras. FLAG_IMMUTABLE is required by newer Android versions.
            val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorNotification))
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        0 /* Request code */,
                        createDeepLinkIntent(context, remoteMessage, notification),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .setAutoCancel(true)

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not change its importance, but its
                // description is set again to the current body.
                val channel = NotificationChannel(
                    channelId,
                    "push_notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                    .apply {
                        description = body
                    }
                notificationManager.createNotificationChannel(channel)
                notificationBuilder.setChannelId(channelId)
            }

            // Same tag and ID on every push, so the system updates the shown notification in
            // place.
            notificationManager.notify(
                "FirebaseCloudMessaging.NOTIFICATION_TAG",
                NOTIFICATION_ID,
                notificationBuilder.build()
            )
        } else {
            Logger.logWarning(
                NOTIFICATION_TAG,
                "showNotificationFromCheetah($notification) title is $title so not showing notification"
            )
        }
    }

    /**
     * Builds the intent the notification opens and hands it to DeepLinkInfo with the resolved link
     * type, box and activity IDs and the parsed notification. The value DeepLinkInfo.from returns
     * is discarded, and the intent object created here is what gets returned.
     */
    private fun createDeepLinkIntent(
        context: Context,
        remoteMessage: RemoteMessage,
        notification: CheetahPushNotification
    ): Intent {
        val data = parseData(remoteMessage.data)
        val deepLink = createSplashIntent(context, data.link)
        DeepLinkInfo.from(
            deepLink,
            data.link,
            data.productId,
            data.activityId,
            notification
        )
        return deepLink
    }

    private fun createSplashIntent(context: Context, type: String?): Intent {
        // Every type, listed or not, yields the same splash-screen intent with slide-transition
        // flags.
        return when (type) {
            "boxUpcoming", "homepage", "boxDetails", "activityDetails" ->
                Intent(context, SplashscreenActivity::class.java).apply {
                    flags = NavigationCommand.SlideTransition.intentFlags()
                }
            else -> Intent(context, SplashscreenActivity::class.java).apply {
                flags = NavigationCommand.SlideTransition.intentFlags()
            }
        }
    }

    /**
     * Reads the type, boxId and activityId keys of the data map; the box ID becomes productId, and
     * a missing type is inferred from the IDs.
     */
    private fun parseData(map: Map<String, String>): MessageData {
        val type = map["type"]
        val productId = map["boxId"]
        val activityId = map["activityId"]
        return MessageData(resolveType(type, productId, activityId), productId, activityId)
    }

    /**
     * An explicit non-empty type is returned as is. Otherwise, for example, boxId "12" alone gives
     * "boxDetails", boxId "12" with activityId "5" gives "activityDetails", and activityId "5"
     * alone or neither ID gives "homepage".
     */
    private fun resolveType(
        type: String?,
        productId: String?,
        activityId: String?
    ): String {
        return if (type.isNullOrEmpty()) {
            if (activityId == null && productId != null) "boxDetails"
            else if (activityId != null && productId != null) "activityDetails"
            else "homepage"
        } else {
            type
        }
    }

}
