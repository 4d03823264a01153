/*
 * Stacks a transparent numeric EditText over a row of four bordered boxes, so taps and typing go
 * to the hidden field while the boxes show its digits. Every text change passes through
 * afterTextChanged, which redraws all boxes and calls the listener once the field holds four
 * characters. The other two TextWatcher methods do nothing.
 */
package com.jm.ui.widgit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 说明：验证码输入框：一排数字格，输入满时回调
 */
public class VerifyCodeView extends FrameLayout implements TextWatcher {

    /**
     * Sets both the number of boxes and the input's maximum length, so changing it changes both
     * together.
     */
    private static final int CODE_LENGTH = 4;
    private final TextView[] BOXES = new TextView[CODE_LENGTH];
    private final EditText mInput;
    private OnAllFilledListener mListener = null;

    public interface OnAllFilledListener {
        void onAllFilled(String code);
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LinearLayout boxes = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            final TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(24);
            box.setTextColor(Color.parseColor("#222222"));
            final GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.GRAY);
            box.setBackground(border);
            // Zero width with weight 1 splits the row evenly among the boxes; each box has 12 px
            // of margin on either side.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(12, 0, 12, 0);
            boxes.addView(box, params);
            BOXES[i] = box;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the boxes, the input lies on top and receives the touches. Its transparent
        // text and background and its hidden cursor leave only the boxes visible.
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter drops anything past four characters, so s.length() in afterTextChanged
        // never exceeds CODE_LENGTH.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        mInput.addTextChangedListener(this);
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnAllFilledListener(OnAllFilledListener listener) {
        this.mListener = listener;
    }

    public void clearVcText() {
        // Setting empty text runs afterTextChanged, which blanks every box.
        mInput.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Example: text "12" puts "1" and "2" in boxes 0 and 1 and blanks boxes 2 and 3.
            BOXES[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
        }
        // Fires on every change that leaves exactly four characters, so the same code can be
        // reported more than once, for example when the text is set again. Without a listener,
        // nothing is called.
        if (s.length() == CODE_LENGTH && mListener != null) {
            mListener.onAllFilled(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
