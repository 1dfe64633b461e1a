// Stand-in for the XX SDK's core (com.zennolio.game.sdk.XXSDK), which is not in the repo. It holds
// the signed-in XX user; the XX sign-in is not part of this build, so no user is ever signed in.
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;

public class XXSDK {
    private static XXSDK instance;
    private XxUser user;

    public static XXSDK getInstance() {
        if (instance == null)
            instance = new XXSDK();
        return instance;
    }

    public XxUser getUser() {
        return user;
    }
}
