/*
 * Interface with no members, implemented by CompletedBookingRepository.
 */
package com.norvino.smartboxbeneficiary.persistency.repository.completedbooking

interface BookingSource
