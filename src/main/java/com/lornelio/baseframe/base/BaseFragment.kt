/*
 * Builds a fragment's view from setLayout, which may return a layout id or a ready View. When
 * isTopBar is true, the view is placed under a TopBarView in a vertical LinearLayout. When
 * isSwipeBack is true, the result is wrapped for swipe-back by a SwipeBackFragmentDelegate, which
 * must also get the create, view-created, hidden-changed and destroy-view callbacks. initFragment
 * runs after the activity is created, so the view already exists. Back presses can become a
 * double-press-to-exit within 2000 ms, and EventBus registration follows isEventBus across onStart
 * and onDestroy.
 */
package com.lornelio.baseframe.base

import android.graphics.Color
import android.os.Bundle
import android.support.annotation.FloatRange
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.lornelio.baseframe.R
import com.lornelio.baseframe.widget.TopBarView
import com.lornelio.kotlinframe.util.BaseUtil
import com.orhanobut.logger.Logger

import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment
import me.yokeyword.fragmentation.SwipeBackLayout
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate

import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : SupportFragment(),  ISwipeBackFragment, View.OnClickListener {
    private val mDelegate = SwipeBackFragmentDelegate(this)


    /**
     * The default returns a Kotlin lambda, which is neither Int nor View, so onCreateView throws
     * ClassCastException unless a subclass overrides this.
     */
    open fun  setLayout(): Any{
        return {}
    }

    open fun  initFragment(){}

    /**
     * Throws when called before onCreateView or after the view is destroyed.
     */
    fun requireView(): View = view!!


    open fun isSwipeBack(): Boolean{
        return false
    }

    open fun isTopBar(): Boolean{
        return false
    }

    open fun isDoubleExit(): Boolean{
        return false
    }

    open fun isEventBus(): Boolean{
        return false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        var rootView: View
        // setLayout is called again inside the chosen branch, so an override should return the
        // same kind of value on every call.
        when (setLayout()) {
            is Int -> {
                rootView = inflater.inflate(setLayout() as Int, container, false)
            }
            is View -> {
                rootView = setLayout() as View
            }
            else -> {
                throw ClassCastException("type of setLayout() must be int or View!")
            }
        }
        // The top bar is added before the swipe-back wrap, so a swipe drags the bar together with
        // the content.
        rootView = addTopBar(rootView)
        if (isSwipeBack()) {
            rootView = attachToSwipeBack(rootView)
        }
        return rootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDelegate.onCreate(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDelegate.onViewCreated(view, savedInstanceState)
    }

    override fun attachToSwipeBack(view: View): View {
        return mDelegate.attachToSwipeBack(view)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mDelegate.onHiddenChanged(hidden);
    }

    override fun getSwipeBackLayout(): SwipeBackLayout {
        return mDelegate.swipeBackLayout
    }

    override fun setSwipeBackEnable(enable: Boolean) {
        mDelegate.setSwipeBackEnable(enable)
    }

    override fun setEdgeLevel(edgeLevel: SwipeBackLayout.EdgeLevel) {
        mDelegate.setEdgeLevel(edgeLevel)
    }

    override fun setEdgeLevel(widthPixel: Int) {
        mDelegate.setEdgeLevel(widthPixel)
    }


    override fun setParallaxOffset(@FloatRange(from = 0.0, to = 1.0) offset: Float) {
        mDelegate.setParallaxOffset(offset)
    }

    /**
     * The delegate is released and the keyboard hidden while the view still exists, before super
     * tears it down.
     */
    override fun onDestroyView() {
        mDelegate.onDestroyView()
        hideSoftInput()
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        if(BaseUtil.isFastClick()){

        }
    }


    /**
     * With isTopBar true, the result is a vertical LinearLayout with the bar as child 0 and the
     * content as child 1. setListener runs before initTopBar, so listener is already set when
     * initTopBar hands it to the bar.
     */
    private fun addTopBar(rootView: View): View {
        if (isTopBar()) {
                val linearLayout = LinearLayout(activity)
                linearLayout.orientation = LinearLayout.VERTICAL
                val topBarView = TopBarView(context)
                setListener(listener)
                initTopBar(topBarView)
                linearLayout.addView(topBarView)
                linearLayout.addView(rootView)
                return linearLayout
        } else {
            return rootView
        }
    }

    /**
     * Default styling sets a 20-size white title with placeholder text and wires the shared
     * listener. An override can call super and then change the title.
     */
    open fun initTopBar(topbar: TopBarView) {
        topbar.titleView.setTextSize(20f)
        topbar.titleView.setTextColor(Color.WHITE)
        topbar.titleView.setText("标题")
        topbar.setClickListener(listener)

    }

    /**
     * Created only on the first setListener call and kept afterwards.
     */
    private var listener: TopBarView.onTitleBarClickListener? = null
    open fun setListener(childListener: TopBarView.onTitleBarClickListener? = null) {
        if (listener != null) {

        }
        if (listener == null) {
            this.listener = object : TopBarView.onTitleBarClickListener() {
                // Back on the bar goes through the hosting SupportActivity's back handling. The
                // cast throws if the host is not a SupportActivity.
                override fun onBackClick() {
                    Logger.d("父类：onBackClick")
                    (activity as SupportActivity).onBackPressedSupport()
                }

                override fun onRightClick() {

                }

            }
        }
    }


    fun onBackPreSupport(){
        (activity as SupportActivity).onBackPressedSupport()
    }


    /**
     * 通过父Fragment启动兄弟Fragment
     *
     * @param targetFragment 到达的兄弟fragment
     */
    fun startBrotherFragment(targetFragment: SupportFragment) {
        (parentFragment as BaseFragment).start(targetFragment)
    }

    /**
     * 双击退出
     */
    private  var TOUCH_TIME: Long = 0
    private  val WAIT_TIME: Long = 2000
    /**
     * Example: a first press at 10000 ms stores TOUCH_TIME and shows the toast. A second press at
     * 11500 gives 1500 < 2000, so the activity finishes. At 12500 the gap is 2500, so the time
     * resets and the toast shows again. Returning true consumes the press, while false leaves it
     * to Fragmentation.
     */
    override fun onBackPressedSupport(): Boolean {
        if (isDoubleExit()) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - TOUCH_TIME < WAIT_TIME) {
                _mActivity.finish()
            } else {
                TOUCH_TIME = currentTime
                Toast.makeText(_mActivity, R.string.double_exit, Toast.LENGTH_SHORT).show()
            }
            return true
        }
        return false
    }

    /**
     * Shows the same toast without touching TOUCH_TIME.
     */
    open fun doubleExit() {
        Toast.makeText(_mActivity, R.string.double_exit, Toast.LENGTH_SHORT).show()
    }


    /**
     * Registers only when opted in and not already registered, so a restart does not register
     * twice.
     */
    override fun onStart() {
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
