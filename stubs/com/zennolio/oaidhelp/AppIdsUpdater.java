// Stand-in for the XX SDK's OAID callback (com.zennolio.oaidhelp.AppIdsUpdater), whose core is not in
// the repo.
package com.zennolio.oaidhelp;

public interface AppIdsUpdater {
    void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid);
}
