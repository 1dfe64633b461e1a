/*
 * Base callback for login HTTP requests that tracks in-flight callbacks in a static list: onStart
 * adds, onSuccess, onFailure and onCancelled remove, and cancelAll flags every listed callback and
 * empties the list. The flag only changes hasCancel(); subclasses must check it, and must call
 * super in onSuccess and onFailure to be removed.
 */
package com.welvaren.sdk.base.login;

import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class RequestCallBackLogin extends RequestCallBack<String> {

	private static ArrayList<RequestCallBackLogin> mList = new ArrayList<RequestCallBackLogin>();
	
	public static void cancelAll() {
		for (RequestCallBackLogin obj : mList) {
			if (obj != null) {
				obj.cancel();
			}
		}
		// After clearing, later completions of flagged callbacks find nothing to remove.
		mList.clear();
	}
	
	public void cancel() {
		isCancelCurrent = true;
	}
	
	private boolean isCancelCurrent = false;
	
	protected boolean hasCancel() {
		return isCancelCurrent;
	}
	
	private static void add(RequestCallBackLogin obj) {
		try {
			if (obj == null) return;
			// The contains check keeps one entry per callback.
			if (!mList.contains(obj)) {
				mList.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void remove(RequestCallBackLogin obj) {
		try {
			if (obj == null) return;
			if (mList.contains(obj)) {
				mList.remove(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void log(String tag, ResponseInfo<String> responseInfo) {
		LogUtil.i("", "req result " + tag + ": \n" + responseInfo.result);
	}
	
	public void log(String tag, HttpException error, String msg) {
		LogUtil.i("", "req fail " + tag + ": \n" + msg);
		// error must be non-null, since its stack trace is printed.
		error.printStackTrace();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i("", "req: \n" + getRequestUrl());
		add(this);
	}
	
	@Override
	public void onCancelled() {
		super.onCancelled();
		remove(this);
	}
	
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		remove(this);
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		remove(this);
	}
}
