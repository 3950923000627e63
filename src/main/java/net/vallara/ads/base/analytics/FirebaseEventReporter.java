/*
 * Turns ad lifecycle notices and single-parameter events into events checked against Firebase
 * Analytics naming limits, then queues them for delivery. logAdEvent maps an internal event name
 * and attribute map to an "AcbAds_" event name, a parameter key and a compact value built by
 * buildPlacementValue, buildChanceValue or joinValues, and then calls logEvent. logEvent runs
 * isValidEvent and reads the "firebaseAnalyticsLevel" config value to decide whether to log, post
 * or drop the event; accepted events go through postLocalEvent onto the ThreadManager handler, and
 * rejected ones are replaced by an "AcbAds_ErrorEvent". The value builders can themselves call
 * logEvent when a vendor has no configured code, and the two validation patterns are static state
 * compiled on first use.
 */
package net.vallara.ads.base.analytics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.cache.FileUtils;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.ThreadManager;

/**
 * Firebase的打点统计类
 */
public class FirebaseEventReporter {
    /**
     * Placed between the parts of every value built by buildPlacementValue, buildChanceValue and
     * joinValues, e.g. placement "home", a vendor code and a digest tail become
     * "home$&code$&abcdef1234".
     */
    public static final String SEPARATOR = "$&";
    public static final String ALT_SEPARATOR = "@#";
    private static final String UNDERSCORE = "_";

    /**
     * Both patterns are assigned by isValidEvent on its first call rather than at class load,
     * which is why they are not final; every later call reuses them.
     */
    private static Pattern INVALID_NAME_PATTERN;
    private static Pattern LEADING_NON_ALPHA_PATTERN;
    private static final String LOG_TAG = "flurryModify_firebase";

    /**
     * Names that isValidEvent rejects through isCustomEventName; the match is exact and
     * case-sensitive, so "AD_CLICK" is not caught.
     */
    private static final String[] RESERVED_EVENT_NAMES = new String[]{"ad_activeview", "ad_click", "ad_exposure",
            "ad_impression", "ad_query", "adunit_exposure", "app_clear_data", "app_uninstall", "app_update", "error",
            "first_open", "first_visit", "in_app_purchase", "notification_dismiss", "notification_foreground",
            "notification_open", "notification_receive", "os_update", "screen_view", "session_start",
            "user_engagement"};

    /**
     * Joins the non-empty id0, id1 and id2 entries with "_", e.g. "a", "", "c" gives "a_c". Only
     * id1 and id2 get a leading "_", so a missing id0 with id1 "b" gives "_b", and three empty
     * entries give "".
     */
    private static String buildIdKey(Map<String, String> map) {
        String id0 = map.get("id0");
        String id1 = map.get("id1");
        String id2 = map.get("id2");
        String idStr = (TextUtils.isEmpty(id0) ? "" : id0)
                + (TextUtils.isEmpty(id1) ? "" : UNDERSCORE)
                + (TextUtils.isEmpty(id1) ? "" : id1)
                + (TextUtils.isEmpty(id2) ? "" : UNDERSCORE)
                + (TextUtils.isEmpty(id2) ? "" : id2);
        return idStr;
    }


    /**
     * Wraps the event in a NotifyEventTask and posts it on the shared ThreadManager handler, so
     * the caller only queues the event and returns without waiting for it.
     */
    private static void postLocalEvent(String event, Bundle params) {
        NotifyEventTask notifyEventTask = new NotifyEventTask(event, params);
        ThreadManager.getInstance().getHandler().post(notifyEventTask);
    }

