/*
 * Room DAO for ExperienceEntity, exposing only what it inherits from BaseDao.
 */
package com.norvino.smartboxbeneficiary.persistency.dao

import androidx.room.Dao
import com.norvino.smartboxbeneficiary.persistency.model.ExperienceEntity
import core.data.local.base.dao.BaseDao

@Dao
interface ExperienceDao : BaseDao<ExperienceEntity>
