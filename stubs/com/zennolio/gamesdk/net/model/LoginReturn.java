// Stand-in for the XX SDK's login reply (com.zennolio.gamesdk.net.model.LoginReturn), whose core is
// not in the repo: the fields the fragments read.
package com.zennolio.gamesdk.net.model;

public class LoginReturn {
    private String uid;
    private String uname;
    private Sm_s sm_s;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public Sm_s getSm_s() {
        return sm_s;
    }

    /** The real-name (anti-addiction) state of the account. */
    public static class Sm_s {
        private int login;

        public int getLogin() {
            return login;
        }
    }
}
