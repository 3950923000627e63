package com.telnevex.commons.location;

import android.location.Location;

/**
 * Hears the outcome of one IRGLocationFetcher run: a fix (which may be null) or a failure reason
 * such as "LBSOff" or "Location Time out".
 */
public interface IRGLocationFetcherListener {
    void onLocationFailed(String errorMessage);

    void onLocationSuccess(Location location);
}
