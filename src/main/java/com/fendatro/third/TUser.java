/*
 * Adapts the framework's user interface to the Tsdk singleton. Construction starts Tsdk
 * initialization with the framework's SDK parameters, and login, logout, exit and extra-data
 * submission are passed straight to Tsdk. Support queries are answered from the comma-separated
 * control type read for the current activity.
 */
package com.fendatro.third;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.UserAdapter;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.Arrays;
import com.fendatro.sdk.utils.CommonUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class TUser extends UserAdapter {
	private Class<?> cls;

	private Object mObj;

	Constructor[] constructors;

	public TUser(Activity pActivity) {
		Log.i("fendatro", "reflect user constronter");
		Tsdk.getInstance().initSDK(SDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.i("fendatro", "f login sdk");
		Tsdk.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		Log.i("fendatro", "f logout sdk");
		Tsdk.getInstance().logoutSDK();
	}

	@Override
	public void exit() {
		Log.i("fendatro", "f exit sdk");
		Tsdk.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String pMethod) {
		Log.i("fendatro", "method : isSupportMethod");
		// the control type is a comma-separated list of supported method names
		String methodsStr = CommonUtils.getControlType(SDK.getInstance().getActivity());
		ArrayList<String> mSList = new ArrayList<String>();
		// Each pass moves the text before the first comma into the list. Whatever is left after
		// the last comma, or the whole string when there is no comma, is added after the loop. So
		// "login,pay" gives [login, pay], and an empty string gives one empty entry.
		while(methodsStr.contains(",")) {
			String mS = methodsStr.substring(0, methodsStr.indexOf(","));
			methodsStr = methodsStr.substring(methodsStr.indexOf(",") + 1, methodsStr.length());
			mSList.add(mS);
		}
		mSList.add(methodsStr);
		String[] methods = new String[mSList.size()];
		for(int i = 0; i < mSList.size(); i++) {
			methods[i] = mSList.get(i);
			Log.i("fendatro", "method : " + methods[i]);
		}
		return Arrays.contain(methods, pMethod);
	}

	@Override
	public void submitExtraData(UserExtraData pData) {
		Tsdk.getInstance().submitExtraData(pData);
	}
}
