/*
 * Loads the OAID through the MSA SDK using only reflection and the supplied class loader, so a
 * missing class disables loading instead of failing at link time. The constructor probes for
 * MdidSdk and clears canLoadOaid if it is absent. loadOaid then either reports failure at once or
 * calls DirectCall, which creates an MdidSdk, looks up InitSdk(Context, listener) and invokes it
 * with a listener from createIdentifierListener. The integer DirectCall returns decides whether
 * loadOaid sends a failure callback to the AppIdsUpdater.
 */
package com.zennolio.oaidhelp;

import android.content.Context;

import com.zennolio.gamesdk.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class OaidHelperProxy1_0_13 extends Oaid {

    /**
     * Both names are resolved through classLoader; DirectCall only proceeds when both classes
     * load.
     */
    String listenerClsStr = "com.bun.supplier.IIdentifierListener";
    String mdidSdkStr = "com.bun.miitmdid.core.MdidSdk";


    /**
     * Set to false when MdidSdk cannot be loaded in the constructor. loadOaid then reports failure
     * without trying again.
     */
    private boolean canLoadOaid = true;
    private ClassLoader classLoader;
    private AppIdsUpdater _listener;

    public OaidHelperProxy1_0_13(AppIdsUpdater callback, ClassLoader loader) {
        classLoader = loader;
        this._listener = callback;
        try {
            // Passing true runs the class's static initialisation as part of the probe.
            Class.forName(mdidSdkStr, true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            canLoadOaid = false;
        }
    }

    @Override
    public void loadOaid(Context cxt) {
        if (!canLoadOaid) {
            if (_listener != null) {
                // Failure is reported as false with three null ids. With a null listener, nothing
                // is reported.
                _listener.onIdsAvalid(false, null, null, null);
            }
            return;
        }
        long timeb = System.currentTimeMillis();
        int nres = DirectCall(cxt);
        long timee = System.currentTimeMillis();
        long offset = timee - timeb;
        // these return codes mean the MSA SDK could not provide the ids
        if (nres == 1008612 || nres == 1008613 || nres == 1008611 || nres == 1008614 || nres == 1008615) {
            if (_listener != null) {
                _listener.onIdsAvalid(false, null, null, null);
            }
        }
        // Return values outside the listed codes, including whatever InitSdk itself returns,
        // produce no callback here and are only logged.
        LogUtil.d("return value: " + String.valueOf(nres));
    }

    /**
     * Returns InitSdk's result, or 1008615 when a class, constructor, method or listener cannot be
     * obtained or a reflective exception is caught. That value is one of the codes loadOaid treats
     * as failure.
     */
    private int DirectCall(Context cxt) {

        Class<?> MdidSdkCls = null;
        Class<?> IdSupplierListenerCls = null;
        String initMethodName = "InitSdk";
        try {
            // A missing listener class is not fatal here. It leaves IdSupplierListenerCls null, so
            // the else branch below returns 1008615.
            IdSupplierListenerCls = Class.forName(listenerClsStr, true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            MdidSdkCls = Class.forName(mdidSdkStr, true, classLoader);
            if (MdidSdkCls != null && IdSupplierListenerCls != null) {
                Constructor<?> constructor = MdidSdkCls.getConstructor(boolean.class);
                if (constructor == null) {
                    LogUtil.d( "not found MdidSdk Constructor");
                    return 1008615;
                }
                Object miitmdiObj = constructor.newInstance(true);
                if (miitmdiObj == null) {
                    LogUtil.d( "Create MdidSdk Instance failed");
                    return 1008615;
                }
                // getDeclaredMethod only finds InitSdk declared on MdidSdk itself, with exactly
                // the parameter types Context and the listener interface.
                Method method = MdidSdkCls.getDeclaredMethod(initMethodName, Context.class, IdSupplierListenerCls);
                if (method == null) {
                    LogUtil.d( "not found MdidSdk " + initMethodName + " function");
                    return 1008615;
                }
                Object listenerObj = createIdentifierListener(listenerClsStr, classLoader);
                if (listenerObj == null) {
                    LogUtil.d( "not found IdentifierListener " + initMethodName + " function");
                    return 1008615;
                }
                // The cast unboxes InitSdk's Integer result. An exception thrown inside InitSdk
                // arrives as InvocationTargetException and is caught below.
                int ret = (int) method.invoke(miitmdiObj, cxt, listenerObj);
                LogUtil.d( "call and retvalue:" + ret);
                return ret;
            } else {
                return 1008615;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 1008615;
    }

    @Override
    AppIdsUpdater getListener() {
        return _listener;
    }

}
