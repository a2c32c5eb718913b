/*
 * Room DAO for BoxEntity, exposing only what it inherits from BaseDao.
 */
package com.norvino.smartboxbeneficiary.persistency.dao

import androidx.room.Dao
import com.norvino.smartboxbeneficiary.persistency.model.BoxEntity
import core.data.local.base.dao.BaseDao

@Dao
interface BoxDao : BaseDao<BoxEntity>
