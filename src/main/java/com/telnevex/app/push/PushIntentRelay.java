/*
 * Forwards intents passed to its a(Intent) override to the owning activity's onMessage for
 * parsing.
 */
package com.telnevex.app.push;

import android.content.Intent;

class PushIntentRelay extends com.taobao.agoo.a_2 {
    final IRGAliPushFragmentActivity activity;

    PushIntentRelay(IRGAliPushFragmentActivity activity) {
        this.activity = activity;
    }

    public void a(Intent intent) {
        this.activity.onMessage(intent);
    }
}
