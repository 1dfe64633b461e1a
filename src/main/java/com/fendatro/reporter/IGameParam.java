package com.fendatro.reporter;

import java.util.HashMap;

/**
 * Supplies the parameters that every heartbeat and report carries.
 */
public interface IGameParam {

    HashMap<String, String> getGameParams();
}
