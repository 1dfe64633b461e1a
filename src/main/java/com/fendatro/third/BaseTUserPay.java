/*
 * Template for a third-party SDK binding: subclasses implement the init, login, logout, pay,
 * extra-data and exit hooks, and the public *SDK methods wrap them with logging and checks.
 * Subclasses call initSucc, loginSucc, paySucc and the other result methods, which update state or
 * forward a result code to SDK.onResult. Progress is kept in a static state shared by all
 * instances. The enum order lets ordinal comparisons answer isInited, isInvokeLogin and isLogined.
 * A login requested before init sets loginAfterInit and starts init, and initSucc resumes the
 * login.
 */
package com.fendatro.third;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKParams;
import com.fendatro.SDKTools;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.CommonUtils;

import org.json.JSONObject;

public abstract class BaseTUserPay {

    protected enum SDKState { StateDefault, StateIniting, StateInited, StateLogin, StateLogined }
    /**
     * Static, so one state covers every subclass and instance; reordering the enum changes every
     * ordinal check below.
     */
    public static SDKState state = SDKState.StateDefault;
    private boolean loginAfterInit;
    private final String TAG = "fendatro";

	/**
     * 获取参数，子类实现
     */
	protected abstract void getParams(SDKParams params);
	
	/**
	 * init
	 */
	protected abstract void init();
	/**
	 * login third
	 */
	protected abstract void login();
	/**
	 * logout third
	 */
	protected abstract void logout();
	/**
	 * pay third
	 */
	protected abstract void pay(PayParams params);
	/**
	 * submit user extra data third
	 */
	protected abstract void submitExtraData(UserExtraData data);
	/**
	 * exit third
	 */
	protected abstract void exit();
		
	/**
	 * 解析参数
	 */
	private void parseSDKParams(SDKParams params) {
        Log.i(TAG, "f get params");
		getParams(params);
	}
	
	protected void initSucc() {
	    state = SDKState.StateInited;
        SDK.getInstance().onResult(1, "initThird success");
        Log.i(TAG, "initThird success");
        if (loginAfterInit) {
            // The flag is cleared before calling loginSDK, so a deferred login resumes once.
            loginAfterInit = false;
            loginSDK();
        }
	}
	
	protected void loginSucc() {
	    // Only the state changes here; no result code is sent to the SDK.
	    state = SDKState.StateLogined;
	}
	
	protected void logoutSucc() {
		SDK.getInstance().onResult(8, "logout success");
	}
	
	protected void paySucc() {
		SDK.getInstance().onResult(10, "pay success");

	}
	
	protected void payCancel() {
		SDK.getInstance().onResult(33, "pay cancel");
	}
	
	protected void payFail() {
		SDK.getInstance().onResult(11, "pay fail");
	}
	
	protected void exitSucc() {
		SDK.getInstance().onResult(34, "exit success");
	}
	
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		
		Log.i(TAG, "f initThird sdk");
		
		init();
		
		if (loginAfterInit) {
			loginSDK();
		}
	}
	
	public void loginSDK() {
        Log.i(TAG, "f login sdk");
		// Login before init only sets the flag and starts init. initSucc then checks the flag once
		// init has completed.
		if(!isInited()) {
		    Log.e(TAG, "not initThird");
            loginAfterInit = true;
            init();
            return;
        }

        // Without a network the call returns silently, leaving the state unchanged and reporting
        // no result.
        if(SDKTools.isNetworkAvailable(SDK.getInstance().getActivity())){
            state = SDKState.StateLogin;
            login();
        }
	}
	
	public void logoutSDK() {
        Log.i(TAG, "f logout sdk");
		logout();
	}
	
	public void paySDK(PayParams params) {
        Log.i(TAG, "f pay sdk");
		pay(params);
	}
	
	public boolean isLogined() {
		// Ordinals run from StateDefault at 0 to StateLogined at 4, so isInvokeLogin is true only
		// in StateLogin (3) and isLogined only in StateLogined.
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
	
	public boolean isInvokeLogin() {
	    return state.ordinal() >= SDKState.StateLogin.ordinal() && state.ordinal() < SDKState.StateLogined.ordinal();
	}
	
	private boolean isInited() {
	    return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	/**
	 * 拼装登陆参数
     */
	protected String getThirdLoginParam(String openId, String accesstoken) {
		JSONObject pa = new JSONObject();
		// Exceptions are swallowed, so the JSON returned may lack the fields after the one that
		// failed.
		try {
			pa.put("openid", openId);
			pa.put("accesstoken", accesstoken);
			pa.put("uuid", CommonUtils.getDeviceParams(SDK.getInstance().getActivity()));
			pa.put("agent_id", CommonUtils.getAgentId(SDK.getInstance().getActivity()));
			pa.put("site_id", CommonUtils.getSiteId(SDK.getInstance().getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pa.toString();
	}
}
