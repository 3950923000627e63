/*
 * Builds an ad_chance event from a timed record and uploads it as serialized bytes under the
 * ad_event key. The record supplies the chance name, value and time, while app, device, locale,
 * strategy and account details are gathered from shared static sources when the task runs. Any
 * exception is printed and the event is dropped.
 */
package net.vallara.ads.common;

import android.os.Build;
import android.text.TextUtils;

import com.ad.adcaffe.adview.utils.AdUtils;

import java.util.Locale;
import java.util.TimeZone;

import net.vallara.AcbAdsProvider;
import net.vallara.AppSettings;
import net.vallara.ads.base.analytics.TimedRecord;
import net.vallara.ads.strategy.StrategyCache;

final class AdChanceLogTask implements Runnable {

    final TimedRecord chanceInfo;
    final long elapsedMillis;

    AdChanceLogTask(final TimedRecord ci, long elapsedMillis) {
        chanceInfo = ci;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void run() {
        try {
            // A missing record or a record without a name produces no event at all.
            if (chanceInfo == null || chanceInfo.name == null) {
                return;
            }
            AdEventProtos.AdRequestInfo.AdRequestInfoBuilder ari = AdEventProtos.AdRequestInfo.newBuilder()
                    .setChanceName(chanceInfo.name)
                    .setChanceValue(chanceInfo.value)
                    .setChanceTime(chanceInfo.timestamp)
                    .setSessionId(AppContext.getSessionId());
            // Zero or negative elapsed time leaves the field unset instead of sending a
            // non-positive value.
            if (elapsedMillis > 0) {
                ari.setElapsedMillis(elapsedMillis);
            }
            // The event time is the record's own timestamp, not the time of upload, so a delayed
            // run still reports when the chance happened.
            long timeStamp = chanceInfo.timestamp;
            // The time-zone offset is the raw offset of the default zone in milliseconds, so
            // daylight saving time is not included.
            AdEventProtos.EventMessage.EventMessageBuilder em = AdEventProtos.EventMessage.newBuilder()
                    .setEventType("ad_chance")
                    .setTimestamp(timeStamp)
                    .setTimeZoneOffset(TimeZone.getDefault().getRawOffset())
                    .setAdRequestInfo(ari)
                    .setAppVersionName(AppInfo.getVersionName())
                    .setAppVersionCode(AppInfo.getVersionCode())
                    .setPackageName(AppContext.getContext().getPackageName())
                    .setRegion(StrategyCache.getRegion())
                    .setChannel(StrategyCache.getChannel())
                    .setNetworkType("" + AdUtils.getNetworkType(AppContext.getContext()))
                    .setSdkVersion(DeviceInfo.VERSION)
                    .setImei(DeviceInfo.getImei())
                    .setCountry(Locale.getDefault().getCountry())
                    .setBrand(Build.BRAND)
                    .setModel(Build.MODEL)
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setPlatform("Android")
                    .setAndroidId(DeviceInfo.getAndroidId())
                    .setUserId(AppSettings.getUserId())
                    .setAccountId(AppSettings.getInstance().getAccountId())
                    .setProviderVersion(AcbAdsProvider.getVersion());

            String appId = AppSettings.getInstance().getAppId();
            if (!TextUtils.isEmpty(appId)) {
                em.setAppId(appId);
            }

            if (AppSettings.getInstance().isDeviceIdReportEnabled()) {
                // Refreshes the shared device id info before use, so the id and its type come from
                // the same fresh lookup.
                DeviceInfo.deviceIdInfo = DeviceInfo.getDeviceIdInfo();
                em.setDeviceId(DeviceInfo.deviceIdInfo.deviceId).setDeviceIdType(DeviceInfo.deviceIdInfo.deviceIdType);
            }

            AdEventProtos.EventMessage eventMessage = em.build();
            byte[] data = eventMessage.Ib();
            AdLog.info(DeviceInfo.TAG, "logAdChance   "+ new String(data));
            DeviceInfo.uploadData("ad_event", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
