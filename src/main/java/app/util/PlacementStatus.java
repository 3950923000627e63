/*
 * Holds a placement failure code with a fixed message. Codes 1 to 3 map to the texts below, and
 * any other code gets an empty message. AdLoadCallback.onFailed receives one of these, possibly
 * null.
 */
package app.util;

public class PlacementStatus {
    private String message;
    private int code;
    public PlacementStatus(int code) {
        this.code = code;
        String msg1;
        switch (code) {
            case 1:
                msg1 = "appPlacement is deactive";
                break;
            case 2:
                msg1 = "cannot find adPlacement";
                break;
            case 3:
                msg1 = "adPlacement return null";
                break;
            default:
                msg1 = "";
        }
        this.message = msg1;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
