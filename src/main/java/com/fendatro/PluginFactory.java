package com.fendatro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fendatro.sdk.log.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the channel parameters and the manifest meta-data, and builds the channel plug-ins.
 * The parameters are the key=value lines of the assets file {@link #CONFIG_FILE}
 * (java.util.Properties format, e.g. cpid, gameid, gkid); without that file they are empty.
 */
public class PluginFactory {

    public static final String CONFIG_FILE = "fendatro_developer_config.properties";
    /** Plug-in type 1: the channel user plug-in (a UserAdapter); type 2: the channel pay plug-in (a PayInterface). */
    private static final String[] PLUGINS = {null, "com.fendatro.third.TUser", "com.fendatro.third.TPay"};

    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public SDKParams getSDKParams(Context context) {
        Map<String, String> configs = new HashMap<>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            Properties properties = new Properties();
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            Log.e("no " + CONFIG_FILE + " in assets: " + e);
        }
        return new SDKParams(configs);
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * Builds the plug-in of the given type with its (Activity) constructor, on the current game
     * activity; returns null when the type or its class is unknown.
     */
    public Object initPlugin(int type) {
        if (type < 1 || type >= PLUGINS.length) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(PLUGINS[type]);
            return cls.getDeclaredConstructor(Activity.class).newInstance(SDK.getInstance().getActivity());
        } catch (Exception e) {
            Log.e("plugin " + PLUGINS[type] + " not loaded: " + e);
            return null;
        }
    }
}
