package com.norvino.smartboxbeneficiary.system.utilities

import java.util.Date
import k.b.a.c
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class CalendarDateTime : c {

    /**
     * The superclass receives the date even when it is null. In that case, the start of today is
     * set right after.
     */
    constructor(date: Date? = null) : super(date) {
        if (date == null) {
            // Without a date, the start of today in the device's time zone is used
            var time = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().K()
            m(Date(time))
        }

        // Plugins are registered only after the date is settled. Each one is registered along with
        // a k.b.a.g.b built from it.
        d()
        addPlugin(k.b.a.h.b())
        addPlugin(EightByteSize())
        addPlugin(k.b.a.h.i())
        addPlugin(k.b.a.h.m())
        addPlugin(k.b.a.h.c())
        addPlugin(k.b.a.h.a())
        addPlugin(k.b.a.h.f())
    }

    private fun addPlugin(plugin: k.b.a.g.c) {
        l(plugin, k.b.a.g.b(plugin))
    }
}
