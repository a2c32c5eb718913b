/*
 * Upgrades the schema from version 2 to 3 by rebuilding the completed_booking and local_booking
 * tables so that each box id column becomes a voucher id column, keeping all rows. migrate runs
 * both rebuilds inside runInTransaction, completed bookings first. Each rebuild creates a temp
 * table, copies rows by column position, drops the old table, renames the temp one and then adds
 * indexes. The SQL must match the version 3 schema that Room checks after migrating.
 */
package com.norvino.smartboxbeneficiary.persistency.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.norvino.smartboxbeneficiary.util.runInTransaction

class BookingMigration : Migration(2, 3) {

    /**
     * The lambda's receiver is the database, passed as this to both rebuilds.
     */
    override fun migrate(db: SupportSQLiteDatabase) = db.runInTransaction {
        rebuildCompletedBookingTable(this)
        rebuildLocalBookingTable(this)
    }

    private fun rebuildCompletedBookingTable(db: SupportSQLiteDatabase) {
        // Deleting a box or an experience cascades to its completed bookings through these foreign
        // keys.
        db.execSQL("CREATE TABLE `completed_booking_temp` (`completed_booking_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `completed_booking_voucher_id` TEXT NOT NULL, `completed_booking_experience_id` TEXT NOT NULL, `completed_booking_start_date` TEXT NOT NULL, `completed_booking_end_date` TEXT, `completed_booking_status` TEXT, `completed_booking_raw_status` TEXT, " +
                "FOREIGN KEY(`completed_booking_voucher_id`) REFERENCES `box`(`box_voucher_id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`completed_booking_experience_id`) REFERENCES `experience`(`experience_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        // The copy is positional: the old completed_booking_box_id, second in the SELECT, fills
        // completed_booking_voucher_id.
        db.execSQL("INSERT INTO `completed_booking_temp` " +
                "SELECT `completed_booking_id`, `completed_booking_box_id`, `completed_booking_experience_id`, `completed_booking_start_date`, `completed_booking_end_date`, `completed_booking_status`, `completed_booking_raw_status` " +
                "FROM `completed_booking`")
        db.execSQL("DROP TABLE IF EXISTS `completed_booking`")
        db.execSQL("ALTER TABLE `completed_booking_temp` RENAME TO `completed_booking`")
        // Built after the copy, so old rows sharing a voucher id make this fail; afterwards each
        // voucher and each experience has at most one completed booking.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_completed_booking_completed_booking_voucher_id` ON `completed_booking` (`completed_booking_voucher_id`)")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_completed_booking_completed_booking_experience_id` ON `completed_booking` (`completed_booking_experience_id`)")
    }

    private fun rebuildLocalBookingTable(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE `local_booking_temp` (`local_booking_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `local_booking_voucher_id` TEXT NOT NULL, `local_booking_activity_id` TEXT NOT NULL, `local_booking_experience_id` TEXT NOT NULL, `local_booking_user_info` TEXT NOT NULL, `local_booking_check_in_date` TEXT, `local_booking_checkout_date` TEXT, `local_booking_instant` INTEGER, `local_booking_availability` TEXT, `local_booking_duration` INTEGER NOT NULL, `local_booking_additional_requirements` TEXT NOT NULL, `local_booking_total_to_pay` TEXT NOT NULL, `local_booking_upsell_payment_url` TEXT, `local_booking_selected_payment_method` TEXT, " +
                "FOREIGN KEY(`local_booking_experience_id`) REFERENCES `experience`(`experience_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        // Same positional copy: local_booking_box_id becomes local_booking_voucher_id, which gets
        // no foreign key or index.
        db.execSQL("INSERT INTO `local_booking_temp` " +
                "SELECT `local_booking_id`, `local_booking_box_id`, `local_booking_activity_id`, `local_booking_experience_id`, `local_booking_user_info`, `local_booking_check_in_date`, `local_booking_checkout_date`, `local_booking_instant`, `local_booking_availability`, `local_booking_duration`, `local_booking_additional_requirements`, `local_booking_total_to_pay`, `local_booking_upsell_payment_url`, `local_booking_selected_payment_method` " +
                "FROM `local_booking`")
        db.execSQL("DROP TABLE IF EXISTS `local_booking`")
        db.execSQL("ALTER TABLE `local_booking_temp` RENAME TO `local_booking`")
        // One local booking per experience, while several may share a voucher.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_local_booking_local_booking_experience_id` ON `local_booking` (`local_booking_experience_id`)")

    }
}
