/*
 * Builds a fixed-height bar in code and sends taps on its two clickable children to one listener.
 * The init block sizes everything from the screen density, adds the three children to this
 * RelativeLayout, and wires the icon and the right text to the listener that setClickListener
 * stores. The listener is read at tap time, so it can be set or replaced after construction, and
 * while it is null taps do nothing.
 */
package com.lornelio.baseframe.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Title bar built in code: back icon on the left, title in the centre, a text action on the right.
 * Taps on the icon and the right text go to the listener given to setClickListener.
 */
class TopBarView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    val backView: ImageView = ImageView(context)
    val titleView: TextView = TextView(context)
    val rightView: TextView = TextView(context)
    private var listener: onTitleBarClickListener? = null

    init {
        // Density turns dp into pixels: at density 3.0 the bar is 144 px tall and the padding is
        // 36 px.
        val dp = resources.displayMetrics.density
        val height = (48 * dp).toInt()
        val padding = (12 * dp).toInt()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)

        backView.setPadding(padding, padding, padding, padding)
        backView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The icon gets a square cell as tall as the bar, so 12 dp of padding on each side leaves
        // the image a 24 dp centre.
        addView(backView, LayoutParams(height, height).apply { addRule(ALIGN_PARENT_LEFT); addRule(CENTER_VERTICAL) })

        titleView.setSingleLine()
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })

        rightView.setTextColor(Color.WHITE)
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        rightView.gravity = Gravity.CENTER
        rightView.setPadding(padding, 0, padding, 0)
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { addRule(ALIGN_PARENT_RIGHT) })

        backView.setOnClickListener { listener?.onBackClick() }
        rightView.setOnClickListener { listener?.onRightClick() }
    }

    fun setClickListener(listener: onTitleBarClickListener?) {
        this.listener = listener
    }

    abstract class onTitleBarClickListener {
        abstract fun onBackClick()
        abstract fun onRightClick()
    }
}
