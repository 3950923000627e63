package net.vallara.ads.adcaffe;

/**
     * Build constants for this library.
     */
    public final class SdkInfo {
        /**
         * package name.
         */
        public static final String PACKAGE_NAME = "net.vallara.ads";

        /**
         * legacy package name.
         */
        @Deprecated
        public static final String LEGACY_PACKAGE_NAME = "net.vallara.ads";

        /**
         * build type.
         */
        public static final String BUILD_TYPE = "release";

        /**
         * build channel.
         */
        public static final String CHANNEL = "china";

        /**
         * version code.
         */
        public static final int VERSION_CODE = 1;

        /**
         * version name.
         */
        public static final String VERSION_NAME = "1.0";

        /**
         * build time.
         */
        public static final long BUILD_TIME = 1603942591912L;

        /**
         * sdk version.
         */
        public static final String SDK_VERSION = "5.14.4.cn.special01";

        /**
         * if debug.
         */
        public static final boolean DEBUG = false;
    }
