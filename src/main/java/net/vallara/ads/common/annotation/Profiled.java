package net.vallara.ads.common.annotation;

import java.lang.annotation.Documented;

/**
 * Marks an SDK entry point whose time is worth measuring.
 */
@Documented
public @interface Profiled {
}
