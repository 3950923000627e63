/*
 * Sets up the framework for the app process in the two stages Android calls in order.
 * attachBaseContext stores the context, the config file name and the launch records. onCreate then
 * ensures an installation UUID and an install time, adds activity tracking in the main process
 * only, starts the framework modules and broadcasts that the application was created. Process name
 * and main-process status are computed lazily once and cached in static fields, and launch records
 * are copied from IRGApplicationHelper into IRGLaunchInfo through a JSON round trip.
 */
package com.telnevex.app.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.telnevex.app.push.impl.AliPushMgr;
import com.telnevex.commons.notificationcenter.IRGGlobalNotificationCenter;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.AppUtils.AppUtils;
import com.welvanor.common.utils.IRGAdUtils;
import com.welvanor.common.utils.IRGApplicationHelper;
import com.welvanor.common.utils.IRGContentProviderUtils;
import com.welvanor.common.utils.IRGLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IRGApplication extends Application{
    /**
     * Assigned in onCreate; if getInstance is called before that, it constructs and caches a bare
     * instance with no base context.
     */
    public static IRGApplication instance;
    private final static String SHOULD_SEND_FLYER_KEY = "com.telnevex.should.send.flyer" ;
    public static boolean isDebugging;
    /**
     * Set to this in attachBaseContext before anything reads it; readProcessName, isMainProcess
     * and initInstallationUuid all dereference it.
     */
    static Context appContext;
    public static String configFileName;
    private static String processName;
    private static String installationUuid;
    private static IRGLaunchInfo currentLaunchInfo;
    private static IRGLaunchInfo lastLaunchInfo;
    private static IRGLaunchInfo firstLaunchInfo;
    /**
     * Boxed so that null can mean not yet computed; isMainProcess fills it on first use.
     */
    private static Boolean mainProcess;

    private static IRGApplication getInstance(){
        if(instance==null){
            instance = new IRGApplication();
        }
        return instance;
    }

    private void initFrameworkModules()
    {
        isMainProcess();
        IRGGlobalNotificationCenter.registerSystemBroadcastReceiver(this);
        AliPushMgr.getInstance().init(this);
        initGdprInfo();
    }

    private void initGdprInfo()
    {
        AppUtils.tryRunMethod(new GdprInfoRunnable(this, 5, 1),
                "IRGAds not found", "IRGAds should be upgraded to support GDPR");
    }

    private void initInstallationUuid() {
        // An empty result means no UUID is stored yet. The first run stores a random one, and
        // later launches read the same value back.
        installationUuid = IRGPreferenceHelper.getDefault(appContext).getStringInterProcess("irg.app.application.installation_uuid", "");
        if (TextUtils.isEmpty(installationUuid)) {
            installationUuid = UUID.randomUUID().toString();
            IRGPreferenceHelper.getDefault(appContext).putStringInterProcess("irg.app.application.installation_uuid", installationUuid);
        }
    }

    private static String readProcessName() {
        String processName = null;
        String fileName = "/proc/" + android.os.Process.myPid() + "/cmdline";
        try {
            File file = new File(fileName);
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            // cmdline ends in NUL padding, which trim removes because it strips every char up to a
            // space. An empty file makes readLine return null, so trim throws, the catch runs and
            // processName stays null for the fallback below.
            processName = line.trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback scans running processes for this pid; with a null list or no match the
        // result stays null.
        if (TextUtils.isEmpty(processName)) {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo.pid == pid) {
                        processName = procInfo.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }


    public static int getAppId()
    {
        return IRGConfig.optInteger(0, "libCommons", "AppID");
    }

    public static Context getContext()
    {
        return appContext;
    }

    public static IRGLaunchInfo getCurrentLaunchInfo()
    {
        return currentLaunchInfo;
    }

    @WorkerThread
    public static String getCustomerUserIDInWorkThread()
    {
        return IRGAdUtils.getCustomerUserIDInWorkThread();
    }

    public static IRGLaunchInfo getFirstLaunchInfo()
    {
        return firstLaunchInfo;
    }

    public static String getInstallationUUID()
    {
        return installationUuid;
    }

    public static IRGLaunchInfo getLastLaunchInfo()
    {
        return lastLaunchInfo;
    }

    public static String getProcessName()
    {
        // A null or empty name counts as unread, so a failed lookup is retried on every call
        // instead of being cached.
        if(TextUtils.isEmpty(processName)){
            processName = readProcessName();
        }
        return processName;
    }

    public static boolean isMainProcess()
    {
        if(mainProcess == null){
            // An unknown name counts as main. Otherwise the name must equal the package name
            // exactly, so for package "app" a process named "app:push" is not main.
            mainProcess = (TextUtils.isEmpty(getProcessName()))
                    || TextUtils.equals(getProcessName(), appContext.getPackageName());
        }
        return mainProcess;
    }

    public static void setContext(Context c)
    {
        if(appContext==null){
            // Keeps the application context of the argument, and only the first one set; once
            // attachBaseContext has set appContext, this does nothing.
            appContext = c.getApplicationContext();
        }
    }
    
    
    
    /**
     * Live activity count, changed only by ActivityTrackingCallbacks, which is registered only in
     * the main process.
     */
    int activityCount = 0;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before framework init so the helpers and later lookups that need appContext find it.
        appContext = this;
        // Subclasses override getConfigFileName; the base version returns an empty name.
        configFileName = getConfigFileName();
        IRGApplicationHelper.frameworkInit(this, configFileName);
        IRGApplicationHelper.initLaunchInfo(this);
        // Turns each helper launch record into JSON text and parses it into IRGLaunchInfo; text
        // that parse rejects leaves the field null.
        currentLaunchInfo = IRGLaunchInfo.parse(IRGApplicationHelper.getCurrentLaunchInfo().toString());
        firstLaunchInfo = IRGLaunchInfo.parse(IRGApplicationHelper.getFirstLaunchInfo().toString());
        lastLaunchInfo = IRGLaunchInfo.parse(IRGApplicationHelper.getLastLaunchInfo().toString());
        isDebugging = IRGLog.isDebugging();
    }


    protected String getConfigFileName()
    {
        return "";
    }


    /**
     * Reads the first signing certificate and returns true when its issuer name contains "Android
     * Debug"; a runtime, package lookup or certificate failure also returns true.
     */
    protected boolean getInitDebuggingFlag()
    {
        try {
            byte[] bytes = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            X509Certificate x509Cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(bytes));
            String certName = x509Cert.getIssuerDN().toString();
            return certName.contains("Android Debug");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        } catch (CertificateException e) {
            e.printStackTrace();
            return true;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        IRGLog.d("IRGApplication", "Application onCreate start, process name = " + getProcessName());

        IRGContentProviderUtils.initTimeProcessStart();

        IRGApplicationHelper.init(this);
        // instance is published only after IRGApplicationHelper.init, and the UUID and install
        // time are stored before activity callbacks or modules start.
        instance = this;
        initInstallationUuid();
        ActiveAppLogUtils.updateInstallTime();
        if (isMainProcess()) {
            // registerActivityLifecycleCallbacks exists from API 14 on; older versions get no
            // activity tracking.
            if (Build.VERSION.SDK_INT >= 14) {
                registerActivityLifecycleCallbacks(new ActivityTrackingCallbacks(this));
            }
            IRGLog.d("main process application created");
        }

        // Runs in every process, unlike the activity tracking above.
        initFrameworkModules();

        // Sent last, so receivers see all of the initialization above already done.
        IRGGlobalNotificationCenter.sendNotification(IRGNotificationConstant.IRG_APPLICATION_CREATED);
    }

    public interface GetCustomerUserIDListener
    {
        void onGetCustomerUserID(String customerUserID);
    }

    public static class IRGLaunchInfo
    {
        private static String LAUNCH_ID_KEY = "launchId";
        private static String APP_VERSION_CODE_KEY = "appVersionCode";
        private static String APP_VERSION_KEY = "appVersion";
        private static String OS_VERSION_KEY = "osVersion";
        public int appVersionCode;
        public String appVersionName;
        public int launchId;
        public String osVersion;

        /**
         * Returns null for empty text, bad JSON, or a missing launchId, appVersion or osVersion.
         * appVersionCode is the only optional key and becomes -1 when absent.
         */
        static IRGLaunchInfo parse(String json)
        {
            IRGLaunchInfo info = null;
            if (!TextUtils.isEmpty(json)){
                try {
                    JSONObject object = new JSONObject(json);
                    IRGLaunchInfo parsedInfo = new IRGLaunchInfo();
                    parsedInfo.launchId = object.getInt(LAUNCH_ID_KEY);
                    parsedInfo.appVersionCode = object.optInt(APP_VERSION_CODE_KEY, -1);
                    parsedInfo.appVersionName = object.getString(APP_VERSION_KEY);
                    parsedInfo.osVersion = object.getString(OS_VERSION_KEY);
                    info = parsedInfo;
                } catch (JSONException ignored) {

                }
            }
            return info;
        }

        @Override
        public String toString()
        {
            // Returns empty text on JSONException. A null appVersionName or osVersion drops that
            // key, so parse of the result returns null.
            String str = "";
            try {
                JSONObject object = new JSONObject();
                object.put(LAUNCH_ID_KEY, this.launchId);
                object.put(APP_VERSION_CODE_KEY, this.appVersionCode);
                object.put(APP_VERSION_KEY, this.appVersionName);
                object.put(OS_VERSION_KEY, this.osVersion);
                str = object.toString();
            } catch (JSONException ignored) {

            }
            return str;
        }
    }
}
