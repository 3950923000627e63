/*
 * Forwards received broadcasts to the global notification center under the intent's action name,
 * copying known extras into an IrgBundle.
 */
package com.telnevex.commons.notificationcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnevex.commons.utils.IrgBundle;

final class SystemBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
	    IrgBundle bundle = null;
	    
	    // Session start and end pass the session id, which defaults to 0 when absent. Config load
	    // finished passes the success flag, which defaults to false. Any other action sends a null
	    // bundle.
	    if ("irg.app.session.SESSION_START".equals(intent.getAction())
                || "irg.app.session.SESSION_END".equals(intent.getAction())) {
	        bundle = new IrgBundle();
	        bundle.putInt("irg.app.session.SESSION_ID", 
	                      intent.getIntExtra("irg.app.session.SESSION_ID", 0));
        } else if ("irg.commons.config.CONFIG_LOAD_FINISHED".equals(intent.getAction())) {
            bundle = new IrgBundle();
            bundle.putBoolean("irg.IS_SUCCESS", 
                      intent.getBooleanExtra("irg.IS_SUCCESS", false));
        } 
		
	    IRGGlobalNotificationCenter.notificationCenter.sendNotification(intent.getAction(), bundle);
	}
	
}
