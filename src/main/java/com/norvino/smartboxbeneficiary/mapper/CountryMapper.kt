/*
 * Converts an API Country to a LocalCountry and turns a null name into an empty string.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.Country
import com.norvino.smartboxbeneficiary.persistency.model.local.LocalCountry

fun Country.toLocalCountry() = LocalCountry(
    code = this.code,
    name = this.name.orEmpty(),
)
