/*
 * Declares a class whose instances and static state are handled entirely by native methods, with
 * Java providing only field slots and a private constructor. Because the constructor is private,
 * instances can only come from inside the class, such as the native static a(Context) that returns
 * a b_2. Field h is the only member with a Java initializer, so it holds a fresh Object from class
 * load, while every other static starts as null or false.
 */
package com.bun.miitmdid.c.j.b;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Keep;

// Method bodies are supplied by native code, which also reads these fields by name.
@Keep
public class b_2 {

    @Keep
    private static b_2 c;

    @Keep
    private static Context a;

    @Keep
    private static String k;

    @Keep
    private static String l;

    @Keep
    private static String m;

    @Keep
    private static String n;

    @Keep
    private static Handler j;

    @Keep
    private static HandlerThread i;

    @Keep
    private static a_2 d;

    @Keep
    private static boolean b;

    @Keep
    private static c_2 e;

    @Keep
    private static c_2 f;

    @Keep
    private static c_2 g;

    @Keep
    private static Object h = new Object();


    @Keep
    public static native b_2 a(Context context);

    @Keep
    public static native void e();

    @Keep
    private static native void f();

    @Keep
    private static native void a(Context context, int what, String data);

    @Keep
    private native void b(int what, String data);

    @Keep
    private b_2() {

    }

    @Keep
    public native boolean b();

    @Keep
    public native String a(String key);

    @Keep
    public native String b(String type);

    @Keep
    public native String a();

    @Keep
    public native void a(int result, String msg);

    @Keep
    public static native String a(String key, String default_value);

    @Keep
    static native a_2 access$2100();

    @Keep
    static native String access$2200(String value);

    @Keep
    static native Object access$2300();
}
