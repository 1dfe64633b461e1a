/*
 * Exposes voice recording, playback, speech-to-text and voice-file functions to the host SDK as a
 * plugin adapter whose other SDK hooks (login, pay, lifecycle and so on) do nothing or only log.
 * init posts initPlugin to the UI thread, which creates the SoundMgr and points AudioFileMgr at
 * its storage directories. invoke then dispatches a function name to SoundMgr or AudioFileMgr and
 * reports results only through the supplied listener. isSurportFunc tells the host which names
 * invoke accepts, and the baiduSpeechToText name counts only when both configured keys are
 * non-empty.
 */
package com.lanvelor.fnsdk.tool.fnsound;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.tool.fnsound.impl.AudioFileMgr;
import com.lanvelor.fnsdk.tool.fnsound.impl.SoundMgr;

public class FNToolAdapter extends SsjjFNAdapter {
    /**
     * Uid recorded by logLoginFinish; it stays "0" until a login is logged.
     */
    private String mUid = "0";
    private Activity mActivity;
    /**
     * Assigned only inside initPlugin, so the invoke branches that use it rely on init's posted
     * setup having run before them.
     */
    private SoundMgr mSoundMgr;

    /**
     * Builds the sound manager from the configured key pair and initialises the AudioFileMgr
     * singleton, whose directory map must exist before any voice path, directory or cleanup
     * request.
     */
    private void initPlugin(Activity activity) {
        mSoundMgr = new SoundMgr(FNToolConfig.baiduApiKey, FNToolConfig.baiduSecretKey);
        AudioFileMgr.getInstance().init(activity);
    }

