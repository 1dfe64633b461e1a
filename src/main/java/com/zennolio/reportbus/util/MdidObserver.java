/*
 * Queries device identifiers from the MdidSdk library on its own HandlerThread and reports them to
 * an IMdidObserver. After start(), a search message arms a 100 ms tick counter and calls the SDK
 * with this object as its listener. The first OnSupport, whether from the SDK, a listed InitSdk
 * error code or the counter passing its limit, stops the handler and quits the thread. Failure and
 * timeout both report three empty strings.
 */
package com.zennolio.reportbus.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.zennolio.reportbus.async.observer.IMdidObserver;

public class MdidObserver extends HandlerThread implements IIdentifierListener {

    private Context context;

    private IMdidObserver IMdidObserver;

    private Handler handler;

    private final long TIME_LIMIT = 2000;//毫秒

    /**
     * This is never reset, so an instance searches only once.
     */
    private long TIME_COUNT = 0;//毫秒,已经计时的时间
    private long TIME_COUNT_UNIT = 100;//毫秒,多次触发的间隔

    private long startTime = 0;

    private final int MSG_TIME_COUNT = 256;
    private final int MSG_MDID_SEARCH = 257;


    public MdidObserver(Context context, IMdidObserver IMdidObserver) {
        super("MDID_THREAD");
        this.context = context;
        this.IMdidObserver = IMdidObserver;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (handler == null) {
            // Bound to this thread's looper, so the SDK call made in getDeviceIds also runs here.
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_TIME_COUNT:
                            TIME_COUNT += TIME_COUNT_UNIT;
                            // The twentieth tick reaches 2000, which is not above the limit. The
                            // timeout therefore fires on the twenty-first, about 2100 ms after the
                            // search, unless OnSupport came first.
                            if (TIME_COUNT > TIME_LIMIT) {
                                OnSupport(true, null);
                            } else {
                                MdidObserver.this.sendMessage(MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            }
                            break;
                        case MSG_MDID_SEARCH:
                            // The timer is armed before the SDK call so that a missing callback
                            // still ends in a timeout. Ticks wait in the queue while the call runs
                            // on this thread.
                            MdidObserver.this.sendMessage(MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            getDeviceIds();
                            break;
                    }
                }
            };
            sendMessage(MSG_MDID_SEARCH, 0);
        }
    }

    private void sendMessage(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    @SuppressLint("NewApi")
    private void removeMessages() {
        // Clearing handler turns later sendMessage calls into no-ops and makes a second OnSupport
        // skip this block.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            quit();
        }
    }

    public void getDeviceIds() {
        startTime = System.currentTimeMillis();
        int errCode;
        // API 28 and later initialise through MdidSdkHelper, and earlier releases construct
        // MdidSdk directly. Both register this object for OnSupport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            errCode = CallFromReflect(context);
        } else {
            errCode = DirectCall(context);
        }
        long endTime = System.currentTimeMillis();
        long useTime = endTime - startTime;
        // These four codes end the search at once with an empty result. Any other code leaves the
        // outcome to the callback or the timeout.
        if (errCode == 1008612) {
            OnSupport(false, null);
        } else if (errCode == 1008613) {
            OnSupport(false, null);
        } else if (errCode == 1008611) {
            OnSupport(false, null);
        } else if (errCode == 1008615) {
            OnSupport(false, null);
        }

    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        MdidSdk mdid = new MdidSdk();
        return mdid.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // Stopping the timer first keeps a pending tick from sending a second, timeout report.
        removeMessages();
        // The timeout passes true with a null supplier, so it takes the else branch like a
        // failure.
        if (isSupport && _supplier != null) {
            String p1 = _supplier.getOAID();
            String p2 = _supplier.getVAID();
            String p3 = _supplier.getAAID();
            StringBuilder id = new StringBuilder();
            id.append("support: ").append(isSupport ? "true" : "false").append("\n");
            id.append("p1: ").append(p1).append("\n");
            id.append("p2: ").append(p2).append("\n");
            id.append("p3: ").append(p3).append("\n");
            String temp = id.toString();
            Logger.d("MdidObserver idstext value: " + temp);
            if (IMdidObserver != null) {
                // Values are passed in the order OAID, VAID, AAID.
                IMdidObserver.MdidValid(p1, p2, p3);
                long endTime = System.currentTimeMillis();
                long useTime = endTime - startTime;
            }
        } else {
            if (IMdidObserver != null) {
                IMdidObserver.MdidValid("", "", "");
            }
            // With the listener cleared, any later OnSupport, such as a late SDK callback, reports
            // nothing.
            IMdidObserver = null;
        }
    }

}
