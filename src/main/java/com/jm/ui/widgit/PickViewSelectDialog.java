/*
 * Static helpers that build and show a one-, two- or three-level wheel picker from string lists,
 * using the OptionsPickerView library. All three share a white background, gray dividers and the
 * same title and button colors, and differ only in wheel count and text size (18, 20, 22). When
 * the user confirms, the chosen items are joined with commas and written into the given TextView,
 * and its text color is set. Each call builds a new picker, and nothing is kept between calls.
 */
package com.jm.ui.widgit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

public class PickViewSelectDialog {

    /**
     * Three wheels: the lambda gets one selected index per list and writes, for picks "A", "B" and
     * "C", the text "A,B,C".
     */
    public static void pick(Context context, List<String> items1, List<String> items2, List<String> items3, final TextView viewText) {
        OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            viewText.setText(items1.get(options1) + "," + items2.get(options2) + ","
                    + items3.get(options3));
            //设置字体颜色
            viewText.setTextColor(Color.parseColor("#282828"));
        }).setContentTextSize(18)
                // 线条颜色
                .setDividerColor(Color.LTGRAY)
                // 设置背景颜色
                .setBgColor(0xFFFFFFFF)
                // 标题头部背景色
                .setTitleBgColor(0xFFFFFFFF)
                // 设置标题字体颜色
                .setTitleColor(Color.parseColor("#282828"))
                // 取消按钮的文字颜色
                .setCancelColor(Color.parseColor("#FFDA44"))
                // 确定按钮的文字颜色
                .setSubmitColor(Color.parseColor("#FFDA44"))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();

        // setNPicker shows the three lists as independent wheels, so each index in the callback
        // applies only to its own list.
        pvOptions.setNPicker(items1, items2, items3);
        // Preselects index 0 in the first wheel and index 1 in the other two, so with lists A,B /
        // C,D / E,F the picker opens on A, D, F.
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    /**
     * Two-wheel variant that writes "first,second" into viewText and ignores options3.
     */
    public static void pick(Context context, List<String> items1, List<String> items2, final TextView viewText) {
        OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            viewText.setText(items1.get(options1) + "," + items2.get(options2));
            //设置字体颜色
            viewText.setTextColor(Color.parseColor("#282828"));
        }).setContentTextSize(20)
                // 线条颜色
                .setDividerColor(Color.LTGRAY)
                // 设置背景颜色
                .setBgColor(0xFFFFFFFF)
                // 标题头部背景色
                .setTitleBgColor(0xFFFFFFFF)
                // 设置标题字体颜色
                .setTitleColor(Color.parseColor("#282828"))
                // 取消按钮的文字颜色
                .setCancelColor(Color.parseColor("#FFDA44"))
                // 确定按钮的文字颜色
                .setSubmitColor(Color.parseColor("#FFDA44"))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // Passing null as the third list leaves only two wheels.
        pvOptions.setNPicker(items1, items2, null);
        // Both wheels open on their first item.
        pvOptions.setSelectOptions(0, 0);
        pvOptions.show();
    }

    /**
     * Single-wheel variant that writes only the chosen item, with no commas, into viewText.
     */
    public static void picker_1(Context context, List<String> items1, final TextView viewText) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            viewText.setText(items1.get(options1));
            //设置字体颜色
            viewText.setTextColor(Color.parseColor("#282828"));
        }).setContentTextSize(22)
                // 线条颜色
                .setDividerColor(Color.LTGRAY)
                // 设置背景颜色
                .setBgColor(0xFFFFFFFF)
                // 标题头部背景色
                .setTitleBgColor(0xFFFFFFFF)
                // 设置标题字体颜色
                .setTitleColor(Color.parseColor("#282828"))
                // 取消按钮的文字颜色
                .setCancelColor(Color.parseColor("#FFDA44"))
                // 确定按钮的文字颜色
                .setSubmitColor(Color.parseColor("#FFDA44"))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // setPicker with one list gives one wheel, and the callback reads only options1.
        pvOptions.setPicker(items1);//一级选择器
        pvOptions.show();
    }
}
