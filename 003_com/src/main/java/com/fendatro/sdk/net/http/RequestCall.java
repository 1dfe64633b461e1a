/*
 * Runs a prepared HttpRequest through OkHttpManger, either asynchronously with results sent to a
 * stored Callback, or synchronously with the response string returned. The async path may show a
 * loading dialog first and closes it on both success and failure. Failures reach the callback as
 * code 302 with the exception message and request id, and successes go to onAfter with the raw
 * response, url and request. The sync path hands the result to a passed callback or, without one,
 * decrypts it when the request's encrypt bus marks the body as encrypted.
 */
package com.fendatro.sdk.net.http;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.Okhttp.StringCallBack;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.utilss.AES;
import com.fendatro.sdk.net.utilss.Base64Util;
import com.fendatro.sdk.widget.LoadingDialog;

public class RequestCall
		implements DialogInterface.OnCancelListener {
	private HttpRequest httpRequest;
	private int method;
	private Callback<?> callback;
	private long readTimeOut;
	private long writeTimeOut;
	private long connTimeOut;

	public RequestCall(HttpRequest httpRequest, int methods) {
		this.httpRequest = httpRequest;
		this.method = methods;
	}

	/**
	 * Base64-decodes the response and AES-decrypts it with the shared key and the IV saved when
	 * the request was encrypted. Any failure or an empty result returns the response unchanged.
	 */
	private String AesDeCrypt(String respondData, HttpRequest httpRequest) {
		String decryptData = null;
		try {
			AES.initialize();
			AES aes = new AES();
			byte[] byteMi = Base64Util.decode(respondData);
			byte[] byteMing = aes.decrypt(byteMi, HttpConstant.key.getBytes("UTF-8"),
					httpRequest.encryptBus.getIv().getBytes("UTF-8"));
			decryptData = new String(byteMing, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(decryptData)) {
			decryptData = respondData;
		}
		return decryptData;
	}

	public void doGetData() {
		// The dialog appears only when the flag is set, an activity exists and the message is
		// non-empty, and this object becomes its cancel listener.
		if ((this.httpRequest.isShowProDia) && (this.httpRequest.mActivity != null)
				&& (!TextUtils.isEmpty(this.httpRequest.diaMsg))) {
			Dialog dia = LoadingDialog.showDialogForLoading(this.httpRequest.mActivity, this.httpRequest.diaMsg, true);
			if (dia != null) {
				dia.setOnCancelListener(this);
			}
		}
		Log.e("Async request-----" + "url: " + this.httpRequest.url + "\n" + "params: " + this.httpRequest.mParameters);

		// The method code, connect type and parameter string set by the builder are passed on
		// unchanged.
		OkHttpManger.getInstance().postAsynBackString(this.httpRequest.url, this.method,
				this.httpRequest.connectType, this.httpRequest.mParameters, new StringCallBack() {
					public void onFail(Exception errorResult) {
						LoadingDialog.cancelDialogForLoading();
						Log.e("Async onFail(),url : " + RequestCall.this.httpRequest.url + " \n " + "parameters : "
								+ RequestCall.this.httpRequest.mParameters + "\n"
								+ "errorMessage :" + errorResult.getMessage() + "\n");
						// Without a callback, failures and responses are only logged.
						if (RequestCall.this.callback != null) {
							RequestCall.this.callback.onFailure(302, errorResult.getMessage(),
									RequestCall.this.httpRequest.requestId);
						}
					}

					public void onResponse(String result) {
						LoadingDialog.cancelDialogForLoading();
						Log.e("Async onResponse," + "url : " + RequestCall.this.httpRequest.url + " \n "
								+ "parameters : " + RequestCall.this.httpRequest.mParameters + "\n" + "result : "
								+ result + "\n");
						if (RequestCall.this.callback != null) {
							RequestCall.this.callback.onAfter(result, RequestCall.this.httpRequest.url,
									RequestCall.this.httpRequest);
						}
					}
				});
	}

	public String doGetDataSync(Callback<?> callback, String tag) {
		Log.e(tag, "sync request-----" + "url: " + this.httpRequest.url + "\n" + "params: " +
				this.httpRequest.mParameters);

		String result = OkHttpManger.getInstance().postSynBackString(this.httpRequest.url,
				this.httpRequest.connectType, this.httpRequest.mParameters);

		Log.e(tag, "sync response-----" + "url : " + this.httpRequest.url + " \n " + "parameters : " +
				this.httpRequest.mParameters + "\n");
		Log.e(tag, "result : " + result + "\n");

		// With a callback the caller gets "" back and must read the result through onAfter.
		if (callback != null) {
			callback.onAfter(result, this.httpRequest.url, this.httpRequest);

			return "";
		} else if ((this.httpRequest != null) && (this.httpRequest.encryptBus != null) &&
				(this.httpRequest.encryptBus.isSuccess())) {
			// Decryption applies only when ASEencrypt marked the request as encrypted. deEncrypt
			// returns "" if the checksum part does not match.
			return ASEUtil.deEncrypt(result);
		} else {
			return result;
		}
	}

	public void execute() {
		doGetData();
	}

	public void execute(Callback  calla) {
		// Stores the callback before starting, so a later execute() without arguments reuses it.
		this.callback = calla;
		doGetData();
	}

	public String executeSync() {
		// Uses "fendatro" as the log tag.
		return doGetDataSync(null, "fendatro");
	}

	public String executeSync(Callback<?> callback) {
		return doGetDataSync(callback, "fendatro");
	}

	public String executeSync(Callback<?> callback, String tag) {
		return doGetDataSync(callback, tag);
	}

	public String executeSync(String tag) {
		return doGetDataSync(null, tag);
	}

	public long getConnTimeOut() {
		return this.connTimeOut;
	}

	public long getReadTimeOut() {
		return this.readTimeOut;
	}

	public long getWriteTimeOut() {
		return this.writeTimeOut;
	}

	public void onCancel(DialogInterface dialog) {
	}

	public void setConnTimeOut(long connTimeOut) {
		this.connTimeOut = connTimeOut;
	}

	public void setReadTimeOut(long readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public void setWriteTimeOut(long writeTimeOut) {
		this.writeTimeOut = writeTimeOut;
	}
}
