/*
 * Carries the connect arguments from IRGKeepCenter.connect onto the keep-center handler thread.
 * There, run passes them unchanged to OkKeepCenter.connect.
 */
package com.telnevex.commons.keepcenter;

class ConnectRunnable implements Runnable{

    final IRGKeepCenter keepCenter;
    final String appName;
    final String nameSpace;
    final String clientToken;

    ConnectRunnable(IRGKeepCenter irgkeepcenter, String s, String s1, String s2)
    {
        keepCenter = irgkeepcenter;
        appName = s;
        nameSpace = s1;
        clientToken = s2;
    }

@Override
    public void run()
    {
        keepCenter.socketCenter.connect(appName, nameSpace, clientToken);
    }
}
