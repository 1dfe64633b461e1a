// Stand-in for the MSA device-identifier SDK helper (com.bun.miitmdid.core), which no package
// registry serves; it hands the call on to the MdidSdk stand-in.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        return new MdidSdk(logOn).InitSdk(context, listener);
    }
}
