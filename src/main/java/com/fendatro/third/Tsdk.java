/*
 * Bridges the framework's SDK adapter calls to the OutFace service through one lazily created
 * shared instance. getParams stores the ids that init and later calls send. init forwards the
 * activity lifecycle hooks to OutFace, starts the launch step whose callback runs OutFace init,
 * registers mCallback and then calls outOnCreate. Login, pay, exit and extra data go straight to
 * OutFace, and their outcomes come back through mCallback. mCallback moves to the UI thread before
 * it updates the inherited state field or reports to SDK. The ids stay empty strings until
 * getParams runs.
 */
package com.fendatro.third;

import android.app.Activity;
import android.content.Intent;

import com.fendatro.ActivityCallbackAdapter;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.JsonUtils;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import org.json.JSONException;
import org.json.JSONObject;

public class Tsdk extends SDKAdapter {
    /**
     * Created on the first getInstance call and then returned to every caller, including TUser.
     */
    private static Tsdk mInstance;
    /**
     * Set from the launch callback in init. exit reads it to choose between OutFace's own quit
     * flow and reporting exit success at once.
     */
    private boolean hasExitBox;

    private Tsdk() {
    }
    /**
     * These three ids are filled by getParams from the keys "cpid", "gameid" and "gkid" and passed
     * to OutFace init. gameKeyId is also sent with login, pay and the callback registration.
     */
    private String cpId = "";
    private String gameId = "";
    private String gameKeyId = "";
    /**
     * This class never changes it; it is passed as the last argument of OutFace init.
     */
    private String gameName = "gjxy";
    private String TAG = "fendatro";

    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    @Override
    public void getParams(SDKParams pParams) {
        cpId = pParams.getString("cpid");
        gameId = pParams.getString("gameid");
        gameKeyId = pParams.getString("gkid");
    }

    @Override
    public void init() {

        // Each hook ignores the activity or intent owner it is handed and forwards
        // SDK.getInstance().getActivity() to the matching OutFace method, so OutFace is always
        // given the framework's current activity.
        SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            public void onStop(final Activity activity) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outOnStop(SDK.getInstance().getActivity());
            }

