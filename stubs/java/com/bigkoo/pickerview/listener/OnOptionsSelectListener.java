// Stand-in for Android-PickerView's select listener (a wheel picker library): gets each column's chosen position.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
