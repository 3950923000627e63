/*
 * onCreate runs the parent setup first so that mUnityPlayer exists, then puts the player in
 * UnityPlayerHolder and adds the overlay. onDestroy clears the holder and NativeAPI, so their
 * static calls do nothing after that. The overlay stays until hideLoading runs HideLoadingTask on
 * the UI thread.
 */
package com.elmevia.idle.cn.unity.support;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmevia.idle.R;
import com.telnevex.app.framework.IRGSessionMgr;
import com.unity3d.player.UnityPlayerActivity;

import game.MiningActivity;
import lottery.LotteryManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Unity player activity that lays a loading overlay over the Unity view and registers itself with
 * NativeAPI for its lifetime. As the lottery wheel's host it passes the wheel's credits on to Unity.
 */
public class UnitySupportPlayerActivity extends UnityPlayerActivity implements MiningActivity {

    public static final String TAG = "USPActivity";

    public static final String PRIVACY_PREFS_NAME = "PrivacySharedPreferences";

    private AlertDialog permissionDialog;

    private boolean destroyed;
    private static final String PERMISSION_PREF_KEY = "pref_request_permission";
    private static final int PERMISSION_REQUEST_CODE = 1001;

    private AtomicBoolean isRequesting = new AtomicBoolean(false);
    private int retryCount = 0; // 当前重试次数
    private static final int MAX_RETRY_COUNT = 5; // 最大重试次数
    private static final int STATE_LOADING = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Starts at -1, which is neither of the states that onBackPressed blocks.
     */
    private int gameState = -1; // 初始状态为-1

    private Toast toast;

    // 相机权限请求码
    public static final int REQUEST_CODE_CAMERA = 101;
    // 定位权限请求码
    public static final int REQUEST_CODE_LOCATION = 102;
    // 电话状态权限请求码
    public static final int REQUEST_CODE_PHONE_STATE = 103;


    public static final int REQUEST_CODE_STORAGE = 100;



    public static final int AD_TYPE_REWARD = 1;
    public static final int AD_TYPE_INTERSTITIAL = 2;
    public static final int AD_TYPE_BANNER = 3;
    public static final int AD_TYPE_NATIVE = 4;


    public static final int ENTRY_TYPE_PRIMARY = 11;
    public static final int ENTRY_TYPE_SECONDARY = 12;
    public static final int ENTRY_TYPE_TERTIARY = 13;


    public static final int PAY_SOURCE_MAIN = 21;
    public static final int PAY_SOURCE_SHOP = 22;
    public static final int PAY_SOURCE_SETTINGS = 23;

    private FrameLayout spareFrame;


    /**
     * 游戏结果类型
     */
    public enum ResultType {
        GAME_WIN,
        GAME_NORMAL,
        PURE_NATIVE_DOUBLE,
        PURE_NATIVE_PROFILE
    }
    private ResultType resultType = ResultType.GAME_WIN;




    /**
     * 加载layout
     */
    FrameLayout loadingLayout;

    /**
     * 加载root
     */
    FrameLayout loadingRoot;
    private int pendingAction = 0;

    private void initLoadingView() {
        // Inflated without a parent and then added with addContentView, so the overlay fills the
        // window above the Unity view.
        loadingLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.acitvity_unity_support_layout, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        this.addContentView(loadingLayout, lp);

        loadingRoot = (FrameLayout) loadingLayout.findViewById(R.id.unity_load_view_root);

        ProgressBar progressBar = loadingRoot.findViewById(R.id.progress);

        // The bar and its text are set INVISIBLE rather than GONE, so they keep their space in the
        // overlay's layout but are not drawn.
        progressBar.setVisibility(View.INVISIBLE);

        TextView textView = loadingRoot.findViewById(R.id.progress_text);
        textView.setVisibility(View.INVISIBLE);

    }



    public void hideLoading() {
        // runOnUiThread lets callers on any thread, such as NativeAPI.hideLoading, hide the views;
        // on the UI thread it runs at once.
        runOnUiThread(new HideLoadingTask(this));
    }




    @Override
    protected void onCreate(Bundle bundle) {
        // The parent onCreate must come first, because mUnityPlayer is read right after it.
        super.onCreate(bundle);
        NativeAPI.setGameActivity(this);
        // Unity's messages (RewardVideoCallback, NativeAPI.AddCoins) go out while a player is held.
        UnityPlayerHolder.INSTANCE.setPlayer(mUnityPlayer);
        // 初始化加载层
        initLoadingView();
    }


    @Override
    protected void onDestroy() {
        // Once the static references are dropped, NativeAPI.showRewardVideo and hideLoading return
        // early, and AddCoins and AddCash send nothing.
        super.onDestroy();
        this.destroyed = true;
        NativeAPI.releaseGameActivity();
        UnityPlayerHolder.INSTANCE.clearPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        IRGSessionMgr.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IRGSessionMgr.onActivityStop(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while loading or playing. In any other state it falls through to the
        // default back handling.
        if (this.gameState == STATE_LOADING || this.gameState == STATE_PLAYING) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void goMining() {
        // The paid spin is the wheel's own (LotteryManager's cash); Unity hears nothing of it.
    }

    @Override
    public void onCoinsAdded() {
        // getLastCoins returns a boxed Long, and the cast to int keeps only its low 32 bits, so a
        // count above 2147483647 would reach Unity changed.
        NativeAPI.AddCoins((int) LotteryManager.getInstance().getLastCoins().longValue());
    }

    @Override
    public void onSuperCoinsAdded() {
        // The wheel's last super-coin amount goes to Unity through NativeAPI.AddCash, which sends
        // nothing if no player is held.
        NativeAPI.AddCash((int) LotteryManager.getInstance().getLastSuperCoins());
    }

}