            public void onStart(final Activity activity) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outOnStart(SDK.getInstance().getActivity());
            }

            public void onResume(final Activity pActivity) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outOnResume(SDK.getInstance().getActivity());
            }

            @Override
            public void onRestart(Activity activity) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outRestart(SDK.getInstance().getActivity());
            }

            @Override
            public void onPause(Activity activity) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outOnPause(SDK.getInstance().getActivity());
            }

            @Override
            public void onNewIntent(final Intent newIntent) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outNewIntent(SDK.getInstance().getActivity(),newIntent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outActivityResult(SDK.getInstance().getActivity(),
                        requestCode, resultCode, data);
            }

            @Override
            public void onDestroy(final Activity pActivity) {
                OutFace.getInstance(SDK.getInstance().getActivity()).outDestroy(SDK.getInstance().getActivity());
            }

        });
        OutFace.getInstance(SDK.getInstance().getActivity()).setDebug(true);
        // The launch callback can arrive off the UI thread. It records the exit-box flag and only
        // then, on the UI thread, runs OutFace init with the configured ids. The init result later
        // reaches mCallback.initback.
        OutFace.getInstance(SDK.getInstance().getActivity()).outInitLaunch(SDK.getInstance().getActivity(), false, new CallBackListener() {
            @Override
            public void callback(final int code, final boolean isHasExitBox) {
                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hasExitBox = isHasExitBox;
                        OutFace.getInstance(SDK.getInstance().getActivity()).init(cpId, gameId, gameKeyId, gameName);
                    }
                });
            }
        });
        // Routes OutFace's init, login, pay and query results to mCallback. Without this
        // registration, none of initSucc, the login result or the pay result is reported to SDK.
        OutFace.getInstance(SDK.getInstance().getActivity()).callBack(mCallback, gameKeyId);
        OutFace.getInstance(SDK.getInstance().getActivity()).outOnCreate(SDK.getInstance().getActivity());

    }

    @Override
    public void login() {
        // Marks a login as in progress. mCallback.loginback later moves the state on to logged in,
        // or back to initialized on status "2".
        state = BaseTUserPay.SDKState.StateLogin;
        OutFace.getInstance(SDK.getInstance().getActivity()).login(SDK.getInstance().getActivity(), "", gameKeyId);
    }

    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public void pay(PayParams pParams) {
        // The price is cast to int before it becomes a string, so any fraction is dropped: 6.99 is
        // sent as "6". The extension string from getExtension travels with the order.
        OutFace.getInstance(SDK.getInstance().getActivity()).pay(SDK.getInstance().getActivity(), pParams.getOrderID(),
                pParams.getPayNotifyUrl(), ((int) pParams.getPrice()) + "", pParams.getProductName(),
                getExtension(pParams.getOrderID()), gameKeyId);
    }

    @Override
    public void exit() {
        // With an exit box, the outcome is left to OutFace's quit flow. Otherwise exitSucc reports
        // success right away.
        if (hasExitBox) {
            OutFace.getInstance(SDK.getInstance().getActivity()).outQuit(SDK.getInstance().getActivity());
        } else {
            Log.i(TAG, "exit sdk");
            exitSucc();
        }
    }

    @Override
    protected void submitExtraData(UserExtraData extraData) {

        OutFace.getInstance(SDK.getInstance().getActivity()).outInGame(makeJsonStr(extraData));
    }

    /**
     * Balance feeds both ingot and coin. A sex of "MALE" becomes "0" and any other value becomes
     * "1". Data types 3, 2 and 4 map to scene values "0", "1" and "2". Any other type leaves
     * sceneValue null.
     */
    private String makeJsonStr(UserExtraData extraData){
        YiqiwanBean yiqiwanBean=new YiqiwanBean();
        yiqiwanBean.setIngot(extraData.getBalance());
        yiqiwanBean.setPlayerId(extraData.getRoleID());
        yiqiwanBean.setFactionName(extraData.getGuildName());
        yiqiwanBean.setVipLevel(extraData.getVip()+"");
        yiqiwanBean.setServerName(extraData.getServerName());
        yiqiwanBean.setPlayerLevel(extraData.getRoleLevel());
        yiqiwanBean.setServerId(extraData.getServerID());
        yiqiwanBean.setPlayerName(extraData.getRoleName());
        yiqiwanBean.setCampId(extraData.getGuildId());

        yiqiwanBean.setSex(extraData.getSex().equals("MALE")? "0" : "1");
        yiqiwanBean.setCareerId(extraData.getOccupationId());
        yiqiwanBean.setExperience(extraData.getExperience());
        yiqiwanBean.setCoin(extraData.getBalance());
        yiqiwanBean.setPayment(extraData.getTotalPayAmount());
        if(extraData.getDataType()== 3) {
            yiqiwanBean.setSceneValue("0");
        }else if(extraData.getDataType()== 2){
            yiqiwanBean.setSceneValue("1");
        }else if(extraData.getDataType()== 4){
            yiqiwanBean.setSceneValue("2");
        }
        return JsonUtils.toJson(yiqiwanBean);
    }

    /**
     * queryback only prints its arguments. The other three callbacks post to the UI thread and act
     * only on the statuses they check; any other status is ignored.
     */
    public OutFace.FlyFishSDK mCallback = new OutFace.FlyFishSDK() {
        public void initback(final String status) {
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if ("0".equals(status)) {
                        initSucc();
                    }
                }
            });

        }

        public void loginback(final String sessionid, final String accountid, final String status, final String customstring) {
            System.out.println("loginback ----> " + accountid + " = " + status + " = " + customstring);
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Status "0" means a successful login: the state becomes logged in and the
                    // JSON from loginResult goes to SDK. Status "2" is handled as a logout,
                    // reported to SDK as result 8.
                    if ("0".equals(status)) {
                        state = BaseTUserPay.SDKState.StateLogined;
                        String extLoginString = loginResult(accountid, sessionid);
                        SDK.getInstance().onLoginResult(extLoginString,true);
                    }else if("2".equals(status)) {

                        Log.i(TAG, "thread name "+Thread.currentThread().getName());
                        state = BaseTUserPay.SDKState.StateInited;
                        SDK.getInstance().onResult(8, "logout success");
                    }
                }
            });
        }

        public void payback(final String msg, final String status, final String sum, final String chargetype, final String customorgerid, final String customstring) {
            System.out.println("payback ----> " + msg + " = " + status + " = " + sum + "=" + chargetype + " = " + customorgerid + " = " + customstring);
            SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("0".equals(status)) {
                        SDK.getInstance().onResult(10, "pay success");
                    }
                }
            });
        }

        public void queryback(String status, String sum, String chargetype, String customstring) {
            System.out.println("queryback ----> " + status + " = " + sum + "=" + chargetype + " = " + customstring);
        }
    };

    /**
     * Builds the login extension as JSON: the account id becomes "openid", the session id becomes
     * "accesstoken", and device, agent and site values are added. A JSONException is only printed,
     * and the keys already put are still returned.
     */
    private String loginResult(String accountId,String sessionId){
        Activity activity = SDK.getInstance().getActivity();
        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", accountId);
            ext.put("accesstoken", sessionId);
            ext.put("uuid", CommonUtils.getDeviceParams(activity));
            ext.put("agent_id", CommonUtils.getAgentId(activity));
            ext.put("site_id", CommonUtils.getSiteId(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    /**
     * Joins key:value pairs with "|" and puts the order id last. For order "A1" the text is
     * "mtype:<channel>|appid:<app>|agent_id:<agent>|site_id:<site>|order_id:A1".
     */
    private String getExtension(String orderId) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("mtype:").append(BaseInfo.gChannelId+"|")
                .append("appid:").append(BaseInfo.gAppId+"|")
                .append("agent_id:").append(CommonUtils.getAgentId(SDK.getInstance().getActivity()) +"|")
                .append("site_id:").append(CommonUtils.getSiteId(SDK.getInstance().getActivity()) +"|")
                .append("order_id:").append(orderId);
        return strBuilder.toString();
    }
}
