/*
 * Lists the app's reporting channels; CB is the only value.
 */
package com.norvino.smartboxbeneficiary.system.di

enum class Channel {
    CB
}
