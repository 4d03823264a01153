package com.jm.core.ui.scanner;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jm.core.delegates.JumeiDelegate;

/**
 * The scanning screen: scanning needs a camera device, so the page only says so and goes back
 * when tapped.
 */
public class ScannerDelegate extends JumeiDelegate {

    @Override
    public Object setLayout() {
        final TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("扫一扫需要摄像头");
        return view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        rootView.setOnClickListener(v -> getSupportDelegate().pop());
    }
}
