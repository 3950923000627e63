/*
 * Hosts the Unity player and connects the native support layer to it. onCreate first lets the
 * Unity base activity build mUnityPlayer. It then initializes WheelSupport and CashSupport with
 * that player, registers this activity and new callbacks in the static NativeAPI and
 * WheelNativeAPI, and lays a full-screen loading overlay over the Unity view. onDestroy marks the
 * activity destroyed and clears those static activity references. The back key is gated by the
 * state field.
 */
package com.garrobex.cn;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.idle.cn.unity.support.CashSupport;
import com.garrobex.idle.cn.unity.support.NativeAPI;
import com.garrobex.monetization.unity.support.WheelNativeAPI;
import com.garrobex.monetization.unity.support.WheelNativeCallback;
import com.garrobex.monetization.unity.support.WheelSupport;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class UnitySupportPlayerActivity extends UnityPlayerActivity {
    public static final String TAG = "USPActivity";
    public static final int REQUEST_CODE_FIRST = 100;
    public static final int REQUEST_CODE_SECOND = 101;
    public static final int REQUEST_CODE_THIRD = 102;
    public static final int REQUEST_CODE_FOURTH = 103;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int MODE_ELEVEN = 11;
    public static final int MODE_TWELVE = 12;
    public static final int MODE_THIRTEEN = 13;
    public static final int MODE_TWENTY_ONE = 21;
    public static final int MODE_TWENTY_TWO = 22;
    public static final int MODE_TWENTY_THREE = 23;

    public enum GameMode {
        GAME_WIN,
        GAME_NORMAL,
        PURE_NATIVE_DOUBLE,
        PURE_NATIVE_PROFILE
    }

    public static final String PREFS_NAME = "PrivacySharedPreferences";
    private static final String PREF_REQUEST_PERMISSION = "pref_request_permission";
    private static final int REQUEST_CODE_PERMISSION = 1001;

    private static final int PERMISSION_STATE_ONE = 1;
    private static final int PERMISSION_STATE_TWO = 2;
    private static final int PERMISSION_STATE_FIVE = 5;

    //Attributes
    private Toast toast;
    private boolean destroyed;
    private AtomicBoolean isLoading = new AtomicBoolean(false);
    private AlertDialog dialog;

    private int pendingCount = 0;
    private int retryCount = 0;

    /**
     * Starts at -1, which onBackPressed treats like any value other than 1 or 2, so back presses
     * go to the default handling.
     */
    private int state = -1;

    private GameMode gameMode = GameMode.GAME_WIN;

    private FrameLayout loadingRoot;

    /**
     * Clears the static activity references both bridges hold, so they no longer point at this
     * activity once it is destroyed; called from onDestroy.
     */
    private void releaseGameActivities() {
        //释放
        NativeAPI.releaseGameActivity();
        WheelNativeAPI.releaseGameActivity();
    }

    /**
     * Each call installs new callback objects, replacing whatever the static bridges held before;
     * NativeCallbackHandler is given this activity.
     */
    private void bindGameActivities() {
        //设置主activity
        NativeAPI.setGameActivity(this);
        NativeAPI.setCallback(new NativeCallbackHandler(this));
        WheelNativeAPI.setGameActivity(this);
        WheelNativeAPI.setCallback(new WheelNativeCallback());
    }


    /**
     * Must run after super.onCreate, because mUnityPlayer is created by the Unity base activity's
     * onCreate.
     */
    private void initSdks() {
        //初始化一些组件
        WheelSupport.instance.init(mUnityPlayer);
        CashSupport.instance.init(mUnityPlayer);
    }

    @Override
    public void onBackPressed() {
        // When state is 1 or 2 the press is swallowed; any other value, including the initial -1,
        // falls through to the default back handling.
        if (this.state != 1) {
            if ((this.state == 2)) {
                return;
            }
            super.onBackPressed();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSdks();

        bindGameActivities();

         // Added last so the overlay sits above the content view the Unity base activity has
         // already set.
         addLoadingLayer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        releaseGameActivities();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    final void showLoading() {
        // LoadingRunnable is posted to the UI thread, so showLoading can be called from any
        // thread.
        runOnUiThread(new LoadingRunnable(this));
    }

    /**
     * 加入一个loading蒙层，并隐藏其中的进度条和进度文字
     */
    FrameLayout loadingLayer;
    FrameLayout loadingContent;

    private void addLoadingLayer() {
        // Inflated with no parent and then given MATCH_PARENT params by addContentView, so it
        // covers the whole window on top of the Unity view; the progress bar and its text are made
        // INVISIBLE rather than GONE, so they keep their layout space while hidden.
        loadingLayer = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.acitvity_unity_support_layout, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(loadingLayer, layoutParams);
        loadingContent = loadingLayer.findViewById(R.id.unity_load_view_root);
        ProgressBar bar = loadingContent.findViewById(R.id.progress);
        bar.setVisibility(View.INVISIBLE);
        TextView loading = loadingContent.findViewById(R.id.progress_text);
        loading.setVisibility(View.INVISIBLE);
    }
}
