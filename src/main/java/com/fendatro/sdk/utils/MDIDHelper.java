package com.fendatro.sdk.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.fendatro.sdk.log.Log;

/**
 * Reads the device ids (OAID, VAID, AAID) through the MSA identifier SDK. The callback fires once:
 * with the ids, or with empty ids when the SDK is missing or the service is not supported.
 */
public class MDIDHelper implements IIdentifierListener {

    public interface MDIDCallBack {
        void MDIDValid(String oaid, String vaid, String aaid);
    }

    /** Start-up step run from the Application: loads the MSA SDK before any activity asks for the ids. */
    public static class Pre {
        public static void InitEntry(Context context) {
            try {
                Class.forName("com.bun.miitmdid.core.MdidSdk", true, context.getClassLoader());
            } catch (Throwable e) {
                Log.e("MSA SDK not found: " + e);
            }
        }
    }

    private final Context context;
    private MDIDCallBack callBack;

    public MDIDHelper(Context context, MDIDCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void start() {
        int code;
        try {
            code = MdidSdkHelper.InitSdk(context, true, this);
        } catch (Throwable e) {
            e.printStackTrace();
            code = -1;
        }
        Log.i("MdidSdk InitSdk: " + code);
        // 0 means the answer comes through OnSupport; any other code is a failure.
        if (code != 0) {
            OnSupport(false, null);
        }
    }

    @Override
    public synchronized void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (callBack == null) {
            return;
        }
        MDIDCallBack cb = callBack;
        callBack = null;
        if (isSupport && supplier != null) {
            cb.MDIDValid(supplier.getOAID(), supplier.getVAID(), supplier.getAAID());
        } else {
            cb.MDIDValid("", "", "");
        }
    }
}
