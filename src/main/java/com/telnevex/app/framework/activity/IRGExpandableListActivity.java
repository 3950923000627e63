/*
 * Base expandable-list screen that reports its create, start, stop and destroy callbacks to
 * IRGSessionMgr and tracks at most one AlertDialog. A back flag is cleared on a fresh back key
 * press and set by onBackPressed, then handed over at onStop. onDestroy closes any held dialog
 * before reporting.
 */
package com.telnevex.app.framework.activity;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGSessionMgr;

public class IRGExpandableListActivity extends ExpandableListActivity implements IDialogHolder {
    protected AlertDialog dialog;

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private boolean backPressed = false;

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            IRGAnalytics.logEvent("onBackPressedCrash");
            e.printStackTrace();
        }
        backPressed = true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IRGSessionMgr.onActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IRGSessionMgr.onActivityStart(this);
    }

    /**
     * Override keydown check if back was pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press clears the flag; auto-repeat events from a
        // held key have a repeat count above zero and leave it unchanged.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reports the stop with the current back flag, which stays true from an earlier back press
        // until the next fresh back key down.
        IRGSessionMgr.onActivityStop(this, backPressed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        IRGSessionMgr.onActivityDestroy(this);
    }

    @Override
    public boolean showDialog(AlertDialog dialog) {
        // The old dialog is closed before the new one is stored, so at most one stays referenced.
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
        return true;
    }
}
