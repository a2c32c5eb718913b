/*
 * Feeds a ViewPager one page per OnboardingPage.OnboardingStep value, in enum order.
 * instantiateItem builds the step's view, adds it to the container and returns the view itself as
 * the page key. That is why isViewFromObject compares the view with that key and destroyItem casts
 * the key back to a View.
 */
package com.norvino.smartboxbeneficiary.onboarding.pager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.norvino.smartboxbeneficiary.views.onboarding.activities.OnboardingPage

class OnboardingPagerAdapter(private val context: Context) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun getCount() = OnboardingPage.OnboardingStep.values().size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val currentPage = OnboardingPage.OnboardingStep.values()[position]
        return OnboardingPage(currentPage).createView(context, container).also {
            container.addView(it)
        }
    }

    // Removes the page's view from the pager container
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
