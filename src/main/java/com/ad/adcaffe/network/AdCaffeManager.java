/*
 * Singleton that gathers device and app parameters into public static fields, owns the shared
 * Volley request queue and keeps a time-limited in-memory cache of ad responses stored as JSON
 * strings. init records the publisher id, builds the single instance under a class lock on first
 * use, then initialises TrackPrefs and re-sends stored tracking URLs. The constructor reads the
 * device id, screen size and version, and queues user-agent and other device-parameter work on
 * Handlers. getInstance calls init with NetworkConstants.PUBLISHER_ID when no instance exists yet.
 */
package com.ad.adcaffe.network;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.ad.adcaffe.Model.AdResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.Hashtable;
import java.util.Map;

import net.vallara.ads.common.ProcessUtils;
import net.vallara.ads.placement.NetworkUtils;

public class AdCaffeManager {
    

    public static String macAddress = "";
    public static String ssid = "";
    public static String bundleName = "";
    public static int appVersionCode;

    /**
     * mGaid holds the telephony device id when READ_PHONE_STATE is granted, otherwise ANDROID_ID;
     * ifatype records the source, 2 for the telephony id and 3 for ANDROID_ID.
     */
    public static String mGaid = "";
    public static String mAdid = "";

    public static int ifatype;

    /**
     * Starts as a fixed placeholder string; nothing in this class replaces it.
     */
    public static String mOaid = "adcaffe_default_oaid";

    public static String mUserAgent = "";
    public static String wifiMac = "";


    /**
     * Physical pixel size from initScreenSize, unlike the instance screenWidth and screenHeight,
     * which are in dp rounded up.
     */
    public static int screenWidthPx = 0;
    public static int screenHeightPx = 0;



    public static String appVersionName = "";



    private int screenWidth = 0;
    private int screenHeight = 0;

    Context mContext;
    private boolean isGaidObtained = false;
    private RequestQueue mRequestQueue;

    /**
     * Maps a request key to an AdResponse serialized as JSON; entries have no age of their own,
     * and the whole map is emptied once cacheExpiryMillis has passed since cleanTimeStamp.
     */
    private Hashtable<String, String> mRequestCache;

    private AdLoader mLoader;
    private long cleanTimeStamp;

    private static AdCaffeManager mInstance;


    /**
     * Package-private so other classes in this package can set it; this class only reads it,
     * through isAppBackground.
     */
    boolean isBackground;





    public static String publisherID = "defaultPublisherID";

    private AdCaffeManager(Context context){
        // The application context is kept so the singleton holds no Activity, and the cast on the
        // next line needs it to be the Application.
        mContext = context.getApplicationContext();

        ((Application)mContext).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks(this));



       
        isGaidObtained = false;
        
         // mRequestQueue is still null here, so getRequestQueue creates the Volley queue now.
         mRequestQueue = getRequestQueue();
        mLoader = new AdLoader(mContext);
        mRequestCache = new Hashtable<String, String>();

        // Starts the first cache window that getRequestFromCache measures against.
        cleanTimeStamp = System.currentTimeMillis();

