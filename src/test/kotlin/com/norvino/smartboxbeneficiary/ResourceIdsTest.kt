/*
 * Uses reflection to pair each R.id field with the ResourceIds field of the same name and asserts
 * that each pair holds the same value. It requires the progress_message pair to exist, so an empty
 * set of matches cannot pass.
 */
package com.norvino.smartboxbeneficiary

import com.norvino.cadeauboxbeneficiary.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResourceIdsTest {

    @Test
    fun idsThatLayoutsDeclareKeepResourceIdsValues() {
        val shared = R.id::class.java.fields.mapNotNull { field ->
            runCatching { ResourceIds::class.java.getField(field.name) }.getOrNull()?.let { field to it }
        }
        assertTrue(shared.any { (field, _) -> field.name == "progress_message" })
        shared.forEach { (rId, resourceId) ->
            assertEquals(rId.name, resourceId.getInt(null), rId.getInt(null))
        }
    }
}
