/*
 * True when countForSelectedCountry returns more than one.
 */
package com.norvino.smartboxbeneficiary.util

import com.norvino.smartboxbeneficiary.system.LocaleManager

val LocaleManager.hasMultipleLanguages: Boolean
    get() = countForSelectedCountry() > 1
