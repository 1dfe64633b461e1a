// Stand-in for the XX SDK's signed-in user (com.zennolio.game.sdk.verify.XxUser), whose core is not
// in the repo.
package com.zennolio.game.sdk.verify;

public class XxUser {
    private String token;

    public String getToken() {
        return token;
    }
}
