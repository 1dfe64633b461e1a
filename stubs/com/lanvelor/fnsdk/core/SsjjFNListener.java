/*
 * Stand-in for the FN plug-in framework's result callback (lanvelor FN host): a plug-in function
 * answers with a state (0 = success), a message and result parameters.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {

    void onCallback(int state, String msg, SsjjFNParams params);
}
