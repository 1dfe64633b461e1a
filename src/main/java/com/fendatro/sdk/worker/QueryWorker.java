/*
 * Polls the pay server for order status on a background handler thread, retrying each order a
 * limited number of times, and sends pay reports. checkOrderResult posts a delayed message whose
 * what is the order id's hash and whose obj is the pay params JSON. handleMessage counts attempts
 * per hash in workCounter and calls queryOrder. The HTTP callbacks in queryOrder run on the main
 * thread and either report success or reschedule through checkOrderResult. When an order succeeds
 * or reaches its last attempt, its stored record is deleted and the next pay-fail order in the
 * database is queued. start must have run and onLooperPrepared must have finished before worker is
 * set; until then the scheduling methods do nothing.
 */
package com.fendatro.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryWorker extends HandlerThread implements Handler.Callback {
	private static final int MSG_MEDIA_REPORT = 2;

	/**
	 * Attempt count per order, keyed by the decimal string of the order id hash; it is read and
	 * written only inside handleMessage, on the worker thread.
	 */
	private HashMap<String, AtomicInteger> workCounter;
	private Handler worker;
	private volatile boolean isStarted = false;
	/**
	 * Attempts 1 to 5 each send a query, and attempt 5 also reports failure and deletes the
	 * record; a sixth delivery only clears the counter.
	 */
	private static final int LIMITED_COUNT_TIMES = 5;
	public static final long REPORT_INTERVAL = 6000L;
	private static final int REMOVE_QUERY = 1;

	public QueryWorker(String name) {
		super(name);
	}

	/**
	 * Takes the first stored pay-fail order and schedules its query after REPORT_INTERVAL, so each
	 * deletion pulls in the next order.
	 */
	private void delNextDbPayFailOrderInfo() {
		Order orderData = OrderDbUtils.getDefault()
				.queryFirstOrderInfoByPayFail(SDK.getInstance().getApplication());
		if (orderData != null) {
			ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderData.getOrderId().hashCode(), 
					orderData.getPayParams(), REPORT_INTERVAL);
		}
	}

	/**
	 * payParams is parsed twice, as raw JSON for paymentChannel and into PayParams for the order
	 * id; if either parse fails, no request is sent and nothing is rescheduled for this order.
	 */
	private void queryOrder(String payParams, int count) {
		JSONObject object = null;
		try {
			object = new JSONObject(payParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (object != null) {
			final String payParamsStr = payParams;
			final PayParams payParam = (PayParams) JsonUtils.fromJson(payParamsStr, PayParams.class);
			if (payParam != null) {
				final String paymentChannel = object.optString("paymentChannel");
				final int count1 = count;

				HttpUtils.getInstance().postPay_URL()
						.addParams("op", "Payquery")
						.addParams("oi", payParam.getOrderID())
						.addParams("gmi", BaseInfo.gAppId)
						.build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
							@Override
							protected void onError(int code, String errMsg) {
								SDK.getInstance().runOnMainThread(SDK.getInstance().getActivity(), new Runnable() {
									@Override
									public void run() {
										Log.i("queryworker's count is " + count1);
										// On attempt 5 the order is reported failed and deleted,
										// but it is still rescheduled; that next delivery counts 6
										// and clears the counter.
										if (count1 == LIMITED_COUNT_TIMES) {
											setCheckout(payParam, paymentChannel, false);
											delDbPayFailOrderInfo(payParam);
										}
										checkOrderResult(payParam.getOrderID().hashCode(), payParamsStr, REPORT_INTERVAL);
									}
								});
							}

							@Override
							protected void onNext(final WebPayPayquery response) {
								SDK.getInstance().runOnMainThread(SDK.getInstance().getActivity(), new Runnable() {
									@Override
									public void run() {
										if (response.getInfo() != null) {
											// "1" reports code 10 to the SDK, sends a success
											// report, clears the counter and moves on to the next
											// stored order; "0" is handled like a network error,
											// and any other value or a null info ends polling for
											// this order.
											if (response.getInfo().getSuccess().equals("1")) {
												ToastUtils.toastShow(SDK.getInstance().getActivity(), response.getMsg());
												SDK.getInstance().onResult(10, "支付成功");

												setCheckout(payParam, paymentChannel, true);
												removeCounter(payParam.getOrderID().hashCode());
												delDbPayFailOrderInfo(payParam);

											} else if (response.getInfo().getSuccess().equals("0")) {
												Log.i("queryworker's count is " + count1);
												if (count1 == LIMITED_COUNT_TIMES) {
													setCheckout(payParam, paymentChannel, false);
													delDbPayFailOrderInfo(payParam);
												}
												checkOrderResult(payParam.getOrderID().hashCode(), payParamsStr, REPORT_INTERVAL);
											}
										}
									}
								});
							}
						});
			}
		}
	}

	private void sendUpdateReportMessage(int what, String payParams, long duration) {
		if (worker != null) {
			// removeMessages compares obj by identity, so interning makes equal params the same
			// object and a pending report for the same order is replaced rather than duplicated.
			String token = String.valueOf(payParams).intern();
			worker.removeMessages(MSG_MEDIA_REPORT, token);
			Message msg = Message.obtain(worker);
			msg.what = MSG_MEDIA_REPORT;
			msg.arg1 = what;
			msg.obj = token;
			worker.sendMessageDelayed(msg, duration);
		}
	}

	private void setCheckout(PayParams params, String paymentChannel, boolean isSuc) {
		// The pay report is sent only when a user object exists; otherwise the result is just
		// logged and not retried.
		if (SDK.getInstance().getUser() != null) {
			//第三方数据上传，支付数据
			LogReportUtils.getDefault().onPayReport(params, paymentChannel, isSuc);
			Log.e("setCheckout is " + isSuc);
		} else {
			Log.e("TWSDK.getInstance().getUser() == null not onPayReport");
		}
	}

	public void checkOrderResult(int hashCode, String payParams, long duration) {
		if (worker != null) {
			// Cancelling first leaves at most one pending query per order hash and restarts its
			// delay; the attempt count is kept.
			worker.removeMessages(hashCode);
			Message msg = Message.obtain(worker);
			msg.what = hashCode;
			msg.obj = payParams;
			worker.sendMessageDelayed(msg, duration);
		}
	}

	/**
	 * Queues a query of this order, in the same way as checkOrderResult.
	 */
	public void cummit(int hashCode, String payParams, long duration) {
		checkOrderResult(hashCode, payParams, duration);
	}

	public void delDbPayFailOrderInfo(PayParams payparams) {
		Log.e("OrderDbUtils---删除订单信息:" + payparams.getOrderID());
		OrderDbUtils.getDefault().delOrderInfo(SDK.getInstance().getApplication(), payparams.getOrderID());
		// Chaining here means every finished order queues the next stored pay-fail order.
		delNextDbPayFailOrderInfo();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case REMOVE_QUERY:
				// With the counter gone, a later check of the same order starts again at attempt
				// 1.
				workCounter.remove(String.valueOf(msg.arg1));
				break;
			case MSG_MEDIA_REPORT: { //媒体回调数据上报
				try {
					String paymentChannelStr = new JSONObject(msg.obj.toString()).optString("paymentChannel");
					PayParams payParamStr = (PayParams) JsonUtils.fromJson(msg.obj.toString(), PayParams.class);
					if (payParamStr != null) {
						setCheckout(payParamStr, paymentChannelStr, true);
					}
				} catch (Exception e) {
					// Parse errors in the report path are dropped without a retry.
					e.printStackTrace();
				}
				break;
			}
			default: {
				if (msg.obj == null) {
					break;
				}
				String key = String.valueOf(msg.what);
				String payParams = (String) msg.obj;
				AtomicInteger counter = workCounter.get(key);
				if (counter == null) {
					counter = new AtomicInteger(1);
					workCounter.put(key, counter);
					queryOrder(payParams, 1);
				} else {
					int count = counter.incrementAndGet();
					// Example: the fifth delivery gives count 5 and queries; the sixth gives 6 > 5
					// and removes the counter.
					if (count > LIMITED_COUNT_TIMES) {
						removeCounter(msg.what);
					} else {
						queryOrder(payParams, counter.get());
					}
				}
			}
			break;
		}
		return true;
	}

	public boolean isStarted() {
		return isStarted;
	}

	@Override
	public boolean quit() {
		return false;
	}

	@Override
	public boolean quitSafely() {
		return false;
	}

	/**
	 * 创建数据上报工作线程的Handler
	 */
	@Override
	protected void onLooperPrepared() {
		// worker is assigned only here, after the thread has started, which is why every
		// scheduling method checks it for null.
		worker = new Handler(getLooper(), this);
		if (workCounter == null) {
			workCounter = new HashMap<>();
		}
		if (workCounter == null) {
			workCounter = new HashMap<>();
		}
	}

	/**
	 * 查询媒体上报失败的订单并重新上报
	 */
	public void queryFailReportOrderInfo() {
		Log.e("查询... (媒体失败订单)");
		//数据库查询订单
		Order orderData = OrderDbUtils.getDefault()
				.queryFirstOrderInfoByReportFail(SDK.getInstance().getApplication());
		if (orderData != null) {//该订单存在
			Log.e("查到有媒体失败订单，发起上报");
			//进行回调数据上传
			sendUpdateReportMessage(orderData.getOrderId().hashCode(), orderData.getPayParams(), REPORT_INTERVAL);
		}
	}

	/**
	 * Pending queries for the hash are cancelled, and the map removal is posted so that it happens
	 * on the worker thread, after messages already queued.
	 */
	public void removeCounter(int hashCode) {
		if (worker != null) {
			worker.removeMessages(hashCode);
			Message msg = Message.obtain(worker);
			msg.what = REMOVE_QUERY;
			msg.arg1 = hashCode;
			msg.sendToTarget();
		}
	}

	@Override
	public synchronized void start() {
		try {
			super.start();
			// isStarted is set only if super.start succeeds; a second start throws, the exception
			// is swallowed and the flag stays true from the first call.
			isStarted = true;
		} catch (Exception e) {
		}
	}
}
