// Stand-in for the XX report bus's observer (com.zennolio.reportbus.async.observer.IReportObserver),
// whose core is not in the repo: the replies to events and to heartbeats.
package com.zennolio.reportbus.async.observer;

public interface IReportObserver {
    void onDataArrived(String result);

    void onHeartArrived(String result);
}
