package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's notification-click helper (Alibaba EMAS push, not on Maven
 * Central), under the name the project's PushIntentRelay extends. An activity opened from a push
 * notification hands it the intent that opened it and each new one; each reaches a(Intent).
 */
public abstract class a_2 {
    public void a(Context context, Intent intent) {
        a(intent);
    }

    public void b(Intent intent) {
        a(intent);
    }

    public abstract void a(Intent intent);
}
