// Stand-in for the XX SDK's OAID entry (com.zennolio.oaidhelp), whose core is not in the repo: it loads the
// device ids through the proxy for the MSA SDK version on the class path (1.0.13) and hands them to the callback.
package com.zennolio.oaidhelp;

import android.content.Context;

public class OaidHelper {

    public static void loadOaid(Context context, AppIdsUpdater callback) {
        new OaidHelperProxy1_0_13(callback, context.getClassLoader()).loadOaid(context);
    }
}
