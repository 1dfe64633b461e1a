/*
 * Telephony helpers: hasSimCard reports whether the SIM is ready, and call places a call only when
 * there is a number and a ready SIM. sendSMS sends a text and reports the send result to an
 * OnSendSMSListener on the main thread. It registers a one-shot receiver for its own broadcast
 * action before sending, and the listener keeps that receiver so cancelCallback can unregister it
 * early or after the result.
 */
package com.welvaren.sdk.base.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneUtil {

	/**
	 * 判断SIM卡是否可用
	 * @param mContext
	 * @return SIM就绪：true； 否则：false；
	 */
	public static boolean hasSimCard(Context mContext) {
		// 取得相关系统服务
		TelephonyManager tm = (TelephonyManager) mContext.
			getSystemService(Context.TELEPHONY_SERVICE);
		
		boolean hasCard = false;
		switch(tm.getSimState()) {
		    // Every other SIM state, including absent, locked or unknown, counts as no card.
		    case TelephonyManager.SIM_STATE_READY:
		    	hasCard = true;
		        break;
		    default:
		        hasCard = false;
		        break;
		}
		return hasCard;
	}
	
	public static abstract class OnSendSMSListener {
		public abstract void onSuccess();
		public abstract void onFailure();

		private BroadcastReceiver receiver = null;
		/**
		 * Clears the receiver after unregistering, so a second call does nothing; a failing
		 * unregister is logged and the receiver is still dropped.
		 */
		public void cancelCallback(Context mContext) {
			if(mContext != null && receiver != null) {
				try {
					mContext.unregisterReceiver(receiver);
				}catch(Exception e) {
					e.printStackTrace();
				}
				receiver = null;
			}
		}
		
	}
	
	/**
	 * 发送短信
	 * @param phoneNumber
	 * @param content
	 * @param listener
	 */
	public static void sendSMS(final Context mContext, String phoneNumber, String content,final OnSendSMSListener listener) {
		String SENT_SMS_ACTION="com.welvaren.sdk.SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
		
		//register the Broadcast Receivers
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context1, Intent _intent) {
				// The receiver unregisters itself on the first result, through the listener when
				// there is one, so later broadcasts with this action no longer reach it.
				if(listener != null) {
					listener.cancelCallback(mContext);
				} else {
					try {
						mContext.unregisterReceiver(this);
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				Handler sendSMSHandler = new Handler(Looper.getMainLooper()) {
					 // 在主线程回调发送结果
		        	@Override  
		        	public void handleMessage(Message msg){  
			        	switch (msg.what) {  
			        		case Activity.RESULT_OK:
			        			if(listener != null) {
			        				listener.onSuccess();
			        			}
			        			break;
			        		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			        		case SmsManager.RESULT_ERROR_RADIO_OFF:
			        		case SmsManager.RESULT_ERROR_NULL_PDU:
			        		default:
			        			if(listener != null) {
			        				listener.onFailure();
			        			}
			        		break;
			        	}  
		    		}  
				};
				// The result code is read inside onReceive and passed as the message's what; the
				// handler maps RESULT_OK to onSuccess and every other code, listed or not, to
				// onFailure.
				int resultCode = this.getResultCode();
				
				sendSMSHandler.sendEmptyMessage(resultCode);
			}
			
		};
		if(listener != null) {
			// Stored before registering, so cancelCallback can remove the receiver even before the
			// send result arrives.
			listener.receiver = receiver;
		}
		mContext.registerReceiver(receiver, new IntentFilter(SENT_SMS_ACTION));
		
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(phoneNumber, null, content, sentPI, null);
	}
	
	/**
	 * 拨打电话
	 * @param mContext
	 * @param phone
	 */
	public static void call(Context mContext, String phone) {
		if(mContext == null || TextUtil.isEmpty(phone)) {
			Log.i("sdk", "call cancel! phone number is empty!");
			return;
		}
		if(!PhoneUtil.hasSimCard(mContext)) {
			Log.i("sdk", "call cancel! no sim card");
			return;
		}
		
		// ACTION_CALL places the call directly instead of opening the dialer.
		Intent mIntent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
		mContext.startActivity(mIntent);
	}
}
