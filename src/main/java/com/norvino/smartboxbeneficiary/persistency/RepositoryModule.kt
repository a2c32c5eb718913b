/*
 * Registers the box, completed-booking and local-booking repositories as Koin singletons. Each one
 * gets its constructor argument from the container.
 */
package com.norvino.smartboxbeneficiary.persistency

import com.norvino.smartboxbeneficiary.persistency.repository.completedbooking.BookingSource
import com.norvino.smartboxbeneficiary.persistency.repository.completedbooking.CompletedBookingRepository
import com.norvino.smartboxbeneficiary.persistency.repository.box.BoxDataSource
import com.norvino.smartboxbeneficiary.persistency.repository.box.BoxRepository
import com.norvino.smartboxbeneficiary.persistency.repository.localbooking.LocalBookingRepository
import com.norvino.smartboxbeneficiary.persistency.repository.localbooking.LocalBookingSource
import org.koin.dsl.module

val repositoryModule = module {
    // The cast registers each repository under its interface type, so consumers ask for
    // BoxDataSource, BookingSource or LocalBookingSource rather than the concrete class.
    single { BoxRepository(get()) as BoxDataSource }
    single { CompletedBookingRepository(get()) as BookingSource }
    single { LocalBookingRepository(get()) as LocalBookingSource }
}

object RepositoryModule { fun getModule() = repositoryModule }
