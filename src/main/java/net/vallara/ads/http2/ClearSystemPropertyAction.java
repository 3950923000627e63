/*
 * Removes one system property inside a PrivilegedAction; run returns the value the property held,
 * or null if it was unset.
 */
package net.vallara.ads.http2;

import java.security.PrivilegedAction;

/**
 * Clears system properties in privileged mode.
 */
final class ClearSystemPropertyAction implements PrivilegedAction<String> {

    final String key;

    ClearSystemPropertyAction(final String key) {
        this.key = key;
    }

    @Override
    public String run() {
        return System.clearProperty(key);
    }
}
