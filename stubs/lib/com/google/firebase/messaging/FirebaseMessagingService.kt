// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging, not
// served): a service that hands each push delivered to it, as an Intent, to onMessageReceived, and the
// deletion notice to onDeletedMessages. There is no push server here; pushes come only as Intents.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onDeletedMessages() {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (extras != null) {
            if (extras.getString("message_type") == "deleted_messages") onDeletedMessages()
            else onMessageReceived(RemoteMessage(extras))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
