/*
 * Reloads the placement config of the view behind the listener, using that view's current
 * placementKey.
 */
package net.vallara.ads.expressad;

class ConfigChangeTask implements Runnable {
    final ConfigChangeListener owner;

    ConfigChangeTask(ConfigChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.loadPlacementConfig(owner.owner.placementKey);
    }
}
