/*
 * Single shared holder for the current UnityPlayer. UnitySupportPlayerActivity sets it in onCreate
 * and clears it in onDestroy, so getPlayer returns null outside that window.
 */
package com.elmevia.idle.cn.unity.support;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerHolder {

    public static final UnityPlayerHolder INSTANCE =  new UnityPlayerHolder();

    private UnityPlayer player;
    private final int maxRetries = 5;


    @Nullable
    public UnityPlayer getPlayer() {
        return this.player;
    }

    public void setPlayer(@Nullable UnityPlayer player) {
        this.player = player;
    }

    public void clearPlayer() {
        this.player = null;
    }
}
