/*
 * Shows a completion screen whose single button leaves it for the main bottom-tab screen.
 */
package com.jm.ec.main.classhome;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.R;
import com.jm.ec.main.EcBottomDelegate;

public class FillResultDelegate extends JumeiDelegate {

    @Override
    public Object setLayout() {
        return R.layout.fill_result_delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) throws InterruptedException {

        // startWithPop opens EcBottomDelegate and removes this screen, so going back does not
        // return here.
        $(R.id.tv_go).setOnClickListener(view -> getSupportDelegate().startWithPop(new EcBottomDelegate()));

    }
}
