/*
 * Holds the string names of ad lifecycle events, covering ad chances, loads, fetches, shows,
 * strategies, adapters and bidding, plus the keys for data attached to those events. Two
 * source-retained @StringDef annotations group them: EventType lists the event names and
 * EventInfoKey lists thirteen keys, so lint can check String parameters annotated with either.
 * CHANNEL_REPORT, BID and AD_CHANCE_DURATION sit outside both lists, and AD_CHANCE_ALT passes the
 * EventType check only because its value equals AD_CHANCE. Everything is a compile-time literal,
 * so changing a value changes the string at every use.
 */
package net.vallara.ads.base.LogEvent;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Ads 内部的通用事件宏定义
 */

public class AcbAdEventConstant {
    /**
     * bidding 事件 key
     */
    public static final String BID_SUCCESS = "bid_success";
    public static final String BID_FAILED = "bid_failed";
    /**
     * Unlike BID_SUCCESS and BID_FAILED, BID is not part of EventType.
     */
    public static final String BID = "bid";

    /**
     * 广告填充机会的定义
     */
    public static final String AD_CHANCE = "ad_chance";


    /**
     * Source retention keeps this annotation out of class files; it only lets lint flag String
     * arguments whose value is not in this list.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AD_CHANCE, AD_LOAD, AD_LOAD_CANCEL, AD_LOAD_SUCCESS, AD_LOAD_FAILED,
            AD_PRELOAD,
            AD_FETCH, AD_FETCH_SUCCESS, AD_FETCH_FAILED,
            AD_SHOW_SUCCESS, AD_SHOW_SUCCESS_CALLBACK, AD_SHOW_FAILED,
            AD_DISCARD, AD_SHOW_IMPRESSION, AD_CLICK, AD_CLOSE, AD_REWARD, AD_RETURN,
            STRATEGY_START, STRATEGY_SUCCESS, STRATEGY_AD_LOADED, STRATEGY_FAILED, STRATEGY_CANCEL,
            ADAPTER_REQUEST, ADAPTER_CANCEL, ADAPTER_SUCCESS, ADAPTER_FAILED, BID_SUCCESS, BID_FAILED,

    })
    @NonNull
    public @interface EventType {
    }

    /**
     * 通用事件Key定义
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AD_TYPE, VENDOR, PLACEMENT_NAME, EXTRA_ID0, EXTRA_ID1, EXTRA_ID2,
            REASON, ELAPSED_TIME, STRATEGY_TYPE, CURRENT_ROUND, REASON_DESCRIPTION, UI_TAG, BID_PRICE
    })
    public @interface EventInfoKey {
    }

    /**
     * Listed in neither StringDef, so lint would flag it where an EventType or EventInfoKey String
     * is expected.
     */
    public static final String CHANNEL_REPORT = "channel_report";

    /**
     * 通用事件Key定义
     */
    public static final String PLACEMENT_NAME = "placement_name";
    public static final String VENDOR = "vendor";
    public static final String AD_TYPE = "ad_type";
    public static final String BID_PRICE = "bid_price";

    /**
     * 用来标识属于同一个会话的事件
     */
    public static final String EXTRA_ID0 = "id0";
    /**
     * 用来标识 一个strategy 的几轮round
     */
    public static final String EXTRA_ID1 = "id1";
    /**
     * extra id 2: 用来标识 一个 adapter内部 的几轮round
     */
    public static final String EXTRA_ID2 = "id2";

    public static final String REASON = "reason";
    public static final String ELAPSED_TIME = "elapsed_time";
    public static final String STRATEGY_TYPE = "strategy_type";
    public static final String CURRENT_ROUND = "current_round";
    public static final String REASON_DESCRIPTION = "reason_description";

    /**
     * ui 标签
     */
    public static final String UI_TAG = "ui_tag";

    /**
     * 与 AD_CHANCE 取值相同
     */
    public static final String AD_CHANCE_ALT = "ad_chance";

    /**
     * Not in EventType, unlike AD_CHANCE.
     */
    public static final String AD_CHANCE_DURATION = "ad_chance_duration";
    /**
     * 广告系统调用远程请求
     */
    public static final String AD_LOAD = "ad_load";
    /**
     * 广告对象成功返回
     */
    public static final String AD_LOAD_SUCCESS = "ad_load_success";
    /**
     * 取消广告加载
     */
    public static final String AD_LOAD_CANCEL = "ad_load_cancel";
    /**
     * 广告加载失败
     */
    public static final String AD_LOAD_FAILED = "ad_load_failed";
    /**
     * 广告预加载调用
     */
    public static final String AD_PRELOAD = "ad_preload";

    /**
     * 广告系统尝试从本地返回一个 Ads 对象
     */
    public static final String AD_FETCH = "ad_fetch";

    /**
     * 广告 fetch 成功
     */
    public static final String AD_FETCH_SUCCESS = "ad_fetch_success";

    /**
     * 广告 fetch 失败
     */
    public static final String AD_FETCH_FAILED = "ad_fetch_failed";

    /**
     * 广告是否成功调用 showing
     */
    public static final String AD_SHOW_SUCCESS = "ad_show_success";
    /**
     * 广告是否成功调用 showing callback 返回
     */
    public static final String AD_SHOW_SUCCESS_CALLBACK = "ad_show_success_callback";

    /**
     * Has no Javadoc but is an EventType value like the other show events.
     */
    public static final String AD_SHOW_FAILED = "ad_show_failed";

    /**
     * Ad 不使用，需要释放
     */
    public static final String AD_DISCARD = "ad_discard";

    /**
     * 广告展现
     */
    public static final String AD_SHOW_IMPRESSION = "ad_show_impression";

    /**
     * 点击广告
     */
    public static final String AD_CLICK = "ad_click";
    /**
     * 关闭广告
     */
    public static final String AD_CLOSE = "ad_close";
    /**
     * 广告获得奖励
     */
    public static final String AD_REWARD = "ad_reward";
    /**
     * 广告跳转
     */
    public static final String AD_RETURN = "ad_return";


    /**
     * 策略开始
     */
    public static final String STRATEGY_START = "strategy_start";
    /**
     * 策略成功且不需要加载广告
     */
    public static final String STRATEGY_SUCCESS = "strategy_success";
    /**
     * 策略成功且需要加载广告
     */
    public static final String STRATEGY_AD_LOADED = "strategy_ad_loaded";
    /**
     * 策略失败
     */
    public static final String STRATEGY_FAILED = "strategy_failed";
    /**
     * 策略取消
     */
    public static final String STRATEGY_CANCEL = "strategy_cancel";

    /**
     * 适配器被调用了的时机
     */
    public static final String ADAPTER_REQUEST = "adapter_request";
    /**
     * ADAPTER_CANCEL, ADAPTER_SUCCESS and ADAPTER_FAILED pair with ADAPTER_REQUEST above, and all
     * four are EventType values.
     */
    public static final String ADAPTER_CANCEL = "adapter_cancel";
    public static final String ADAPTER_SUCCESS = "adapter_success";
    public static final String ADAPTER_FAILED = "adapter_failed";



}
