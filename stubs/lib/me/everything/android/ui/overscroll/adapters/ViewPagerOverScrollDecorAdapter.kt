// Stand-in for overscroll-decor's ViewPagerOverScrollDecorAdapter (me.everything.android.ui.overscroll,
// not served): tells the decorator whether a ViewPager rests on its first or last page.
package me.everything.android.ui.overscroll.adapters

import android.view.View
import androidx.viewpager.widget.ViewPager

interface IOverScrollDecoratorAdapter {
    val view: View
    fun isInAbsoluteStart(): Boolean
    fun isInAbsoluteEnd(): Boolean
}

class ViewPagerOverScrollDecorAdapter(private val viewPager: ViewPager) : IOverScrollDecoratorAdapter,
    ViewPager.OnPageChangeListener {

    private var position = viewPager.currentItem
    private var offset = 0f

    init {
        viewPager.addOnPageChangeListener(this)
    }

    override val view: View
        get() = viewPager

    override fun isInAbsoluteStart() = position == 0 && offset == 0f

    override fun isInAbsoluteEnd() = position == (viewPager.adapter?.count ?: 0) - 1 && offset == 0f

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
