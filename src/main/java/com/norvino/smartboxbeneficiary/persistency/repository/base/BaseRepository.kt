package com.norvino.smartboxbeneficiary.persistency.repository.base

import c.d.a.a.a.a

/**
 * Generic over entity type T. Each subclass passes the dao matching its entity.
 */
open class BaseRepository<T>(private val dao : a<T>)
