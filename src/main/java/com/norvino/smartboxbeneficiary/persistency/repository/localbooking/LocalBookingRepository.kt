/*
 * Repository for local bookings built on PartnerDatabase. It keeps the local-booking, experience
 * and partner DAOs and passes the local-booking DAO to BaseRepository.
 */
package com.norvino.smartboxbeneficiary.persistency.repository.localbooking

import com.norvino.smartboxbeneficiary.persistency.PartnerDatabase
import com.norvino.smartboxbeneficiary.persistency.model.LocalBookingEntity
import com.norvino.smartboxbeneficiary.persistency.repository.base.BaseRepository

class LocalBookingRepository(
    private val database: PartnerDatabase
) : BaseRepository<LocalBookingEntity>(database.localBookingDao()),
    LocalBookingSource {

    companion object

    /**
     * This separate reference is needed because BaseRepository's dao is private.
     */
    private val localBookingDao = database.localBookingDao()
    private val experienceDao = database.experienceDao()
    private val partnerDao = database.partnerDao()
}
