// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging, not served):
// a push message read from the extras Bundle it arrives in ("google."/"gcm." keys for the message
// fields and the notification, the other keys for the data).
package com.google.firebase.messaging

import android.content.Intent
import android.net.Uri
import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    private fun text(key: String): String? = bundle.get(key)?.toString()

    val data: Map<String, String>
        get() = bundle.keySet()
            .filterNot { it.startsWith("google.") || it.startsWith("gcm.") || it in MESSAGE_KEYS }
            .associateWith { text(it).orEmpty() }

    val notification: Notification?
        get() = if (bundle.keySet().any { it.startsWith(Notification.PREFIX) }) Notification(bundle) else null

    val collapseKey: String? get() = text("collapse_key")
    val from: String? get() = text("from")
    val messageId: String? get() = text("google.message_id") ?: text("message_id")
    val messageType: String? get() = text("message_type")
    val to: String? get() = text("google.to")
    val sentTime: Long get() = text("google.sent_time")?.toLongOrNull() ?: 0L
    val ttl: Int get() = text("google.ttl")?.toIntOrNull() ?: 0
    val priority: Int get() = priorityOf(text("google.delivered_priority") ?: text("google.priority"))
    val originalPriority: Int get() = priorityOf(text("google.original_priority") ?: text("google.priority"))

    fun toIntent(): Intent = Intent().putExtras(bundle)

    override fun toString() = "RemoteMessage(id=$messageId, from=$from, data=$data)"

    class Notification internal constructor(private val bundle: Bundle) {
        /**
         * Only keys under "gcm.notification." are read here, while Firebase also accepts the
         * shorter "gcm.n." prefix for the same fields.
         */
        private fun text(name: String): String? = bundle.get(PREFIX + name)?.toString()
        /**
         * The text is split at commas and stripped of brackets and quotes, so an argument that
         * holds a comma comes back as two. Firebase reads these values as a JSON array.
         */
        private fun args(name: String): Array<String>? =
            text(name)?.removeSurrounding("[", "]")?.split(',')?.map { it.trim().removeSurrounding("\"") }?.toTypedArray()

        val title: String? get() = text("title")
        val titleLocalizationKey: String? get() = text("title_loc_key")
        val titleLocalizationArgs: Array<String>? get() = args("title_loc_args")
        val body: String? get() = text("body")
        val bodyLocalizationKey: String? get() = text("body_loc_key")
        val bodyLocalizationArgs: Array<String>? get() = args("body_loc_args")
        val icon: String? get() = text("icon")
        val imageUrl: Uri? get() = text("image")?.let(Uri::parse)
        val sound: String? get() = text("sound2") ?: text("sound")
        val tag: String? get() = text("tag")
        val color: String? get() = text("color")
        val clickAction: String? get() = text("click_action")
        val channelId: String? get() = text("android_channel_id")
        val link: Uri? get() = text("link")?.let(Uri::parse)

        override fun toString() = "Notification(title=$title, body=$body)"

        internal companion object {
            const val PREFIX = "gcm.notification."
        }
    }

    companion object {
        const val PRIORITY_UNKNOWN = 0
        const val PRIORITY_HIGH = 1
        const val PRIORITY_NORMAL = 2
        private val MESSAGE_KEYS = setOf("from", "message_type", "collapse_key")

        private fun priorityOf(value: String?) = when (value) {
            "high" -> PRIORITY_HIGH
            "normal" -> PRIORITY_NORMAL
            else -> PRIORITY_UNKNOWN
        }
    }
}
