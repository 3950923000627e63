/*
 * Constant values for this library's release build, read statically; the final class holds no
 * state or behaviour.
 */
package com.quaretia.glide;

@SuppressWarnings("WeakerAccess")
public final class GlideBuildConfig {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.quaretia.glide";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "3.7.1";
}
