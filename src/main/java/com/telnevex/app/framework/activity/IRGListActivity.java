/*
 * Base list screen that reports its create, start, stop and destroy callbacks to IRGSessionMgr and
 * keeps a single AlertDialog reference. A back flag is reset on a back key's first down event, set
 * when onBackPressed completes and reported at onStop. onDestroy dismisses any held dialog before
 * its report.
 */
package com.telnevex.app.framework.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGSessionMgr;

public class IRGListActivity extends ListActivity implements IDialogHolder {
    /**
     * Null whenever no dialog is open; showDialog and dismissDialog keep it in step with what is
     * shown.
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
            IRGAnalytics.logEvent("onBackPressedCrash");
            e.printStackTrace();
        }
        // Set after the try block, so a back press whose framework handling threw still counts.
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
        // Runs after super.onDestroy, so the held dialog is dismissed and cleared before the
        // destroy reaches the session manager.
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
