/*
 * Base native-code screen that reports its create, start, stop and destroy callbacks to
 * IRGSessionMgr and keeps at most one AlertDialog open. A back flag is cleared on the first down
 * event of a back key, set by onBackPressed and passed to the session manager at onStop. Any held
 * dialog is dismissed during destroy.
 */
package com.telnevex.app.framework.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGSessionMgr;

/**
 * Lint's new-API check is silenced for the whole class, so calls above the minimum API level get
 * no warning here.
 */
@SuppressLint("NewApi")
public class IRGNativeActivity extends NativeActivity implements IDialogHolder {
    protected AlertDialog dialog;

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Tracks whether onBackPressed ran since the last fresh back key down; onStop passes it to the
     * session manager.
     */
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
        // Repeat events from a held back key have a nonzero repeat count, so only the initial
        // press resets the flag.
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
        dismissDialog();
        this.dialog = dialog;
        // Always reports the dialog as shown to the IDialogHolder caller.
        this.dialog.show();
        return true;
    }
}
