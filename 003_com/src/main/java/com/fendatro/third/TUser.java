/*
 * Adapts the SDK's user interface onto the Tsdk singleton: the constructor initializes Tsdk with
 * the SDK params, and exit, login, logout and submitExtraData forward straight to it.
 * isSupportMethod answers from a comma-separated method list read from the activity's control
 * type.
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

public class TUser extends UserAdapter{
	private Class<?> cls;
	private Object mObj;
	Constructor[] constructors;

	public TUser (Activity context){
		Log.i("reflect user constronter");
		// Tsdk is initialized as soon as this adapter is built, before any forwarding method can
		// be called on the instance.
		Tsdk.getInstance().initSDK(SDK.getInstance().getSDKParams());
	}

	@Override
	public void exit() {
		Log.i("f exit sdk");
			Tsdk.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		Log.i("method : isSupportMethod");
		String controlType = CommonUtils.getControlType(SDK.getInstance().getActivity());
		// 按逗号拆分支持的方法列表
		ArrayList<String> support = new ArrayList<>();
		String temp = controlType;

		String item = "";
		// Example: "a,b,c" adds "a" and "b" here, and the remainder "c" is added after the loop; a
		// string without a comma yields one item, and spaces are kept, so "a, b" yields " b".
		while (temp.contains(",")) {
			item = temp.substring(0, temp.indexOf(","));
			temp = temp.substring(temp.indexOf(",") + 1, temp.length());
			support.add(item);
		}
		support.add(temp);
		String[] supports = new String[support.size()];
		for (int i = 0; i < support.size(); i++) {
			supports[i] = support.get(i);
			Log.i("method : " + supports[i]);
		}

		return Arrays.contain(supports, methodName);
	}

	@Override
	public void login() {
		Log.i("f login sdk");
		Tsdk.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		Log.i("f logout sdk");
			Tsdk.getInstance().logoutSDK();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
			Tsdk.getInstance().submitExtraData(data);
	}


}
