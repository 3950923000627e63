package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK (not on Maven Central): the size an express ad is laid out at, in
 * dp; -1 fills the parent's width, -2 wraps the content. The stand-in's panel wraps its text.
 */
public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
