package net.vallara.ads.base;

import java.util.Collections;
import java.util.Map;

/**
 * The "policy" block of a placement's vendor options, kept as configured.
 */
public class VendorPolicy {
    private final Map<String, ?> rules;

    private VendorPolicy(Map<String, ?> rules) {
        this.rules = rules;
    }

    public static VendorPolicy fromConfig(Map<String, ?> config) {
        return new VendorPolicy(config == null ? Collections.<String, Object>emptyMap() : config);
    }

    @Override
    public String toString() {
        return "VendorPolicy" + rules;
    }
}
