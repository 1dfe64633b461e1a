/*
 * Base callback that tracks in-flight requests in a static list. onStart adds the callback, and
 * onSuccess, onFailure and onCancelled remove it. cancelAll only sets each callback's flag and
 * empties the list; subclasses check hasCancel to ignore replies that arrive late. Subclasses
 * report outcomes through the package-private onFailed and onSucceed.
 */
package com.welvaren.sdk.base.pay2;

import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 充值请求基类
 */
public abstract class RequestCallBackPay extends RequestCallBack<String> {
	private static ArrayList<RequestCallBackPay> mList = new ArrayList<RequestCallBackPay>();
	
	private boolean isCancelCurrent = false;
	
	/**
	 * Iterates without synchronization, so it must run on the same thread as the callbacks that
	 * add and remove entries.
	 */
	public static void cancelAll()	{
		for (RequestCallBackPay obj : mList)	{
			if (obj != null)	{
				obj.cancel();
			}
		}
		
		mList.clear();
	}
	
	/**
	 * Only sets the flag; the HTTP request keeps running and its callbacks still fire.
	 */
	public void cancel()	{
		isCancelCurrent = true;
	}
	
	protected boolean hasCancel()	{
		return isCancelCurrent;
	}
	
	private static void add(RequestCallBackPay obj)	{
		try 	{
			if (obj != null)	{
				if (!mList.contains(obj))	{
					mList.add(obj);
				}
			}
		} catch (Exception e)	{
			e.printStackTrace();
		}
	}
	
	private static void remove(RequestCallBackPay obj)	{
		try 	{
			if (obj != null)	{
				if (mList.contains(obj))	{
					mList.remove(obj);
				}
			}
		} catch (Exception e)	{
			e.printStackTrace();
		}
	}
	
	public void log(String tag, ResponseInfo<String> respData)	{
		LogUtil.i("", "req result " + tag +": \n" + respData.result);
	}
	
	public void log(String tag, HttpException error, String msg)	{
		LogUtil.i("", "req fail " + tag + ": \n" + msg);
		// error must be non-null, or this line throws.
		error.printStackTrace();
	}
	
	public void onStart() {
		super.onStart();
		
		LogUtil.i("", "req: \n" + getRequestUrl());
		add(this);
	}
	
	public void onCancelled() {
		super.onCancelled();
		
		remove(this);
	}
	
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}
	
	/**
	 * Only unregisters; subclasses parse the reply and call onSucceed or onFailed themselves.
	 */
	public void onSuccess(ResponseInfo<String> respData) {
		remove(this);
	}
	
	public void onFailure(HttpException error, String msg) {
		remove(this);
	}
	
	/**
	 * 请求失败
	 */
	abstract void onFailed(int code, String msg);
	
	/**
	 * 请求成功
	 */
	abstract void onSucceed(Object obj);
}
