package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK (not on Maven Central): what happens to a bound native ad.
 */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
