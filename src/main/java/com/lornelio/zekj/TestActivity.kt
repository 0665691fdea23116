/*
 * Minimal activity that shows only the activity_test layout after the base setup.
 */
package com.lornelio.zekj

import com.lornelio.baseframe.base.BaseActivity

class TestActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_test
    }

    override fun initActivity() {
        super.initActivity()
    }

}
