// Stand-in for the XX SDK's OAID helper base (com.zennolio.oaidhelp.Oaid), whose core is not in the
// repo. Its listener is a proxy of the MSA listener interface, loaded by name, that hands the ids of
// OnSupport(isSupport, supplier) on to getListener().
package com.zennolio.oaidhelp;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

abstract class Oaid {

    public abstract void loadOaid(Context cxt);

    abstract AppIdsUpdater getListener();

    /**
     * Null when the listener interface can't be loaded.
     */
    Object createIdentifierListener(String listenerClsStr, ClassLoader classLoader) {
        try {
            Class<?> listenerCls = Class.forName(listenerClsStr, true, classLoader);
            return Proxy.newProxyInstance(classLoader, new Class<?>[]{listenerCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class)
                        return method.invoke(this, args);
                    if ("OnSupport".equals(method.getName()) && getListener() != null) {
                        Class<?> supplierCls = method.getParameterTypes()[1];
                        Object supplier = args[1];
                        getListener().onIdsAvalid((Boolean) args[0], id(supplierCls, supplier, "getOAID"),
                                id(supplierCls, supplier, "getVAID"), id(supplierCls, supplier, "getAAID"));
                    }
                    return null;
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String id(Class<?> supplierCls, Object supplier, String getter) throws Exception {
        return supplier == null ? null : (String) supplierCls.getMethod(getter).invoke(supplier);
    }
}
