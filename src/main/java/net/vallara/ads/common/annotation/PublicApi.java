package net.vallara.ads.common.annotation;

import java.lang.annotation.Documented;

/**
 * Marks a method that the app calls.
 */
@Documented
public @interface PublicApi {
}
