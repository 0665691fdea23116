/*
 * Shows a registration page whose only wired action is btnRegister. That button pops the fragment
 * stack back to LoginFragment, and the top bar is set up the same way as in RegisterFragment.
 */
package com.lornelio.zekj.fragment

import android.view.View

import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R

import kotlinx.android.synthetic.main.fragment_register_info.*

/**
 * 注册
 */
class RegisterInfoFragment:BaseFragment() {

    override fun setLayout(): Int {
        return R.layout.fragment_register_info
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.titleView.text = "注册"
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
    }

    override fun initFragment() {
        super.initFragment()
        btnRegister.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            // Returns straight to the existing LoginFragment instead of stepping back one screen.
            btnRegister -> popTo(LoginFragment::class.java, false)
        }
    }
}
