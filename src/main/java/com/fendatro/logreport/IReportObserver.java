package com.fendatro.logreport;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;

/**
 * Receives the data that a log-report implementation gets back from its server.
 */
public interface IReportObserver {

    void onDataBack(HeartCallbackWraper wraper);
}
