/*
 * Static bridge from the rest of the app into the running game screen and the Unity player.
 * UnitySupportPlayerActivity's lifecycle sets and clears gameActivity, and the reward-video and
 * loading calls do nothing while it is null. The coin and cash calls depend instead on
 * UnityPlayerHolder holding a player.
 */
package com.elmevia.idle.cn.unity.support;

import android.content.Intent;

import com.elmevia.idle.cn.common.RewardVideoActivity;
import com.unity3d.player.UnityPlayer;

public class NativeAPI {

    /**
     * Intent extra key under which showWebViewByUrl passes the address that WebViewActivity reads
     * back.
     */
    public static final String URL_SING = "WEB_VIEW_URL";

    public static UnitySupportPlayerActivity gameActivity;


    public static void setGameActivity(UnitySupportPlayerActivity activity) {
        gameActivity = activity;
    }

    public static void releaseGameActivity() {
        gameActivity = null;
    }

    /**
     * 展示激励视频
     */
    public static void showRewardVideo(String path) {
        if (gameActivity == null) return;
        RewardVideoActivity.launch(gameActivity, path);
    }
    /**
     * 隐藏加载层
     */
    public static void hideLoading() {
        if(gameActivity == null) return;
        gameActivity.hideLoading();
    }

    /**
     * Sent only while a Unity player is held; the amount reaches Unity's "NativeCallback" object
     * as a decimal string, e.g. 50 becomes "50".
     */
    public static void AddCoins(int number) {
        if (UnityPlayerHolder.INSTANCE.getPlayer() != null) {
            UnityPlayer.UnitySendMessage("NativeCallback", "AddCoins", number + "");
        }
    }

    public static void AddCash(int cash) {
        if (UnityPlayerHolder.INSTANCE.getPlayer() != null) {
            UnityPlayer.UnitySendMessage("NativeCallback", "AddCash", cash + "");
        }
    }

    public static void showWebViewByUrl(String url){
        // Opens WebViewActivity from the game screen, with the address in the URL_SING extra.
        Intent i = new Intent(gameActivity,WebViewActivity.class);
        i.putExtra(URL_SING, url);
        gameActivity.startActivity(i);
    }

    public static final int TYPE_HP = 2;
    public static final int TYPE_PHONE_PIECE = 3;
    public static final int TYPE_COIN = 1;
}
