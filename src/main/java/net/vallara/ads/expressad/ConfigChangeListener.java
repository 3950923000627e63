package net.vallara.ads.expressad;

import net.vallara.ads.common.ThreadManager;
import net.vallara.goldeneye.config.ConfigObserver;

class ConfigChangeListener implements ConfigObserver {
    final ExpressAdView owner;

    ConfigChangeListener(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // The reload is posted to ThreadManager's handler rather than run inside onChanged.
        ThreadManager.getInstance().getHandler().post(new ConfigChangeTask(this));
    }
}
