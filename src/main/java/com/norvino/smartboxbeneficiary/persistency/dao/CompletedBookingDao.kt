/*
 * Room DAO for CompletedBookingEntity, exposing only what it inherits from BaseDao.
 */
package com.norvino.smartboxbeneficiary.persistency.dao

import androidx.room.Dao
import com.norvino.smartboxbeneficiary.persistency.model.CompletedBookingEntity
import core.data.local.base.dao.BaseDao

@Dao
interface CompletedBookingDao : BaseDao<CompletedBookingEntity>
