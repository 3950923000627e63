/*
 * Reacts to a placement config change by posting a task to the shared ThreadManager handler, which
 * reloads the owning view's placement config.
 */
package net.vallara.ads.expressad;

import net.vallara.ads.common.ThreadManager;

class ConfigChangeListener implements net.vallara.goldeneye.config.ConfigChangeListener {
    final ExpressAdView owner;

    ConfigChangeListener(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        ThreadManager.getInstance().getHandler().post(new ConfigChangeTask(this));
    }
}
