/*
 * Plays a looping background video on a TextureView and ties the player's lifetime to the surface
 * texture. bindTexture sets a listener that builds a new player each time the texture becomes
 * available and releases it when the texture is destroyed. pause and play only act while a player
 * exists.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView

import com.norvino.cadeauboxbeneficiary.R

class VideoBackgroundPlayer {
    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null

    fun bindTexture(texture: TextureView) {
        texture.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, p1: Int, p2: Int) {
                try {
                    // Releases any earlier player so that a texture which becomes available again
                    // does not leave two players running.
                    stop()

                    val introMediaPlayer = MediaPlayer.create(texture.context, R.raw.onboardingbackground)
                    mediaPlayer = introMediaPlayer

                    introMediaPlayer.run {
                        // The Surface is kept in a field so the destroy callback can release it.
                        setSurface(Surface(surfaceTexture).also { surface = it })
                        isLooping = true
                        setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                        setOnPreparedListener(PlayOnPreparedListener.instance)
                    }
                } catch (e: Exception) {
                    // Failures are only printed, which leaves mediaPlayer null and makes pause and
                    // play do nothing.
                    System.err.println("Error playing intro video: ${e.message}")
                }
            }

            // Releases the player and Surface; returning true lets TextureView release the SurfaceTexture.
            override fun onSurfaceTextureDestroyed(p0: SurfaceTexture): Boolean {
                stop()
                surface?.release()
                surface = null
                return true
            }

            override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture, p1: Int, p2: Int) {

            }

            override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {

            }
        }
    }

    /**
     * Clearing the field after release keeps later pause, play or stop calls from touching a
     * released player.
     */
    fun stop() {
        this.mediaPlayer?.run {
            stop()
            release()
            mediaPlayer = null
        }
    }

    fun pause() {
        this.mediaPlayer?.run {
            pause()
        }
    }

    fun play() {
        this.mediaPlayer?.run {
            start()
        }
    }
}
