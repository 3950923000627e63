/*
 * Wraps one call that hands two GDPR integers to AcbAds and logs them. IRGApplication builds it
 * with 5 and 1 and runs it through AppUtils.tryRunMethod together with two error messages.
 */
package com.telnevex.app.framework;

import com.welvanor.common.utils.IRGLog;

import net.vallara.AcbAds;

class GdprInfoRunnable implements Runnable {
    final IRGApplication application;
    final int gdprUser;
    final int gdprGranted;

    GdprInfoRunnable(IRGApplication application, int gdprUser, int gdprGranted) {
        this.application = application;
        this.gdprUser = gdprUser;
        this.gdprGranted = gdprGranted;
    }


    @Override
    public void run()
    {
        AcbAds.getInstance().setGdprInfo(this.gdprUser, this.gdprGranted);
        IRGLog.d("IRGGDPR", "IRGAds setGdprInfo->gdprUser=" + this.gdprUser + ", gdprGranted=" + this.gdprGranted);
    }
}
