// Stand-in for the XX SDK's heartbeat reply (com.zennolio.gamesdk.net.model.HeartArrivedBean), whose
// core is not in the repo: the fields the fragments read.
package com.zennolio.gamesdk.net.model;

public class HeartArrivedBean {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int is_sm_pop;

        public int getIs_sm_pop() {
            return is_sm_pop;
        }
    }
}
