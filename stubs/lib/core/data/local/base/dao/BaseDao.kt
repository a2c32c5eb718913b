// Stands in for the maker's Room DAO base `core.data.local.base.dao.BaseDao` (not served): the write
// operations every DAO of the app inherits, one per adapter that its *DaoImpl prepares.
package core.data.local.base.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import io.reactivex.Single

interface BaseDao<T> {

    /** Replaces a row with the same key; returns the row id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: T): Long

    /** Replaces rows with the same keys when subscribed; row ids in input order. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<T>): Single<List<Long>>

    /** Keeps a row with the same key; returns -1 then. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertIgnore(entity: T): Long

    /** Returns how many rows were updated. */
    @Update
    fun update(entity: T): Int

    /** Returns how many rows were deleted. */
    @Delete
    fun delete(entity: T): Int
}
