/*
 * Gives activities a shared setup: attachBaseContext runs the initAttach hook, and onCreate either
 * shows the layout resource from setLayout or, when that returns 0, shows the base container
 * layout and loads the fragment from setFragment into it. initActivity then runs once the content
 * view is set. EventBus registration is opt-in through isEventBus, with registration in onStart
 * and removal in onDestroy.
 */
package com.lornelio.baseframe.base

import android.content.Context
import android.os.Bundle
import android.view.View

import com.lornelio.baseframe.R
import com.lornelio.kotlinframe.util.BaseUtil

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity: SupportActivity(),View.OnClickListener {

    /**
     * 加载视图
     * @return layout资源Int值，为0时加载 setFragment() 返回的Fragment
     */
    open fun  setLayout(): Int{
        return 0
    }

    open fun setFragment(): ISupportFragment?{
        return null
    }

    open fun initActivity(){}

    open fun initAttach(){}

    open fun isEventBus(): Boolean{
        return false
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        initAttach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(setLayout()==0){
            setContentView(R.layout.activity_base)
            // When setLayout returns 0, setFragment must return a fragment, or the !! throws
            // NullPointerException.
            loadRootFragment(R.id.fl_container,setFragment()!!)
        }else{
            setContentView(setLayout())
        }
        initActivity()
    }

    override fun onClick(v: View?) {
        if(BaseUtil.isFastClick()){

        }
    }

    override fun onStart() {
        // The isRegistered check stops repeated onStart calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)&&isEventBus()) {
            EventBus.getDefault().register(this)
        }
        super.onStart()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)&&isEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
