/*
 * Sets one system property as a PrivilegedAction for use with doPrivileged; run returns the
 * previous value, or null if the property was unset.
 */
package net.vallara.ads.http2;

import java.security.PrivilegedAction;

/**
 * Sets system properties in privileged mode.
 */
final class SetSystemPropertyAction implements PrivilegedAction<String> {

    final String key;

    final String value;

    SetSystemPropertyAction(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String run() {
        return System.setProperty(key, value);
    }
}
