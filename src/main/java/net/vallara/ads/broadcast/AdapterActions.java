/*
 * Defines one shared action string constant for the ads broadcast package.
 */
package net.vallara.ads.broadcast;

public class AdapterActions {
    public static final String INIT_FINISHED_ACTION = "net.vallara.ads.adadapter.MOPUB_INITIALIZESDK_FINISH";
}
