// Stand-in for the XX report bus's game-parameter source (com.zennolio.reportbus.IGameParam), whose
// core is not in the repo.
package com.zennolio.reportbus;

import java.util.HashMap;

public interface IGameParam {
    HashMap<String, String> getGameParams();
}
