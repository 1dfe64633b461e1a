package com.fendatro;

/**
 * A channel pay plug-in, loaded by PluginFactory as plug-in type 2.
 */
public interface PayInterface {

    boolean isSupportMethod(String method);

    void pay(PayParams params);
}
