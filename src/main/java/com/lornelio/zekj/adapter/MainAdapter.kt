/*
 * Backs a ViewPager with a fixed list of fragments. It returns the fragment at each position and
 * uses the list size as the page count.
 */
package com.lornelio.zekj.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import me.yokeyword.fragmentation.SupportFragment

class MainAdapter(fm: FragmentManager, private val mFragments: ArrayList<SupportFragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Returns the instance held in the list, so each page is the same fragment object the
        // caller created.
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }
}
