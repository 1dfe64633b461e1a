/*
 * AsyncTask base that records each started task in a static list, so cancelAll can stop every one
 * of them together. start registers the task before execute. onPostExecute unregisters it and then
 * passes the result to onFinish. Every list access is synchronized on the list itself.
 */
package com.welvaren.sdk.base.pay2;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 关于充值流程的异步任务
 */
public abstract class PayTask extends AsyncTask<String, Integer, String>	{
	private static ArrayList<PayTask> mTaskList = new ArrayList<PayTask>();
	
	/**
	 * Set only by cancelAll, so subclasses can check it in background work.
	 */
	protected boolean hasCancel = false;
	
	public void start(String... params)	{
		addTask(this);
		execute(params);
	}

	protected abstract void onFinish(String result);
	
	protected void onPostExecute(String result) {
		removeTask(this);
		onFinish(result);
	}
	
	private static void addTask(PayTask task) 	{
		synchronized(mTaskList)	{
			if (!mTaskList.contains(task))	{
				mTaskList.add(task);
			}
		}
	}
	
	private static void removeTask(PayTask task)	{
		synchronized(mTaskList)	{
			if (mTaskList.contains(task))	{
				mTaskList.remove(task);
			}
		}
	}
	
	protected static void cancelAll()	{
		synchronized(mTaskList)	{
			for (PayTask task : mTaskList)	{
				try {
					task.cancel(true);
					task.hasCancel = true;
				} catch (Exception e)	{
				}
			}
			
			// Clearing is needed because AsyncTask calls onCancelled rather than onPostExecute for
			// a cancelled task, so removeTask would never run for it.
			mTaskList.clear();
		}
	}
}
