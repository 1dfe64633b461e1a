/*
 * Base HTTP callback that keeps the callback of each started request in one static list, so
 * cancelAll can flag them together. onStart adds it, and onSuccess, onFailure and onCancelled
 * remove it, so subclasses overriding those must call super to leave the list. Cancelling only
 * sets a flag that hasCancel reports.
 */
package com.welvaren.push;

import android.util.Log;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 记录请求回调，支持统一取消
 */
public class RequestCallBackLogin extends RequestCallBack<String> {

	/**
	 * 集合
	 */
	private static ArrayList<RequestCallBackLogin> mList = new ArrayList<RequestCallBackLogin>();
	
	// 每一个对象都存在 isCancelCurrent , 如果需要关闭所有请求，调用cancelAll()
	private boolean isCancelCurrent = false;

	/**
	 * 取消所有请求任务
	 */
	public static void cancelAll() {
		// cancel only sets a flag, so the loop does not change mList while iterating; the list is
		// cleared afterwards.
		for (RequestCallBackLogin obj : mList) {
			if (obj != null) {
				obj.cancel();
			}
		}

		mList.clear();
	}

	/**
	 * 取消当前任务
	 */
	public void cancel() {
		isCancelCurrent = true;
	}

	protected boolean hasCancel() {
		return isCancelCurrent;
	}

	private static void add(RequestCallBackLogin obj) {
		try {
			// The contains check keeps a single entry per callback even if onStart runs twice.
			if (obj != null && !mList.contains(obj)) {
				mList.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void remove(RequestCallBackLogin obj) {
		try {
			if (obj != null && mList.contains(obj)) {
				mList.remove(obj);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void log(String tag, ResponseInfo<String> responseInfo) {
		Object obj = responseInfo.result;
		Log.i("", "req result " + tag + ": " + "\n" + obj);
	}

	public void log(String tag, HttpException error, String msg) {
		String obj = msg;
		Log.i("", "req fail " + tag + ": " + "\n" + obj);
		error.printStackTrace();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("", "req: " + "\n" +getRequestUrl());
		add(this);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		remove(this);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		remove(this);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		remove(this);
	}


	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

}
