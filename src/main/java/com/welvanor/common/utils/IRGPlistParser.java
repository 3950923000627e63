package com.welvanor.common.utils;

import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

/**
 * Parses a property list (XML, binary or ASCII) into maps, lists as Object[], strings and numbers.
 * The product's "PA"-encrypted plists are not decoded: they give null.
 */
public class IRGPlistParser {

    /**
     * A file whose name ends in ".pa" is taken as encrypted.
     */
    public static boolean isPAEncrypted(String url) {
        return url != null && url.toLowerCase(Locale.US).endsWith(".pa");
    }

    /**
     * Null for an encrypted or unparsable stream, or a plist whose root is not a dictionary.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parse(InputStream in, boolean encrypted) {
        if (encrypted) {
            return null;
        }
        try {
            Object root = PropertyListParser.parse(in).toJavaObject();
            return root instanceof Map ? (Map<String, Object>) root : null;
        } catch (Exception e) {
            IRGLog.e("IRGPlistParser", "parse failed: " + e);
            return null;
        }
    }
}
