/*
 * A public class whose only member is an empty package-private constructor.
 */
package com.ad.adcaffe.adview.banner;

public class BannerFactory {
    BannerFactory() {
    }
}
