/*
 * Base preference screen that reports its create, start, stop and destroy callbacks to
 * IRGSessionMgr and holds at most one AlertDialog. onKeyDown clears a back flag on a fresh back
 * press, onBackPressed sets it, and onStop hands it to the session manager. onDestroy dismisses
 * any held dialog before reporting.
 */
package com.telnevex.app.framework.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGSessionMgr;

public class IRGPreferenceActivity extends PreferenceActivity implements IDialogHolder {
    /**
     * The dialog shown through showDialog, cleared to null on dismissal so later dismiss calls do
     * nothing.
     */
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
            // A failure in the framework back handling is recorded as an analytics event and
            // swallowed; the flag is still set below.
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
        // The stop is reported with whether back was handled since the last first-down back key
        // event.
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
        // Only one dialog is kept: the previous one is closed before the new one is stored and
        // shown.
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
        return true;
    }
}
