/*
 * Lays a transparent, full-size EditText over a row of boxes, so typing goes into the EditText
 * while the boxes show the progress. initStyle builds the boxes and caps the input length. The
 * TextWatcher then redraws every box after each change and calls the listener once the length
 * equals the box count. Before initStyle there are no boxes, so typing shows nothing and the
 * listener is never called.
 */
package com.lornelio.zekj.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Pay password input: a row of boxes, one dot per digit typed into a hidden EditText; the listener
 * hears the password once all boxes are filled.
 */
class PayPwdEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    val editText = EditText(context)
    private val boxes = LinearLayout(context)
    private var textViews = arrayOf<TextView>()
    private var listener: OnTextFinishListener? = null

    fun interface OnTextFinishListener {
        fun onFinish(str: String)
    }

    init {
        boxes.orientation = LinearLayout.HORIZONTAL
        addView(boxes, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        editText.background = null
        // Transparent text, no cursor and no long press keep the typed digits and the selection
        // menu out of view, leaving only the dots below.
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.isLongClickable = false
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // Because it is added after the boxes, the EditText lies on top and receives the taps that
        // open the keyboard.
        addView(editText, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Box i shows a dot once at least i + 1 characters are typed. With 6 boxes and 2
                // digits, boxes 0 and 1 show dots and boxes 2 to 5 stay blank.
                textViews.forEachIndexed { i, tv -> tv.text = if (i < s.length) "●" else "" }
                if (textViews.isNotEmpty() && s.length == textViews.size) {
                    listener?.onFinish(s.toString())
                }
            }
        })
    }

    /**
     * @param bgdrawable    background drawable of the row
     * @param pwdlength     number of digits
     * @param splilinewidth width in dp of the lines between boxes
     * @param splilinecolor colour resource of those lines
     * @param pwdcolor      colour resource of the dots
     * @param pwdsize       dot size in sp
     */
    fun initStyle(bgdrawable: Int, pwdlength: Int, splilinewidth: Float, splilinecolor: Int, pwdcolor: Int, pwdsize: Int) {
        boxes.removeAllViews()
        boxes.setBackgroundResource(bgdrawable)
        // The line is at least 1 px even when the dp value would round down to 0. For example, 0.2
        // dp at density 2 gives 0.4 px, which becomes 1.
        val lineWidth = maxOf(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splilinewidth, resources.displayMetrics)).toInt()
        textViews = Array(pwdlength) { i ->
            if (i > 0) {
                val line = View(context)
                line.setBackgroundColor(ContextCompat.getColor(context, splilinecolor))
                boxes.addView(line, LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT))
            }
            val tv = TextView(context)
            tv.gravity = Gravity.CENTER
            tv.setTextColor(ContextCompat.getColor(context, pwdcolor))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdsize.toFloat())
            boxes.addView(tv, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            tv
        }
        // The length limit keeps the text from outgrowing the boxes. Clearing the text then runs
        // the watcher, which blanks every box for the new style.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(pwdlength))
        editText.setText("")
    }

    fun setOnTextFinishListener(listener: OnTextFinishListener?) {
        this.listener = listener
    }
}
