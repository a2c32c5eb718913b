/*
 * Checks the Room database from DatabaseProvider under Robolectric. Rows go in through the DAOs or
 * BoxRepository and come back through the repository or through raw SQL joins that show the stored
 * column text. The io helper runs each database call on the IO scheduler and blocks until it has a
 * result. storeBoxAndExperience seeds the box and experience rows that the booking rows point at.
 * The migration test rewrites two tables into an older layout, sets the file to version 2 and
 * opens it again, so the upgrade runs on reopening.
 */
package com.norvino.smartboxbeneficiary.persistency

import com.norvino.smartboxbeneficiary.models.authentication.UserInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.persistency.database.DatabaseProvider
import com.norvino.smartboxbeneficiary.persistency.model.BoxEntity
import com.norvino.smartboxbeneficiary.persistency.model.CompletedBookingEntity
import com.norvino.smartboxbeneficiary.persistency.model.ExperienceEntity
import com.norvino.smartboxbeneficiary.persistency.model.LocalBookingEntity
import com.norvino.smartboxbeneficiary.persistency.model.PartnerEntity
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.norvino.smartboxbeneficiary.persistency.model.UserEntity
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalImage
import com.norvino.smartboxbeneficiary.persistency.repository.box.BoxRepository
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.norvino.smartboxbeneficiary.services.box.model.UniverseCode
import com.norvino.smartboxbeneficiary.state.states.BoxBookingDetails
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class PartnerDatabaseTest {

    /**
     * Each call builds a new DatabaseProvider. The migration test depends on a second call
     * reopening the same stored database and seeing the version the first call left behind.
     */
    private fun open() = DatabaseProvider(RuntimeEnvironment.getApplication(), false).database

    // Room refuses the main thread, which the test runs on.
    private fun <T : Any> io(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Runs raw SQL off the main thread and returns one string per result row, with that row's
     * columns joined by joinToString's default ", ".
     */
    private fun PartnerDatabase.rows(sql: String): List<String> = io {
        // The list has one slot per row, and each slot first advances the cursor, which starts
        // before row 0. SQLite hands integer columns back as text through getString, so ids
        // compare as strings. use closes the cursor even when reading fails.
        query(sql, null).use { c -> List(c.count) { c.moveToNext(); (0 until c.columnCount).joinToString { c.getString(it).toString() } } }
    }

    /**
     * The user is inserted before the box that names its email, and the partner before the
     * experience that names it. The box points at product P1, but only the first test stores that
     * product.
     */
    private fun PartnerDatabase.storeBoxAndExperience() = io {
        userDao().insert(UserEntity("ann@example.com"))
        // The expiration is a LocalDateTime and the search term is a FilterInformation. The first
        // test reads the expiration column back as the text LocalDateTime.toString would give.
        boxDao().insert(BoxEntity("V1", productId = "P1", userEmail = "ann@example.com", expirationDate = LocalDateTime.of(2030, 5, 1, 12, 0), searchTerm = FilterInformation(text = "spa")))
        partnerDao().insert(PartnerEntity("PA"))
        experienceDao().insert(ExperienceEntity("E1", partnerId = "PA", name = "Spa day"))
    }

    @Test
    fun boxIsStoredWithItsProductAndUserAndReadBackThroughItsRepository() {
        // The repository and the raw queries use the same database instance, so repository writes
        // are visible to rows().
        val database = open()
        val repository = BoxRepository(database)
        // The images, universe and countries are structured values. The check below expects each
        // of them to come back equal to what was stored.
        val product = ProductEntity(id = "P1", name = "Wellness", description = null, reservable = true, mixed = null,
            exchangeOnly = false, customType = null, images = arrayListOf(LocalImage("http://127.0.0.1/p1.jpg")),
            universe = LocalUniverse(UniverseCode.WELNESS, "Wellness"), countries = arrayListOf(LocalCountry(code = "FR", name = "France")))
        repository.insertProducts(listOf(product)).blockingGet()
        database.storeBoxAndExperience()

        // P2 was never stored, so single() expects the read to skip unknown ids rather than return
        // a placeholder for them.
        val read = repository.getProductsByIds(listOf("P1", "P2")).blockingGet().single()
        // The read model uses other names (productId, isReservable) than the entity. The null
        // mixed flag must come back as null, so its string is "null".
        assertEquals(listOf("P1", "Wellness", "true", "null", "false"), listOf(read.productId, read.name, read.isReservable, read.isMixed, read.isExchangeOnly).map { it.toString() })
        assertEquals(listOf(product.images, product.universe, product.countries), listOf(read.images, read.universe, read.countries))
        // Both joins must match for any row to appear: box to product by product id, and box to
        // user by email. The expiration column shows the stored ISO text.
        assertEquals(listOf("P1, ann@example.com, ann@example.com, 2030-05-01T12:00"),
            database.rows("SELECT product_id, user_email, box_user_email, box_expiration_date FROM box JOIN product ON box_product_id = product_id JOIN user ON box_user_email = user_email"))

        // clearProducts is a Completable, so blockingAwait waits for the delete before the empty
        // read.
        repository.clearProducts().blockingAwait()
        assertTrue(repository.getProductsByIds(listOf("P1")).blockingGet().isEmpty())
        database.close()
    }

    @Test
    fun completedBookingIsStoredWithItsExperienceAndGoesWithIt() {
        val database = open()
        database.storeBoxAndExperience()
        val booking = CompletedBookingEntity(voucherId = "V1", experienceId = "E1", startDate = LocalDateTime.of(2030, 1, 2, 10, 0), status = BoxBookingDetails.BookingStatus.CONFIRMED)
        // The insert returns the generated row id. The expected row below embeds that id, so the
        // test does not depend on its value.
        val id = io { database.completedBookingDao().insert(booking) }
        io { database.localBookingDao().insert(LocalBookingEntity(voucherId = "V1", activityId = "A1", experienceId = "E1",
            userInfo = UserInfo.fromEmail("ann@example.com"), duration = 1, additionalRequirements = "", totalToPay = LocalPrice(99f, "EUR"))) }

        // The status column holds the enum's name, and the experience name comes from the joined
        // experience row.
        assertEquals(listOf("$id, Spa day, 2030-01-02T10:00, CONFIRMED"),
            database.rows("SELECT completed_booking_id, experience_name, completed_booking_start_date, completed_booking_status FROM completed_booking JOIN experience ON completed_booking_experience_id = experience_id"))
        // UNION ALL keeps duplicates, so one booking in each table gives two "V1" rows.
        val bookings = "SELECT completed_booking_voucher_id FROM completed_booking UNION ALL SELECT local_booking_voucher_id FROM local_booking"
        assertEquals(listOf("V1", "V1"), database.rows(bookings))
        // The entity carries only the key. The next check expects both bookings to disappear with
        // their experience.
        io { database.experienceDao().delete(ExperienceEntity("E1")) }
        assertEquals(emptyList<String>(), database.rows(bookings))
        database.close()
    }

    @Test
    fun migrationFromVersion2KeepsTheBookingsUnderTheirVoucher() {
        val old = open()
        old.storeBoxAndExperience()
        // Runs directly on the SQLite handle, bypassing the DAOs, to rebuild both booking tables
        // in the version 2 layout, where the voucher column is named box_id.
        io {
            old.openHelper.writableDatabase.apply {
                execSQL("DROP TABLE completed_booking")
                execSQL("DROP TABLE local_booking")
                execSQL("CREATE TABLE `completed_booking` (`completed_booking_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `completed_booking_box_id` TEXT NOT NULL, `completed_booking_experience_id` TEXT NOT NULL, `completed_booking_start_date` TEXT NOT NULL, `completed_booking_end_date` TEXT, `completed_booking_status` TEXT, `completed_booking_raw_status` TEXT)")
                execSQL("CREATE TABLE `local_booking` (`local_booking_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_booking_box_id` TEXT NOT NULL, `local_booking_activity_id` TEXT NOT NULL, `local_booking_experience_id` TEXT NOT NULL, `local_booking_user_info` TEXT NOT NULL, `local_booking_check_in_date` TEXT, `local_booking_checkout_date` TEXT, `local_booking_instant` INTEGER, `local_booking_availability` TEXT, `local_booking_duration` INTEGER NOT NULL, `local_booking_additional_requirements` TEXT NOT NULL, `local_booking_total_to_pay` TEXT NOT NULL, `local_booking_upsell_payment_url` TEXT, `local_booking_selected_payment_method` TEXT)")
                // The explicit ids 7 and 3 let the later reads check that ids survive the
                // migration.
                execSQL("INSERT INTO completed_booking VALUES (7, 'V1', 'E1', '2030-01-02T10:00', NULL, 'PENDING', 'pending')")
                execSQL("INSERT INTO local_booking VALUES (3, 'V1', 'A1', 'E1', '{}', NULL, NULL, 1, NULL, 2, '', '{}', NULL, NULL)")
                // Sets SQLite's user_version, so the next open treats the file as version 2 and
                // migrates it.
                version = 2
            }
        }
        // Closing is needed before reopening; otherwise the open instance would keep the rewritten
        // file without upgrading it.
        old.close()

        val database = open()
        // Expects the old box_id values under the renamed voucher_id columns, with ids, experience
        // and status kept.
        assertEquals(listOf("7, V1, E1, PENDING"), database.rows("SELECT completed_booking_id, completed_booking_voucher_id, completed_booking_experience_id, completed_booking_status FROM completed_booking"))
        assertEquals(listOf("3, V1, A1, 2"), database.rows("SELECT local_booking_id, local_booking_voucher_id, local_booking_activity_id, local_booking_duration FROM local_booking"))
        database.close()
    }
}
