/*
 * Generic base for repositories that keeps a private DAO for entity type T.
 */
package com.norvino.smartboxbeneficiary.persistency.repository.base

import core.data.local.base.dao.BaseDao

open class BaseRepository<T>(private val dao : BaseDao<T>)
