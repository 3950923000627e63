/*
 * Exposes install attribution data as a PublisherData holder and sends an AppsFlyer result
 * broadcast limited to this app. getPublisherData builds a holder with default values; the
 * holder's setters are package-private, so only code in this package can change one, while other
 * callers only read it.
 */
package com.welvanor.common.analytics.publisher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.config.IRGConfig;
import com.telnevex.app.framework.IRGNotificationConstant;

import org.json.JSONObject;

public class IRGPublisherMgr {

	public static final String IRG_NOTIFICATION_APPSFLYER_RESULT = "irg.app.appsflyer.result";
	
	private static String publisherId;

	/**
	 * setPackage keeps the intent inside this app's package, and the permission restricts
	 * receivers to those holding it; any exception from sendBroadcast is caught so the caller
	 * never sees it.
	 */
	static void sendResultBroadcast() {
		Intent intent = new Intent(IRG_NOTIFICATION_APPSFLYER_RESULT);
		intent.setPackage(IRGApplication.getContext().getPackageName());
		try {
			IRGApplication.getContext().sendBroadcast(intent,
					IRGNotificationConstant.getSecurityPermission(IRGApplication.getContext()));
		} catch (Exception e) {
		}
	}
	
	public static void enable(boolean flag) {
	}

	
	/**
	 * Each call returns a new holder, so changes made through the package setters on one result do
	 * not show in another.
	 */
	public static PublisherData getPublisherData(Context mContext) {
		PublisherData publisherData = new PublisherData();
		return publisherData;
	}

	/**
	 * Returns the static field as stored, which can be null.
	 */
	public static String getPublisherID() {
		if (TextUtils.isEmpty(publisherId)) {
		}
		return publisherId;
	}
	
	public static void startTrack(Context context) {
	}

	/**
	 * Fields not assigned in the constructor keep Java defaults: adsetSalePoint and appsflyerData
	 * start null and search starts false, while the other strings start as empty strings.
	 */
	public static class PublisherData {
		private InstallMode installMode;
		private String mediaSource, campaignId;
		private String campaign;
		private String uaAge;
		private Gender uaGender;
		private String adset, adgroup;
		private boolean defaultFlag;
		private String adsetSalePoint;
		private String afChannel, adgroupId, adsetId;
		private boolean search, paid, fb;
		private String agency;
		private String adId;
		private JSONObject appsflyerData;
		public PublisherData() {
			// A new holder describes an organic install with no campaign details and isDefault
			// true.
			installMode = InstallMode.ORGANIC;
			mediaSource = "";
			campaignId = "";
			campaign = "";
			uaAge = "";
			uaGender = Gender.UNKNOWN;
			adset = "";
			adgroup = "";
			adsetId = "";
			adgroupId = "";
			paid = false;
			fb = false;
			afChannel = "";
			agency = "";
			adId = "";
			setDefaultFlag(true);
		}

		public String getAdId() {
			return adId;
		}
		public String getAdgroup() {
			return adgroup;
		}

		public String getAdgroupId() {
			return adgroupId;
		}

		public String getAdset() {
			return adset;
		}

		public String getAdsetId() {
			return adsetId;
		}

		public String getAdsetSalePoint() {
			return adsetSalePoint;
		}

		public String getAfChannel() {
			return afChannel;
		}

		public String getAgency() {
			return agency;
		}

		public JSONObject getAppsflyerData() {
			return appsflyerData;
		}

		public String getCampaign() {
			return campaign;
		}

		public String getCampaignID() {
			return campaignId;
		}

		/**
		 * Returns the literal "GP" whatever the 3rdChannel config holds.
		 */
		public String getDownloadCHannel() {
			IRGConfig.optString("GP",
					"libCommons", "Market",
					"3rdChannel");
			return "GP";
		}

		public InstallMode getInstallMode() {
			return installMode;
		}

		public String getMediaSource() {
			return mediaSource;
		}

		public String getUaAge() {
			return uaAge;
		}

		public Gender getUaGender() {
			return uaGender;
		}

		public boolean isDefault() {
			return defaultFlag;
		}

		public boolean isFB() {
			return fb;
		}

		public boolean isPaid() {
			return paid;
		}

		public boolean isSearch() {
			return search;
		}

		void setAdgroup(String adgroup) {
			this.adgroup = adgroup;
		}

		void setAdgroupId(String adgroupId) {
			this.adgroupId = adgroupId;
		}

		void setAdset(String adset) {
			this.adset = adset;
		}

		void setAdId(String adId) {
			this.adId = adId;
		}

		void setAdsetId(String adsetId) {
			this.adsetId = adsetId;
		}

		void setAdsetSalePoint(String adsetSalePoint) {
			this.adsetSalePoint = adsetSalePoint;
		}
	
		void setAfChannel(String afChannel) {
			this.afChannel = afChannel;
		}

		void setAgency(String agency) {
			this.agency = agency;
		}

		void setAppsflyerData(JSONObject appsflyerData) {
			this.appsflyerData = appsflyerData;
		}

		void setCampaign(String campaign) {
			this.campaign = campaign;
		}

		void setCampaignId(String campaignId) {
			this.campaignId = campaignId;
		}

		void setDefaultFlag(boolean defaultFlag) {
			this.defaultFlag = defaultFlag;
		}

		void setFb(boolean fb) {
			this.fb = fb;
		}

		void setInstallMode(InstallMode installMode) {
			this.installMode = installMode;
		}

		void setMediaSource(String mediaSource) {
			this.mediaSource = mediaSource;
		}

		void setPaid(boolean paid) {
			this.paid = paid;
		}

		void setSearch(boolean search) {
			this.search = search;
		}

		void setUaAge(String uaAge) {
			this.uaAge = uaAge;
		}

		void setUaGender(Gender uaGender) {
			this.uaGender = uaGender;
		}

		/**
		 * UNKNOWN prints as an empty string so it disappears when concatenated; MALE and FEMALE
		 * print their names.
		 */
		public enum Gender {
			UNKNOWN, MALE, FEMALE;
			public String toString() {
				if (this == UNKNOWN) {
					return "";
				} else {
					return super.toString();
				}
			}
		}

		/**
		 * toString defers to the enum, so values print as UNKNOWN, ORGANIC or NON_ORGANIC.
		 */
		public enum InstallMode {
			UNKNOWN, ORGANIC, NON_ORGANIC;
			public String toString() {
				return super.toString();
			}
		}
	}
}
