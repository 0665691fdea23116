/*
 * Displays the user agreement layout under a blue top bar titled with the agreement's name; it
 * only supplies the layout and sets up the top bar.
 */
package com.lornelio.zekj.fragment

import com.lornelio.baseframe.base.BaseFragment
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.zekj.R

class RegisterProtocolFragment: BaseFragment() {

    override fun setLayout(): Int {
        return R.layout.fragment_register_protocol
    }

    override fun isTopBar(): Boolean {
        return true
    }

    override fun initTopBar(topbar: TopBarView) {
        super.initTopBar(topbar)
        topbar.titleView.text = "充电桩APP用户使用协议"
        topbar.setBackgroundResource(R.color.main_blue)
        topbar.backView.setImageResource(R.mipmap.back)
    }

}