    /**
     * Sends one event with a single string parameter keyed by keyName. It returns at once while
     * AppContext has no context, so calls made before the context is set are dropped, not queued.
     */
    @SuppressLint("MissingPermission")
    public static void logEvent(String eventName, String keyName, String value) {
        if (AppContext.getContext() == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(keyName, value);
        String log;
        if (isValidEvent(eventName, keyName, value)) {
            // Read on every call, so a config change applies to the next event. "debug" logs and
            // posts, "none" only logs, and any other value posts only the "AcbAds_Info_" events
            // that pass the default branch.
            String mode = ConfigManager.optString("info", new String[]{"app", "firebaseAnalyticsLevel"});
            switch (mode) {
                case "debug":
                    log = "eventName ====>" + eventName + "; keyName====>" + keyName + "; value====>" + value;
                    AdLog.debug(LOG_TAG, log);
                    postLocalEvent(eventName, params);
                    break;
                case "none":
                    log = "eventName ====>" + eventName + "; keyName====>" + keyName + "; value====>" + value;
                    AdLog.debug(LOG_TAG, log);
                    break;
                default:
                    if (!eventName.startsWith("AcbAds_Info_")) {
                        //非 AcbAds_Info_ 事件不上报
                        break;
                    }
                    log = "eventName ====>" + eventName + "; keyName====>" + keyName + "; value====>" + value;
                    AdLog.debug(LOG_TAG, log);
                    postLocalEvent(eventName, params);
                    break;
            }
        } else {
            // A rejected event is reported by its concatenated name, key and value, cut to 100
            // characters so the error parameter stays within the value limit. "AcbAds_ErrorEvent"
            // is posted directly, skipping both validation and the level check, so it is posted
            // even when the level is "none".
            String tempStr = eventName + keyName + value;
            if (tempStr.length() > 100) {
                tempStr = tempStr.substring(0, 100);
            }
            Bundle bundle = new Bundle();
            bundle.putString("error_event", tempStr);
            postLocalEvent("AcbAds_ErrorEvent", bundle);

            log = "this data is exceed firebase limit";
            AdLog.debug(LOG_TAG, log);
        }
    }

    /**
     * Maps an internal ad event to an outgoing event name and key, e.g. "ad_click" becomes event
     * "AcbAds_AppShowAd" with key "click" and a placement value. Names with no case here are
     * dropped without any log.
     */
    public static void logAdEvent(String eventName, @NonNull Map<String, String> logEvent) {
        final String key;
        final String value;
        switch (eventName) {
            // The five cases from ad_fetch through ad_load only set key and value and then break,
            // so they share the final AcbAds_AppLoadAd call at the end. Every other case logs the
            // event itself and returns.
            case "ad_fetch":
                key = "fetch";
                value = buildPlacementValue(logEvent);
                break;
            case "ad_fetch_success":
                key = "fetch_success";
                value = buildPlacementValue(logEvent);
                break;
            case "ad_fetch_failed":
                key = "fetch_failed";
                value = buildPlacementValue(logEvent);
                break;
            case "ad_preload":
                key = "preload";
                value = buildPlacementValue(logEvent);
                break;
            case "ad_load":
                key = "load";
                value = buildPlacementValue(logEvent);
                break;
            // Uses AcbAds_AppLoadAd like the fetch and load cases, but logs here and returns
            // instead of breaking.
            case "ad_load_cancel":
                key = "cancel";
                logEvent("AcbAds_AppLoadAd", key, buildPlacementValue(logEvent));
                return;
            case "ad_load_success":
                key = "load_success";
                eventName = "AcbAds_AppLoadAdFinished";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "ad_load_failed":
                key = "failed";
                eventName = "AcbAds_AppLoadAdFinished";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            // Sends two events under AcbAds_Info_Impression: key "show" with the placement value,
            // then key "ad_chance" with the buildChanceValue result. Because the name starts with
            // AcbAds_Info_, both events are posted even at the default level.
            case "ad_show_success":
                key = "show";
                eventName = "AcbAds_Info_Impression";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                value = buildChanceValue(logEvent);
                logEvent(eventName, "ad_chance", value);
                return;
            case "ad_show_failed":
                key = "show_failed";
                eventName = "AcbAds_AppShowAd";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "ad_show_impression":
                key = "thirdparty";
                eventName = "AcbAds_Info_Impression";
                value = buildPlacementValue(logEvent);
                logEvent(eventName, key, value);
                return;
            case "ad_click":
                key = "click";
                eventName = "AcbAds_AppShowAd";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "ad_close":
                key = "close";
                eventName = "AcbAds_AppShowAd";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "ad_reward":
                key = "reward";
                eventName = "AcbAds_AppShowAd";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "bid":
                key = "bid";
                eventName = "AcbAds_AdapterRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "bid_success":
                key = "bid_success";
                eventName = "AcbAds_AdapterRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "bid_failed":
                key = "bid_failed";
                eventName = "AcbAds_AdapterRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "adapter_request":
                key = "request";
                eventName = "AcbAds_AdapterRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "adapter_failed":
                key = "failed";
                eventName = "AcbAds_AdapterRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "adapter_cancel":
                key = "cancel";
                eventName = "AcbAds_AdapterRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "adapter_success":
                key = "request_success";
                eventName = "AcbAds_AdapterRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            // Only this case builds its value from the raw placement_name and strategy_type
            // entries, e.g. "home" and "waterfall" give "home$&waterfall". That value has no
            // vendor code, no digest and no 100-character cut, so an over-long value is rejected
            // later by logEvent.
            case "strategy_start":
                key = "strategy_start";
                eventName = "AcbAds_StrategyRequest";
                logEvent(eventName, key, joinValues(logEvent, Arrays
                        .asList("placement_name", "strategy_type")));
                return;
            case "strategy_success":
                key = "strategy_success";
                eventName = "AcbAds_StrategyRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "strategy_failed":
                key = "strategy_failed";
                eventName = "AcbAds_StrategyRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "strategy_cancel":
                key = "strategy_cancel";
                eventName = "AcbAds_StrategyRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "strategy_ad_loaded":
                key = "strategy_ad_loaded";
                eventName = "AcbAds_StrategyRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            case "ad_discard":
                key = "discard_ad";
                eventName = "AcbAds_StrategyRequest";
                logEvent(eventName, key, buildPlacementValue(logEvent));
                return;
            default:
                return;
        }
        logEvent("AcbAds_AppLoadAd", key, value);
    }

    /**
     * Scans the reserved list linearly and returns false on the first exact match, or true when
     * nothing matches.
     */
    private static boolean isCustomEventName(String eventName) {
        for (int i = 0; i < RESERVED_EVENT_NAMES.length; ++i) {
            if (eventName.equals(RESERVED_EVENT_NAMES[i])) {
                return false;
            }
        }
        return true;
    }


    /**
     * Builds the "ad_chance" value in this order: the chance entry, "$&" plus the configured
     * vendor code, then "$&" plus the last 10 characters of the MD5 of the id key. The result is
     * cut to 100 characters. Unlike buildPlacementValue, the chance is always written first, so a
     * missing entry appears as the text "null".
     */
    private static String buildChanceValue(Map<String, String> logEvent) {
        StringBuilder sb = new StringBuilder();
        String chanceValue = logEvent.get("ad_chance");
        String vendorType = logEvent.get("vendor");
        String mergeIDs = buildIdKey(logEvent);
        mergeIDs = FileUtils.md5(mergeIDs);
        Map<String, ?> primaryValues = ConfigManager.getPrimaryValues();
        sb.append(chanceValue);
        if (!TextUtils.isEmpty(vendorType) && primaryValues != null) {
            // The vendor name is lowercased with Locale.ENGLISH so mixed-case names match
            // lowercase config keys under any device locale. The whole vendor part is skipped when
            // the vendor is empty or there are no primary values.
            if (primaryValues.containsKey(vendorType.toLowerCase(Locale.ENGLISH))) {
                sb.append(SEPARATOR);
                sb.append(primaryValues.get(vendorType.toLowerCase(Locale.ENGLISH)));
            } else {
                // An unknown vendor is reported as an AcbAds_FirebaseTest event through logEvent,
                // and the "other" code is written in its place. At the default level that report
                // is not posted, because its name lacks the AcbAds_Info_ prefix.
                logEvent("AcbAds_FirebaseTest", "vendorType", vendorType.toLowerCase(Locale.ENGLISH));
                sb.append(SEPARATOR);
                sb.append(primaryValues.get("other"));
            }
        }
        // substring(length - 10, length) needs a digest of at least 10 characters and keeps only
        // its tail.
        if (!TextUtils.isEmpty(mergeIDs)) {
            int length = mergeIDs.length();
            sb.append(SEPARATOR);
            sb.append(mergeIDs.substring(length - 10, length));
        }

        String val = sb.toString();
        if (val.length() > 100) {
            val = val.substring(0, 100);
        }
        return val;
    }

    /**
     * Concatenates the values of the listed keys in order. A "$&" goes before a value only when
     * the key is present and something is already written; absent keys add nothing, and a key
     * mapped to null appends "null".
     */
    private static String joinValues(Map<String, String> values, List<String> keys) {
        StringBuilder sb = new StringBuilder();

        for (String key : keys) {
            // Examples with keys a and b: {b:"2"} gives "2", and {a:"", b:"2"} also gives "2",
            // because the empty first value leaves the builder empty and no separator is added.
            sb.append(sb.length() == 0 ? "" : (values.containsKey(key) ? SEPARATOR : ""))
                    .append(values.containsKey(key) ? values.get(key) : "");
        }

        return sb.toString();
    }

    /**
     * Builds most ad event values in this order: placement, vendor code, the last 10 digest
     * characters, reason, reason description, elapsed time, UI tag and round. Each non-empty part
     * after the placement is prefixed with "$&", so a missing placement makes the value start with
     * "$&".
     */
    private static String buildPlacementValue(Map<String, String> logEvent) {
        StringBuilder sb = new StringBuilder();

        String placement = logEvent.get("placement_name");
        String vendorType = logEvent.get("vendor");
        String mergeIDs = buildIdKey(logEvent);
        mergeIDs = FileUtils.md5(mergeIDs);
        String reason = logEvent.get("reason");
        String reasonDescription = logEvent.get("reason_description");
        String elapsedTime = logEvent.get("elapsed_time");
        String tag = logEvent.get("ui_tag");
        String index = logEvent.get("current_round");

        if (!TextUtils.isEmpty(placement)) {
            // A placement of 30 or more characters keeps only its first 30, so one long placement
            // cannot fill the 100-character value by itself.
            sb.append(placement.length() >= 30 ? placement.substring(0, 30) : placement);
        }

        Map<String, ?> primaryValues = ConfigManager.getPrimaryValues();
        // Uses the same vendor lookup as buildChanceValue, including the AcbAds_FirebaseTest
        // report and the "other" fallback.
        if (!TextUtils.isEmpty(vendorType) && primaryValues != null) {
            if (primaryValues.containsKey(vendorType.toLowerCase(Locale.ENGLISH))) {
                sb.append(SEPARATOR + primaryValues.get(vendorType.toLowerCase(Locale.ENGLISH)));
            } else {
                logEvent("AcbAds_FirebaseTest",
                        "vendorType", vendorType.toLowerCase(Locale.ENGLISH));
                sb.append(SEPARATOR + primaryValues.get("other"));
            }
        }

        if (!TextUtils.isEmpty(mergeIDs)) {
            int length = mergeIDs.length();
            sb.append(SEPARATOR + mergeIDs.substring(length - 10, length));
        }

        if (!TextUtils.isEmpty(reason)) {
            sb.append(SEPARATOR + reason);
        }

        if (!TextUtils.isEmpty(reasonDescription)) {
            sb.append(SEPARATOR + reasonDescription);
        }

        if (!TextUtils.isEmpty(elapsedTime)) {
            sb.append(SEPARATOR + elapsedTime);
        }

        if (!TextUtils.isEmpty(tag)) {
            // A UI tag equal to the placement, ignoring case, is written as "0", e.g. placement
            // "Home" with tag "home" appends "$&0". A different tag is written as it is.
            sb.append(tag.equalsIgnoreCase(placement) ? SEPARATOR + "0" : SEPARATOR + tag);
        }

        if (!TextUtils.isEmpty(index)) {
            sb.append(SEPARATOR + index);
        }

        // The cut happens after all parts are joined, so trailing parts such as tag and round are
        // lost first when the value runs long.
        String val = sb.toString();
        if (val.length() > 100) {
            val = val.substring(0, 100);
        }
        return val;
    }

    /**
     * Checks Firebase-style limits. Event and key names may have at most 40 characters and the
     * value at most 100. The event must not start with the three listed prefixes and must not be
     * reserved. The key must start with an ASCII letter, and both names may contain only
     * [0-9a-zA-Z_]. For example, key "1st" fails the letter check and event "ad-load" fails the
     * character check.
     */
    private static boolean isValidEvent(String eventName, String keyName, String value) {
        try {
            if (INVALID_NAME_PATTERN == null) {
                INVALID_NAME_PATTERN = Pattern.compile("[^0-9a-zA-Z_]");
            }
            if (LEADING_NON_ALPHA_PATTERN == null) {
                LEADING_NON_ALPHA_PATTERN = Pattern.compile("^[^a-zA-Z]");
            }
            // A null event name, key or value makes these matcher or length calls throw, and the
            // catch then turns that into false.
            Matcher eventName_matcher = INVALID_NAME_PATTERN.matcher(eventName);
            Matcher keyName_matcher = INVALID_NAME_PATTERN.matcher(keyName);
            // An empty key has no first character, so it passes this letter check and the
            // character check too.
            Matcher keyName_alpha_matcher = LEADING_NON_ALPHA_PATTERN.matcher(keyName);

            // In debug builds each rule throws an AssertionError that names the rule. The catch
            // turns that error into a warning and false, so both branches give the same result and
            // differ only in what gets logged.
            if (AdLog.isDebugBuild()) {
                if (eventName.length() > 40) {
                    throw new AssertionError("firebase event name is > 40 character");
                }

                if (keyName.length() > 40) {
                    throw new AssertionError("firebase key name is > 40 character");
                }

                if (value.length() > 100) {
                    throw new AssertionError("firebase value is > 100 character");
                }

                if (eventName.startsWith("FixBaseX") || eventName.startsWith("GoGeLyz")
                        || eventName.startsWith("GAI")) {
                    throw new AssertionError("firebase event name is begin with FixBaseX or GoGeLyz or GAI");
                }

                if (!isCustomEventName(eventName)) {
                    throw new AssertionError("firebase event name is user google event " + eventName);
                }

                if (keyName_alpha_matcher.find()) {
                    throw new AssertionError("firebase key name is not english letter");
                }

                if (eventName_matcher.find() || keyName_matcher.find()) {
                    throw new AssertionError("firebase event or key name is 0-9 or a-z or A-Z or _");
                }
            } else {
                if (eventName.length() > 40) {
                    return false;
                }
                if (keyName.length() > 40) {
                    return false;
                }
                if (value.length() > 100) {
                    return false;
                }
                if (eventName.startsWith("FixBaseX") || eventName.startsWith("GoGeLyz") || eventName.startsWith("GAI")) {
                    return false;
                }

                if (!isCustomEventName(eventName)) {
                    return false;
                }

                if (keyName_alpha_matcher.find()) {
                    return false;
                }

                if (eventName_matcher.find() || keyName_matcher.find()) {
                    return false;
                }
            }
        } catch (Throwable e) {
            // Anything thrown above is logged as a warning, and the method then returns false.
            AdLog.warn("PatternSyntaxException : " + e);
            return false;
        }
        return true;
    }
}
