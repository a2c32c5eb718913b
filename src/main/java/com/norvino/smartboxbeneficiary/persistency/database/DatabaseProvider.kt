/*
 * Builds the app's Room database once, on first access to database, either in memory or in the
 * beneficiary.db file. Both variants register BookingMigration and fall back to a destructive
 * rebuild when no migration path fits. Only alpha, beta and release builds open the database
 * through the SQLCipher SupportFactory, so other build types use Room's default helper.
 */
package com.norvino.smartboxbeneficiary.persistency.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.norvino.smartboxbeneficiary.BuildConfig
import com.norvino.smartboxbeneficiary.persistency.PartnerDatabase
import com.norvino.smartboxbeneficiary.persistency.migration.BookingMigration
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

/**
 * This class is responsible for building and providing the Room Database, performing some security
 * settings depending on the build type of the application.
 *
 */
class DatabaseProvider(private val context: Context,
                       private val inMemory: Boolean) {

    /**
     * Matches build type names exactly; any other name skips the SQLCipher factory.
     */
    private fun isReleaseBuild() =
            BuildConfig.BUILD_TYPE == "alpha" ||
                    BuildConfig.BUILD_TYPE == "beta" ||
                    BuildConfig.BUILD_TYPE == "release"

    /**
     * Lazy, so the key bytes are derived only when a release-type build first creates the
     * database.
     */
    val supportFactory: SupportFactory by lazy {
        val passphrase = "DATABASE_PASSPHRASE_PLACEHOLDER".toCharArray()
        val cipher_key = SQLiteDatabase.getBytes(passphrase)
        SupportFactory(cipher_key)
    }

    val database: PartnerDatabase by lazy {
        val builder = if (inMemory) {
            Room.inMemoryDatabaseBuilder(context, PartnerDatabase::class.java).allowMainThreadQueries()
        } else {
            Room.databaseBuilder(
                    context,
                    PartnerDatabase::class.java,
                    DB_NAME
            )
        }
                .addMigrations(BookingMigration())
        if (isReleaseBuild()) {
            builder.openHelperFactory(supportFactory)
        }
        // When an upgrade has no registered migration, Room drops and recreates all tables, losing
        // their data.
        builder
                .fallbackToDestructiveMigration()
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                    }
                })
                .build()
    }

    companion object {
        private const val DB_NAME = "beneficiary.db"
    }
}
