package com.telnevex.app.framework.activity;

import android.app.AlertDialog;

/**
 * An activity that shows at most one dialog at a time.
 */
public interface IDialogHolder {
    boolean showDialog(AlertDialog dialog);

    void dismissDialog();
}
