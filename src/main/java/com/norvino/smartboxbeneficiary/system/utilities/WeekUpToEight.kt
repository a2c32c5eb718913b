/*
 * A PrettyTime week unit whose maximum quantity is 8, which limits how many weeks this unit
 * expresses.
 */
package com.norvino.smartboxbeneficiary.system.utilities

class WeekUpToEight : org.ocpsoft.prettytime.units.Week() {
    override fun getMaxQuantity(): Long {
        return 8
    }

}
