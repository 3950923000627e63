/*
 * Full-screen dialog that hosts the lottery wheel. createForToday compares today with the day
 * stored in preferences and resets the day's spin count when they differ. onCreateView builds a
 * transparent window, inflates the wheel, hands it the activity and blocks the back key while the
 * wheel spins. onDestroy releases the wheel.
 */
package com.elmevia.monetization.lotterywheel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util2.Analytics;
import app.util2.PreferenceStore;
import app.util2.ViewUtil;

import base.BaseFullScreenDialogFragment;

import lottery.LotteryManager;

import java.util.Calendar;


public class LotteryWheelDialog extends BaseFullScreenDialogFragment{

    /**
     * 需要持久化当前时间的key和file
     */
    public final static String PREF_NAME = "pre_time";
    public final static String KEY_DAY = "key_day";
    public final static String KEY_MONTH = "key_month";
    /**
     * The day of the month (1 to 31) is stored under KEY_DAY, and the year and month (yyyymm)
     * under KEY_MONTH; a change in either resets.
     */
    public static final int DAY_FIELD = Calendar.DAY_OF_MONTH;

    private LotteryWheelLayout wheelLayout;



    public static LotteryWheelDialog createForToday() {
        LotteryWheelDialog dialog = new LotteryWheelDialog();
        // 每次创建检查是否需要重置，如果不是同一天重置
        Calendar instance = Calendar.getInstance();

        int curDay = instance.get(DAY_FIELD);
        // Calendar.MONTH counts from 0, hence the +1: for the third month of year Y this gives Y *
        // 100 + 3.
        int curMonth = instance.get(Calendar.YEAR) * 100 + instance.get(Calendar.MONTH) + 1;

        // Both stored values default to 0, which no real day or year-month matches, so the first
        // run always resets.
        if (curDay != PreferenceStore.getInstance(PREF_NAME).getInt(KEY_DAY, 0)
                || curMonth != PreferenceStore.getInstance(PREF_NAME).getInt(KEY_MONTH, 0)) {
            // 不是今天重置，并更新
            PreferenceStore.getInstance(PREF_NAME).putInt2(KEY_DAY, curDay);
            PreferenceStore.getInstance(PREF_NAME).putInt2(KEY_MONTH, curMonth);
            LotteryManager.getInstance().initTimes(LotterySpinView.DEFAULT_TIMES);

        }

        Log.i("LotteryWheelDialog", "curDay:" + curDay);
        return dialog;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(drawable);
        window.getDecorView().setBackground(drawable);


        // The content frame supplies only the layout parameters. attachToRoot is false, so the
        // dialog attaches the returned view itself.
        ViewGroup container2 = window.findViewById(android.R.id.content);

        View view = inflater.inflate(R.layout.activity_lottery, container2, false);
        wheelLayout = (LotteryWheelLayout) view.findViewById(R.id.lottery_layout);
        // Must follow the inflate, because setContext passes the activity on to the spin view
        // found during inflation.
        wheelLayout.setContext(getActivity());
        ImageView imgClose = view.findViewById(R.id.close);
        imgClose.setOnClickListener(clicked -> dismiss());
        // Close button touch area
        ViewUtil.enlargeTouchAreaBy(imgClose, 200);

        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // While spinning, only the back key's ACTION_DOWN is consumed. Any other key or state
            // returns false and keeps its default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (wheelLayout.isSpinning()) {
                        // 转盘转动中无法关闭
                        return true;
                    }
                }
            }
            return false;
        });


        Analytics.logEvent("MainPage_SlydeDialog_Viewed");
        return view;
    }


    @Override
    public void onDestroy() {
        // Releasing first resets and drops the spin view and clears Glide's memory cache before
        // the fragment tears down.
        wheelLayout.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
