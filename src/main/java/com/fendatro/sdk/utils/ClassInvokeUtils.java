package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Root flag and the device-environment probe whose result goes to the server as the emulator
 * fingerprint.
 */
public class ClassInvokeUtils {

    /** What the probe reports to: onComplete(json). */
    public interface EnvListener {
        void onComplete(String json);
    }

    public static boolean getIsRoot() {
        return HardWareUtils.isRoot();
    }

    /**
     * Collects the environment (build fields, emulator properties, root flag) and hands the JSON
     * to handler as a call of EnvListener.onComplete, through a proxy made with loader.
     */
    public static void env(Context context, InvocationHandler handler, ClassLoader loader) throws Exception {
        JSONObject json = new JSONObject();
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("manufacturer", Build.MANUFACTURER);
        json.put("product", Build.PRODUCT);
        json.put("hardware", Build.HARDWARE);
        json.put("fingerprint", Build.FINGERPRINT);
        json.put("qemu", systemProperty("ro.kernel.qemu"));
        json.put("root", getIsRoot() ? "1" : "0");
        json.put("package", context.getPackageName());
        EnvListener listener = (EnvListener) Proxy.newProxyInstance(loader, new Class[]{EnvListener.class}, handler);
        listener.onComplete(json.toString());
    }

    private static String systemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return String.valueOf(cls.getMethod("get", String.class).invoke(null, key));
        } catch (Exception e) {
            return "";
        }
    }
}
