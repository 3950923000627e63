package com.welvanor.common.utils;

import java.util.Map;

/**
 * An error of the framework: an HTTP status or one of the negative IRG_*_ERROR codes, a message,
 * and optional details.
 */
public class IRGError {
    private final int code;
    private final String message;

    public IRGError(int code, String message) {
        this(code, message, null);
    }

    public IRGError(int code, String message, Map<String, ?> userInfo) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
