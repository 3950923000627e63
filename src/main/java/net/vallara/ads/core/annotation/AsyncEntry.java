package net.vallara.ads.core.annotation;

import java.lang.annotation.Documented;

/**
 * Marks a method that may be called from any thread and hands its work to the controller thread.
 */
@Documented
public @interface AsyncEntry {
}
