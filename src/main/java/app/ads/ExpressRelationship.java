/*
 * Resolves the show_express group name to its express SDK placements, here CableStrategy, the same
 * name AdActiveHelper toggles directly.
 */
package app.ads;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

public class ExpressRelationship {
    private static final String TAG = "ExpressRelationship";

    /**
     * Unknown names are logged and get an empty list rather than null, adSize is not read, and a
     * null name throws from the string switch.
     */
    public static List<String> getExpressPlacements(String placementName, int adSize) {
        List<String> adPlacementList = new ArrayList<>();
        switch (placementName) {
            case "show_express": {
                adPlacementList.add("CableStrategy");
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
