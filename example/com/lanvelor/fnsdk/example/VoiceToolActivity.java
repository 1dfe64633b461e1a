package com.lanvelor.fnsdk.example;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.tool.fnsound.FNToolAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example game's voice chat: it takes the FN voice tool plug-in as the FN framework hands it to a game, inits it,
 * and records a voice message through the plug-in's invoke() (createRandomVoicePath, startRecordVoice once RECORD_AUDIO
 * is granted, finishRecordVoice), printing each callback ("[voice] ...").
 */
public class VoiceToolActivity extends Activity {

    /** Each callback, in order, as "funcName state". */
    public final List<String> results = new ArrayList<String>();
    /** The parameters of each function's last callback. */
    public final Map<String, SsjjFNParams> answers = new HashMap<String, SsjjFNParams>();
    private final SsjjFNAdapter tool = new FNToolAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool.init(this, new SsjjFNInitListener() {
        });
        call("createRandomVoicePath", new SsjjFNParams());
    }

    /** The player holds the talk button: record to the path the plug-in gave, once the microphone is allowed. */
    public void startRecord() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        SsjjFNParams params = new SsjjFNParams();
        params.put("voicePath", answers.get("createRandomVoicePath").get("voicePath"));
        call("startRecordVoice", params);
    }

    /** The player lets go: the plug-in answers with the voice file and its duration (ms). */
    public void finishRecord() {
        call("finishRecordVoice", new SsjjFNParams());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }

    /** Hands a function to the plug-in as the FN framework does; a name the plug-in refuses is printed as such. */
    public boolean call(final String funcName, SsjjFNParams params) {
        boolean taken = tool.invoke(this, funcName, params, new SsjjFNListener() {
            @Override
            public void onCallback(int state, String msg, SsjjFNParams p) {
                results.add(funcName + " " + state);
                answers.put(funcName, p);
                System.out.println("[voice] " + funcName + " " + state + " " + msg + " " + p);
            }
        });
        if (!taken) {
            System.out.println("[voice] " + funcName + " refused");
        }
        return taken;
    }
}
