/*
 * Base launcher-list screen that reports its create, start, stop and destroy callbacks to
 * IRGSessionMgr and shows at most one AlertDialog at a time. onKeyDown resets a back flag on a
 * fresh back key press, and onBackPressed sets it. onStop sends that flag along with the stop, and
 * onDestroy dismisses any held dialog first.
 */
package com.telnevex.app.framework.activity;

import android.app.AlertDialog;
import android.app.LauncherActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGSessionMgr;

public class IRGLauncherActivity extends LauncherActivity implements IDialogHolder {
    protected AlertDialog dialog;

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * False after a fresh back key down, true once onBackPressed has run; only onStop reads it.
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
        // The flag sent here reflects whether onBackPressed ran after the most recent first-down
        // back key event.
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
        // Replacing the held dialog dismisses the previous one first; the return value is always
        // true.
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
        return true;
    }
}
