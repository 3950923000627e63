/*
 * Typed wrappers over the private "share_data" SharedPreferences file. getPref picks the getter
 * from the runtime type of the default value, and putPref picks the setter from the value's type.
 * All writes go through EditorCompat, which prefers apply() and falls back to commit().
 */
package com.ad.adcaffe.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefsUtils {
    public static final String PREFS_NAME = "share_data";

    /**
     * 获取保存的数据
     */
    public static Object getPref(Context context, String key,
                                 Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // The default's type selects the getter, so getPref(ctx, "k", 0) reads an int; a null
        // default or an unsupported type such as Double returns null without reading.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 保存数据
     */
    public static void putPref(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored through toString, e.g. a Double 1.5 is stored as "1.5" and
            // can only be read back with a String default; a null object throws
            // NullPointerException here.
            editor.putString(key, object.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 移除某个key值已经对应的键值对
     */
    public static void removePref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 获取所有值
     */
    public static Map<String, ?> getAllPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        Map<String, ?> jsonMap = sp.getAll();
        return jsonMap;
    }

    /**
     * 清除所有数据
     */
    public static void clearPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean hasPref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    // Uses Editor.apply() through reflection when available, otherwise falls back to commit()
    private static class EditorCompat {
        /**
         * Looked up once when the class loads; null when Editor has no apply() method.
         */
        private static final Method applyMethod = loadApplyMethod();

        private static Method loadApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * Uses apply(), which writes asynchronously, when it was found; a missing method or any
         * reflection failure falls back to synchronous commit(), whose result is ignored.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (null != applyMethod) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
