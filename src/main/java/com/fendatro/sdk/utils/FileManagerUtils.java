package com.fendatro.sdk.utils;

import android.content.Context;

/**
 * The agent and site ids cached on external storage by CommonUtils.getAgentId/getSiteId.
 * Deleting them makes the next lookup read the manifest values again.
 */
public class FileManagerUtils {
    static final String AGENT_ID_FILE = "fendatro_agent_id.ini";
    static final String SITE_ID_FILE = "fendatro_site_id.ini";

    public static void delLocalAgentId(Context context) {
        FileIOUtils.getInstance().delete(context, new FileIODriver.Builder().setFileName(AGENT_ID_FILE).build());
    }

    public static void delLocalSiteId(Context context) {
        FileIOUtils.getInstance().delete(context, new FileIODriver.Builder().setFileName(SITE_ID_FILE).build());
    }
}
