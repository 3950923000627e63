/*
 * Static helpers built around the application context. They convert dp and sp to pixels, and query
 * installed packages, the default browser, input methods, home apps and network state. Others read
 * or copy files and launch email, Facebook or Google+ pages, falling back to any app that handles
 * the URL. Most methods take the context from IRGApplication.getContext(), while the launching
 * helpers take a Context from the caller. The open helpers try the dedicated app, log and fall
 * through on failure, then query for a handler before calling startActivity.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.utils.IRGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SystemUtil {

    public static float dpToPx(float dp) {
        // At density 2.0, 16dp becomes 32px; the result is not rounded.
        DisplayMetrics metrics = IRGApplication.getContext().getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    public static int dpToPxRounded(int dp) {
        // Math.round gives the nearest integer, so at density 1.5, 11dp becomes 16.5 and rounds to
        // 17.
        return Math.round((float) dp * IRGApplication.getContext().getResources().getDisplayMetrics().density);
    }

    public static String getDefaultBrowserPackage() {
        String browserPackage = "";
        // Resolves every activity that can browse an http URL, then checks each package's
        // preferred activities. A package with a preferred filter in the default category is taken
        // as the default browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse("http://www.google.com"));
        try {
            List<ResolveInfo> resolveInfoList = IRGApplication.getContext().getPackageManager().queryIntentActivities(browserIntent, 0);
            if (resolveInfoList != null) {
                for (ResolveInfo resInfo : resolveInfoList) {
                    List<IntentFilter> filters = new ArrayList<>();
                    List<ComponentName> activities = new ArrayList<>();
                    IRGApplication.getContext().getPackageManager().getPreferredActivities(filters, activities, resInfo.activityInfo.packageName);
                    if (filters.size() > 0) {
                        for (IntentFilter filter : filters) {
                            if (filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                                // The break leaves only the filter loop, so when several packages
                                // qualify the last one in the resolve list wins. An empty string
                                // means none was found or the query threw.
                                browserPackage = resInfo.activityInfo.packageName;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return browserPackage;
    }

    public static String readFileText(String path) throws IOException {
        FileInputStream fis = new FileInputStream(path);
        StringBuilder builder = new StringBuilder();
        try {
            // The reader decodes with the platform default charset. Closing fis in the finally
            // block releases the file.
            InputStreamReader isr = new InputStreamReader(fis);
            char[] buff = new char[1024];
            int len;
            // Reads up to 1024 chars at a time until read returns -1 at end of stream.
            while ((len = isr.read(buff)) != -1) {
                builder.append(buff, 0, len);
            }
        } finally {
            fis.close();
        }
        return builder.toString();
    }

    public static void startActivityClearTop(Activity activity, Class<?> targetClass) {
        Intent intent = new Intent(activity, targetClass);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target to the
        // front. It finishes the activities above it and delivers the intent to that instance
        // instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void copyFile(File from, File to) throws IOException {
        FileInputStream fromStream = new FileInputStream(from);
        // The nested try/finally blocks close the output stream before the input stream. The input
        // is still closed if opening the output throws.
        try {
            FileOutputStream toStream = new FileOutputStream(to);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, so the > 0 test ends the loop there.
                while ((len = fromStream.read(buf)) > 0) {
                    toStream.write(buf, 0, len);
                }
            } finally {
                toStream.close();
            }
        } finally {
            fromStream.close();
        }
    }

    public static boolean sendEmail(Context context, String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.parse("mailto:" + emailAddress);
        emailIntent.setData(data);
        // Checks for a handler first, so startActivity is not called when no app accepts the
        // mailto URI.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        if (!resolveInfos.isEmpty()) {
            context.startActivity(emailIntent);
            return true;
        }
        // Fallback: pass the address as an extra instead of a mailto uri
        emailIntent = new Intent(Intent.ACTION_SENDTO);
        // This second attempt uses a text/plain type with EXTRA_EMAIL. The method returns false
        // when neither form resolves.
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        resolveInfos = context.getPackageManager().queryIntentActivities(emailIntent, 0);
        if (!resolveInfos.isEmpty()) {
            context.startActivity(emailIntent);
            return true;
        }
        return false;
    }

    /**
     * @return If the page was opened, in the Facebook client or else in another app such as a browser
     */
    public static boolean openFacebookPage(Context context, String id, String url) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // The lookup throws NameNotFoundException when the app is not installed. A disabled
            // app skips straight to the browser path.
            ApplicationInfo info = packageManager.getApplicationInfo("com.facebook.katana", PackageManager.GET_META_DATA);
            if (info.enabled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("fb://page/" + id));
                intent.setPackage("com.facebook.katana");
                context.startActivity(intent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            IRGLog.e(e.toString());
        } catch (ActivityNotFoundException e) {
            IRGLog.e(e.toString());
        }

        //try to show in browser
        try {
            // Reached when the client is missing, disabled or fails to start. The url is handed to
            // any app that resolves it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            if (!resolveInfos.isEmpty()) {
                context.startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            IRGLog.e(e.toString());
        }
        return false;
    }

    public static boolean comparePhoneNumbers(String p1, String p2) {
        return PhoneNumberUtils.compare(p1, p2);
    }

    public static float spToPx(float sp) {
        DisplayMetrics metrics = IRGApplication.getContext().getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale, so sp sizes follow the system text size
        // setting.
        return sp * metrics.scaledDensity;
    }

    public static List<String> getInputMethodPackages() {
        InputMethodManager imm = (InputMethodManager) IRGApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Lists every installed input method, enabled or not, so a package with several input
        // methods appears once per method.
        List<InputMethodInfo> inputMethodProperties = imm.getInputMethodList();
        List<String> packages = new ArrayList<>();
        for (InputMethodInfo p : inputMethodProperties) {
            packages.add(p.getPackageName());
        }
        return packages;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context != null && ! TextUtils.isEmpty(packageName)) {
            try {
                // getApplicationInfo throws for an unknown package, and the catch turns that into
                // false. A null context or an empty name also gives false.
                return context.getPackageManager().getApplicationInfo(packageName, 0) != null;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static List<String> getHomeAppPackages() {
        PackageManager pm = IRGApplication.getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<String> packages = new ArrayList<>();
        for (ResolveInfo r : resolveInfoList) {
            packages.add(r.activityInfo.packageName);
        }
        return packages;
    }

    /**
     * @return If the url was opened, in the Google+ client or else in another app such as a browser
     */
    @SuppressWarnings({"unused"})
    public static boolean openGooglePlus(Context context, String url) {
        // Same pattern as openFacebookPage, except that the client receives the url itself instead
        // of a page id URI.
        final String packageName = "com.google.android.apps.plus";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.enabled) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage(packageName);
                context.startActivity(intent);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            IRGLog.e(e.toString());
        } catch (ActivityNotFoundException e) {
            IRGLog.e(e.toString());
        }

        //try to show in browser
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            if (!resolveInfos.isEmpty()) {
                context.startActivity(intent);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            IRGLog.e(e.toString());
        }
        return false;
    }

    // 该网络是否可用
    @SuppressWarnings("unused")
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) IRGApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            // A SecurityException, such as one caused by a missing network-state permission, is
            // swallowed and treated as not connected.
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    private static Point getScreenSize() {
        WindowManager wm = (WindowManager) IRGApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize needs API 13; older devices use the deprecated width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            //noinspection deprecation
            size.set(display.getWidth(), display.getHeight());
        }
        return size;
    }
}
