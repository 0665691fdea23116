/*
 * Activity shell that shows ScanFragment as its only content.
 */
package com.lornelio.zekj

import com.lornelio.baseframe.base.BaseActivity
import com.lornelio.zekj.fragment.ScanFragment

/**
 * Android Scan Module
 */
class ScanActivity : BaseActivity() {


    override fun setFragment(): ScanFragment {

        return ScanFragment()

    }

}
