/*
 * Bridges the host SDK layer to the XxAPI SDK. It forwards the host activity's lifecycle events to
 * XxAPI, turns XxAPI result callbacks into SDK.onResult and onLoginResult calls, and copies
 * payment and role data into XX parameter objects. init has to run first, because it registers
 * both the lifecycle callback and the XxAPI callback through which later login, pay, init and
 * logout results arrive. The inherited state field is shared between the public calls and those
 * callbacks, and moves between StateLogin, StateLogined and StateInited.
 */
package com.fendatro.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.fendatro.MainActivityCallback;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.model.ExtensionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class Tsdk extends SDKAdapter{
	
	
	
	private static Tsdk mInstance;
	
	private Tsdk() {
	}
	
	/**
	 * Packs the host's channel, app, agent and site ids and the order id into one pipe-separated
	 * key:value string, which pay() sends as the XxAPI extension. For example, channel 7, app 100,
	 * agent a, site s and order O1 give "mtype:7|appid:100|agent_id:a|site_id:s|order_id:O1", with
	 * no separator after the order id. It reads ids from the SDK activity, so that activity must
	 * already be set.
	 */
	private String getExtension(String orderId) {
		StringBuilder builder = new StringBuilder();
		builder.append("mtype:").append(BaseInfo.gChannelId + "|")
				.append("appid:").append(BaseInfo.gAppId + "|")
				.append("agent_id:")
				.append(CommonUtils.getAgentId(SDK.getInstance().getActivity()) + "|")
				.append("site_id:")
				.append(CommonUtils.getSiteId(SDK.getInstance().getActivity()) + "|")
				.append("order_id:").append(orderId);
		return builder.toString();
	}
	
	
	
	/**
	 * Creates the single instance on the first call and returns the same one afterwards; the
	 * private constructor keeps other code from making more.
	 */
	public static  Tsdk getInstance() {
		if (mInstance == null) {
			mInstance = new Tsdk();
		}
		return mInstance;
	}

	@Override
	public void exit() {
		Log.i("xinxin", "exit");
		// The game is not finished here; it is finished only through the dialog that onExitResult
		// shows.
		XxAPI.getInstance().exit(SDK.getInstance().getActivity());


	}

	@Override
	public void init() {
		Log.i("xinxin", "initThird");
		// Registers the lifecycle forwarding before initSDK, so every host activity event is
		// passed straight to the matching XxAPI method.
		SDK.getInstance().setActivityCallback(
				new MainActivityCallback() {

					@Override
					public void onStart(Activity activity) {
						XxAPI.getInstance().onStart();
					}

					@Override
					public void onRestart(Activity activity) {
						XxAPI.getInstance().onRestart();
					}

					@Override
					public void onResume(Activity activity) {
						XxAPI.getInstance().onResume();
					}

					@Override
					public void onPause(Activity activity) {
						XxAPI.getInstance().onPause();
					}

					@Override
					public void onStop(Activity activity) {
						XxAPI.getInstance().onStop();
					}

					@Override
					public void onDestroy(Activity activity) {
						XxAPI.getInstance().onDestroy();
					}

					@Override
					public void onBackPressed() {
						// A back press goes to XxAPI exit, the same path as exit(), instead of
						// closing the activity directly.
						XxAPI.getInstance().exit(SDK.getInstance().getActivity());

					}

					@Override
					public void onActivityResult(int requestCode,
							int resultCode, Intent data) {
						XxAPI.getInstance().onActivityResult(requestCode, resultCode, data);
					}

					@Override
					public void onNewIntent(Intent intent) {
						XxAPI.getInstance().onNewIntent(intent);
					}

					@Override
					public void onConfigurationChanged(Configuration newConfig) {
						XxAPI.getInstance().onConfigurationChanged(newConfig);
					}

					@Override
					public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

						XxAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
					}

					@Override
					public void onWindowFocusChanged(boolean hasFocus) {
						XxAPI.getInstance().onWindowFocusChanged(hasFocus);
					}

					@Override
					public void onCreate(Activity activity, Bundle savedInstanceState) {
						// Passes the SDK's stored activity to onLauncherCreate, not the activity
						// argument.
						XxAPI.getInstance().onLauncherCreate(SDK.getInstance().getActivity());

					}

					@Override
					public void onSaveInstanceState(Bundle outState) {
						XxAPI.getInstance().onSaveInstanceState(outState);
					}

				});


		// Hands XxAPI the host metadata and the callback that receives all later results.
		XxAPI.getInstance().initSDK(SDK.getInstance().getActivity(),SDK.getInstance().getMetaData(),new XxSDKCallBack() {

			@Override
			public void onPayResult(int resultCode) {
				// Maps XxAPI pay codes to host codes: 10 becomes success code 10, while 33, 11 and
				// 39 all become failure code 11. Any other code reports nothing to the host.
				switch (resultCode) {
					case 33:
						Log.i("xinxin", "pay fail");
						SDK.getInstance().onResult(11, "pay fail");
						break;
					case 10:
						Log.i("xinxin", "pay success");
						SDK.getInstance().onResult(10, "pay success");
						break;
					case 11:
						Log.i("xinxin", "pay fail");
						SDK.getInstance().onResult(11, "pay fail");
						break;
					case 39:
						Log.i("xinxin", "pay fail");
						SDK.getInstance().onResult(11, "pay fail");
						break;
				}
			}

			@Override
			public void onLoginResult(XxUser user) {
				String userID = String.valueOf(user.getUserID());
				String Token = user.getToken();
				user.getBindPhone();
				user.getAdult();

				if ("update".equals(user.getType())) {
				}
				// Only a successful login is reported, as JSON from loginResult. A failed one
				// sends nothing and leaves state at the StateLogin that login() set.
				if (user.isSuc()) {
					Log.i("xinxin", "获取user成功");
					Log.i("xinxin", "获取UserId成功 " + userID);
					Log.i("xinxin", "获取Token成功 " + Token);
					String loginResult = loginResult(user);
					state = SDKState.StateLogined;
					SDK.getInstance().onLoginResult(loginResult, true);
				}
			}

			@Override
			public void onInitResult(int resultCode) {
				// Both success (1) and failure (2) set StateInited, so the host tells them apart
				// only by result codes 1 and 2; any other code is ignored.
				switch (resultCode) {
					case 1:
						Log.i("xinxin", "init onInitResult success,resultCode is " + resultCode);
						state = SDKState.StateInited;
						SDK.getInstance().onResult(1, "init xinxin success");
						//初始化成功
						break;
					case 2:
						//初始化失败
						Log.i("xinxin", "init fail");
						state = SDKState.StateInited;
						SDK.getInstance().onResult(2, "init xinxin fail");
						break;
				}
			}

			@Override
			public void onExitResult(boolean code) {
				// Shows a cancelable confirm dialog. "继续游戏" only closes it, while the neutral
				// "退出游戏" finishes the activity and then ends the process with System.exit(0).
				AlertDialog.Builder builder = new AlertDialog.Builder(SDK.getInstance().getActivity());
				builder.setTitle("退出游戏");
				builder.setMessage("确认退出游戏吗？");
				builder.setCancelable(true);
				builder.setPositiveButton("继续游戏",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.setNeutralButton("退出游戏",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SDK.getInstance().getActivity().finish();
								System.exit(0);
							}
						});
				builder.show();
			}

			@Override
			public void onLogoutResult(int resultCode) {
				Log.i("xinxin", "logout success");
				// Uses the same state and code 8 that logout() sets.
				state = SDKState.StateInited;
				SDK.getInstance().onResult(8, "logout success");
			}

			@Override
			public void onExtension(ExtensionBean bean) {
			}
		});

	}
	
	/**
	 * Builds {"openid": id, "accesstoken": token}. A JSONException is only printed, so the result
	 * is still a JSON string, possibly missing fields.
	 */
	private String loginResult(XxUser user){
		JSONObject object = new JSONObject();
		try {
			object.put("openid", user.getUserID());
			object.put("accesstoken", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	@Override
	public void login() {
		Log.i("xinxin", "login");
		// StateLogin marks a login in progress until a successful onLoginResult sets StateLogined.
		state = SDKState.StateLogin;
		XxAPI.getInstance().login(SDK.getInstance().getActivity());
	}

	@Override
	public void logout() {
		Log.i("xinxin", "logout");
		// State and the host's code 8 are set at once here; onLogoutResult sets them as well when
		// XxAPI calls back.
		state = SDKState.StateInited;
		XxAPI.getInstance().logout(SDK.getInstance().getActivity());
		SDK.getInstance().onResult(8, "logout success");
	}

	@Override
	public void pay(PayParams params) {
		Log.i("xinxin", "pay");
		// Copies each PayParams field one to one, except the extension, where getExtension wraps
		// the order id. Any exception is printed and the payment is not started.
		try {
			XXPayParams xxPayParams = new XXPayParams();
			xxPayParams.setBuyNum(params.getBuyNum());
			xxPayParams.setCoinNum(params.getCoinNum());
			xxPayParams.setExtension(getExtension(params.getOrderID()));
			xxPayParams.setPrice(params.getPrice());
			xxPayParams.setProductId(params.getProductId());
			xxPayParams.setProductName(params.getProductName());
			xxPayParams.setProductDesc(params.getProductDesc());
			xxPayParams.setRoleId(params.getRoleId());
			xxPayParams.setRoleLevel(params.getRoleLevel());
			xxPayParams.setRoleName(params.getRoleName());
			xxPayParams.setServerId(params.getServerId());
			xxPayParams.setServerName(params.getServerName());
			xxPayParams.setRatio(params.getRatio());
			xxPayParams.setVip(params.getVip());

			XxAPI.getInstance().pay(SDK.getInstance().getActivity(), xxPayParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void submitExtraData(UserExtraData data) {
		Log.i("xinxin", "submitExtraData");
		
		uploadRoleInfo(data);
	}
	
	
	/**
	 * Only data types 1 to 6 are forwarded; any other type returns without submitting. An
	 * exception while copying or submitting is printed and nothing is sent.
	 */
	public void uploadRoleInfo(UserExtraData data){
		try {
			String eventName;
			
			XXUserExtraData xxExtraData = new XXUserExtraData();

			// 判断操作行为
			if (data.getDataType() == 3) {
				eventName = String.valueOf(3);
			} else if (data.getDataType() == 4) {
				eventName = String.valueOf(4);
			} else if (data.getDataType() == 2) {
				eventName = String.valueOf(2);
			} else if (data.getDataType() == 5) {
				eventName = String.valueOf(5);
			} else if (data.getDataType() == 1) {
				eventName = String.valueOf(1);
			} else if (data.getDataType() == 6) {
				eventName = String.valueOf(6);
			} else {
				return;
			}
			xxExtraData.setDataType(data.getDataType());
			xxExtraData.setEventType(data.getEventType());
			xxExtraData.setAdditionalParameters(data
					.getAdditionalParameters());
			// The user id comes from XXSDK's current user, not from data.
			xxExtraData.setUserId(XXSDK.getInstance().getUser().getUserID());
			xxExtraData.setRoleGradeDesc(data.getRoleGradeDesc());
			xxExtraData.setRoleGradeUTime(data.getRoleGradeUTime());
			xxExtraData.setBalance(data.getBalance());
			xxExtraData.setTotalPayAmount(data.getTotalPayAmount());
			xxExtraData.setTotalOnlineTime(data.getTotalOnlineTime());
			xxExtraData.setServerID(data.getServerID());
			xxExtraData.setServerName(data.getServerName());
			xxExtraData.setRoleName(data.getRoleName());
			xxExtraData.setRoleLevel(data.getRoleLevel());
			xxExtraData.setRoleID(data.getRoleID());
			xxExtraData.setMoneyNum(data.getMoneyNum());
			xxExtraData.setRoleCreateTime(data.getRoleCreateTime());
			xxExtraData.setGuildId(data.getGuildId());
			xxExtraData.setGuildName(data.getGuildName());
			xxExtraData.setGuildLevel(data.getGuildLevel());
			xxExtraData.setGuildLeader(data.getGuildLeader());
			xxExtraData.setPower(data.getPower());

			// The occupation id is converted with Integer.valueOf. Profession role id and name are
			// fixed at 0 and "无" on every submission.
			xxExtraData.setProfessionid(Integer.valueOf(data.getOccupationId()));
			xxExtraData.setProfession(data.getOccupationName());
			xxExtraData.setGender(data.getSex());
			xxExtraData.setProfessionroleid(0);
			xxExtraData.setProfessionrolename("无");

			xxExtraData.setVip(data.getVip());

			XxAPI.getInstance().submitExtendData(SDK.getInstance().getActivity(), xxExtraData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
