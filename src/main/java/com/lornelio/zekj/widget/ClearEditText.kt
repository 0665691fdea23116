/*
 * Keeps the end compound drawable in step with focus and text, because the focus listener and a
 * TextWatcher both call setClearIconVisible. onTouchEvent clears the text when a release lands
 * inside the drawable's width at the end edge. The listener set through setmOnTouchListener then
 * sees every event, and the view's normal handling still runs.
 */
package com.lornelio.zekj.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * EditText with a clear button at its end, shown while it has focus and text. Every text change is
 * reported to the ResultCallback; setmOnTouchListener hears touches without taking the clear button's.
 */
class ClearEditText : AppCompatEditText, View.OnFocusChangeListener {
    /**
     * Uses an end drawable given in the layout if there is one, and otherwise the platform clear
     * icon; slot 2 is the right-hand drawable.
     */
    private val mClearDrawable: Drawable =
        compoundDrawables[2] ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)!!
    private var callback: ResultCallback? = null
    private var mOnTouchListener: OnTouchListener? = null

    interface ResultCallback {
        fun result(text: String)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // The icon is sized from the text: with 16 px text it is 19 px square, since 16 × 1.2 =
        // 19.2 is truncated.
        val size = (textSize * 1.2f).toInt()
        mClearDrawable.setBounds(0, 0, size, size)
        setClearIconVisible(false)
        onFocusChangeListener = this
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setClearIconVisible(hasFocus() && s.isNotEmpty())
            }

            override fun afterTextChanged(s: Editable) {
                callback?.result(s.toString())
            }
        })
    }

    fun setCallback(callback: ResultCallback?) {
        this.callback = callback
    }

    fun setmOnTouchListener(listener: OnTouchListener?) {
        mOnTouchListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Slot 2 is null while the icon is hidden, so a release there does nothing at that time.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null) {
            val right = width - paddingRight
            // The hit area runs from the icon's left edge to the right padding. With width 300,
            // paddingRight 10 and a 19 px icon, x must lie between 271 and 290.
            if (event.x > right - mClearDrawable.bounds.width() && event.x < right) {
                setText("")
            }
        }
        mOnTouchListener?.onTouch(this, event)
        return super.onTouchEvent(event)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        setClearIconVisible(hasFocus && !text.isNullOrEmpty())
    }

    private fun setClearIconVisible(visible: Boolean) {
        val d = compoundDrawables
        setCompoundDrawables(d[0], d[1], if (visible) mClearDrawable else null, d[3])
    }
}
