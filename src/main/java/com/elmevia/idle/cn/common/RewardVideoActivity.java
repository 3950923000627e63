/*
 * Shows one rewarded video in an activity with no window transition animation. launch passes a
 * source tag in the intent, and onCreate builds a RewardVideoLoader for that tag with a
 * RewardVideoCallback and starts loading. finish releases the loader.
 */
package com.elmevia.idle.cn.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.elmevia.idle.cn.common.reward.RewardVideoLoader;

public class RewardVideoActivity extends FragmentActivity {
    private RewardVideoLoader adLoader;

    public static void launch(Context context, String source) {
        Intent intent = new Intent(context, RewardVideoActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // The loader is nulled after release so that a second finish call releases nothing again.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        String source = getIntent().getStringExtra("source");
        // A missing or empty extra becomes "unknown", so the callback always has a non-empty tag
        // to send back.
        if (TextUtils.isEmpty(source)) {
            source = "unknown";
        }
        adLoader = new RewardVideoLoader(this, source, new RewardVideoCallback(this, source));
        adLoader.loadAd();
    }
}
