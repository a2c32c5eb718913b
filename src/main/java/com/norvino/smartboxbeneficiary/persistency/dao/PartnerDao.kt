/*
 * Room DAO for PartnerEntity, exposing only what it inherits from BaseDao.
 */
package com.norvino.smartboxbeneficiary.persistency.dao

import androidx.room.Dao
import com.norvino.smartboxbeneficiary.persistency.model.PartnerEntity
import core.data.local.base.dao.BaseDao

@Dao
interface PartnerDao : BaseDao<PartnerEntity>
