/*
 * Room DAO for UserEntity, exposing only what it inherits from BaseDao.
 */
package com.norvino.smartboxbeneficiary.persistency.dao

import androidx.room.Dao
import com.norvino.smartboxbeneficiary.persistency.model.UserEntity
import core.data.local.base.dao.BaseDao

@Dao
interface UserDao : BaseDao<UserEntity>
