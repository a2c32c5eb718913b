package com.norvino.smartboxbeneficiary.boxpass.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norvino.smartboxbeneficiary.views.boxpass.fragments.BoxPassPartnerFragment
import com.norvino.smartboxbeneficiary.views.boxpass.fragments.BoxPassSelfRedeemFragment

/**
 * One page a title: with one title only the partner page is shown.
 */
class BoxPassPagerAdapter(fm: FragmentManager, listOfTitles: List<String>) : FragmentPagerAdapter(fm) {
    private val titles = listOfTitles
    /**
     * Both pages are created once, with the adapter; getCount is the smaller of this list and the titles.
     */
    private val fragments = arrayListOf<Fragment>(BoxPassPartnerFragment(), BoxPassSelfRedeemFragment())

    override fun getCount(): Int {
        return minOf(fragments.size, titles.size)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> titles[0]

            1 -> titles[1]

            else -> {
                null
            }
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]

    }

    override fun getItemPosition(item: Any): Int {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are re-attached.
        return POSITION_NONE
    }


}
