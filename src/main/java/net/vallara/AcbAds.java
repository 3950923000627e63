package net.vallara;

/**
 * Entry point of the ad SDK. It holds the GDPR values the framework hands over at start
 * (GdprInfoRunnable).
 */
public class AcbAds {
    private static AcbAds instance;

    private int gdprUser;
    private int gdprGranted;

    public static synchronized AcbAds getInstance() {
        if (instance == null) {
            instance = new AcbAds();
        }
        return instance;
    }

    public void setGdprInfo(int gdprUser, int gdprGranted) {
        this.gdprUser = gdprUser;
        this.gdprGranted = gdprGranted;
    }
}
