/*
 * Holds five public, mutable static key strings that stay null until something assigns them.
 */
package net.vallara.ads.base.analytics;

public class ParamKeys {

    public static String KEY_PRIMARY;
    public static String KEY_SECONDARY;
    public static String KEY_TERTIARY;
    public static String KEY_QUATERNARY;
    public static String KEY_QUINARY;
}
