/*
 * Resolves show_native, the group AdActiveHelper batches through PlacementChanges and
 * PromoteAdHolder fetches, to QuickNativeStrategy.
 */
package app.ads;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

public class NativeRelationship {
    private static final String TAG = "NativeRelationship";

    /**
     * Unknown names are logged and get an empty list rather than null; adSize is not read.
     */
    public static List<String> getNativePlacements(String placementName, int adSize) {
        List<String> adPlacementList = new ArrayList<>();
        switch (placementName) {
            case "show_native": {
                adPlacementList.add("QuickNativeStrategy");
                break;
            }
            default: {
                IRGLog.i(TAG, placementName + " can't find adPlacementList");
                break;
            }
        }

        return adPlacementList;
    }
}
