/*
 * Describes the experience booked with a voucher: what it is, its partner and components, and the
 * dates and cancellation terms in booking. Only id and booking are required.
 */
package com.norvino.smartboxbeneficiary.api.model

import org.threeten.bp.LocalDateTime

/**
 * Answer of GET /v1/voucher/{voucherId}/upcoming-experience: the booked experience.
 */
data class UpcomingExperience(
    val id: String,
    val activityId: String? = null,
    val name: String? = null,
    val partner: ActivityOrExperiencePartnerDetails? = null,
    val peopleNumber: Int? = null,
    val components: List<Component> = emptyList(),
    val restrictions: Array<String>? = null,
    val images: List<Image>? = null,
    val booking: UpcomingBooking
) {
    /**
     * Only dateFrom is required. The cancellation fields are nullable, so a booking may come
     * without cancellation terms.
     */
    data class UpcomingBooking(
        val dateFrom: LocalDateTime,
        val dateTo: LocalDateTime? = null,
        val status: String? = null,
        val isCancellable: Boolean? = null,
        val cancellableUntilDate: LocalDateTime? = null,
        val cancellationPolicyDays: Float? = null
    )
}
