/*
 * A frame layout that swaps in one of two inflated loading layouts and drives looping animator
 * sets on them. showBookingLoading and showWebviewLoading each clear the children, inflate a
 * layout, build animators in a setup method and then call startAnimations. The setup has to come
 * after inflation, because animator targets are found by id among the new children. Loops are
 * driven by end listeners: the loading animator restarts itself, and in the webview variant
 * fade-out and fade-in start each other, changing the tip text in between. stopAnimations removes
 * those listeners and drops the animators.
 */
package com.norvino.smartboxbeneficiary.views.widget

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.util.extensions.formatTip
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.util.isIllustratedLoadingIndicatorEnabled

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Restarts itself from its own end listener, so it loops without any repeat count being set
     * here.
     */
    private var loadingAnimator : (AnimatorSet?) = null
    private var fadeInAnimator : (AnimatorSet?) = null
    private var fadeOutAnimator : (AnimatorSet?) = null
    /**
     * Set only by showWebviewLoading; startAnimations starts the tip fade chain only when it is
     * true.
     */
    private var tipsEnabled : Boolean = false

    /**
     * Filled in showWebviewLoading before the first showNextTip call; tipIndex is the next tip to
     * show and wraps to 0.
     */
    private var  tipMessages : (Array<String>) = emptyArray()
    private var  tipIndex : Int = 0

    /**
     * Cancels any current animators first, then loads the loading animator and targets it at the
     * booking image.
     */
    private fun setupBookingAnimation() {
        cancelAnimations()
        loadingAnimator = AnimatorInflater.loadAnimator(context.applicationContext, R.animator.webview_loading) as AnimatorSet
        loadingAnimator?.setTarget(findViewById<ImageView>(ResourceIds.booking_location))
        loadingAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) { loadingAnimator?.start() }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}

        })
    }

    /**
     * Same self-looping loader as the booking variant, but targeted at the webview image, plus a
     * fade-out/fade-in pair on the tip container that cycles the tips.
     */
    private fun setupWebviewAnimations() {
        cancelAnimations()

        loadingAnimator = AnimatorInflater.loadAnimator(context.applicationContext, R.animator.webview_loading) as AnimatorSet
        loadingAnimator?.setTarget(findViewById<ImageView>(ResourceIds.webview_location))
        loadingAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) { loadingAnimator?.start() }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}

        })

        fadeOutAnimator = AnimatorInflater.loadAnimator(context.applicationContext, R.animator.animation_fadeout) as AnimatorSet
        fadeInAnimator = AnimatorInflater.loadAnimator(context.applicationContext, R.animator.animation_fadein) as AnimatorSet

        // Each tip stays fully visible for 3000 ms before its fade-out begins, including the first
        // tip after startAnimations.
        fadeOutAnimator?.setStartDelay(3000)
        fadeOutAnimator?.setTarget(findViewById<FrameLayout>(ResourceIds.loading_tip_container))
        fadeInAnimator?.setTarget(findViewById<FrameLayout>(ResourceIds.loading_tip_container))

        fadeOutAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                // The text is swapped while the container is faded out, so the new tip only
                // appears as it fades back in.
                showNextTip()
                fadeInAnimator?.start()
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}

        })

        fadeInAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                // Closing the cycle: fade-out, swap tip, fade-in, then fade-out again.
                fadeOutAnimator?.start()
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}

        })
    }

    /**
     * Shows the tip at tipIndex and advances with wraparound, e.g. with 3 tips and index 2 it
     * shows the third tip, index becomes 3 and resets to 0. An empty tipMessages would make the
     * array access throw.
     */
    private fun showNextTip() {
        val tipTextView: TextView = findViewById<TextView>(ResourceIds.tip_text)
        tipTextView.text = formatTip(tipMessages[tipIndex])
        tipIndex += 1
        if (tipIndex >= tipMessages.size) {
            tipIndex = 0;
        }
    }

    /**
     * Listeners are removed so end callbacks cannot start each other again, and the fields are
     * nulled so startAnimations does nothing until a show method rebuilds them.
     */
    fun stopAnimations() {
        cancelAnimations()
        fadeInAnimator?.removeAllListeners()
        fadeInAnimator = null
        fadeOutAnimator?.removeAllListeners()
        fadeOutAnimator = null
        loadingAnimator?.removeAllListeners()
        loadingAnimator = null

    }

    fun showBookingLoading() {
        // Drops whichever loading layout was shown before, so the two variants never coexist.
        this.removeAllViews()
        View.inflate(context, R.layout.booking_loading_container, this)
        setupBookingAnimation()
        startAnimations()
    }

    fun showWebviewLoading() {
        this.removeAllViews()
        View.inflate(context, R.layout.webview_loading_container, this)
        tipMessages = this.resources.getStringArray(R.array.hint_message_list)
        tipsEnabled = RemoteConfiguration.isIllustratedLoadingIndicatorEnabled()
        // With tips disabled the container is hidden, no tip text is set, and startAnimations
        // skips the fade chain.
        if (!tipsEnabled) {
            findViewById<FrameLayout>(ResourceIds.loading_tip_container).visibility = View.GONE
        } else {
            showNextTip()
        }
        // Must follow inflation, since the setup looks up its animator targets by id in the
        // just-inflated views.
        setupWebviewAnimations()
        startAnimations()
    }

    /**
     * Cancels first so calling it twice does not stack runs; the tip chain is entered only through
     * fade-out, which carries the 3 s delay.
     */
    fun startAnimations() {
        cancelAnimations()
        loadingAnimator?.start()
        if (tipsEnabled) {
            fadeOutAnimator?.start()
        }
    }

    /**
     * Unlike stopAnimations, keeps the animators and their listeners so they can be started again.
     */
    fun cancelAnimations() {
        loadingAnimator?.cancel()
        fadeInAnimator?.cancel()
        fadeOutAnimator?.cancel()
    }
}
