// Stand-in for the XX report bus's context holder (com.zennolio.reportbus.Inspector), whose core is
// not in the repo; ReportBus.init sets the application.
package com.zennolio.reportbus;

import android.content.Context;

public class Inspector {
    private static final Inspector INSTANCE = new Inspector();
    private volatile Context application;

    public static Inspector getInspector() {
        return INSTANCE;
    }

    public Context getApplication() {
        return application;
    }

    void setApplication(Context application) {
        this.application = application;
    }
}
