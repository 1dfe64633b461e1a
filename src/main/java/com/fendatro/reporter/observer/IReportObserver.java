package com.fendatro.reporter.observer;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;

/**
 * Receives the server replies of the heartbeat and of the customer-service/message poll.
 */
public interface IReportObserver {

    void onDataArrived(HeartCallbackWraper result);
}
