/*
 * Repository for completed bookings. It takes each DAO it needs from one PartnerDatabase and hands
 * the completed-booking DAO to BaseRepository.
 */
package com.norvino.smartboxbeneficiary.persistency.repository.completedbooking

import com.norvino.smartboxbeneficiary.persistency.PartnerDatabase
import com.norvino.smartboxbeneficiary.persistency.model.CompletedBookingEntity
import com.norvino.smartboxbeneficiary.persistency.repository.base.BaseRepository

class CompletedBookingRepository(
    private val database: PartnerDatabase
) : BaseRepository<CompletedBookingEntity>(database.completedBookingDao()),
    BookingSource {

    companion object

    /**
     * It is fetched again because the DAO held by BaseRepository is private and cannot be reached
     * from this subclass.
     */
    private val completedBookingDao = database.completedBookingDao()
    private val experienceDao = database.experienceDao()
    private val boxDao = database.boxDao()
    private val partnerDao = database.partnerDao()
    private val productDao = database.productDao()
    private val userDao = database.userDao()
}
