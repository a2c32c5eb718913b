package com.norvino.smartboxbeneficiary.views.webview.utils

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * What a webview screen loads: the [url], whether the webview itself handles the links the page
 * opens ([overrideLoading], set for external endpoints), the navigation drawer item the page belongs
 * to ([navigationItemId], 0 for none) and whether the url is opened with the auto-login POST
 * ([isPost]). Two configs are equal when they would show the same page.
 */
open class WebviewConfig(
    val url: String,
    val overrideLoading: Boolean = false,
    val navigationItemId: Int = 0,
    val isPost: Boolean = false
) : Parcelable, Serializable {

    override fun equals(other: Any?): Boolean =
        other is WebviewConfig && other.javaClass == javaClass && other.url == url &&
                other.overrideLoading == overrideLoading && other.navigationItemId == navigationItemId &&
                other.isPost == isPost

    override fun hashCode(): Int = listOf(url, overrideLoading, navigationItemId, isPost).hashCode()

    override fun describeContents(): Int = 0

    // The config is parcelled whole through Java serialization, so a subclass keeps its own type and
    // fields; the CREATOR below is found for the subclasses too.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebviewConfig> = object : Parcelable.Creator<WebviewConfig> {
            override fun createFromParcel(parcel: Parcel): WebviewConfig = parcel.readSerializable() as WebviewConfig

            override fun newArray(size: Int): Array<WebviewConfig?> = arrayOfNulls(size)
        }
    }
}
