package net.vallara.ads.common;

/**
 * Error value of the SDK: a code (see AdError for the SDK's own codes, negative codes for local
 * HTTP failures) and a message.
 */
public class AdsError {
    private final int code;
    private final String message;

    public AdsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdsError{code=" + code + ", message=" + message + "}";
    }
}
