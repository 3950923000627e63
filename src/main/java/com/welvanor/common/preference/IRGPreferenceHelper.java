/*
 * Each helper binds one file name to the application context, and create and getDefault build a
 * new helper on each call. The plain getters and setters act on the local SharedPreferences and
 * write with apply. The inter-process methods pack the file name, the key, and the value or
 * default into a Bundle and send it through callProvider to PreferenceProvider. methodSuffix
 * decides whether the plain or the _STABLE variant of each provider method is called.
 */
package com.welvanor.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telnevex.app.framework.IRGApplication;

import java.io.File;

/**
 * A named SharedPreferences file. The plain methods read and write it in this process; the
 * *InterProcess methods go through PreferenceProvider, so every process of the app sees the same
 * values (through the provider's memory cache; IRGStablePreferenceHelper bypasses that cache).
 */
public class IRGPreferenceHelper {
    /**
     * All three are set only by init and stay null until then, so every constructor must call init
     * before the helper is used.
     */
    Context context;
    String fileName;
    SharedPreferences sharedPreferences;
    /**
     * Appended to the provider's method names: "" here, "_STABLE" for the stable helper.
     */
    String methodSuffix = "";

    /**
     * Package-private, so helpers are built only through create or by subclasses in this package,
     * and each of them then calls init.
     */
    IRGPreferenceHelper() {
    }

    final void init(Context context, String fileName) {
        // Keeping the application context means a helper built from an activity does not hold on
        // to that activity.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.sharedPreferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static IRGPreferenceHelper create(Context context, String fileName) {
        IRGPreferenceHelper helper = new IRGPreferenceHelper();
        helper.init(context, fileName);
        return helper;
    }

    public static IRGPreferenceHelper getDefault() {
        return getDefault(IRGApplication.getContext());
    }

    /**
     * The app's default preferences file, "<package>_preferences".
     */
    public static IRGPreferenceHelper getDefault(Context context) {
        return create(context, defaultFileName(context));
    }

    static String defaultFileName(Context context) {
        // For a package named com.example.app this gives com.example.app_preferences, the file
        // Android uses for default shared preferences.
        return context.getPackageName() + "_preferences";
    }

    public static void deletePreferenceFile(Context context, String fileName) {
        // commit clears the contents synchronously, so this process's in-memory copy is empty
        // before the backing XML under shared_prefs is removed; the result of delete is ignored.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
        new File(new File(context.getApplicationInfo().dataDir, "shared_prefs"), fileName + ".xml").delete();
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background; nothing here waits
        // for the disk write.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public void clear() {
        // Clears this file through the local instance only; the provider is not called.
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Calls the provider with this file and key; extras carries the value or the default. A
     * provider that answers nothing reads as an empty bundle, so getters return their default.
     */
    private Bundle callProvider(String method, String key, Bundle extras) {
        // Before each provider call, the guard is given the file-and-key pair and whether this
        // helper is the stable one, so that it can reject one key used both ways. The file name
        // and key are joined with no separator.
        PreferenceUsageGuard.throwExceptionIfUseIncorrectMethod(fileName + key, !methodSuffix.isEmpty(),
                "Key " + key + " is used through both the stable and the unstable provider methods");
        extras.putString(PreferenceProvider.EXTRA_FILE_NAME, fileName);
        extras.putString(PreferenceProvider.EXTRA_KEY, key);
        // The URI is built from the context on every call. The method name gets methodSuffix
        // appended, so the stable helper calls the same name with _STABLE at the end.
        Bundle result = context.getContentResolver().call(PreferenceProvider.createPreferenceContentUri(context),
                method + methodSuffix, null, extras);
        return result != null ? result : new Bundle();
    }

    public boolean containsInterProcess(String key) {
        // The answer is read under the key itself, not under EXTRA_VALUE, and an empty answer
        // gives false.
        return callProvider(PreferenceProvider.METHOD_CONTAINS, key, new Bundle()).getBoolean(key);
    }

    public boolean getBooleanInterProcess(String key, boolean defaultValue) {
        Bundle extras = new Bundle();
        extras.putBoolean(PreferenceProvider.EXTRA_DEFAULT_VALUE, defaultValue);
        // The default is sent as EXTRA_DEFAULT_VALUE and is also used for the local read, so an
        // answer without EXTRA_VALUE still returns it.
        return callProvider(PreferenceProvider.METHOD_GET_BOOLEAN, key, extras).getBoolean(PreferenceProvider.EXTRA_VALUE, defaultValue);
    }

    public float getFloatInterProcess(String key, float defaultValue) {
        Bundle extras = new Bundle();
        extras.putFloat(PreferenceProvider.EXTRA_DEFAULT_VALUE, defaultValue);
        return callProvider(PreferenceProvider.METHOD_GET_FLOAT, key, extras).getFloat(PreferenceProvider.EXTRA_VALUE, defaultValue);
    }

    public int getIntInterProcess(String key, int defaultValue) {
        Bundle extras = new Bundle();
        extras.putInt(PreferenceProvider.EXTRA_DEFAULT_VALUE, defaultValue);
        return callProvider(PreferenceProvider.METHOD_GET_INT, key, extras).getInt(PreferenceProvider.EXTRA_VALUE, defaultValue);
    }

    public long getLongInterProcess(String key, long defaultValue) {
        Bundle extras = new Bundle();
        extras.putLong(PreferenceProvider.EXTRA_DEFAULT_VALUE, defaultValue);
        return callProvider(PreferenceProvider.METHOD_GET_LONG, key, extras).getLong(PreferenceProvider.EXTRA_VALUE, defaultValue);
    }

    public String getStringInterProcess(String key, String defaultValue) {
        Bundle extras = new Bundle();
        extras.putString(PreferenceProvider.EXTRA_DEFAULT_VALUE, defaultValue);
        // A null default is passed through as is, and getString returns null when neither the
        // answer nor the default holds a string.
        return callProvider(PreferenceProvider.METHOD_GET_STRING, key, extras).getString(PreferenceProvider.EXTRA_VALUE, defaultValue);
    }

    public void putBooleanInterProcess(String key, boolean value) {
        Bundle extras = new Bundle();
        extras.putBoolean(PreferenceProvider.EXTRA_VALUE, value);
        // Puts discard the returned bundle, so the caller learns nothing from the provider's
        // reply.
        callProvider(PreferenceProvider.METHOD_PUT_BOOLEAN, key, extras);
    }

    public void putFloatInterProcess(String key, float value) {
        Bundle extras = new Bundle();
        extras.putFloat(PreferenceProvider.EXTRA_VALUE, value);
        callProvider(PreferenceProvider.METHOD_PUT_FLOAT, key, extras);
    }

    public void putIntInterProcess(String key, int value) {
        Bundle extras = new Bundle();
        extras.putInt(PreferenceProvider.EXTRA_VALUE, value);
        callProvider(PreferenceProvider.METHOD_PUT_INT, key, extras);
    }

    public void putLongInterProcess(String key, long value) {
        Bundle extras = new Bundle();
        extras.putLong(PreferenceProvider.EXTRA_VALUE, value);
        callProvider(PreferenceProvider.METHOD_PUT_LONG, key, extras);
    }

    public void putStringInterProcess(String key, String value) {
        Bundle extras = new Bundle();
        extras.putString(PreferenceProvider.EXTRA_VALUE, value);
        callProvider(PreferenceProvider.METHOD_PUT_STRING, key, extras);
    }
}
