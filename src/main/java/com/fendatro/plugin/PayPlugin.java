/*
 * Holds the one pay implementation used by the app: init asks PluginFactory for plugin type 2 and
 * falls back to SimpleDefaultPay when none is returned. Until init runs, isSupport returns false
 * and pay does nothing.
 */
package com.fendatro.plugin;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;
import com.fendatro.PluginFactory;
import com.fendatro.imp.SimpleDefaultPay;

public class PayPlugin {

  private static PayPlugin instance;
  private PayInterface payInterface;

  private PayPlugin() {
  }

  public static PayPlugin getInstance() {
    if (instance == null) {
      instance = new PayPlugin();
    }
    return instance;
  }

  public void init() {
    // 2: pay plugin type
    payInterface = (PayInterface) PluginFactory.getInstance().initPlugin(2);
    if (payInterface == null) {
      payInterface = new SimpleDefaultPay();
    }
  }

  public boolean isSupport(String method) {
    return payInterface == null ? false : payInterface.isSupportMethod(method);
  }

  public void pay(PayParams payParams) {
    if (payInterface != null) {
      payInterface.pay(payParams);
    }
  }

}
