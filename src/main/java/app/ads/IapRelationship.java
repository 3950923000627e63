/*
 * Maps rewarded group names to SDK placements. Each IA_APP_ name drops its prefix, so IA_APP_Block
 * gives Block, matching the names AdActiveHelper toggles on RewardedStandbyManager. The two
 * lottery wheel names map to SlotChance and SlotAward.
 */
package app.ads;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

public class IapRelationship {
    private static final String TAG = "ExpressRelationship";

    /**
     * Returns a new list with at most one entry. Unknown names are logged and get an empty list,
     * adSize is not read, and a null name throws NullPointerException from the string switch.
     */
    public static List<String> getIapPlacements(String placementName, int adSize) {
        List<String> adPlacementList = new ArrayList<>();
        switch (placementName) {
            case "IA_APP_IdleIncome": {
                adPlacementList.add("IdleIncome");
                break;
            }
            case "IA_APP_DRevenue": {
                adPlacementList.add("DRevenue");
                break;
            }
            case "IA_APP_Block": {
                adPlacementList.add("Block");
                break;
            }
            case "app_lottery_wheel_chance": {
                adPlacementList.add("SlotChance");
                break;
            }
            case "app_lottery_wheel_double_reward": {
                adPlacementList.add("SlotAward");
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
