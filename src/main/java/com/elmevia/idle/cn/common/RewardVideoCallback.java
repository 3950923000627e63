package com.elmevia.idle.cn.common;

import com.unity3d.player.UnityPlayer;

import com.elmevia.idle.cn.unity.support.UnityPlayerHolder;

import net.vallara.ads.base.Z;
import net.vallara.ads.common.i_2;

/**
 * Reports the reward video result to Unity's "NativeCallback" object, tagged with the launch
 * source, and closes the host activity.
 */
class RewardVideoCallback implements Z.a_2 {
    final RewardVideoActivity activity;
    final String source;

    RewardVideoCallback(RewardVideoActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    // reward video finished successfully
    @Override
    public void a() {
        // Finish comes first. The Unity message is sent only when a player exists; otherwise the
        // result is not delivered.
        activity.finish();
        if (UnityPlayerHolder.INSTANCE.getPlayer() != null) {
            UnityPlayerHolder.INSTANCE.getPlayer();
            UnityPlayer.UnitySendMessage("NativeCallback", "RewardVideoSuccess", source);
        }
    }

    /**
     * Only a() and a(i_2) end the activity. The other events are ignored here.
     */
    @Override
    public void a(int errorCode) {
    }

    // reward video failed
    @Override
    public void a(i_2 error) {
        activity.finish();
        if (UnityPlayerHolder.INSTANCE.getPlayer() != null) {
            UnityPlayerHolder.INSTANCE.getPlayer();
            UnityPlayer.UnitySendMessage("NativeCallback", "RewardVideoFailure", source);
        }
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
