// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid.core), which no package registry
// serves. There is no identifier service here: InitSdk answers at once that it is not supported,
// with a supplier whose ids are empty, and returns 0 (answered through the listener).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdk {
    static final IdSupplier EMPTY = new IdSupplier() {
        public String getOAID() {
            return "";
        }

        public String getVAID() {
            return "";
        }

        public String getAAID() {
            return "";
        }
    };

    public MdidSdk() {
    }

    public MdidSdk(boolean logOn) {
    }

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, EMPTY);
        }
        return 0;
    }
}
