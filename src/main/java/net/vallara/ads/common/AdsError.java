package net.vallara.ads.common;

import com.welvanor.common.utils.IRGError;

/**
 * Error value of the SDK: the framework's IRGError with the SDK's codes (see AdError for its own
 * codes, negative codes for local HTTP failures), so a TaskGroup reports it through
 * IRGTaskExecutor.onFailed.
 */
public class AdsError extends IRGError {

    public AdsError(int code, String message) {
        super(code, message);
    }

    @Override
    public String toString() {
        return "AdsError{code=" + getCode() + ", message=" + getMessage() + "}";
    }
}
