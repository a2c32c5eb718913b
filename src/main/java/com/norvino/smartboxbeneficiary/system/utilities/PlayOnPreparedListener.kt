/*
 * A MediaPlayer listener that starts playback once a player is prepared; the one stateless
 * instance can be reused.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.media.MediaPlayer

internal class PlayOnPreparedListener private constructor(): MediaPlayer.OnPreparedListener {
    companion object {
        val instance = PlayOnPreparedListener()
    }
    override fun onPrepared(player: MediaPlayer) {
        player.start()
    }
}
