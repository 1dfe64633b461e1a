/*
 * Fans each data or heartbeat callback out to the registered observers in the order they were
 * added. Every method locks the instance, so registration and dispatch never overlap.
 */
package com.zennolio.reportbus.util;

import com.zennolio.reportbus.async.observer.IReportObserver;

import java.util.ArrayList;
import java.util.Iterator;

public final class BusObserver implements IReportObserver {
    private ArrayList<IReportObserver> obs;

    public BusObserver() {
        obs = new ArrayList<IReportObserver>(2);
    }

    /**
     * Callbacks run mid-iteration under the lock, so a callback calling add or remove on this bus
     * makes the iterator throw ConcurrentModificationException.
     */
    @Override
    public synchronized void onDataArrived(String ret) {
        Iterator<IReportObserver> iterator = obs.iterator();
        while (iterator.hasNext()) {
            IReportObserver observer = iterator.next();
            if (observer == null)
                iterator.remove();
            else
                observer.onDataArrived(ret);
        }
    }

    @Override
    public synchronized void onHeartArrived(String ret) {
        Iterator<IReportObserver> iterator = obs.iterator();
        while (iterator.hasNext()) {
            IReportObserver observer = iterator.next();
            if (observer == null)
                iterator.remove();
            else
                observer.onHeartArrived(ret);
        }
    }

    public synchronized void add(IReportObserver observer) {
        if (observer != null && !obs.contains(observer))
            obs.add(observer);
    }

    /**
     * Removes every entry equal to the argument and prunes nulls in the same pass.
     */
    public synchronized void remove(IReportObserver observer) {
        Iterator<IReportObserver> iterator = obs.iterator();
        while (iterator.hasNext()) {
            IReportObserver o = iterator.next();
            if (o == null)
                iterator.remove();
            else if (o.equals(observer))
                iterator.remove();
        }
    }
}
