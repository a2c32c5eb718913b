package com.norvino.smartboxbeneficiary.views.base

/**
 * Marks a one-off view event that a view model posts through its view events (a dialog to show,
 * a destination to open). The view consumes it once; nothing else is required of it.
 */
interface Cancellable
