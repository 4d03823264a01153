/*
 * Dialog subclass whose only constructor passes the context and theme resource to Dialog.
 */
package com.jm.ui.widgit;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog {

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }
}
