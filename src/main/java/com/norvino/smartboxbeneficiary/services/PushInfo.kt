package com.norvino.smartboxbeneficiary.services

/**
 * An info class, to track fixed token values
 *
 * @param deviceToken the device token
 * @param unSubscribeId this user's un-subscribe ID
 * @param subscribeId this user's subscribe ID
 * @param loginTokenHashCode the logged in user's token HashCode, or null if there is none
 * @param remoteConfigToggleState remote config toggle state for this user
 * @param localNotificationState is local notification on or off?
 * @param ready whether it is already considered ready
 */
data class PushInfo(
    val deviceToken: String? = null,
    val unSubscribeId: String? = null,
    val subscribeId: String? = null,
    val loginTokenHashCode: Int? = null,
    val remoteConfigToggleState: Boolean = false,
    val localNotificationState: Boolean = false,
    val ready : Boolean = false
) {
    /**
     * Replaces the data-class toString and leaves out ready. Two instances that differ only in
     * ready print alike, but equals and hashCode still compare ready.
     */
    override fun toString(): String =
        "PushInfo(deviceToken=$deviceToken, unSubscribeID=$unSubscribeId, subscribeID=$subscribeId, loginTokenHashCode=$loginTokenHashCode, remoteConfigToggleState=$remoteConfigToggleState, localNotificationState=$localNotificationState)"
}
