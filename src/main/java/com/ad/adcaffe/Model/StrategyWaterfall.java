package com.ad.adcaffe.Model;

import java.util.List;
import java.util.Map;

/**
 * One tier of a concise strategy waterfall (Gson model); each vendor entry names a vendor, an ad
 * format, its ids, eCPM and weight.
 */
public class StrategyWaterfall {
    public List<Map<String, Object>> vendorIds;

    public List<Map<String, Object>> getVendorIds() {
        return vendorIds;
    }
}
