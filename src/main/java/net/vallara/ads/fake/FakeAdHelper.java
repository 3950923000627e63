package net.vallara.ads.fake;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.base.VendorConfig;

/**
 * The vendor config of the placeholder ads a loader falls back to: vendor "Fake", the
 * placement's name as its id, no price.
 */
public final class FakeAdHelper {
    private FakeAdHelper() {
    }

    public static VendorConfig buildConfig(String placementName) {
        Map<String, Object> config = new HashMap<>();
        config.put("adType", "Fake");
        config.put("id", Collections.singletonList(placementName));
        return VendorConfig.create(config, placementName, null);
    }
}
