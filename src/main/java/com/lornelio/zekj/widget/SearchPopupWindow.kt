/*
 * Presents a full-screen search popup over a list supplied by a SearchAdapter. The constructor
 * sizes the window to the display and inflates the search layout. show() then looks up the views
 * and attaches the click handlers and the list adapter, but it does not put the popup on screen
 * itself. Confirming a non-empty query dismisses the popup and passes the text to the callback;
 * the clear button only notifies the callback.
 */
package com.lornelio.zekj.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.lornelio.zekj.R
import com.lornelio.zekj.adapter.SearchAdapter
import com.lornelio.zekj.utils.showMsg
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

class SearchPopupWindow(var context: Context, var adapter: SearchAdapter,var isShowClear: Boolean = true) : PopupWindow(context) {
    var callback: ResultCallback?=null
    var tvBack: TextView?=null
    var ivBack: ImageView?=null
    var tvClear: TextView?=null
    var edtSearch: TextView?=null
    private var mContentView: View?=null
    private var mWidth = 0
    private var mHeight = 0

    init {
        // The views are still null here, so this call only stores the flag, and show() applies the
        // matching visibility later.
        showClear(isShowClear)
        calWidthAndHeight(context)
        setWidth(mWidth)
        setHeight(mHeight)
        mContentView = LayoutInflater.from(context).inflate(R.layout.fragment_search, null)
        contentView = mContentView
        isFocusable = true
        isTouchable = true
    }
    /**
     * Views are looked up again on each call, so listeners are re-attached to the same inflated
     * layout.
     */
    fun show() {
        tvBack = mContentView!!.findViewById(R.id.tvBack)
        ivBack = mContentView!!.findViewById(R.id.ivBack)
        tvClear = mContentView!!.findViewById(R.id.tvClear)
        edtSearch = mContentView!!.findViewById(R.id.edtSearch)
        tvBack?.setOnClickListener {
            // Empty input shows a message and keeps the popup open.
            if (TextUtils.isEmpty(edtSearch?.text.toString())) {
                showMsg("请输入内容")
            } else {
                // Dismissing first means the callback runs after the popup has closed.
                dismiss()
                callback?.result(edtSearch?.text.toString())
            }
        }
        ivBack?.setOnClickListener {
            dismiss()
        }
        if (isShowClear) {
            tvClear?.visibility = View.VISIBLE
        } else {
            tvClear?.visibility = View.GONE
        }
        tvClear?.setOnClickListener {
              callback?.clear()
        }
        val swipeRecycler = mContentView!!.findViewById<SwipeMenuRecyclerView>(R.id.swipe_target)
        val manager = LinearLayoutManager(context)
        swipeRecycler.layoutManager = manager
        // Tapping a row copies its msg into the search field instead of submitting it.
        swipeRecycler.setSwipeItemClickListener { _, position ->
            edtSearch?.setText(adapter.data[position].msg)
        }
        swipeRecycler.adapter = adapter
        adapter.notifyDataSetChanged()
    }
    /**
     * Before show() has bound the views, this only records the flag; after that, it also toggles
     * the clear button directly.
     */
    fun showClear(flg:Boolean){
        isShowClear = flg
        if (isShowClear) {
            tvClear?.visibility = View.VISIBLE
        } else {
            tvClear?.visibility = View.GONE
        }
    }

    /**
     * 计算屏幕的高宽
     */
    private fun calWidthAndHeight(context: Context) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // Reads the full display size in pixels, so the popup covers the whole screen.
        wm.defaultDisplay.getMetrics(outMetrics)
        mWidth = outMetrics.widthPixels
        mHeight = outMetrics.heightPixels * 1
    }
    fun setCallBack(callback: ResultCallback){
        this.callback = callback
    }
    abstract interface ResultCallback {
        fun result(s:String)
        fun clear()
        fun itemClick(pos:Int)
    }
}
