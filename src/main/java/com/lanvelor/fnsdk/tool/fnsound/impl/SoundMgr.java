package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * 语音录制、播放与语音转文字。每次调用的结果回给该次调用的 listener；set*Listener 设置的回调另外收到
 * 录音（start/finish/cancel）与播放（start/completion/stop/fail）的事件，参数 "event" 为事件名。
 * 录音为 AMR-NB（8000Hz 单声道）。
 */
public class SoundMgr {
    private static final String TOKEN_URL = "http://openapi.baidu.example/oauth/2.0/token";
    private static final String ASR_URL = "http://vop.baidu.example/server_api";
    private static final String CUID = "fnsdk";

    private final String mApiKey;
    private final String mSecretKey;
    private SsjjFNListener mRecordListener;
    private SsjjFNListener mPlayListener;
    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordStart;
    private String mPlayPath;

    public SoundMgr(String apiKey, String secretKey) {
        mApiKey = apiKey;
        mSecretKey = secretKey;
        AudioPlayer.getInstance().setListener(new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStart() {
                callback(mPlayListener, 0, "", params("event", "start", "voicePath", mPlayPath));
            }

            @Override
            public void onCompletion() {
                callback(mPlayListener, 0, "", params("event", "completion", "voicePath", mPlayPath));
            }

            @Override
            public void onStop() {
                // 停止时 AudioPlayer 仍记着被停止的文件
                callback(mPlayListener, 0, "", params("event", "stop", "voicePath", AudioPlayer.getInstance().getAudioFile()));
            }

            @Override
            public void onFail() {
                callback(mPlayListener, 1, "play fail", params("event", "fail", "voicePath", mPlayPath));
            }
        });
    }

    private static SsjjFNParams params(String... keyValues) {
        SsjjFNParams p = new SsjjFNParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    private static void callback(SsjjFNListener listener, int state, String msg, SsjjFNParams p) {
        if (listener != null) {
            listener.onCallback(state, msg, p);
        }
    }

    private static String voicePath(SsjjFNParams params) {
        return params == null ? "" : params.get("voicePath", "");
    }

    /**
     * 录音事件：两个 listener 收到同一结果
     */
    private void recordResult(SsjjFNListener listener, int state, String msg, SsjjFNParams p) {
        callback(listener, state, msg, p);
        callback(mRecordListener, state, msg, p);
    }

    /**
     * 停止并释放录音机，返回录音是否有效
     */
    private boolean stopRecorder() {
        boolean ok = false;
        try {
            mRecorder.stop();
            ok = true;
        } catch (RuntimeException e) {
            LogUtil.i("stop record fail: " + e);
        }
        mRecorder.release();
        mRecorder = null;
        return ok;
    }

    public void setRecordVoiceListener(SsjjFNParams params, SsjjFNListener listener) {
        mRecordListener = listener;
    }

    /**
     * 录到 params 的 voicePath，未给时生成一个新路径
     */
    public void startRecordVoice(SsjjFNParams params, SsjjFNListener listener) {
        if (mRecorder != null) {
            callback(listener, 1, "is recording", params("voicePath", mRecordPath));
            return;
        }
        String path = voicePath(params);
        if (TextUtils.isEmpty(path)) {
            path = AudioFileMgr.getInstance().genAudioFilePath();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            new File(path).getParentFile().mkdirs();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.i("start record fail: " + e);
            recorder.release();
            callback(listener, 1, "start record fail", params("voicePath", path));
            return;
        }
        mRecorder = recorder;
        mRecordPath = path;
        mRecordStart = SystemClock.elapsedRealtime();
        recordResult(listener, 0, "", params("event", "start", "voicePath", path));
    }

    public void finishRecordVoice(SsjjFNParams params, SsjjFNListener listener) {
        if (mRecorder == null) {
            callback(listener, 1, "not recording", params());
            return;
        }
        long duration = SystemClock.elapsedRealtime() - mRecordStart;
        if (!stopRecorder()) {
            new File(mRecordPath).delete();
            recordResult(listener, 1, "record fail", params("event", "finish", "voicePath", mRecordPath));
            return;
        }
        recordResult(listener, 0, "", params("event", "finish", "voicePath", mRecordPath, "duration", String.valueOf(duration)));
    }

    /**
     * 停止录音并删除录音文件
     */
    public void cancelRecordVoice(SsjjFNParams params, SsjjFNListener listener) {
        if (mRecorder == null) {
            callback(listener, 1, "not recording", params());
            return;
        }
        stopRecorder();
        new File(mRecordPath).delete();
        recordResult(listener, 0, "", params("event", "cancel", "voicePath", mRecordPath));
    }

    public void isRecordingVoice(SsjjFNParams params, SsjjFNListener listener) {
        callback(listener, 0, "", params("isRecording", String.valueOf(mRecorder != null)));
    }

    /**
     * 上次取值以来的最大振幅（0-32767），未录音时为 0
     */
    public void getRecordVoiceAmplitude(SsjjFNParams params, SsjjFNListener listener) {
        int amplitude = mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
        callback(listener, 0, "", params("amplitude", String.valueOf(amplitude)));
    }

    public void setPlayVoiceListener(SsjjFNParams params, SsjjFNListener listener) {
        mPlayListener = listener;
    }

    public void startPlayVoice(SsjjFNParams params, SsjjFNListener listener) {
        String path = voicePath(params);
        mPlayPath = path;
        AudioPlayer player = AudioPlayer.getInstance();
        player.play(path);
        if (player.isPlaying()) {
            callback(listener, 0, "", params("voicePath", path));
        } else {
            callback(listener, 1, "play fail", params("voicePath", path));
        }
    }

    public void stopPlayVoice(SsjjFNParams params, SsjjFNListener listener) {
        AudioPlayer.getInstance().stop();
        callback(listener, 0, "", params());
    }

    public void isPlayingVoice(SsjjFNParams params, SsjjFNListener listener) {
        callback(listener, 0, "", params("isPlaying", String.valueOf(AudioPlayer.getInstance().isPlaying())));
    }

    public void getPlayingVoicePath(SsjjFNParams params, SsjjFNListener listener) {
        String path = AudioPlayer.getInstance().getAudioFile();
        callback(listener, 0, "", params("voicePath", path == null ? "" : path));
    }

    /**
     * 在后台线程把 voicePath 的录音交给百度语音识别，结果文字在 "text"
     */
    public void baiduSpeechToText(SsjjFNParams params, final SsjjFNListener listener) {
        final String path = voicePath(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback(listener, 0, "", params("voicePath", path, "text", speechToText(path)));
                } catch (Exception e) {
                    LogUtil.i("speech to text fail: " + e);
                    callback(listener, 1, "speech to text fail", params("voicePath", path));
                }
            }
        }).start();
    }

    private String speechToText(String path) throws Exception {
        OkHttpClient client = new OkHttpClient();
        HttpUrl tokenUrl = HttpUrl.parse(TOKEN_URL).newBuilder()
                .addQueryParameter("grant_type", "client_credentials")
                .addQueryParameter("client_id", mApiKey)
                .addQueryParameter("client_secret", mSecretKey).build();
        String tokenJson = client.newCall(new Request.Builder().url(tokenUrl).build()).execute().body().string();
        String token = new JSONObject(tokenJson).getString("access_token");

        byte[] speech;
        BufferedSource source = Okio.buffer(Okio.source(new File(path)));
        try {
            speech = source.readByteArray();
        } finally {
            source.close();
        }
        JSONObject req = new JSONObject()
                .put("format", "amr").put("rate", 8000).put("channel", 1).put("cuid", CUID).put("token", token)
                .put("speech", Base64.encodeToString(speech, Base64.NO_WRAP)).put("len", speech.length);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), req.toString());
        String resJson = client.newCall(new Request.Builder().url(ASR_URL).post(body).build()).execute().body().string();
        JSONObject res = new JSONObject(resJson);
        if (res.optInt("err_no", -1) != 0) {
            throw new IOException(res.optString("err_msg"));
        }
        return res.getJSONArray("result").getString(0);
    }
}
