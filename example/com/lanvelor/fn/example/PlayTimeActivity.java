package com.lanvelor.fn.example;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.chenmi.IChenMiListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example game's anti-addiction part, as the FN framework runs it for a game: it gives the play-time timers
 * (ChenMiManager) the server's tips, hands in itself as the data provider and the listener, and starts the timer
 * for the signed-in player (startPlayTime), printing what the timer tells ("[chenmi] ...").
 */
public class PlayTimeActivity extends Activity implements IRealNameDataProvider, IChenMiListener {

    /** What the timer told the game, in order, as "onExcessPlayTime guest". */
    public final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /* The play time on record for each player, in minutes: each upload stands for one report period (5 minutes). */
    private final Map<String, Integer> playedMinutes = new HashMap<String, Integer>();
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] tips = new String[7];
        tips[4] = "10分钟后进入禁止游戏时段，请合理安排游戏时间";
        tips[6] = "今日可玩时长不足10分钟，请合理安排游戏时间";
        RealNameControl.getInstance().setTips(tips);
    }

    /** The player signed in: the timer counts their play time against the server's limits. */
    public void startPlayTime(boolean guest, String uid, RealNameConfigAbs.TimeLimit timeLimit) {
        this.uid = uid;
        System.out.println("[chenmi] start " + (guest ? "guest " : "normal ") + uid + " " + timeLimit);
        ChenMiManager.getInstance().start(this, guest, timeLimit, uid, System.currentTimeMillis() / 1000, this, this);
    }

    @Override
    public synchronized void getData(String type, Map<String, String> params, IRealResultCallback<String> callback) {
        if (!"record_online_time".equals(type)) {
            callback.onFail(-1, "unknown type " + type);
            return;
        }
        int played = playedMinutes.containsKey(uid) ? playedMinutes.get(uid) : 0;
        if ("1".equals(params.get("isRecord"))) {
            played += 5;
            playedMinutes.put(uid, played);
        }
        System.out.println("[chenmi] " + type + " isRecord=" + params.get("isRecord") + " online " + played + " min");
        callback.onSuccess(1, "ok", type, "{\"server_time\":\"" + System.currentTimeMillis() / 1000
                + "\",\"online_time\":\"" + played + "\"}");
    }

    @Override
    public void onExcessPlayTime(String userType, String msg) {
        result("onExcessPlayTime " + userType, msg);
    }

    @Override
    public void onExcessBanTime(String userType, String msg) {
        result("onExcessBanTime " + userType, msg);
    }

    private void result(String line, String msg) {
        results.add(line);
        System.out.println("[chenmi] " + line + " " + msg);
    }

    @Override
    protected void onDestroy() {
        ChenMiManager.getInstance().stop();
        super.onDestroy();
    }
}
