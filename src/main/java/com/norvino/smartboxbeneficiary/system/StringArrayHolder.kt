/*
 * Each call to emptyArray returns a new empty string array.
 */
package com.norvino.smartboxbeneficiary.system

class StringArrayHolder {
    companion object {
        fun emptyArray(): Array<String> {
            return arrayOf()
        }
    }
}
