/*
 * Hosts either the registration or the forgot-password fragment, chosen by the shared emptyType
 * value that callers set before starting this activity; any other value falls back to
 * registration.
 */
package com.lornelio.zekj

import com.lornelio.baseframe.base.BaseActivity
import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.zekj.fragment.ForgetPwdFragment
import com.lornelio.zekj.fragment.RegisterFragment
import com.lornelio.zekj.utils.emptyType

class EmptyActivity : BaseActivity() {

    override fun setFragment(): BaseFragment {

        return when (emptyType) {
            "1" -> RegisterFragment()
            "2" -> ForgetPwdFragment()
            else -> RegisterFragment()
        }
    }

}
