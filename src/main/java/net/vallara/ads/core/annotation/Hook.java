package net.vallara.ads.core.annotation;

import java.lang.annotation.Documented;

/**
 * Marks a method that a subclass or the app hooks into: an override point of the base, or an
 * entry the app calls.
 */
@Documented
public @interface Hook {
}
