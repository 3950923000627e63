/*
 * Maps each constant of the c.c.a.u.k enum to a fixed case number from 1 to 8 by ordinal, so a
 * switch can branch on the constant through this array.
 */
package net.vallara.ads.common;

// Ordinal lookup table for switches over the message method enum
class MessageTypeSwitchMap {
    /**
     * Sized to the enum's constant count; any slot left unset reads 0.
     */
    static final int[] $SwitchMap$c$c$a$u$k = new int[c.c.a.u.k.values().length];

    static {
        try {
            // A NoSuchFieldError for a missing constant is swallowed, leaving its case unassigned
            // while the remaining constants are still mapped.
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.IS_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.MAKE_IMMUTABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.NEW_BUILDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.VISIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.MERGE_FROM_STREAM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.GET_DEFAULT_INSTANCE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$c$c$a$u$k[c.c.a.u.k.GET_PARSER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }
}
