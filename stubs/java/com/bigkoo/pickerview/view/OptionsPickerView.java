// Stand-in for Android-PickerView's options picker (a wheel picker library): a dialog with one NumberPicker per column.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Arrays;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder b;
    private List<List<T>> columns = Arrays.asList(null, null, null);
    private int[] selected = new int[0];

    public OptionsPickerView(OptionsPickerBuilder builder) {
        b = builder;
    }

    public void setPicker(List<T> items) {
        setNPicker(items, null, null);
    }

    /** A null list means no such column. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        columns = Arrays.asList(options1, options2, options3);
    }

    public void setSelectOptions(int... options) {
        selected = options;
    }

    public void show() {
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);
        LinearLayout bar = new LinearLayout(b.context);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = button("取消", b.cancelColor);
        TextView submit = button("确定", b.submitColor);
        bar.addView(cancel);
        bar.addView(new View(b.context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        View line = new View(b.context);
        line.setBackgroundColor(b.dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(b.context);
        root.addView(row);

        final NumberPicker[] pickers = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            List<T> items = columns.get(i);
            if (items == null) continue;
            NumberPicker picker = new NumberPicker(b.context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setMinValue(0);
            picker.setMaxValue(Math.max(0, items.size() - 1));
            if (!items.isEmpty()) {
                String[] names = new String[items.size()];
                for (int j = 0; j < names.length; j++) names[j] = String.valueOf(items.get(j));
                picker.setDisplayedValues(names);
            }
            picker.setWrapSelectorWheel(false);
            picker.setValue(i < selected.length ? selected[i] : 0);
            // Below Android Q the builder's text size and centre text colour are ignored here,
            // unlike the library's wheel, which applies them on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize,
                        b.context.getResources().getDisplayMetrics()));
                picker.setTextColor(b.textColorCenter);
            }
            row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pickers[i] = picker;
        }

        final Dialog dialog = new Dialog(b.context);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            int[] o = new int[3];
            for (int i = 0; i < 3; i++) o[i] = pickers[i] == null ? 0 : pickers[i].getValue();
            b.listener.onOptionsSelect(o[0], o[1], o[2], v);
            dialog.dismiss();
        });
        dialog.show();
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(b.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        int pad = (int) (12 * b.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
