package com.norvino.smartboxbeneficiary.boxpass.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norvino.smartboxbeneficiary.views.boxpass.fragments.BoxPassPartnerFragment
import com.norvino.smartboxbeneficiary.views.boxpass.fragments.BoxPassSelfRedeemFragment

/**
 * Positions 0 and 1 read titles[0] and titles[1], so listOfTitles needs at least two entries.
 */
class BoxPassPagerAdapter(fm: FragmentManager, listOfTitles: List<String>) : FragmentPagerAdapter(fm) {
    private val titles = listOfTitles
    /**
     * Both pages are created once, with the adapter, and getCount follows the size of this list.
     */
    private val fragments = arrayListOf<Fragment>(BoxPassPartnerFragment(), BoxPassSelfRedeemFragment())

    override fun getCount(): Int {
        return fragments.size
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
