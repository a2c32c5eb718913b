/*
 * Declares the Room database of boxes, products, users, partners, experiences and the two booking
 * tables at schema version 3. exportSchema = false keeps Room from writing a schema file at build
 * time.
 */
package com.norvino.smartboxbeneficiary.persistency

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.norvino.smartboxbeneficiary.persistency.dao.BoxDao
import com.norvino.smartboxbeneficiary.persistency.dao.CompletedBookingDao
import com.norvino.smartboxbeneficiary.persistency.dao.ExperienceDao
import com.norvino.smartboxbeneficiary.persistency.dao.LocalBookingDao
import com.norvino.smartboxbeneficiary.persistency.dao.PartnerDao
import com.norvino.smartboxbeneficiary.persistency.dao.ProductDao
import com.norvino.smartboxbeneficiary.persistency.dao.UserDao
import com.norvino.smartboxbeneficiary.persistency.model.BoxEntity
import com.norvino.smartboxbeneficiary.persistency.model.CompletedBookingEntity
import com.norvino.smartboxbeneficiary.persistency.model.ExperienceEntity
import com.norvino.smartboxbeneficiary.persistency.model.LocalBookingEntity
import com.norvino.smartboxbeneficiary.persistency.model.PartnerEntity
import com.norvino.smartboxbeneficiary.persistency.model.ProductEntity
import com.norvino.smartboxbeneficiary.persistency.model.UserEntity
import com.norvino.smartboxbeneficiary.persistency.typeconverters.RoomConverters

/**
 * Version 3: the bookings refer to their box by voucher (BookingMigration). Room opens it through
 * PartnerDatabase_Impl.
 */
@Database(
    entities = [BoxEntity::class, ProductEntity::class, UserEntity::class, PartnerEntity::class,
        ExperienceEntity::class, CompletedBookingEntity::class, LocalBookingEntity::class],
    version = 3,
    exportSchema = false
)
/**
 * RoomConverters supplies the conversions for field types SQLite cannot store directly, for every
 * entity and DAO of this database.
 */
@TypeConverters(RoomConverters::class)
abstract class PartnerDatabase : RoomDatabase() {
    /**
     * Each accessor returns one shared DAO per database instance, so callers may call it
     * repeatedly instead of keeping the DAO.
     */
    abstract fun boxDao(): BoxDao
    abstract fun productDao(): ProductDao
    abstract fun userDao(): UserDao
    abstract fun partnerDao(): PartnerDao
    abstract fun experienceDao(): ExperienceDao
    abstract fun completedBookingDao(): CompletedBookingDao
    abstract fun localBookingDao(): LocalBookingDao
}
