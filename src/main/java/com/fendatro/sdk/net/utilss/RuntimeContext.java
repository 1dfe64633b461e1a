package com.fendatro.sdk.net.utilss;

import com.fendatro.sdk.log.Log;

public class RuntimeContext {

    public static void writeDebugMsg(String tag, String msg) {
        Log.i(tag, msg);
    }
}
