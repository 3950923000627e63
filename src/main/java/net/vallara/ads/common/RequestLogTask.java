/*
 * Builds a request_summary event for one ad placement from a list of collected request events and
 * uploads it as serialized bytes under the ad_event key. The placement supplies tag id, placement
 * name and timeout, the constructor's ad type and session id are attached, and app, device,
 * locale, strategy and account details are read from shared static sources at run time. An empty
 * or null event list sends nothing, and any exception is printed and the event dropped.
 */
package net.vallara.ads.common;

import android.os.Build;
import android.text.TextUtils;

import com.ad.adcaffe.adview.utils.AdUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import net.vallara.AcbAdsProvider;
import net.vallara.AppSettings;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.strategy.StrategyCache;

final class RequestLogTask implements Runnable {
    /**
     * A raw list handed to addAllEvents as is; its element type is not checked here.
     */
    final ArrayList events;
    final PlacementConfig placement;
    /**
     * Sent as its decimal string, so 3 becomes "3".
     */
    final int adType;
    final String sessionId;

    RequestLogTask(final ArrayList ev, final PlacementConfig pc, final int adt, final String sessionId) {
        events = ev;
        placement = pc;
        adType = adt;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        try {
            if (events == null || events.isEmpty()) {
                return;
            }
            // The placement must be non-null; a null one throws and the catch below drops the
            // event.
            AdEventProtos.AdRequestInfo.AdRequestInfoBuilder ari = AdEventProtos.AdRequestInfo.newBuilder()
                    .setTagId(placement.getTagId())
                    .setPlacementName(placement.getPlacementName())
                    .setAdType("" + adType)
                    .addAllEvents(events);

            // Unlike the ad chance event, the time is taken when the task runs, not when the
            // requests happened.
            long timeStamp = System.currentTimeMillis();
            AdEventProtos.EventMessage.EventMessageBuilder em = AdEventProtos.EventMessage.newBuilder()
                    .setEventType("request_summary")
                    .setTimestamp(timeStamp)
                    .setTimeZoneOffset(TimeZone.getDefault().getRawOffset())
                    .setSessionId(sessionId)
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
            // With an ad server timeout of 0, the app, package, region, channel, network and app
            // id fields are assigned again from the same sources before the message is built.
            if (placement.getAdServerTimeout() == 0) {
                em.setAppVersionName(AppInfo.getVersionName())
                        .setAppVersionCode(AppInfo.getVersionCode())
                        .setPackageName(AppContext.getContext().getPackageName())
                        .setRegion(StrategyCache.getRegion())
                        .setChannel(StrategyCache.getChannel())
                        .setNetworkType("" + AdUtils.getNetworkType(AppContext.getContext()));
                if (!TextUtils.isEmpty(appId)) {
                    em.setAppId(appId);
                }
            }
            if (AppSettings.getInstance().isDeviceIdReportEnabled()) {
                // The shared device id info is refreshed here, so the id and its type come from
                // one lookup.
                DeviceInfo.deviceIdInfo = DeviceInfo.getDeviceIdInfo();
                em.setDeviceId(DeviceInfo.deviceIdInfo.deviceId).setDeviceIdType(DeviceInfo.deviceIdInfo.deviceIdType);
            }
            AdEventProtos.EventMessage eventMessage = em.build();
            byte[] data = eventMessage.Ib();
            AdLog.info(DeviceInfo.TAG, "logRequest   "+ new String(data));
            DeviceInfo.uploadData("ad_event", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
