/*
 * Reports one fixed channel, CB, and its name as text.
 */
package com.norvino.smartboxbeneficiary.system.di

object AppChannel {

    val channel: Channel
        get() {
            return Channel.CB
        }

    val channelName: String
        get() = channel.toString()
}
