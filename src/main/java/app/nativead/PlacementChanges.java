/*
 * Collects app placement activations and deactivations, then hands both sets to AdManager.commit.
 */
package app.nativead;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlacementChanges {
    private Set<String> activated = new HashSet<>();
    private Set<String> deactivated = new HashSet<>();

    /**
     * A later call wins: activate("A") after deactivate("A") leaves A only in activated, and
     * deactivate works the same way in reverse.
     */
    public PlacementChanges activate(String... appPlacements) {
        List<String> placements = Arrays.asList(appPlacements);
        activated.addAll(placements);
        deactivated.removeAll(placements);
        return this;
    }

    /**
     * Passes the live sets, so later calls on this object keep extending them.
     */
    public void commit() {
        AdManager.commit(activated, deactivated);
    }

    public PlacementChanges deactivate(String... appPlacements) {
        List<String> placements = Arrays.asList(appPlacements);
        activated.removeAll(placements);
        deactivated.addAll(placements);
        return this;
    }
}
