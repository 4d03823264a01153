/*
 * Every showLoading adds a new non-cancelable dialog to a static list, so overlapping requests
 * stack dialogs. stopLoading cancels every one still showing and empties the list, so the first
 * request to finish closes all of them.
 */
package com.jm.core.ui.loader;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * function：加载中的对话框
 */
public final class JumeiLoader {

    private static final ArrayList<Dialog> LOADERS = new ArrayList<>();

    public static void showLoading(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        LOADERS.add(dialog);
        dialog.show();
    }

    public static void stopLoading() {
        for (Dialog dialog : LOADERS) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
        LOADERS.clear();
    }
}
