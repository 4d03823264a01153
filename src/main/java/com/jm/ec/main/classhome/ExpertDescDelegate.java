/*
 * Shows the expert_desc_delegate layout as its own screen, created with no arguments by create(),
 * whose back button pops it off the support delegate's stack.
 */
package com.jm.ec.main.classhome;

import android.os.Bundle;
import android.view.View;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.R;

public class ExpertDescDelegate extends JumeiDelegate {

    public static JumeiDelegate create() {
        return new ExpertDescDelegate();
    }

    @Override
    public Object setLayout() {
        return R.layout.expert_desc_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        $(R.id.back).setOnClickListener(v -> getSupportDelegate().pop());
    }
}
