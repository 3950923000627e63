/*
 * Static bridge between the game activity and native screens. The player activity stores itself
 * and a callback through setGameActivity and setCallback and clears the activity with
 * releaseGameActivity. The other methods use this shared state to hide loading, open the reward
 * video or a web page, and forward coin and cash amounts to Unity.
 */
package com.garrobex.idle.cn.unity.support;

import android.content.Intent;

import com.garrobex.idle.cn.common.RewardVideoActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NativeAPI {
    public static final int TYPE_COIN = 1;
    public static final int TYPE_HP = 2;
    public static final int TYPE_PHONE_PIECE = 3;

    public static UnityPlayerActivity gameActivity;

    private static NativeCallbackListener callBack;
    public static final String URL_SING = "WEB_VIEW_URL";


    public static void setCallback(NativeCallbackListener back) {
        callBack = back;
    }

    public static void setGameActivity(UnityPlayerActivity activity) {
        gameActivity = activity;
    }

    public static void releaseGameActivity() {
        gameActivity = null;
    }

    public static void hideLoading() {
        if (callBack == null) {
            return;
        }
        callBack.hide();
    }


    public static void showRewardVideo(String source) {
        if (gameActivity == null) {
            return;
        }

        RewardVideoActivity.start(gameActivity, source);
    }

    /**
     * The amount reaches the Unity object "NativeCallback" as a decimal string, so 25 is sent as
     * "25". It is sent only while CashSupport has a listener; otherwise it is dropped without
     * notice.
     */
    public static void AddCoins(int number) {
        if (CashSupport.instance.getListener() != null) {
            CashSupport.instance.getListener();
            UnityPlayer.UnitySendMessage("NativeCallback", "AddCoins", number + "");

        }

    }

    public static void AddCash(int cash) {
        if (CashSupport.instance.getListener() != null) {
            CashSupport.instance.getListener();
            UnityPlayer.UnitySendMessage("NativeCallback", "AddCash", cash + "");

        }
    }

    /**
     * The URL is passed under the URL_SING key, which WebViewActivity reads back in onCreate.
     */
    public static void showWebViewByUrl(String url) {
        Intent intent = new Intent(gameActivity, WebViewActivity.class);
        intent.putExtra(URL_SING, url);
        gameActivity.startActivity(intent);
    }


    public static boolean isDebug() {
        return false;
    }
}
