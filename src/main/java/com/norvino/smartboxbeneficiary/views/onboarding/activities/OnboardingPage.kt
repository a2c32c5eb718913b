/*
 * Defines the onboarding steps and builds the view for one of them. Each OnboardingStep holds a
 * hex colour string, a drawable, and title and text string resources. createView inflates the
 * shared page layout and fills it from the step this page was built with. The activity uses the
 * number of steps to decide which pager index is the last one.
 */
package com.norvino.smartboxbeneficiary.views.onboarding.activities

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds

class OnboardingPage(private val page: OnboardingStep) {

    fun createView(context: Context, parent: ViewGroup): ViewGroup {
        // Passing false for attachToRoot makes parent supply only layout parameters; the caller is
        // responsible for adding the returned view.
        val onboardingPage = LayoutInflater.from(context).inflate(R.layout.onboarding_page, parent, false) as ViewGroup
        // Color.parseColor turns the step's hex string, for example "#00AAA0", into a colour int
        // that tints the background image. A malformed string would throw
        // IllegalArgumentException.
        onboardingPage.findViewById<ImageView>(ResourceIds.onboarding_background).setColorFilter(Color.parseColor(page.color))
        onboardingPage.findViewById<ImageView>(ResourceIds.onboarding_image).setImageResource(page.imageId)
        onboardingPage.findViewById<TextView>(ResourceIds.onboarding_title).setText(page.titleId)
        onboardingPage.findViewById<TextView>(ResourceIds.onboarding_text).setText(page.textId)
        return onboardingPage
    }

    /**
     * values() returns these five constants in declaration order. The activity takes their count,
     * 5, to find the last pager index, 4, so adding or removing a step moves the point where the
     * button changes its label and its action.
     */
    enum class OnboardingStep(val color: String, val imageId: Int, val titleId: Int, val textId: Int) {
        SCAN("#00AAA0", com.norvino.cadeauboxbeneficiary.R.drawable.ic_scan, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step1_title, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step1_description),
        DISCOVER("#F5A500", com.norvino.cadeauboxbeneficiary.R.drawable.ic_discover, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step2_title, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step2_description),
        EXCHANGE("#824696", com.norvino.cadeauboxbeneficiary.R.drawable.ic_exchange, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step3_title, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step3_description),
        BOOK("#E60037", com.norvino.cadeauboxbeneficiary.R.drawable.ic_book, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step4_title, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step4_description),
        ENJOY("#00A5B9", com.norvino.cadeauboxbeneficiary.R.drawable.ic_enjoy, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step5_title, com.norvino.cadeauboxbeneficiary.R.string.onboarding_step5_description)
    }
}
