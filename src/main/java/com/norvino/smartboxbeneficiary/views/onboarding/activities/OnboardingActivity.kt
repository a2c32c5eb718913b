/*
 * Runs the onboarding screen: a ViewPager of steps in front of a video background, with one button
 * that either moves to the next page or, on the last page, hands control to the view model. The
 * last page index comes from the number of OnboardingPage.OnboardingStep values, so the button's
 * action and its label both follow that enum's size. The video player is bound to a TextureView in
 * onCreate, plays in onResume, pauses in onPause and stops in onDestroy. The back key never closes
 * the screen directly: it goes to viewModel.onContinue(), and only a Transition event from the
 * menu factory reaches the platform's back behaviour.
 */
package com.norvino.smartboxbeneficiary.views.onboarding.activities

import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.onboarding.pager.OnboardingPagerAdapter
import com.norvino.smartboxbeneficiary.onboarding.viewmodel.OnboardingViewModel
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.VideoBackgroundPlayer
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import me.everything.android.ui.overscroll.adapters.ViewPagerOverScrollDecorAdapter

class OnboardingActivity : BaseNorvinoBehaviourActivity<OnboardingViewModel>() {
    /*****************************************************
     * STATIC
     ******************************************************/

    companion object {

    }

    /*****************************************************
     * MEMBERS
     ******************************************************/

    private val videoController: VideoBackgroundPlayer by lazy { VideoBackgroundPlayer() }

    /*****************************************************
     * PROTECTED METHODS
     ******************************************************/

    override fun onStateChanged(state: NorvinoState) {
        // Ignores states that arrive once the activity is finishing, so the base class does not
        // update a screen that is being torn down.
        if (isFinishing) {
            return
        }

        super.onStateChanged(state)
    }

    /**
     * Each event gets a Boolean answer. Toggle returns the enabled value of a freshly built
     * Toggle. Transition runs the superclass back navigation and returns true. Any other event
     * returns false.
     */
    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {event ->
        when (event) {
            is NavigationDestination.Toggle -> {
                // Uses the default value of a fresh toggle, not the received event's
                NavigationDestination.Toggle().enabled
            }

            is NavigationDestination.Transition -> {
                // Calls the superclass directly, because this class's own onBackPressed is
                // overridden to call viewModel.onContinue() instead of leaving the screen.
                super.onBackPressed()
                true
            }

            else -> {
                false
            }
        }
    }

    override fun createViewModel(): OnboardingViewModel {
        // Scopes the view model to this activity, so the same OnboardingViewModel instance
        // outlives configuration changes such as rotation.
        return ViewModelProviders.of(this).get(OnboardingViewModel::class.java)
    }

    /*****************************************************
     * LIFECYCLE
     ******************************************************/

    override fun onBackPressed() {
        // Back is routed to the view model instead of popping the activity.
        viewModel.onContinue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // Video Background
        val videoTextureView = findViewById<TextureView>(ResourceIds.welcome_video)
        // Only binds the texture here; playback starts later, in onResume.
        videoController.bindTexture(videoTextureView)

        findViewById<Button>(ResourceIds.onboarding_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The last index is the step count minus one. With five steps, a tap on pages 0 to
                // 3 advances one page, and a tap on page 4 calls the view model.
                if (findViewById<ViewPager>(ResourceIds.onboarding_viewpager).currentItem != OnboardingPage.OnboardingStep.values().size - 1) {
                    findViewById<ViewPager>(ResourceIds.onboarding_viewpager).apply {
                        this.setCurrentItem(this.currentItem + 1)
                    }
                    findViewById<ViewPager>(ResourceIds.onboarding_viewpager).refreshDrawableState()
                } else {
                    // On the final page the button ends onboarding through the view model instead
                    // of paging.
                    viewModel.callNextScreen()
                }
            }
        })

        // ViewPager

        findViewById<ViewPager>(ResourceIds.onboarding_viewpager).adapter = OnboardingPagerAdapter(this)
        findViewById<ViewPager>(ResourceIds.onboarding_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Sets the button label from the selected page, so it updates after swipes as well
                // as taps: "next" on pages 0 to 3, and the "got it" text on page 4 when there are
                // five steps.
                if (position != OnboardingPage.OnboardingStep.values().size - 1) {
                    findViewById<Button>(ResourceIds.onboarding_next).setText(R.string.next)
                } else {
                    findViewById<Button>(ResourceIds.onboarding_next).setText(R.string.got_it_button)
                }
            }
        })

        // Adds a horizontal bounce effect when the pager is overscrolled. The decorator is built
        // only for that side effect, and the result is not kept.
        me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator(ViewPagerOverScrollDecorAdapter(findViewById<ViewPager>(ResourceIds.onboarding_viewpager)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the video during teardown. Together with pause and play in onPause and onResume,
        // this keeps the video running only while the screen is in the foreground.
        videoController.stop()
    }

    override fun onPause() {
        super.onPause()
        videoController.pause()
    }

    override fun onResume() {
        super.onResume()
        videoController.play()
    }

}
