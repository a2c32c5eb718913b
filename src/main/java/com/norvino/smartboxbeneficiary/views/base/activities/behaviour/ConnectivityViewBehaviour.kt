/*
 * Slides an offline banner in and out at the bottom of the activity's root layout as the
 * connectivity reported by a LiveData changes. onStart inflates the bar once through
 * attachRootView, which hides the bar at once and only then starts observing connectivity and
 * dismiss clicks. After that, every change flows through updateConnectivity into showConnectivity
 * or hideConnectivity. A single state field, moved on by animation end callbacks, decides which
 * transition may start, while dismissedByUser and leaving hold back showing and updates.
 * Navigation events are held while the banner is on screen and reposted through the navigation
 * behaviour once it has slid away.
 */
package com.norvino.smartboxbeneficiary.views.base.activities.behaviour

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.NavigationBehaviour
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import kotlin.math.abs

/**
 * Handles the 'Offline mode' banner
 */
internal class ConnectivityViewBehaviour(
  val activity: AppCompatActivity,
  private val connectivityBehaviour: ConnectivityBehaviour,
  private val navigationBehaviour: NavigationBehaviour

) : DefaultActivityCallbacks() {

    /**
     * Set by attachRootView. Until then the lateinit views below are unset, so onStart and
     * onNextScreenEvent check this before touching them.
     */
    private var isInitialized = false
    private val resources = activity.resources
    private val disposables = CompositeDisposable()
    private lateinit var offlineContainer: ViewGroup
    /**
     * Made visible while the banner slides in and while it slides out ahead of a navigation, and
     * hidden when those animations end.
     */
    private lateinit var clickInterceptor: View
    /**
     * Set by the dismiss button, and while it is true showConnectivity does nothing. It is cleared
     * when the network returns, when the status reports dismissedWithAccount, or on a navigation
     * event.
     */
    private var dismissedByUser = false
    /**
     * True from a held navigation event until its hide animation ends; connectivity updates are
     * stored but not acted on meanwhile.
     */
    private var leaving = false

    /**
     * Starts true, so nothing is shown until the observed status says otherwise.
     */
    private var hasNetwork = true

    /**
     * Starts VISIBLE, but attachRootView moves it to DISAPPEARING and then HIDDEN before the
     * connectivity observer is registered.
     */
    private var state: State = State.VISIBLE

    /**
     * Only starts a transition that moves against the current direction. With network, a banner
     * that is VISIBLE or APPEARING is hidden; without network, one that is HIDDEN or DISAPPEARING
     * is shown. LEAVING, and states already heading the right way, are left alone. onFinished runs
     * only after a started animation ends.
     */
    private fun updateConnectivity(onFinished: (() -> Unit)? = null) {

        Logger.logWarning(TAG, "updateConnectivity Finished $activity " + " hasNetwork $hasNetwork showing $state")

        if (hasNetwork) {
            // The network is back, so an earlier dismissal no longer blocks the next offline
            // banner.
            if (dismissedByUser) {
                dismissedByUser = false
            }

            when (state) {
                State.VISIBLE, State.APPEARING -> hideConnectivity(onEnd = {
                    Logger.logWarning(TAG, "Finished $activity " + " hideConnectivity state was $state now is State.HIDDEN")

                    state = State.HIDDEN
                    onFinished?.invoke()
                })
                else -> Unit
            }
        } else {
            when (state) {
                State.HIDDEN, State.DISAPPEARING -> showConnectivity(onEnd = {
                    Logger.logWarning(TAG, "Finished $activity " + " showConnectivity state was $state now is State.VISIBLE")

                    state = State.VISIBLE
                    onFinished?.invoke()
                })
                else -> Unit
            }
        }
    }

    /**
     * Scales the duration by how much of the banner is still on screen, so a half-shown banner
     * takes half as long to slide down by its own height.
     */
    private fun hideConnectivity(
        newState: State = State.DISAPPEARING,
        duration: Long = resources.getInteger(R.integer.config_short_animation_time).toLong(),
        onEnd: (() -> Unit)? = null
    ) {
        Logger.logWarning(TAG, "Starting $activity to hideConnectivity state was $state now is State.DISAPPEARING")

        // The state changes at once, before the animation, so updateConnectivity sees the
        // transition as already under way.
        state = newState

        val height = offlineContainer.height.toFloat()
        // Example: height 200 and translationY 50 give progress 0.75, so 75% of the duration. A
        // fully shown banner (translationY 0) gives 1, and a hidden one (translationY 200) gives
        // 0.
        val progress = abs(offlineContainer.translationY - height) / height.toFloat()

        val durationToEnd = duration * (if (progress < 0) 0f else progress)
        offlineContainer.animate()
            .translationY(offlineContainer.height.toFloat())
            .setDuration(durationToEnd.toLong())
            .withEndAction {
                // The container is hidden only once the slide has finished, and only then does
                // onEnd move the state on.
                offlineContainer.setVisible(false)
                onEnd?.invoke()
            }
            .start()
    }

    private fun showConnectivity(
        duration: Long = resources.getInteger(R.integer.config_short_animation_time).toLong(),
        onEnd: (() -> Unit)? = null
    ) {
        Logger.logVerbose(TAG, "showConnectivity dismissedByUser($dismissedByUser)")
        // A banner the user dismissed stays down: the state is not changed and onEnd never runs.
        if (!dismissedByUser) {
            clickInterceptor.setVisible(true)
            Logger.logVerbose(TAG, "showConnectivity clickInterceptor(true)")

            state = State.APPEARING

            // Deal with the fact that the height is not set.
            val height = offlineContainer.height.toFloat()
            val progressLeft = when {
                // An unmeasured container (height 0) gets the full duration instead of a division
                // by zero.
                height == 0f -> 1f
                else -> {
                    // Example: height 200 with translationY 200 (fully down) gives progress 0, so
                    // the full duration; translationY 50 gives 0.75, leaving 0.25 of it. Progress
                    // above 1, from an offset below 0 or above twice the height, leaves no time.
                    val progress = abs(offlineContainer.translationY - height) / offlineContainer.height.toFloat()

                    when {
                        progress > 1f -> 0f
                        else -> 1 - progress
                    }
                }
            }

            val durationToEnd = (duration * progressLeft).toLong()

            Logger.logWarning(
                TAG,
                "Starting $activity to showConnectivity state was $state now is State.APPEARING. Duration $duration. DurationToEnd $durationToEnd."
            )
            Logger.logWarning(
                TAG,
                "DurationToEnd: $durationToEnd offlineContainer.translationY: ${offlineContainer.translationY} offlineContainer.height.toFloat(): $height"
            )
            // The slide starts after one short animation time, and the container becomes visible
            // only when the slide actually begins.
            offlineContainer.animate()
                .setStartDelay(resources.getInteger(R.integer.config_short_animation_time).toLong())
                .translationY(0f)
                .setDuration(durationToEnd)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator?) {
                        offlineContainer.setVisible(true)
                    }

                    override fun onAnimationRepeat(animator: Animator?) {
                        // nothing
                    }

                    override fun onAnimationEnd(animator: Animator?) {
                        clickInterceptor.setVisible(false)
                        Logger.logVerbose(TAG, "showConnectivity clickInterceptor(false) $activity ${this}")
                        onEnd?.invoke()
                    }

                    // A cancelled slide-in only logs; nothing here changes the state or the
                    // interceptor.
                    override fun onAnimationCancel(animator: Animator?) {
                        Logger.logVerbose(TAG, "showConnectivity onAnimationCancel")
                    }
                })
                .start()
        } else {
            Logger.logWarning(TAG, "Not Starting $activity to showConnectivity due to dismissedByUser $dismissedByUser state was $state now is State.APPEARING")
        }
    }

    override fun onStart() {
        Logger.logVerbose(TAG, "isInitialized($isInitialized)")
        // The bar is inflated once, on the first start. Later starts re-evaluate connectivity and
        // renew the dismiss-button subscription released in onStop.
        if (!isInitialized) {
            val rootView = activity.findViewById<ConstraintLayout>(com.norvino.smartboxbeneficiary.R.id.base_layout_container)
            this.attachRootView(rootView)
        } else if (disposables.size() == 0) {
            subscribeDismiss()
        }

        // On the first start this finds state DISAPPEARING and hasNetwork still true, so it starts
        // nothing.
        updateConnectivity()
    }

    override fun onStop() {
        super.onStop()
        // Releases the dismiss-button subscription; onStart subscribes again.
        if (!disposables.isDisposed) {
            // clear rather than dispose keeps the CompositeDisposable usable; a disposed one would
            // immediately dispose the subscription that subscribeDismiss adds later.
            disposables.clear()
        }
    }

    /**
     * Holds the event back while the banner is on screen or moving, and returns true at once to
     * claim it. The banner then slides out under LEAVING, and only after that is the event posted
     * through navigationBehaviour. When the banner is HIDDEN, LEAVING or not yet attached, the
     * dismissal is reset and false lets other handlers take the event.
     */
    override fun onNextScreenEvent(screenEvent: NavigationDestination): Boolean {
        Logger.logWarning(TAG, "onNextScreenEvent $activity state was $state hasNetwork $hasNetwork")

        return when (state) {
            State.VISIBLE, State.APPEARING, State.DISAPPEARING -> {
                if (isInitialized) {
                    clickInterceptor.setVisible(true)
                    Logger.logVerbose(TAG, "onNextScreenEvent clickInterceptor(true)")
                    // Keeps the connectivity observer from restarting the banner until the held
                    // navigation goes through.
                    leaving = true
                    hideConnectivity(State.LEAVING, onEnd = {
                        Logger.logWarning(TAG, "Finished $activity " + " hideConnectivity state was $state now is State.HIDDEN")

                        state = State.HIDDEN
                        dismissedByUser = false
                        leaving = false
                        navigationBehaviour.postScreenEvent(screenEvent)
                        clickInterceptor.setVisible(false)
                        Logger.logVerbose(TAG, "onNextScreenEvent clickInterceptor(false)")
                    })
                    true
                } else {
                    dismissedByUser = false
                    false
                }
            }
            else -> {
                dismissedByUser = false
                false
            }
        }
    }

    /**
     * LEAVING is set only by onNextScreenEvent. updateConnectivity starts no animation from it,
     * and a second navigation event arriving then is not held back.
     */
    enum class State {
        HIDDEN,
        DISAPPEARING,
        APPEARING,
        VISIBLE,
        LEAVING
    }

    companion object {
        private const val TAG = "ConnectivityViewBehaviour"
    }

    override fun attachRootView(rootView: ViewGroup) {
        this.isInitialized = true
        // Inflated with attachToRoot false and then added, so the returned view is the bar itself.
        val view: ViewGroup = LayoutInflater.from(rootView.context).inflate(R.layout.offline_bottom_bar, rootView, false) as ViewGroup
        rootView.addView(view)

        offlineContainer = view.findViewById<ConstraintLayout>(com.norvino.smartboxbeneficiary.R.id.offline_container)
        clickInterceptor = view.findViewById(com.norvino.smartboxbeneficiary.R.id.click_interceptor)

        // do not animate initial
        hideConnectivity(duration = 0, onEnd = {
            Logger.logWarning(TAG, "Finished $activity " + "hideConnectivity state was $state now is State.HIDDEN")

            state = State.HIDDEN
            connectivityBehaviour.connectionStatus.observe(activity, Observer {
                if (it != null) {
                    // The status destructures into hasConnectivity and dismissedWithAccount; null
                    // statuses are ignored.
                    val (hasConnectivity, dismissedWithAccount) = it

                    if (dismissedWithAccount) {
                        // Reset the dismissed state and deactivate the ConnectivityBehaviour
                        dismissedByUser = false
                        connectivityBehaviour.deactivate()
                    }

                    hasNetwork = hasConnectivity
                    Logger.logVerbose(TAG, "setContentView hasNetwork($hasNetwork) hasConnectivity($hasConnectivity)")

                    // While a held navigation is hiding the banner, the new value is only stored.
                    if (!leaving) {
                        Logger.logWarning(TAG, "Finished $activity " + "connectivityBehaviour.getConnectivityState() hasNetwork $hasNetwork hasConnectivity $hasConnectivity showing $state")

                        updateConnectivity()
                    }
                }
            })
            subscribeDismiss()
        }
        )
    }

    /**
     * Each tap on the dismiss icon marks the banner as dismissed and slides it down, and errors
     * from the click stream are only logged. The subscription is kept in disposables so onStop can
     * release it.
     */
    private fun subscribeDismiss() {
        offlineContainer.findViewById<ImageView>(com.norvino.smartboxbeneficiary.R.id.offline_container_dismiss)
            .clicks()
            .subscribe({
                dismissedByUser = true
                hideConnectivity(onEnd = {
                    Logger.logWarning(TAG, "Finished $activity " + "hideConnectivity state was $state now is State.HIDDEN")

                    state = State.HIDDEN
                })
            }, {
                Logger.logWarningWithThrowable(TAG, "dismiss error", it)
            }).addTo(disposables)
    }

    /**
     * Inflates a fresh bar into the given root, repoints offlineContainer and clickInterceptor to
     * it and repeats the whole attach sequence.
     */
    override fun refreshRootView(rootView: ViewGroup) {
        this.attachRootView(rootView)
    }
}
