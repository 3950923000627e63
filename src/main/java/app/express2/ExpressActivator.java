/*
 * Collects app placements to switch on or off and hands both sets to
 * ExpressAdManagerWrapper.commit in one call. activate and deactivate return this so calls can
 * chain. Each call also removes the named placements from the opposite set, so for a placement
 * named in both, the later call wins. Nothing changes in the wrapper until commit() runs.
 */
package app.express2;

import com.welvanor.common.utils.IRGLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpressActivator {
    private Set<String> activePlacements = new HashSet<>();
    private Set<String> inactivePlacements = new HashSet<>();

    public ExpressActivator activate(String... appPlacements) {
        List<String> plaList = Arrays.asList(appPlacements);
        activePlacements.addAll(plaList);
        inactivePlacements.removeAll(plaList);
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdActivator activePlacementInProcess() appPlacements : " + appPlacements);
        return this;
    }

    /**
     * The sets are not cleared here, so calling commit again resends the same choices.
     */
    public void commit() {
        ExpressAdManagerWrapper.commit(activePlacements, inactivePlacements);
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdActivator commit()");
    }

    public ExpressActivator deactivate(String... appPlacements) {
        List<String> plaList = Arrays.asList(appPlacements);
        activePlacements.removeAll(plaList);
        inactivePlacements.addAll(plaList);
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdActivator deactivePlacementInProcess() appPlacements : " + appPlacements);
        return this;
    }
}
