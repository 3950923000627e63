package net.vallara.ads.core.annotation;

import java.lang.annotation.Documented;

/**
 * Marks a method that runs on ThreadManager's controller thread.
 */
@Documented
public @interface ControllerThread {
}
