/*
 * Writes a DeepLinkInfo into a Bundle as string extras under fixed keys. Every subtype stores
 * "type" and "type_value". Box detail, activity detail and upcoming-box links also store "boxId",
 * and activity details store "activityId" as well.
 */
package com.norvino.smartboxbeneficiary.deeplink

import android.os.Bundle

import com.norvino.smartboxbeneficiary.system.DeepLinkInfo

fun DeepLinkInfo.buildDeepLinkBundle(bundle: Bundle? = null): Bundle {
    // Passing an existing bundle makes the keys land in that bundle, which is then returned, so
    // callers can add the link to extras they already built. With null, a fresh Bundle is used.
    return (bundle ?: Bundle()).apply {
        when (val deepLinkInfo = this@buildDeepLinkBundle) {
            is DeepLinkInfo.Homepage -> {
                putString("type", deepLinkInfo.typeName(deepLinkInfo.type()))
                putString("type_value", deepLinkInfo.typeValue())
            }
            is DeepLinkInfo.BoxDetails -> {
                putString("type", deepLinkInfo.typeName(deepLinkInfo.type()))
                putString("boxId", deepLinkInfo.boxId)
                putString("type_value", deepLinkInfo.typeValue())
            }
            is DeepLinkInfo.ActivityDetails -> {
                putString("type", deepLinkInfo.typeName(deepLinkInfo.type()))
                putString("boxId", deepLinkInfo.boxId)
                putString("activityId", deepLinkInfo.activityId)
                putString("type_value", deepLinkInfo.typeValue())
            }
            is DeepLinkInfo.BoxUpcoming -> {
                putString("type", deepLinkInfo.typeName(deepLinkInfo.type()))
                putString("boxId", deepLinkInfo.boxId)
                putString("type_value", deepLinkInfo.typeValue())
            }
            is DeepLinkInfo.BringToFront -> {
                putString("type", deepLinkInfo.typeName(deepLinkInfo.type()))
                putString("type_value", deepLinkInfo.typeValue())
            }
        }
    }
}
