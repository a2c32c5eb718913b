package com.norvino.smartboxbeneficiary.system.utilities

import java.util.Date
import org.ocpsoft.prettytime.PrettyTime
import org.ocpsoft.prettytime.impl.ResourcesTimeFormat
import org.ocpsoft.prettytime.impl.ResourcesTimeUnit
import org.ocpsoft.prettytime.units.Century
import org.ocpsoft.prettytime.units.Day
import org.ocpsoft.prettytime.units.Decade
import org.ocpsoft.prettytime.units.Millennium
import org.ocpsoft.prettytime.units.Month
import org.ocpsoft.prettytime.units.Year
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class CalendarDateTime : PrettyTime {

    /**
     * The superclass receives the date even when it is null. In that case, the start of today is
     * set right after.
     */
    constructor(date: Date? = null) : super(date) {
        if (date == null) {
            // Without a date, the start of today in the device's time zone is used
            var time = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            setReference(Date(time))
        }

        // Plugins are registered only after the date is settled. Each one is registered along with
        // a ResourcesTimeFormat built from it.
        clearUnits()
        addPlugin(Day())
        addPlugin(WeekUpToEight())
        addPlugin(Month())
        addPlugin(Year())
        addPlugin(Decade())
        addPlugin(Century())
        addPlugin(Millennium())
    }

    private fun addPlugin(plugin: ResourcesTimeUnit) {
        registerUnit(plugin, ResourcesTimeFormat(plugin))
    }
}
