/*
 * Converts an API Universe to LocalUniverse, resolving the raw code through
 * UniverseCode.getUniverseCode and copying the name.
 */
package com.norvino.smartboxbeneficiary.mapper

import com.norvino.smartboxbeneficiary.api.model.Universe
import com.norvino.smartboxbeneficiary.services.box.model.LocalUniverse
import com.norvino.smartboxbeneficiary.services.box.model.UniverseCode

fun Universe.toLocalUniverse() = LocalUniverse(
	code = UniverseCode.getUniverseCode(code),
	name = name
)
