package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.api.infrastructure.MoshiProvider
import com.norvino.smartboxbeneficiary.models.box.UserData

/**
 * The JSON UserData is stored as; UserData's loader reads it back with the same Moshi instance.
 */
fun UserData.toJson(): String = MoshiProvider.moshi.adapter(UserData::class.java).toJson(this)
