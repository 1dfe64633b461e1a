// Stand-in for the XX SDK's login controller (com.zennolio.gamesdk.LoginControl), whose core and
// account server are not in the repo. Sign-in is not rebuilt: an auto-login signs nobody in.
package com.zennolio.gamesdk;

import android.content.Context;

import com.zennolio.gamesdk.utils.LogUtil;

public class LoginControl {
    private static LoginControl instance;

    public static LoginControl getInstance() {
        if (instance == null)
            instance = new LoginControl();
        return instance;
    }

    public void startAutoLogin(Context context, String account, String password, String sessionid, boolean isInput) {
        LogUtil.i("XX auto-login of " + account + " is not available: the XX account server is not part of this build");
    }
}
