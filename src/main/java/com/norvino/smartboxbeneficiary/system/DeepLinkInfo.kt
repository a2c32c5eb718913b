package com.norvino.smartboxbeneficiary.system

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.norvino.smartboxbeneficiary.deeplink.buildDeepLinkBundle
import com.norvino.smartboxbeneficiary.models.notifications.CheetahPushNotification
import java.io.Serializable

/**
 * Where a push notification or link asks the app to go, with the notification that carried it.
 */
sealed class DeepLinkInfo(val notification: CheetahPushNotification?) : Parcelable, Serializable {

    enum class Type(val value: String) {
        HOMEPAGE("homepage"),
        BOX_DETAILS("boxDetails"),
        BOX_UPCOMING("boxUpcoming"),
        ACTIVITY_DETAILS("activityDetails"),
        BRING_TO_FRONT("bringToFront")
    }

    class Homepage(notification: CheetahPushNotification? = null) : DeepLinkInfo(notification)
    class BoxDetails(val boxId: String, notification: CheetahPushNotification? = null) : DeepLinkInfo(notification)
    class BoxUpcoming(val boxId: String, notification: CheetahPushNotification? = null) : DeepLinkInfo(notification)
    class ActivityDetails(val boxId: String, val activityId: String, notification: CheetahPushNotification? = null) :
        DeepLinkInfo(notification)
    class BringToFront(notification: CheetahPushNotification? = null) : DeepLinkInfo(notification)

    fun type(): Type = when (this) {
        is Homepage -> Type.HOMEPAGE
        is BoxDetails -> Type.BOX_DETAILS
        is BoxUpcoming -> Type.BOX_UPCOMING
        is ActivityDetails -> Type.ACTIVITY_DETAILS
        is BringToFront -> Type.BRING_TO_FRONT
    }

    /** The link type as sent and tracked, e.g. "boxDetails". */
    val type: String get() = typeValue()

    fun typeName(type: Type): String = type.name

    fun typeValue(): String = type().value

    override fun toString(): String = "DeepLinkInfo(${typeValue()})"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkInfo> = object : Parcelable.Creator<DeepLinkInfo> {
            override fun createFromParcel(parcel: Parcel): DeepLinkInfo = parcel.readSerializable() as DeepLinkInfo

            override fun newArray(size: Int): Array<DeepLinkInfo?> = arrayOfNulls(size)
        }

        /** The extra that carries the notification (its tracking URL) next to the link's bundle. */
        const val NOTIFICATION = "notification"

        /**
         * The link for a type and ids, also written into the intent's extras with its notification.
         * An unknown type, or a box type without its ids, opens the homepage.
         */
        fun from(
            intent: Intent,
            type: String?,
            boxId: String?,
            activityId: String?,
            notification: CheetahPushNotification?
        ): DeepLinkInfo {
            val info = when {
                type == Type.BOX_DETAILS.value && boxId != null -> BoxDetails(boxId, notification)
                type == Type.BOX_UPCOMING.value && boxId != null -> BoxUpcoming(boxId, notification)
                type == Type.ACTIVITY_DETAILS.value && boxId != null && activityId != null ->
                    ActivityDetails(boxId, activityId, notification)
                type == Type.BRING_TO_FRONT.value -> BringToFront(notification)
                else -> Homepage(notification)
            }
            intent.putExtras(info.buildDeepLinkBundle())
            notification?.let { intent.putExtra(NOTIFICATION, it) }
            return info
        }

    }
}
