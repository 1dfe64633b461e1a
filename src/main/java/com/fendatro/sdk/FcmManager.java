/*
 * Decides from heartbeat data whether to show an authentication notice dialog, and tells the
 * caller whether heartbeats should go on. Input comes either as a JSON string parsed into a
 * HeartBeat or as a response and message pair copied into one, and both routes end in show. Open
 * dialogs are tracked by name in a static map shared with every caller, which show reads to decide
 * whether a new popup is needed.
 */
package com.fendatro.sdk;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.AuthenMsg;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.HeartBeat;
import com.fendatro.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcmManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FcmManager instance;
    /**
     * Keys used here are "authenticationNoticeDialogn" and "authenticationDialog".
     */
    private static Map<String, DialogFragment> fragments = new HashMap<>();

    public static FcmManager getInstance() {
        if (instance == null) {
            instance = new FcmManager();
        }
        return instance;
    }

    /**
     * Copies the result code and message from the response, and the popup flag, text and buttons
     * from the message, into a fresh HeartBeat.
     */
    private static <T extends BaseData, D extends AuthenMsg> HeartBeat makeHeartBeat(T baseData, D authenMsg) {
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(baseData.getRet());
        heartBeat.setMsg(baseData.getMsg());
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(authenMsg.getIs_sm_pop());
        infoBean.setSm_message(authenMsg.getSm_message());
        infoBean.setSm_buttons(authenMsg.getSm_buttons());
        heartBeat.setInfo(infoBean);
        return heartBeat;
    }

    /**
     * Dismisses whichever of the two tracked dialogs exist and drops both keys, so addFragment can
     * register new ones later.
     */
    private void removeFragments() {
        AuthenticationNoticeDialogn authenticationNoticeDialogn = (AuthenticationNoticeDialogn) fragments.get("authenticationNoticeDialogn");
        AuthenticationDialog authenticationDialog = (AuthenticationDialog) fragments.get("authenticationDialog");
        if (authenticationNoticeDialogn != null) {
            authenticationNoticeDialogn.dismissAllowingStateLoss();
        }
        if (authenticationDialog != null) {
            authenticationDialog.dismiss();
        }
        fragments.remove("authenticationNoticeDialogn");
        fragments.remove("authenticationDialog");
    }

    /**
     * Returns false only when ret is 100002 or 1 and use_heart is not 1; every other path returns
     * true, including null input.
     */
    private boolean show(HeartBeat heartBeat) {
        if (heartBeat != null && heartBeat.getInfo() != null && (heartBeat.getRet() == 100002 || heartBeat.getRet() == 1)) {
            HeartBeat.InfoBean infoBean = heartBeat.getInfo();
            // A popup needs flag 1, at least one button and a non-empty message.
            if (infoBean.getIs_sm_pop() == 1 && infoBean.getSm_buttons().size() > 0 && !TextUtils.isEmpty(infoBean.getSm_message())) {
                List<String> btns = infoBean.getSm_buttons();
                for (int i = 0; i < btns.size(); i++) {
                    String btn = btns.get(i);
                    // Logout or autonym buttons close tracked dialogs. Any other button returns
                    // true at once if a dialog is still tracked, e.g. buttons ["btn_ok"] with a
                    // notice open returns true without a new popup or the use_heart check.
                    if (btn.equals("btn_autonym") || btn.equals("btn_submit_logout")) {
                        removeFragments();
                    } else {
                        if (fragments.get("authenticationNoticeDialogn") == null && fragments.get("authenticationDialog") == null) {
                            continue;
                        }
                        return true;
                    }
                }
                // The heartbeat travels to the dialog through its arguments bundle.
                AuthenticationNoticeDialogn authenticationNoticeDialogn = new AuthenticationNoticeDialogn();
                addFragment("authenticationNoticeDialogn", authenticationNoticeDialogn);
                Bundle bundle = new Bundle();
                bundle.putSerializable("heartBeat", heartBeat);
                authenticationNoticeDialogn.setArguments(bundle);
                authenticationNoticeDialogn.show(SDK.getInstance().getActivity().getFragmentManager(), "authenticationNoticeDialogn");
            }
            if (heartBeat.getInfo().getUse_heart() != 1) {//判断是否继续心跳
                return false;
            }
        }
        return true;
    }

    /**
     * Refuses to replace an existing entry and returns false instead.
     */
    public synchronized boolean addFragment(String key, DialogFragment fragment) {
        if (fragments.get(key) != null) {
            return false;
        }
        fragments.put(key, fragment);
        return true;
    }

    public synchronized DialogFragment getFragment(String key) {
        return fragments.get(key) != null ? fragments.get(key) : null;
    }

    /**
     * Null arguments are ignored, and show's result is not passed back.
     */
    public <T extends BaseData, D extends AuthenMsg> void openFcmNotice(T baseData, D authenMsg) {
        if (baseData == null || authenMsg == null) {
            return;
        }
        HeartBeat heartBeat = makeHeartBeat(baseData, authenMsg);
        show(heartBeat);
    }

    /**
     * Empty JSON or a parse failure returns true, so heartbeats continue.
     */
    public boolean openFcmNotice(String json) {
        HeartBeat heartBeat;
        try {
            if (!TextUtils.isEmpty(json)) {
                heartBeat = JsonUtils.fromJson(json, HeartBeat.class);
                return show(heartBeat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
