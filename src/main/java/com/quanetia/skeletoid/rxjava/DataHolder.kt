/*
 * Holds either an emitted value or an error, so both can travel as ordinary items through a
 * stream.
 */
package com.quanetia.skeletoid.rxjava

class DataHolder<T>(val value: T? = null,
                    val throwable: Throwable? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataHolder<*>) return false
        // Equality compares both fields, and hashCode combines the same two fields, so equal
        // holders hash alike.
        return value == other.value && throwable == other.throwable
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + (throwable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataHolder(something=$value, throwable=$throwable)"
    }
}
