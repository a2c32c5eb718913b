package com.norvino.smartboxbeneficiary.views.pushnotificationdialog.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The resources a push notification dialog is drawn with for one booking status (pending or
 * confirmed): its colour, title, framed background, icon, subtitle and the settings message.
 * Passed to PushNotificationDialog.newInstance, so it travels in the fragment's arguments.
 */
data class PushNotificationDialogResources(
    @ColorRes val color: Int,
    @StringRes val title: Int,
    @DrawableRes val background: Int,
    @DrawableRes val icon: Int,
    @StringRes val subtitle: Int,
    @StringRes val settingsMessage: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(color)
        parcel.writeInt(title)
        parcel.writeInt(background)
        parcel.writeInt(icon)
        parcel.writeInt(subtitle)
        parcel.writeInt(settingsMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushNotificationDialogResources> =
            object : Parcelable.Creator<PushNotificationDialogResources> {
                override fun createFromParcel(parcel: Parcel): PushNotificationDialogResources =
                    PushNotificationDialogResources(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                    )

                override fun newArray(size: Int): Array<PushNotificationDialogResources?> = arrayOfNulls(size)
            }
    }
}
