// Stand-in for the XX SDK's shared state (com.zennolio.gamesdk.net.status.XxBaseInfo), whose core is
// not in the repo: the fields the fragments read and write.
package com.zennolio.gamesdk.net.status;

import android.content.Context;

import com.zennolio.gamesdk.net.model.LoginReturn;

public class XxBaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static Context gContext;
    public static String gChannelId;
    public static boolean isYsdk;
    public static int gFloatViewPosition;
    public static int screenOrientation;
    public static String gOAId;
    public static String gXinxinLogo;
    public static LoginReturn gSessionObj;
}
