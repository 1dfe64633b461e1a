// Stand-in for the XX SDK's helpers (com.zennolio.gamesdk.base.CommonFunctionUtils), whose core is
// not in the repo. The agent and site ids are the game package's, read as the Fendatro SDK reads them.
package com.zennolio.gamesdk.base;

import android.content.Context;

import com.fendatro.sdk.utils.CommonUtils;

public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        return CommonUtils.getAgentId(context);
    }

    public static String getSiteId(Context context) {
        return CommonUtils.getSiteId(context);
    }
}
