// Stand-in for the XX SDK's server settings (com.zennolio.gamesdk.utils.DataUtil), whose core is not
// in the repo. The Huabei pay switch comes from the XX server's init reply, which is not part of this
// build, so it stays off (0).
package com.zennolio.gamesdk.utils;

public class DataUtil {
    private static DataUtil instance;
    private int alihbSwitch;

    public static DataUtil getInstance() {
        if (instance == null)
            instance = new DataUtil();
        return instance;
    }

    public int ALIHB_SWITCH() {
        return alihbSwitch;
    }
}
