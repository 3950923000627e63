package com.telnevex.app.push;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGSessionMgr;
import com.telnevex.app.framework.activity.IDialogHolder;

/**
 * Base activity that reports lifecycle events to IRGSessionMgr and holds at most one dialog at a
 * time. backPressed records whether a stop came from a back press: it is cleared on start and on a
 * fresh back key-down, set after onBackPressed, and passed to onActivityStop.
 */
public abstract class IRGAliPushActivity extends AndroidPopupActivity implements IDialogHolder{
	
	/**
	 * The one dialog currently shown; showDialog and onDestroy dismiss it and clear the reference.
	 */
	private AlertDialog dialog ;
	private boolean backPressed = false ;
	
	@Override
	public void dismissDialog() {
		if( dialog != null ){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// A failure in the default back handling is logged as an analytics event and swallowed,
		// and the flag is still set.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			IRGAnalytics.logEvent("onBackPressedCrash");
            e.printStackTrace();
		}
		backPressed = true ;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IRGSessionMgr.onActivityCreate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog() ;
		IRGSessionMgr.onActivityDestroy(this) ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first key event of a press resets the flag; auto-repeats leave it alone.
			if (event.getRepeatCount() == 0) {
				backPressed = false ;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		backPressed = false ;
		IRGSessionMgr.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		IRGSessionMgr.onActivityStop(this, backPressed);
	}
	
	@Override
	public boolean showDialog(AlertDialog dialog) {
		dismissDialog() ;
		// A finishing activity does not take the dialog; the call logs an error event and returns
		// false.
		if( !isFinishing() ){
			this.dialog = dialog ;
			this.dialog.show();
			return true;
		} else {
			IRGAnalytics.logEvent("IRGAppFramworkError","ShowAlertAcitivityError",IRGAliPushActivity.class.getName());
		}
		return false;
	}
	

}
