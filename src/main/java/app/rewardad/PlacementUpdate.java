/*
 * Collects placement names to activate and deactivate, then applies them together through
 * RewardAdManager.commitPlacements. Each activate or deactivate call removes its names from the
 * opposite set, so the latest call for a name wins: activate("a").deactivate("a") leaves "a" only
 * in the deactivated set.
 */
package app.rewardad;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlacementUpdate {
    private Set<String> activated = new HashSet();
    private Set<String> deactivated = new HashSet();

    public PlacementUpdate() {
    }

    public PlacementUpdate activate(String... plas) {
        List<String> plaList = Arrays.asList(plas);
        this.activated.addAll(plaList);
        this.deactivated.removeAll(plaList);
        return this;
    }

    public void commit() {
        RewardAdManager.commitPlacements(this.activated, this.deactivated);
        // Both sets are cleared after the commit returns, so the same object can collect a new
        // batch.
        this.activated.clear();
        this.deactivated.clear();
    }

    public PlacementUpdate deactivate(String... plas) {
        List<String> plaList = Arrays.asList(plas);
        this.deactivated.addAll(plaList);
        this.activated.removeAll(plaList);
        return this;
    }
}
