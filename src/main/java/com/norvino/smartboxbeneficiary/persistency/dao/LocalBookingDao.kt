/*
 * Room DAO for LocalBookingEntity, exposing only what it inherits from BaseDao.
 */
package com.norvino.smartboxbeneficiary.persistency.dao

import androidx.room.Dao
import com.norvino.smartboxbeneficiary.persistency.model.LocalBookingEntity
import core.data.local.base.dao.BaseDao

@Dao
interface LocalBookingDao : BaseDao<LocalBookingEntity>
