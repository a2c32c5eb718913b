/*
 * Interface with no members, implemented by LocalBookingRepository.
 */
package com.norvino.smartboxbeneficiary.persistency.repository.localbooking

interface LocalBookingSource
