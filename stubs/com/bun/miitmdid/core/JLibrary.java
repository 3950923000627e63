package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA OAID SDK's entry (not on Maven Central), which loads the SDK's native
 * library; there is none to load here.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
