/*
 * Makes AdsError values for the SDK and turns them into short reason strings for analytics. create
 * with only a code looks up its message in a fixed table, and any code not listed gets "Unknown
 * error"; create with a message uses that message as given. Vendor failures all share code 12,
 * with the vendor name in front of the vendor's message.
 */
package net.vallara.ads.base;

import java.util.Locale;

import net.vallara.ads.common.AdsError;

/**
 * Builds the SDK's errors from their codes, and turns an error into the short reason that the
 * analytics events carry.
 */
public final class AdError {
    private AdError() {
    }

    public static AdsError create(int code) {
        return new AdsError(code, messageOf(code));
    }

    public static AdsError create(int code, String message) {
        return new AdsError(code, message);
    }

    /**
     * A failure the vendor's SDK reported, under code 12 with the vendor's message.
     */
    public static AdsError createVendorError(String vendor, String message) {
        // Vendor "ToutiaoNative" and message "5 no ad" give code 12 with "ToutiaoNative: 5 no ad";
        // messageOf has no entry for 12, so this path alone gives that code a text.
        return new AdsError(12, vendor + ": " + message);
    }

    /**
     * For example "Load timed out" gives "load_timed_out".
     */
    public static String toReason(AdsError error) {
        // A null error or a null message gives "unknown" instead of throwing.
        if (error == null || error.getMessage() == null) {
            return "unknown";
        }
        // Trims and lowercases in the English locale, so the result does not depend on the device
        // language, then turns each run of other characters into one underscore: "Vendor SDK not
        // initialized" gives "vendor_sdk_not_initialized", and "ToutiaoNative: 5 no ad" gives
        // "toutiaonative_5_no_ad".
        return error.getMessage().trim().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "_");
    }

    /**
     * Codes missing from the table, such as 5 or 12, fall through to the default text.
     */
    private static String messageOf(int code) {
        switch (code) {
            case 0:
                return "Load stopped";
            case 1:
                return "Invalid arguments";
            case 2:
                return "Placement not available";
            case 3:
                return "Strategy timed out";
            case 4:
                return "Load timed out";
            case 9:
                return "Show failed";
            case 11:
                return "Adapter could not be created";
            case 14:
                return "Adapter requirements not met";
            case 15:
                return "No placement id";
            case 20:
                return "No fill";
            case 22:
                return "Vendor SDK not initialized";
            case 25:
                return "Standby wait elapsed";
            case 26:
                return "No fill by switch";
            case 27:
                return "Fake fill by switch";
            case 90:
                return "Bid failed";
            case 91:
                return "Bid required before load";
            default:
                return "Unknown error";
        }
    }
}
