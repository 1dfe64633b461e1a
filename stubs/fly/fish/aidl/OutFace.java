/*
 * Stand-in for the channel SDK's (fly.fish) sign-in and pay entry point. Sign-in is local: the
 * device gets one account id (kept in SharedPreferences) and each login a fresh session id. Pay is
 * not rebuilt: every order is answered unpaid. Results go to the
 * registered FlyFishSDK on the main thread, as the channel SDK delivers them.
 */
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class OutFace {

    private static final String TAG = "OutFace";
    private static OutFace instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FlyFishSDK callback;
    private boolean debug;
    private String inGameData;

    /** Channel results: status "0" is success; loginback status "2" is a logout. */
    public interface FlyFishSDK {
        void initback(String status);

        void loginback(String sessionid, String accountid, String status, String customstring);

        void payback(String msg, String status, String sum, String chargetype, String customorderid, String customstring);

        void queryback(String status, String sum, String chargetype, String customstring);
    }

    private OutFace(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OutFace getInstance(Activity activity) {
        if (instance == null) {
            instance = new OutFace(activity);
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void callBack(FlyFishSDK callback, String gkid) {
        this.callback = callback;
        log("callback set for " + gkid);
    }

    /** The stand-in has no exit box of its own. */
    public void outInitLaunch(Activity activity, boolean landscape, final CallBackListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.callback(0, false);
            }
        });
    }

    /** Init succeeds ("0") when the channel ids are set, and fails ("1") otherwise. */
    public void init(String cpId, String gameId, String gkid, String gameName) {
        final String status = TextUtils.isEmpty(cpId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gkid) ? "1" : "0";
        log("init " + gameName + " : " + status);
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.initback(status);
            }
        });
    }

    public void login(Activity activity, String customstring, String gkid) {
        SharedPreferences sp = context.getSharedPreferences("flyfish_standin", Context.MODE_PRIVATE);
        String account = sp.getString("accountid", null);
        if (account == null) {
            account = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("accountid", account).apply();
        }
        final String accountId = account;
        final String sessionId = UUID.randomUUID().toString().replace("-", "");
        final String custom = customstring;
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.loginback(sessionId, accountId, "0", custom);
            }
        });
    }

    /** No payment is made: the order is answered unpaid (status "1"). */
    public void pay(Activity activity, final String orderId, String notifyUrl, final String price, String name,
                    final String ext, String gkid) {
        log("pay " + orderId + " " + price + " " + name + " " + ext + " : unpaid");
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.payback("unpaid", "1", price, "", orderId, ext);
            }
        });
    }

    /** The role data last handed to the channel (outInGame). */
    public String getInGameData() {
        return inGameData;
    }

    public void outQuit(Activity activity) {
        activity.finish();
    }

    public void outInGame(String json) {
        inGameData = json;
        log("in game : " + inGameData);
    }

    public void outOnCreate(Activity activity) {
    }

    public void outOnStart(Activity activity) {
    }

    public void outOnResume(Activity activity) {
    }

    public void outRestart(Activity activity) {
    }

    public void outOnPause(Activity activity) {
    }

    public void outOnStop(Activity activity) {
    }

    public void outNewIntent(Activity activity, Intent intent) {
    }

    public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void outDestroy(Activity activity) {
    }

    private void deliver(Runnable result) {
        if (callback == null) {
            log("no callback set");
            return;
        }
        handler.post(result);
    }

    private void log(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
