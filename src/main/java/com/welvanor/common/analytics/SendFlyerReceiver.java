/*
 * Reacts to the config-load broadcast by storing a send flag in inter-process preferences the
 * first time only.
 */
package com.welvanor.common.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.preference.IRGStablePreferenceHelper;

import java.util.Random;

class SendFlyerReceiver extends BroadcastReceiver {
	final Analytics analytics;

	SendFlyerReceiver(Analytics analytics) {
		this.analytics = analytics;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Once the key exists, later broadcasts leave it untouched. nextInt(100) returns 0 to 99,
		// which is then compared with 100.
		if (!IRGStablePreferenceHelper.getDefault().containsInterProcess(
				"com.telnevex.should.send.flyer")) {
			Random rnd = new Random(System.currentTimeMillis());
			int rndN = rnd.nextInt(100);
			IRGConfig.optInteger(
					100,
					"libCommons",
					"Analytics",
					"FlyerSendProbability");
			IRGStablePreferenceHelper.getDefault().putBooleanInterProcess(
					"com.telnevex.should.send.flyer", rndN < 100);
		}
	}
}
