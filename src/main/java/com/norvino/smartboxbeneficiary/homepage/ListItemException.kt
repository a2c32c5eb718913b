/*
 * Throwable with an optional message; @JvmOverloads also gives Java a no-argument constructor.
 */
package com.norvino.smartboxbeneficiary.homepage

class ListItemException @JvmOverloads constructor(
    message: String? = null
) : Throwable(message)
