/*
 * Converts milliseconds to seconds as a Double, e.g. 1500.0 becomes 1.5.
 */
package com.norvino.smartboxbeneficiary.system.utilities

class TimeConverter {

    companion object {

        fun toSeconds(milliseconds: Double): Double {
            return milliseconds / 1000
        }

    }

}
