package com.norvino.smartboxbeneficiary.box.view

/**
 * The two colour themes that ThemeEnumMapping switches over.
 */
enum class ThemeMode {
    DARK,
    LIGHT
}