    @Override
    public void init(Activity activity, SsjjFNInitListener listener) {
        LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);
        mActivity = activity;
        // Setup runs on the UI thread; init returns without waiting and never calls the listener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                long t = System.currentTimeMillis();
                // A failure here is only printed, so the setup time is still logged and init
                // reports no error.
                try {
                    // 初始化工作
                    initPlugin(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.i("initPlugin -> " + (System.currentTimeMillis() - t) + "ms");
            }
        });
    }


    @Override
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener updateListener) {
    }

    @Override
    public void setUserListener(SsjjFNUserListener userListener) {
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
    }

    /**
     * Only logs; nothing in SoundMgr or AudioPlayer is called here.
     */
    @Override
    public void exit(SsjjFNExitListener listener) {
        LogUtil.i("tool: exit");
    }

    @Override
    public void setOauthData(Activity activity, String oauthData) {
    }

    @Override
    public boolean isSurportFunc(String funcName) {
        // 返回本插件所支持的功能，百度语音转文字需要配置key
        boolean surport = isIn(funcName, "setCallbackRecordVoice", "startRecordVoice", "finishRecordVoice", "cancelRecordVoice", "isRecordingVoice",
                "getRecordVoiceAmplitude", "setCallbackPlayVoice", "startPlayVoice", "stopPlayVoice", "isPlayingVoice", "getPlayingVoicePath",
                "createRandomVoicePath", "cleanVoiceFiles", "getVoiceFilesDir");
        // Speech to text is advertised only when both keys are set; for example, an empty secret
        // key makes this return false even though invoke would still route the name.
        if (!surport && "baiduSpeechToText".equalsIgnoreCase(funcName)) {
            surport = !TextUtils.isEmpty(FNToolConfig.baiduApiKey) && !TextUtils.isEmpty(FNToolConfig.baiduSecretKey);
        }
        return surport;
    }

    /**
     * Matches funcName case-insensitively and returns true for each handled name as soon as the
     * work is dispatched, not when it finishes; results arrive later through listener. The
     * SoundMgr branches post their call to the UI thread, while the three file branches run on the
     * caller's thread.
     */
    @Override
    public boolean invoke(final Activity activity, String funcName, final SsjjFNParams params, final SsjjFNListener listener) {
        // 对于不认识的方法，返回false，并且不做任何事情

        // 语音
        if ("setCallbackRecordVoice".equalsIgnoreCase(funcName)) {
            // Every SoundMgr call goes through runOnUiThread, so they all run on one thread; when
            // invoke is already on that thread the call runs immediately.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.setRecordVoiceListener(params, listener);
                }
            });
            return true;
        } else if ("startRecordVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.startRecordVoice(params, listener);
                }
            });
            return true;
        } else if ("finishRecordVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.finishRecordVoice(params, listener);
                }
            });
            return true;
        } else if ("cancelRecordVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.cancelRecordVoice(params, listener);
                }
            });
            return true;
        } else if ("isRecordingVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.isRecordingVoice(params, listener);
                }
            });
            return true;
        } else if ("getRecordVoiceAmplitude".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.getRecordVoiceAmplitude(params, listener);
                }
            });
            return true;
        } else if ("setCallbackPlayVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.setPlayVoiceListener(params, listener);
                }
            });
            return true;
        } else if ("startPlayVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.startPlayVoice(params, listener);
                }
            });
            return true;
        } else if ("stopPlayVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.stopPlayVoice(params, listener);
                }
            });
            return true;
        } else if ("isPlayingVoice".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.isPlayingVoice(params, listener);
                }
            });
            return true;
        } else if ("getPlayingVoicePath".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSoundMgr.getPlayingVoicePath(params, listener);
                }
            });
            return true;
        } else if ("baiduSpeechToText".equalsIgnoreCase(funcName)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Whatever thread SoundMgr calls back on, this wrapper re-posts the result to
                    // the UI thread before handing it to the caller's listener; with a null
                    // listener the result is dropped.
                    mSoundMgr.baiduSpeechToText(params, new SsjjFNListener() {
                        @Override
                        public void onCallback(final int state, final String msg, final SsjjFNParams params) {
                            if (listener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onCallback(state, msg, params);
                                    }
                                });
                            }
                        }
                    });
                }
            });
            return true;
        } else if ("createRandomVoicePath".equalsIgnoreCase(funcName)) {
            // With null params the type is the empty string and, like any value other than "vnc",
            // selects the cleanable PATH_VOICE directory; "vnc" selects PATH_VOICE_NO_CLEAR, which
            // AudioFileMgr cleanup never scans.
            String type = params == null ? "" : params.get("type", "normal");
            if (type.equalsIgnoreCase("vnc")) {
                type = AudioFileMgr.PATH_VOICE_NO_CLEAR;
            } else {
                type = AudioFileMgr.PATH_VOICE;
            }
            // The path is built synchronously and returned as voicePath with state 0; no file is
            // created.
            String path = AudioFileMgr.getInstance().genAudioFilePath(type);
            if (listener != null) {
                SsjjFNParams p = new SsjjFNParams();
                p.put("voicePath", path);
                listener.onCallback(0, "", p);
            }
            return true;
        } else if ("cleanVoiceFiles".equalsIgnoreCase(funcName)) {
            // Without params nothing is cleaned and the listener is never called.
            if (params == null) {
                return true;
            }
            // Missing keys default to -1, which disables that criterion; for example, only day=7
            // gives a time-only clean, and neither key gives a task that just reports completion.
            int day = params.get("day", -1);
            long maxSize = params.get("maxSize", -1L);
            // Cleanup runs in the background; the listener receives state 0 once it finishes.
            AudioFileMgr.getInstance().clean(day, maxSize, listener);
            return true;
        } else if ("getVoiceFilesDir".equalsIgnoreCase(funcName)) {
            // Same "vnc" versus default mapping as createRandomVoicePath.
            String type = params == null ? "" : params.get("type", "normal");
            if (type.equalsIgnoreCase("vnc")) {
                type = AudioFileMgr.PATH_VOICE_NO_CLEAR;
            } else {
                type = AudioFileMgr.PATH_VOICE;
            }
            // getDir returns the directory init created; its absolute path is returned as voiceDir
            // with state 0.
            String dir = AudioFileMgr.getDir(type).getAbsolutePath();
            if (listener != null) {
                SsjjFNParams p = new SsjjFNParams();
                p.put("voiceDir", dir);
                listener.onCallback(0, "", p);
            }
            return true;
        }
        // Unknown names do nothing and return false, so the host can tell the call was not
        // handled.
        return false;
    }

    @Override
    public void login(Activity activity) {
        // Only remembers the activity; this plugin has no login flow.
        mActivity = activity;
    }

    @Override
    public void switchUser(Activity activity) {
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void share(Activity activity) {
    }

    @Override
    public void logLoginFinish(String uid) {
        mUid = uid;
        LogUtil.i("tool: logLoginFinish(" + uid + ")");
    }

    @Override
    public void logRoleLevel(String roleId, String roleLevel) {
    }

    @Override
    public void logEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
    }

    @Override
    public void logCreateRole(String serverId, String serverName, String roleId, String roleName) {
    }

    @Override
    public void logSelectServer(String serverId, String serverName, String roleId) {
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener) {
    }

    @Override
    public void showFloatBar(Activity activity) {
    }

    @Override
    public void hideFloatBar(Activity activity) {
    }

    @Override
    public void showBBS(Activity activity) {
    }

    @Override
    public void showGameCenter(Activity activity) {
    }

    @Override
    public void showUserCenter(Activity activity) {
    }

    //-------------------------------------------------------------
    // 生命周期回调接口
    //-------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }
}
