/*
 * Keeps a local file in step with a remote URL, downloading it on a timer and telling a listener
 * when new content arrives. start() schedules an UpdateTimerTask through IRGTaskTimer, and that
 * task calls fetchRemoteConfig. The fetch downloads to a .temp file with conditional headers, and
 * RemoteConfigFetchListener moves the file into place before calling handleFetchResult, which
 * records the time and schedules the next run. The last update time and the saved Last-Modified
 * and ETag live in a preference file per configName, so they outlast this instance. stop() cancels
 * both the connection and the timer.
 */
package com.welvanor.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welvanor.common.Task.IRGTaskTimer;
import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.preference.IRGPreferenceHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IRGRemoteConfigUpdater {

    final String configName;
    final String remoteUrl;
    final String localFilePath;
    private Context context;
    private IRGHttpConnection connection;
    IRGTaskTimer timer;

    /**
     * Preference key for the wall-clock millis of the last successful fetch; a missing value reads
     * as 0, so a fresh config always counts as overdue.
     */
    private static final String lastUpdateTimeKey = "lastUpdateTime";
    private boolean started;
    /**
     * Timeouts in millis, applied when the next connection is built, so setting them during a
     * running fetch does not affect that fetch.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 30000;
    /**
     * Default 12 hours: 3600 * 12 * 1000 = 43,200,000 ms.
     */
    private int updateIntervalMillis = 3600 * 12 * 1000;


    public IRGRemoteConfigUpdater(Context context, String configName, String remoteUrl, String localFilePath) {
        // Holds the application context so a long-lived updater does not keep the caller's
        // Activity alive.
        this.context = context.getApplicationContext();
        this.remoteUrl = remoteUrl;
        this.localFilePath = localFilePath;
        this.configName = configName;

        // Loaded once here; empty or malformed stored JSON gives all-empty fields, so the first
        // fetch sends no conditional headers.
        lastModifyInfo = LastModifyInfo.load(getPreferenceHelper(configName));
    }

    /**
     * Each config name gets its own preference file, so updaters with different names keep
     * separate times and validators.
     */
    IRGPreferenceHelper getPreferenceHelper(String configName) {
        return IRGPreferenceHelper.create(context, "net.vallara.common.utils.IRGRemoteConfigUpdater_" + configName);
    }

    final void fetchRemoteConfig() {
        // A running connection means a fetch is in flight; starting another would write the same
        // temp file.
        if (connection != null && connection.getStatus() == IRGHttpConnection.IRGConnectionStatus.Running) {
            IRGLog.d(IRGRemoteConfigUpdater.class.getSimpleName(), "is fetching remote");
            return;
        }
        // Example: with a 12 h interval and a last update 5 h ago, this returns without fetching.
        if (System.currentTimeMillis() - getLastUpdateTime() < updateIntervalMillis) {
            IRGLog.d(IRGRemoteConfigUpdater.class.getSimpleName(), "The interval since last update is less than updateInterval : " + updateIntervalMillis);
            return;
        }

        // The download goes to a side file so a failed or partial download leaves the current
        // local file untouched until the listener renames it.
        final File tempFile = new File(localFilePath + ".temp");

        connection = new IRGHttpConnection(remoteUrl);

        // Conditional headers are sent only when the saved validators were recorded for this same
        // URL and path; otherwise a 304 could keep a file from a different source.
        if (TextUtils.equals(remoteUrl, lastModifyInfo.remoteUrl) && TextUtils.equals(localFilePath, lastModifyInfo.localFilePath)) {
            {
                Map<String, String> headerFields = new HashMap<>();
                if (!TextUtils.isEmpty(lastModifyInfo.lastModified)) {
                    headerFields.put("If-Modified-Since", lastModifyInfo.lastModified);
                }
                if (!TextUtils.isEmpty(lastModifyInfo.eTag)) {
                    headerFields.put("If-None-Match", lastModifyInfo.eTag);
                }
                // Empty saved values are skipped, so if neither was stored the request is
                // unconditional.
                if (!headerFields.isEmpty()) {
                    connection.setHeaders(headerFields);
                }
            }
        }

        connection.setConnectTimeout(connectTimeout).setReadTimeout(readTimeout);
        connection.setDownloadFile(tempFile);

        IRGLog.d(IRGRemoteConfigUpdater.class.getSimpleName(), "start to fetch remote");
        connection.setConnectionFinishedListener(new RemoteConfigFetchListener(this, tempFile));
        connection.startAsync();
    }

    /**
     * Cache validators from the last stored download, with the URL and path they belong to,
     * persisted as JSON under preferenceKey.
     */
    static class LastModifyInfo {
        static final String preferenceKey = "lastModifyInfo";

        String remoteUrl;
        String localFilePath;
        String lastModified;
        String eTag;

        LastModifyInfo(String remoteUrl, String localFilePath, String lastModified, String eTag) {
            this.remoteUrl = remoteUrl;
            this.localFilePath = localFilePath;
            this.lastModified = lastModified;
            this.eTag = eTag;
        }

        static LastModifyInfo fromJson(String json) {
            LastModifyInfo ret = new LastModifyInfo("", "", "", "");
            if (TextUtils.isEmpty(json)) {
                return ret;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                ret.remoteUrl = jsonObject.optString("remoteUrl");
                ret.lastModified = jsonObject.optString("lastModified");
                ret.eTag = jsonObject.optString("eTag");
                ret.localFilePath = jsonObject.optString("localFilePath");
            } catch (JSONException e) {
                IRGLog.e("RemoteFile LastModifyInfo create from json failed");
            }
            return ret;
        }

        static LastModifyInfo load(IRGPreferenceHelper preferenceHelper) {
            String json = preferenceHelper.getString(preferenceKey, "");
            return fromJson(json);
        }

        String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("remoteUrl", remoteUrl);
                jsonObject.put("localFilePath", localFilePath);
                jsonObject.put("lastModified", lastModified);
                jsonObject.put("eTag", eTag);
                return jsonObject.toString();
            } catch (JSONException e) {
                IRGLog.e("RemoteFile LastModifyInfo to json failed");
                return null;
            }
        }

        void save(IRGPreferenceHelper preferenceHelper) {
            preferenceHelper.putString(preferenceKey, this.toJson());
        }

        /**
         * Clears both the fields and the stored entry, so the next fetch is unconditional.
         */
        void reset(IRGPreferenceHelper preferenceHelper) {
            remoteUrl = "";
            localFilePath = "";
            lastModified = "";
            eTag = "";
            preferenceHelper.remove(preferenceKey);
        }
    }

    LastModifyInfo lastModifyInfo;

    /**
     * Examples with a 12 h interval: last update 2 h ago gives 10 h. If the interval has already
     * passed, isImmediately gives 0; otherwise the wait is 30 min (1,800,000 ms), or the interval
     * itself when that is shorter.
     */
    private void scheduleNextUpdate(boolean isImmediately) {
        // Cancelling first leaves at most one pending update.
        if (timer != null) {
            timer.cancel();
        }
        long lastUpdateDiff = System.currentTimeMillis() - getLastUpdateTime();
        long interval = 0;
        if (lastUpdateDiff <= updateIntervalMillis) {
            interval = updateIntervalMillis - lastUpdateDiff;
        } else if (isImmediately){
            interval = 0;
        } else {
            long maxIntervalMillis = 3600000 / 2;
            if (maxIntervalMillis <= updateIntervalMillis) {
                interval = maxIntervalMillis;
            } else {
                interval = updateIntervalMillis;
            }
        }

        timer = new IRGTaskTimer();
        timer.runAsync(new UpdateTimerTask(this), (int) interval);
        IRGLog.d(IRGRemoteConfigUpdater.class.getSimpleName(), "updateTimer will fired :" + interval);
    }

    /**
     * Only success stamps the update time; a 304 counts as success but does not notify.
     * Rescheduling with isImmediately false means a failed fetch, past due, retries after the 30
     * min cap rather than at once.
     */
    final void handleFetchResult(boolean isSuccess, boolean isNewData) {
        if (isSuccess) {
            saveLastUpdateTime();
            if (isNewData) {
                notifyListener();
            }
        }
        scheduleNextUpdate(false);
    }

    private void notifyListener() {
        if (updateListener != null) {
            updateListener.onRemoteConfigUpdated(this);
        }
    }


    private RemoteConfigUpdateListener updateListener;


    public interface RemoteConfigUpdateListener {
        void onRemoteConfigUpdated(IRGRemoteConfigUpdater updater);
    }

    private void saveLastUpdateTime() {
        long curTime = System.currentTimeMillis();
        getPreferenceHelper(configName).putLong(lastUpdateTimeKey, curTime);
        if (IRGLog.isEnabled()) {
            IRGLog.d(IRGRemoteConfigUpdater.class.getSimpleName(), "update last refresh time：" + getLastUpdateTime());
        }
    }

    private long getLastUpdateTime() {
        return getPreferenceHelper(configName).getLong(lastUpdateTimeKey, 0);
    }

    /**
     * Wiping this config's preferences also drops the last update time, so the next check treats
     * the interval as passed.
     */
    public void clear() {
        getPreferenceHelper(configName).clear();
        lastModifyInfo.reset(getPreferenceHelper(configName));
    }

    public void setFetchRemoteConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setFetchRemoteReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRemoteConfigUpdateListener(RemoteConfigUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * Floored at one minute: 30000 becomes 60000. An unchanged value returns early; otherwise,
     * while started and not mid-fetch, the timer is rescheduled under the new interval, and during
     * a fetch handleFetchResult reschedules instead.
     */
    public void setUpdateIntervalInMillis(int updateIntervalInMillis) {
        int oneMinuteInMillis = 60000;
        if (updateIntervalInMillis < oneMinuteInMillis) {
            updateIntervalInMillis = oneMinuteInMillis;
        }
        if (updateIntervalInMillis == this.updateIntervalMillis) {
            return;
        }
        this.updateIntervalMillis = updateIntervalInMillis;
        if (started && (connection == null || connection.getStatus() != IRGHttpConnection.IRGConnectionStatus.Running)) {
            scheduleNextUpdate(true);
        }
    }

    /**
     * Fetches at once if overdue, otherwise waits out the rest of the interval.
     */
    public void start() {
        started = true;
        scheduleNextUpdate(true);
    }

    public void stop() {
        started = false;
        if (connection != null) {
            connection.cancel();
            connection = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
