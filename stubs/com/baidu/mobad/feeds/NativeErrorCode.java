package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu ad SDK (not on Maven Central): why a native load failed.
 */
public enum NativeErrorCode {
    NETWORK_ERROR
}
