package com.welvanor.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Parses a downloaded config file (a plist) into a map; null when it cannot be read or parsed.
 */
public class IRGParser {

    public static Map<String, Object> parse(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return IRGPlistParser.parse(in, IRGPlistParser.isPAEncrypted(file.getName()));
        } catch (IOException e) {
            IRGLog.e("IRGParser", "read failed: " + e);
            return null;
        }
    }
}
