/*
 * Supplies a view pager with fragments from a shared list. The page at position n is list[n], and
 * the page count follows list size.
 */
package com.lornelio.zekj.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import java.util.ArrayList

class VpAdapter(var list: ArrayList<Fragment>, fm: FragmentManager) :
    FragmentPagerAdapter(
        fm
    ) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }
}
