// Stand-in for the XX report bus's device-id observer (com.zennolio.reportbus.async.observer.IMdidObserver),
// whose core is not in the repo.
package com.zennolio.reportbus.async.observer;

public interface IMdidObserver {
    void MdidValid(String oaid, String vaid, String aaid);
}
