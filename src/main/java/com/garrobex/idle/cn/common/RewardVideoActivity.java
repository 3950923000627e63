/*
 * Hosts a reward video in its own activity. start launches it with a source tag, onCreate builds a
 * RewardVideoController with that tag and a RewardVideoCallback and shows the video at once, and
 * finish releases the controller. Transition animations are turned off on both entry and exit.
 */
package com.garrobex.idle.cn.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.garrobex.idle.cn.common.reward.RewardVideoController;

public class RewardVideoActivity extends FragmentActivity {
    private RewardVideoController rewardHelper;

    public static void start(Context context, String source) {
        Intent intent = new Intent(context, RewardVideoActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        if (rewardHelper != null) {
            rewardHelper.release();
            rewardHelper = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        String source = getIntent().getStringExtra("source");
        // A missing or empty extra becomes "unknown", so the controller and callback always get a
        // non-empty source.
        if (TextUtils.isEmpty(source)) {
            source = "unknown";
        }
        rewardHelper = new RewardVideoController(this, source, new RewardVideoCallback(this, source));
        rewardHelper.show();
    }
}
