package com.ad.adcaffe.Model;

/**
 * The strategy server's reply (Gson model): the strategy to use, and optionally an ad it already
 * won for the placement.
 */
public class AdServerStrategyResponse {
    public AdResponse adResp;
    public StrategyBean strategy;
    public long waterfall_ts;
    public int refresh_config;

    public static class StrategyBean {
        public int flag;
        public int strategy_id;
        public long strategy_ts;
        /**
         * The concise waterfall, a JSON array of StrategyWaterfall tiers, as a string.
         */
        public String waterfall;

        public int getFlag() {
            return flag;
        }

        public int getStrategy_id() {
            return strategy_id;
        }

        public long getStrategy_ts() {
            return strategy_ts;
        }

        public String getWaterfall() {
            return waterfall;
        }
    }

    public AdResponse getAdResp() {
        return adResp;
    }

    public StrategyBean getStrategy() {
        return strategy;
    }

    public long getWaterfall_ts() {
        return waterfall_ts;
    }

    public int getRefresh_config() {
        return refresh_config;
    }
}