        //缓存包名
        bundleName = mContext.getPackageName();



       
        // mContext must already be set, because initGaid and the steps after it read it through
        // getContext.
        initGaid();
        initScreenSize();
        obtainVersionCode();
        preCreateWebview();

        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one; DeviceInfoTask then runs after the constructor returns.
        initOtherDeviceParams();





    }

    public static AdCaffeManager getInstance(Context context){
        if(mInstance == null){
            init(context.getApplicationContext(), NetworkConstants.PUBLISHER_ID);
        }
        return mInstance;
    }

    public static void init(Context context, String publisherID){

        // Updated on every call, even when the instance already exists, so a later init changes
        // the publisher id but keeps the same instance and context.
        AdCaffeManager.publisherID = publisherID;
        NetworkConstants.PUBLISHER_ID = publisherID;

        if(mInstance == null){
            synchronized (AdCaffeManager.class){
                if(mInstance == null){
                    mInstance = new AdCaffeManager(context.getApplicationContext());
                }
            }
        }
        // Runs on every init call, not only the first, so stored tracking URLs are re-sent each
        // time.
        TrackPrefs.init(mInstance.mContext);

        //在init的时候重发之前的track
        mInstance.sendDelayedTrack();



    }

    /**
     * Refreshes the screen size, then, only when a network is connected, replaces mLoader with a
     * freshly initialised AdLoader.
     */
    private void initAd(){



        initScreenSize();




        if(!NetworkUtils.isConnected()) {
            Log.i(NetworkConstants.LOG_TAG, "init Ad failed.");
            return;
        }




        mLoader = new AdLoader(mContext);
        mLoader.init();

    }

    private void initOtherDeviceParams(){
       
        DeviceInfoTask task = new DeviceInfoTask(this);
        Handler handler = new Handler();
        handler.post(task);

    }


    protected <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void clearRequestCache(){
        if(mRequestCache != null)
            mRequestCache.clear();
    }

    public Context getContext() {
        return mContext;
    }

    public String getGaid() {
        return mGaid;
    }

    public AdResponse getRequestFromCache(String key){
        if(mRequestCache == null)
            return null;
        long now = System.currentTimeMillis();
        // With the ten-minute default, a lookup 600001 ms after the last clear empties the whole
        // cache, restarts the window and returns null even when the key was present.
        if((now - cleanTimeStamp) > CacheConfig.cacheExpiryMillis){
            clearRequestCache();
            cleanTimeStamp = now;
            return null;
        }
        else{
            if(mRequestCache.containsKey(key)) {

                // Parses the stored string on every hit, so each caller gets its own AdResponse
                // object.
                AdResponse adResponse = new  Gson().fromJson(mRequestCache.get(key), AdResponse.class);

                return adResponse;
            }

            return null;
        }
    }

    protected RequestQueue getRequestQueue(){
        if(mRequestQueue == null) {

            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            Log.i(NetworkConstants.LOG_TAG, "Initial Volley Queue");
        }
        return mRequestQueue;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }


    /**
     * read gaid from system
     */
    public boolean initGaid(){
        // Tries the telephony device id first, then ANDROID_ID; the return value is true when
        // either source produced a non-empty id.
        try{
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if(tm != null) {
                int hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
                // getDeviceId needs READ_PHONE_STATE, so it is only called after this check
                // passes.
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    mGaid = (tm.getDeviceId());
                    ifatype = 2;
                    isGaidObtained = true;
                }
            }
            
            // If getDeviceId returned null this call throws, and the catch below also falls back
            // to ANDROID_ID.
            if(mGaid.length() < 1) {
                useAndroidID();
            }

            // When the telephony id was used, mAdid still receives ANDROID_ID here, so the two ids
            // can differ.
            if(mAdid.length() < 1) {
                mAdid = Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        catch(Exception e){
            useAndroidID();
        }

        Log.d(NetworkConstants.LOG_TAG, "gaid:" + mGaid);

        return isGaidObtained;

    }

    private void initScreenSize(){
        try{
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics, available from API 17, includes the system bars; older releases use
            // getMetrics, which can report a smaller area.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                manager.getDefaultDisplay().getRealMetrics(dm);
            }else{
                manager.getDefaultDisplay().getMetrics(dm);
            }

            float density = mContext.getResources().getDisplayMetrics().density;
            float dpHeight = dm.heightPixels / density;


            // Example: 1080 px at density 2.75 gives 392.7, which rounds up to 393 dp.
            screenWidth = (int) Math.ceil(dm.widthPixels / density);
            screenHeight = (int) Math.ceil(dpHeight);

            screenWidthPx = dm.widthPixels;
            screenHeightPx = dm.heightPixels;



        }
        catch(Exception e){
            // Only the dp sizes are reset on failure; the pixel statics keep whatever they held
            // before.
            screenHeight=0;
            screenWidth=0;

        }

    }

    private void obtainVersionCode(){
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);


            // On NameNotFoundException both version fields keep their earlier values.
            appVersionName = packageInfo.versionName;
            appVersionCode =  packageInfo.versionCode;
            Log.i("versionCode", appVersionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void preCreateWebview(){
        try {
            // The preferences file name begins with the process name, so each process keeps its
            // own cached user agent.
            SharedPreferences preferences = mContext.getSharedPreferences(ProcessUtils.getProcessName(mContext) + "user-agent", Context.MODE_PRIVATE);
            String userAgent = preferences.getString("user-agent", "");
            if (userAgent == null || userAgent.length() <= 0) {
                // With no cached user agent, UserAgentInitializer is posted to the main looper
                // instead of running on the current thread.
                Handler mainHandler = new Handler(mContext.getMainLooper());
                mainHandler.post(new UserAgentInitializer(this));
            } else {
                mUserAgent = userAgent;
            }
        }
        catch(Exception e){
         e.printStackTrace();
        }

    }

    /**
     * The value is later parsed as AdResponse JSON by getRequestFromCache, so it must hold that
     * JSON; Hashtable throws on a null key or value.
     */
    public void saveRequestToCache(String key, String adUrl){
       

        if(mRequestCache != null) {
            mRequestCache.put(key, adUrl);
        }
    }




    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    public boolean isAppBackground(){return isBackground;}

    public boolean isGaidObtained() {
        return isGaidObtained;
    }

    private void sendDelayedTrack(){

        // When offline nothing is sent and the stored entries stay in TrackPrefs for the next
        // init.
        if(!NetworkUtils.isConnected()) {
            return;
        }
        
        RequestQueue queue = getRequestQueue();
        Map<String, String> trackStore = (Map<String, String>) TrackPrefs.getInstance(mContext.getApplicationContext()).getAll();
        for (Map.Entry<String, String> stringStringEntry : trackStore.entrySet()) {
            // Each stored value is requested as a GET URL, and DelayTrackListener receives the
            // whole entry, key included.
            StringRequest requestTracker = new StringRequest(Request.Method.GET,
                    stringStringEntry.getValue().toString(),
                    new DelayTrackListener(this, stringStringEntry),
                    new DelayTrackErrorListener(this));

            queue.add(requestTracker);
            Log.i(NetworkConstants.LOG_TAG, "sent");
        }
    }

    /**
     * Sets both ids to ANDROID_ID; ifatype becomes 3 only when that value is non-empty, otherwise
     * isGaidObtained is false and ifatype is left unchanged.
     */
    private void useAndroidID(){
        mGaid = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mAdid = mGaid;


        if(TextUtils.isEmpty(mGaid)) {
            isGaidObtained = false;
        }
        else{
            isGaidObtained = true;
            ifatype = 3;
        }
    }


}
