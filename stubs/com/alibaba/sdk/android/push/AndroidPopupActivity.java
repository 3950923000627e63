package com.alibaba.sdk.android.push;

import android.app.Activity;

/**
 * Stand-in for the push SDK's popup activity base (Alibaba EMAS push, not on Maven Central). The
 * project's subclass uses only the Activity API.
 */
public abstract class AndroidPopupActivity extends Activity {
}
