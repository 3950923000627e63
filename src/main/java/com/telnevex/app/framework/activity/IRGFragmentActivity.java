/*
 * Base fragment screen that forwards its create, start, stop and destroy callbacks to
 * IRGSessionMgr and holds at most one AlertDialog at a time. The back flag passed at onStop is
 * cleared on the first down event of a back key and set when onBackPressed finishes. A held dialog
 * is dismissed during destroy before the session manager is told.
 */
package com.telnevex.app.framework.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGSessionMgr;

public class IRGFragmentActivity extends FragmentActivity implements IDialogHolder {
    /**
     * Set by showDialog and reset to null by dismissDialog, so a second dismiss does nothing.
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
            // Wrapped so an exception from the framework back handling is logged as an analytics
            // event rather than crashing, and the flag is set either way.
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
        IRGSessionMgr.onActivityStop(this, backPressed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes and releases the held dialog before the destroy is reported.
        dismissDialog();
        IRGSessionMgr.onActivityDestroy(this);
    }

    @Override
    public boolean showDialog(AlertDialog dialog) {
        dismissDialog();
        this.dialog = dialog;
        this.dialog.show();
        return true;
    }
}
