/*
 * Holds one strategy record (id, timestamps, expiry, flag) with a default and a custom waterfall
 * in JSON, and derives a merged waterfall from them. Merging walks the default tiers and, for each
 * vendor entry, takes the first unused matching vendor from the custom waterfall, which is parsed
 * lazily into a TierList. It copies that vendor's JSON and adds the default entry's ecpm and
 * weight. mergeState records the outcome: 0 means not tried yet, 1 means a merged waterfall is
 * available, and 2 means it was tried without result. The constructor and every change of either
 * waterfall run the merge, and getWaterfall returns the merged array only while the state is 1.
 */
package net.vallara.ads.strategy;

import java.util.ArrayList;

import net.vallara.ads.common.AdLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyConfig
{
    private int id;
    private long timestamp;
    private long updateTime;
    private long expireTime;

    private JSONArray defaultWaterfall;

    private boolean flagged;
    private JSONArray customWaterfall;

    private JSONArray mergedWaterfall;
    /**
     * ensureMerged acts only while this is 0, so a merge is tried once per reset.
     */
    private int mergeState;
    /**
     * Built from customWaterfall on the first lookup; its used flags belong to one merge, which is
     * why reset drops it.
     */
    private TierList tierList;

    StrategyConfig(int id, long expireTime, JSONArray defaultWaterfall, long timestamp, JSONArray customWaterfall, long updateTime, JSONArray mergedWaterfall)
    {
        this.timestamp = timestamp;
        this.id = id;
        this.expireTime = expireTime;
        this.defaultWaterfall = defaultWaterfall;
        this.customWaterfall = customWaterfall;
        this.updateTime = updateTime;
        this.mergedWaterfall = mergedWaterfall;
        this.mergeState = 0;
        this.tierList = null;
        // A non-empty mergedWaterfall passed in is taken as is; otherwise the merge runs here.
        ensureMerged();
    }

    protected class TierList
    {
        // an ordering list of tiers
        public ArrayList<Tier> tiers;

        TierList(JSONArray waterfall)
        {
            parseTiers(waterfall);
        }

        public class Tier
        {
            public ArrayList<VendorEntry> vendors; // a list of vendor entries

        }

        public class VendorEntry
        {
            public boolean used;
            public String adType;
            public ArrayList<String> ids;
            public JSONObject json;
        }

        /**
         * Entries that are not objects, or that lack a "vendorIds" array, add no tier; a tier
         * whose array is empty still gets an empty vendor list.
         */
        private void parseTiers(JSONArray waterfall)
        {
            ArrayList<Tier> list = new ArrayList<Tier>();
            for (int i = 0; i < waterfall.length(); ++i)
            {
                JSONObject entry = waterfall.optJSONObject(i);
                if (entry == null)
                    continue;

                JSONArray vendorIds = entry.optJSONArray("vendorIds");
                if (vendorIds == null)
                    continue;;

                Tier tier = new Tier();
                ArrayList<VendorEntry> tmpVendorList = new ArrayList<VendorEntry>();
                for (int j = 0; j < vendorIds.length(); ++j)
                {
                    JSONObject vendor = vendorIds.optJSONObject(j);
                    if (vendor == null)
                        continue;

                    VendorEntry vendorEntry = new VendorEntry();
                    vendorEntry.used = false;
                    // Lower-cased, and findVendorEntry compares it with the key built from a
                    // default entry's vendor and adformat.
                    vendorEntry.adType = vendor.optString("adType").toLowerCase();
                    vendorEntry.json = vendor;
                    ArrayList<String> vendorIdsList = new ArrayList<String>();
                    JSONArray vendorIdArray = vendor.optJSONArray("id");
                    // Without an "id" array, ids stays null and findVendorEntry never matches this
                    // entry.
                    if (vendorIdArray != null)
                    {
                        for (int k = 0; k < vendorIdArray.length(); k++)
                        {
                            String vendorId = vendorIdArray.optString(k);
                            if (vendorId != null) vendorIdsList.add(vendorId);
                        }
                        vendorEntry.ids = vendorIdsList;
                    }
                    tmpVendorList.add(vendorEntry);
                }
                tier.vendors = tmpVendorList;
                list.add(tier);
            }
            this.tiers = list;
        }
    }

    private TierList.VendorEntry findVendorEntry(JSONObject vendor)
    {
        if (tierList == null)
            tierList = new TierList(customWaterfall);

        // adformat falls back to -1 when the default entry has none.
        String adTypeStr = StrategyCache.buildPlacementKey(vendor.optString("vendor"), vendor.optInt("adformat", -1));
        for (int i = 0; i < tierList.tiers.size(); ++i)
        {
            TierList.Tier tier = tierList.tiers.get(i);
            for (int j = 0; j < tier.vendors.size(); ++j)
            {
                TierList.VendorEntry vendorEntry = tier.vendors.get(j);
                // Skips entries already taken by an earlier default vendor, so each custom entry
                // is merged at most once per TierList.
                if (vendorEntry.used || !adTypeStr.equals(vendorEntry.adType))
                    continue;
                JSONArray ids = vendor.optJSONArray("id");
                ArrayList<String> vendorIds = vendorEntry.ids;
                // The id lists must have the same length, and a null list on either side never
                // matches.
                if (ids == null || vendorIds == null || ids.length() != vendorIds.size())
                    continue;
                // Returns as soon as one position holds equal ids: [a, b] and [a, c] match at k =
                // 0, while [a, b] and [b, a] match nowhere.
                for (int k = 0; k < vendorIds.size(); ++k)
                {
                    if (ids.optString(k).equals(vendorIds.get(k)))
                        return vendorEntry;
                }
            }
        }
        return null;
    }

    private void ensureMerged()
    {
        if (this.mergeState != 0)
            return;

        // Marked as tried before any return, so a negative id or a failed merge leaves state 2
        // until the next reset.
        this.mergeState = 2;
        if (this.id < 0)
            return;

        if (mergedWaterfall == null || mergedWaterfall.length() <= 0)
        {
            // Both waterfalls are needed; without one, mergedWaterfall stays as it was and the
            // state stays 2 unless it already has entries.
            if (defaultWaterfall != null && customWaterfall != null)
                mergeVendorIds();

            if (this.mergedWaterfall != null && this.mergedWaterfall.length() != 0)
                this.mergeState = 1;
            else
                AdLog.logAd("ge-strategy merge failed");
        }
        else
        {
            this.mergeState = 1;
        }
    }

    private void mergeVendorIds()
    {
        if (defaultWaterfall == null || customWaterfall == null)
            return;

        ArrayList<JSONObject> mergedTiers = new ArrayList<JSONObject>();
        for (int i = 0; i < defaultWaterfall.length(); ++i)
        {
            if (defaultWaterfall.isNull(i))
                continue;
            JSONObject entry = defaultWaterfall.optJSONObject(i);
            if (entry == null)
                continue;
            JSONObject merged = new JSONObject();

            try
            {
                // Optional fields are copied only when present, and "pc" is renamed to
                // "parallelCount"; a stored value of -1 cannot be told apart from an absent one
                // and is dropped.
                int priority = entry.optInt("priority", -1);
                if (priority != -1)
                    merged.put("priority", priority);
                int parallelCount = entry.optInt("pc", -1);
                if (parallelCount != -1)
                    merged.put("parallelCount", parallelCount);

                JSONArray vendorIds = entry.optJSONArray("vendorIds");
                // Tiers without vendors, or (checked below) without any matched vendor, are left
                // out of the merge.
                if (vendorIds == null || vendorIds.length() == 0)
                    continue;

                ArrayList<JSONObject> vendorList = new ArrayList<JSONObject>();
                for (int j = 0; j < vendorIds.length(); ++j)
                {
                    JSONObject vendorEntry = vendorIds.optJSONObject(j);
                    if (vendorEntry == null)
                        continue;

                    TierList.VendorEntry customVendor = findVendorEntry(vendorEntry);
                    if (customVendor == null)
                        continue;

                    customVendor.used = true;
                    // A copy of the object held inside customWaterfall, so the ecpm and cpmInfo
                    // written below do not show up there.
                    JSONObject vendor = new JSONObject(customVendor.json.toString());
                    // Example: a default entry with ecpm 1.5 and weight 3 adds "ecpm": {"others":
                    // 1.5} and "cpmInfo": {"others": 3}; a missing or negative ecpm adds no ecpm,
                    // and a missing weight gives cpmInfo 0.
                    double ecpm = vendorEntry.optDouble("ecpm", -1);
                    if (ecpm >= 0)
                    {
                        JSONObject eCPM = new JSONObject();
                        eCPM.put("others", ecpm);
                        vendor.put("ecpm", eCPM);
                    }

                    int weight = vendorEntry.optInt("weight", 0);
                    JSONObject cpmInfo = new JSONObject();
                    cpmInfo.put("others", weight);
                    vendor.put("cpmInfo", cpmInfo);

                    vendorList.add(vendor);
                }

                if (vendorList.size() <= 0)
                    continue;
                merged.put("vendorIds", new JSONArray(vendorList));
                mergedTiers.add(merged);
            }
            catch (Exception e)
            {
                // A JSON error stops the walk over the remaining default tiers, but tiers merged
                // before it are still kept.
                break;
            }
        }

        // An empty result leaves mergedWaterfall unchanged, and ensureMerged then logs the merge
        // as failed.
        if (mergedTiers.size() > 0)
            mergedWaterfall = new JSONArray(mergedTiers);
    }

    private void reset()
    {
        this.mergeState = 0;
        this.tierList = null;
        this.mergedWaterfall = null;
        ensureMerged();
    }

    JSONArray getDefaultWaterfall()
    {
        return defaultWaterfall;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setTimestamp(long time)
    {
        this.timestamp = time;
    }

    public void setFlagged(Boolean flagged)
    {
        this.flagged = flagged;
    }

    public void setDefaultWaterfall(JSONArray waterfall)
    {
        // Compared by reference, so passing the same array after changing its contents does not
        // merge again.
        if (waterfall == this.defaultWaterfall)
            return;
        this.defaultWaterfall = waterfall;
        reset();
    }

    JSONArray getCustomWaterfall()
    {
        return this.customWaterfall;
    }

    public void setUpdateTime(long time)
    {
        this.updateTime = time;
    }

    void setCustomWaterfall(JSONArray waterfall)
    {
        if (waterfall == this.customWaterfall)
            return;
        this.customWaterfall = waterfall;
        reset();
    }

    long getTimestamp()
    {
        return timestamp;
    }

    public void setExpireTime(long expireTime)
    {
        this.expireTime = expireTime;
    }

    public JSONArray getWaterfall()
    {
        // isReady may run the merge first, for example after clearAll.
        if (isReady())
            return mergedWaterfall;
        else
            return null;
    }

    public int getId()
    {
        return id;
    }

    public long getUpdateTime()
    {
        return updateTime;
    }

    public long getExpireTime()
    {
        return expireTime;
    }

    public boolean hasValidParams()
    {
        return timestamp != 0 && expireTime != 0 && id != 0;
    }

    public boolean isUpdateExpired()
    {
        return StrategyCache.isExpired(updateTime);
    }

    public boolean hasDefaultWaterfall()
    {
        return defaultWaterfall != null && defaultWaterfall.length() > 0;
    }

    public boolean isValid()
    {
        // Example: a flagged config with id 0 is usable but not valid, while an unflagged config
        // with valid params and a default waterfall is valid only once the merge is ready.
        if (isUsable())
        {
            return timestamp != 0 && expireTime != 0 && id != 0;
        }
        else
        {
            return timestamp != 0 && expireTime != 0 && id != 0 && isReady();
        }
    }

    boolean isReady()
    {
        // Runs a pending merge, so the state read next is 1 or 2.
        ensureMerged();
        return this.mergeState == 1;
    }

    public boolean isFlagged()
    {
        return this.flagged;
    }

    public boolean isUsable()
    {
        // usable when the params are valid and no default waterfall is set, or when flagged
        return hasValidParams() && !hasDefaultWaterfall() || isFlagged();
    }

    public void clearAll()
    {
        // flagged and updateTime are kept. The merge is left to the next isReady, which with id 0
        // and no waterfalls ends in state 2 and logs a merge failure.
        this.timestamp = 0;
        this.id = 0;
        this.expireTime = 0;
        this.mergedWaterfall = null;
        defaultWaterfall = null;
        customWaterfall = null;
        tierList = null;
        this.mergeState = 0;
    }

    public void clearFlag()
    {
        this.flagged = false;
    }

    public void setFlag()
    {
        this.flagged = true;
    }
}
