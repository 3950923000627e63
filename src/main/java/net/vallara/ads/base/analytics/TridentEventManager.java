/*
 * Provides one lazily created shared instance and builds pieces of event data from string maps: an
 * id joined from id0, id1 and id2, and a channel-information object. The holder class delays
 * creating the instance until getInstance is first called, and JVM class initialization makes that
 * creation happen only once.
 */
package net.vallara.ads.base.analytics;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TridentEventManager {

    private static final String LOG_TAG = "AcbTridentLogEventManager";
    private boolean enabled = true;

    private float sampleRate;
    private boolean trialEnabled;

    private Set<String> seenEvents = new HashSet<>();

    private static class InstanceHolder {
        private static final TridentEventManager INSTANCE = new TridentEventManager();
    }

    public static TridentEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TridentEventManager() {
    }

    /**
     * Joins id0 with the non-empty id1 and id2 using "_", e.g. "a", "", "c" gives "a_c". Unlike
     * buildIdKey in FirebaseEventReporter, id0 is always written, so a missing id0 appears as the
     * text "null".
     */
    private static String buildEventId(Map<String, String> map) {
        String id0 = map.get("id0");
        String id1 = map.get("id1");
        String id2 = map.get("id2");

        StringBuilder sb = new StringBuilder();
        sb.append(id0);
        if (!TextUtils.isEmpty(id1)) {
            sb.append("_").append(id1);
        }

        if (!TextUtils.isEmpty(id2)) {
            sb.append("_").append(id2);
        }
        return sb.toString();
    }

    /**
     * Returns an empty object for a null or empty map. Otherwise it copies the non-empty channel_
     * entries under shorter names, such as channel_sub_channel as "channel" and channel_ad_set_id
     * as "adset_id". The nested object is stored as JSON text in the string property
     * "channel_info", not as a nested object. A non-empty map with no channel_ keys still gives
     * "channel_info" set to "{}".
     */
    private JsonObject buildChannelInfo(Map<String, String> map) {
        JsonObject ret = new JsonObject();
        if (null == map || map.isEmpty()) {
            return ret;
        }
        JsonObject channelInfo = new JsonObject();
        String media = map.get("channel_media");
        String channel = map.get("channel_sub_channel");
        String store = map.get("channel_store");
        String agency = map.get("channel_agency");
        String customId = map.get("channel_customId");
        String compaignId = map.get("channel_compaign_id");
        String adSetId = map.get("channel_ad_set_id");
        if (!TextUtils.isEmpty(media)) {
            channelInfo.addProperty("media", media);
        }
        if (!TextUtils.isEmpty(channel)) {
            channelInfo.addProperty("channel", channel);
        }
        if (!TextUtils.isEmpty(store)) {
            channelInfo.addProperty("store", store);
        }
        if (!TextUtils.isEmpty(agency)) {
            channelInfo.addProperty("agency", agency);
        }
        if (!TextUtils.isEmpty(customId)) {
            channelInfo.addProperty("customId", customId);
        }
        if (!TextUtils.isEmpty(compaignId)) {
            channelInfo.addProperty("compaign_id", compaignId);
        }
        if (!TextUtils.isEmpty(adSetId)) {
            channelInfo.addProperty("adset_id", adSetId);
        }
        ret.addProperty("channel_info", channelInfo.toString());
        return ret;
    }

    public void start() {}

    public void setUserId(String userId) {}

    public void logEvent(String eventName, Map<String, String> map, JsonObject clientInfo) {}

    private void recordEvent(String eventName, Map<String, String> map, JsonObject clientInfo) {}

    private synchronized void flush() {}

    public void setLoggingEnabled(boolean loggingEnabled) {}

    public void onEventStart(String eventName) {}

    public void onEventEnd(String eventName) {}
}
