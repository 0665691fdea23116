package com.lornelio.zekj.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pay password input: a row of boxes, one dot per digit typed into a hidden EditText; the listener
 * hears the password once all boxes are filled.
 */
public class PayPwdEditText extends RelativeLayout {
    private final EditText editText;
    private final LinearLayout boxes;
    private TextView[] textViews = new TextView[0];
    private OnTextFinishListener listener;

    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxes = new LinearLayout(context);
        boxes.setOrientation(LinearLayout.HORIZONTAL);
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < textViews.length; i++) {
                    textViews[i].setText(i < s.length() ? "●" : "");
                }
                if (textViews.length > 0 && s.length() == textViews.length && listener != null) {
                    listener.onFinish(s.toString());
                }
            }
        });
    }

    /**
     * @param bgdrawable    background drawable of the row
     * @param pwdlength     number of digits
     * @param splilinewidth width in dp of the lines between boxes
     * @param splilinecolor colour resource of those lines
     * @param pwdcolor      colour resource of the dots
     * @param pwdsize       dot size in sp
     */
    public void initStyle(int bgdrawable, int pwdlength, float splilinewidth, int splilinecolor, int pwdcolor, int pwdsize) {
        boxes.removeAllViews();
        boxes.setBackgroundResource(bgdrawable);
        textViews = new TextView[pwdlength];
        int lineWidth = (int) Math.max(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, splilinewidth, getResources().getDisplayMetrics()));
        for (int i = 0; i < pwdlength; i++) {
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), splilinecolor));
                boxes.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(ContextCompat.getColor(getContext(), pwdcolor));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, pwdsize);
            boxes.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            textViews[i] = tv;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdlength)});
        editText.setText("");
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }
}
