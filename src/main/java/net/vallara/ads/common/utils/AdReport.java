package net.vallara.ads.common.utils;

/**
 * What one vendor request of a strategy run came to, for the run's request summary.
 */
public final class AdReport {
    private AdReport() {
    }

    public static class Entry {
        final String vendorName;
        final String placementId;
        final int adCount;
        final int errorCode;

        public Entry(String vendorName, String placementId, int adCount, int errorCode) {
            this.vendorName = vendorName;
            this.placementId = placementId;
            this.adCount = adCount;
            this.errorCode = errorCode;
        }

        @Override
        public String toString() {
            return vendorName + "/" + placementId + ": " + (errorCode == 0 ? adCount + " ads" : "error " + errorCode);
        }
    }
}
