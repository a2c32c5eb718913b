package com.norvino.smartboxbeneficiary.services.box.model

/**
 * The theme of a box, by the [code] the backend sends.
 */
enum class UniverseCode(val code: String) {
    ADVENTURE("adventure"),
    GASTRONOMY("gastronomy"),
    WELNESS("wellness"),
    STAY("stay"),
    MULTITHEMATIC("multithematic");

    companion object {
        /**
         * Null for a code the app does not know.
         */
        fun getUniverseCode(code: String): UniverseCode? =
            values().firstOrNull { it.code.equals(code, ignoreCase = true) }
    }
}
