/*
 * Gives Java callers a device-identifier supplier through the InnerIdSupplier interface, but every
 * method except the constructor is native. So isSupported, the four ID getters, listener
 * registration and shutDown have no Java logic here, and the class only provides the field slots
 * that native code works with.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import androidx.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

// Method bodies are supplied by native code, which also reads these fields by name.
@Keep
public class a_2 implements InnerIdSupplier {


    @Keep
    private boolean e = false;

    @Keep
    private String b = "";

    @Keep
    private String c = "";

    @Keep
    private String d = "";

    @Keep
    private SupplierListener f;

    @Keep
    private Context a;

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native boolean a();

    @Override
    @Keep
    public native String getUDID();

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native String getVAID();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native void a(SupplierListener listener);

    @Override
    @Keep
    public native void shutDown();

    @Keep
    private native void b();

    @Keep
    static native Context access$2100(a_2 supplier);

    @Keep
    static native String access$2200(a_2 supplier, String key);

    @Keep
    static native void access$2300(a_2 supplier);

    /**
     * The constructor is the only member with a Java body: it stores the given context in a and
     * leaves e false, b, c and d empty and f null until native code sets them.
     */
    @Keep
    public a_2(Context context) {
        this.a = context;
    }
}
