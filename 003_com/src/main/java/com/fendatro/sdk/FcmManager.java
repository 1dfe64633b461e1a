/*
 * Turns a heartbeat, either parsed from a JSON string or assembled from a response bean plus an
 * auth message, into an on-screen notice dialog, and tells the caller whether heartbeat polling
 * should go on. Dialogs are tracked in one static map keyed by tag: addFragment registers an
 * entry, removeFragments dismisses and clears entries, and show consults the map so a new notice
 * is not stacked on a tracked one. Both openFcmNotice overloads funnel into show, which needs
 * SDK.getInstance().getActivity() to be set before a dialog can be shown.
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
import java.util.Map;

/**
 * Singleton facade over the static dialog registry; every instance shares the same map.
 */
public class FcmManager {

    /**
     * Created lazily by the first getInstance call.
     */
    private static FcmManager instance = null;

    /**
     * Static, so it outlives any one instance; this class itself only uses the tags
     * "authenticationNoticeDialogn" and "authenticationDialog".
     */
    private static Map<String, DialogFragment> fragments = new HashMap<String, DialogFragment>();

    public static FcmManager getInstance() {
        if (instance == null) {
            instance = new FcmManager();
        }
        return instance;
    }

    /**
     * Copies ret and msg from the response and the three pop fields from the auth message into a
     * fresh HeartBeat; use_heart is not set here.
     */
    private  static <T extends BaseData,D extends AuthenMsg> HeartBeat makeHeartBeat(T respBean,D authenMsg){

        //convert RespBean.
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(respBean.getRet());
        heartBeat.setMsg(respBean.getMsg());
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(authenMsg.getIs_sm_pop());
        infoBean.setSm_message(authenMsg.getSm_message());
        infoBean.setSm_buttons(authenMsg.getSm_buttons());
        heartBeat.setInfo(infoBean);

        return heartBeat;
    }

    /**
     * Dismisses each tracked dialog that exists, then drops both tags unconditionally so
     * addFragment will accept a new dialog under them.
     */
    private void removeFragments() {
        AuthenticationNoticeDialogn authenticationNoticeDialogn = (AuthenticationNoticeDialogn) fragments.get("authenticationNoticeDialogn");
        AuthenticationDialog authenticationDialog = (AuthenticationDialog) fragments.get("authenticationDialog");
        if (authenticationNoticeDialogn != null)
            authenticationNoticeDialogn.dismissAllowingStateLoss();
        if (authenticationDialog != null)
            authenticationDialog.dismiss();
        fragments.remove("authenticationNoticeDialogn");
        fragments.remove("authenticationDialog");
    }

    /**
     * Returns true when polling should continue: any heartbeat that is null, lacks info or has a
     * ret other than 100002 or 1 yields true without showing anything.
     */
    private boolean show(HeartBeat heartBeat) {
        if (heartBeat != null && heartBeat.getInfo() != null && (heartBeat.getRet() == 100002 || heartBeat.getRet() == 1)) {
            HeartBeat.InfoBean info = heartBeat.getInfo();
            // A notice needs pop flag 1, at least one button and a non-empty message; a null
            // button list would throw here.
            if (info.getIs_sm_pop() == 1 && info.getSm_buttons().size() > 0 && !TextUtils.isEmpty(info.getSm_message())) {
                for (String st : info.getSm_buttons()) {
                    // Buttons are checked in order: a "btn_autonym" or "btn_submit_logout" button
                    // clears tracked dialogs, while any other button aborts with true if a dialog
                    // is still tracked, so a notice is not stacked over an open one.
                    if (!st.equals("btn_autonym") && !st.equals("btn_submit_logout")) {
                        if (fragments.get("authenticationNoticeDialogn") != null || fragments.get("authenticationDialog") != null) {
                            return true;
                        }
                    } else {
                        removeFragments();
                    }
                }

                // Registered before showing; if the tag is already tracked, addFragment returns
                // false but the dialog is still shown.
                AuthenticationNoticeDialogn authenticationNoticeDialogn2 = new AuthenticationNoticeDialogn();
                addFragment("authenticationNoticeDialogn", authenticationNoticeDialogn2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("heartBeat", heartBeat);
                authenticationNoticeDialogn2.setArguments(bundle);
                authenticationNoticeDialogn2.show(SDK.getInstance().getActivity().getFragmentManager(), "authenticationNoticeDialogn");
            }

            // Only reached for ret 100002 or 1; polling continues only when use_heart is exactly
            // 1.
            return heartBeat.getInfo().getUse_heart() == 1;
        }
        return true;
    }

    /**
     * First writer wins: an existing entry under the tag is kept and false is returned.
     */
    public synchronized boolean addFragment(String tag, DialogFragment dialogFragment) {
        if (fragments.get(tag) != null) {
            return false;
        } else {
            fragments.put(tag, dialogFragment);
            return true;
        }
    }

    /**
     * Same result as a plain map lookup, null when the tag is absent.
     */
    public synchronized DialogFragment getFragment(String tag) {
        return fragments.get(tag) != null ? fragments.get(tag) : null;
    }

    /**
     * Empty input and parse failures both return true, so polling is never stopped by bad data.
     */
    public boolean openFcmNotice(String fcmInfo){
        if (TextUtils.isEmpty(fcmInfo))return true;
        try {
            HeartBeat heartBeat = JsonUtils.fromJson(fcmInfo,HeartBeat.class);
            return show(heartBeat);
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Null inputs are ignored and the keep-polling result of show is discarded.
     */
    public <T extends BaseData,D extends AuthenMsg> void openFcmNotice(T respBean, D authenMsg ) {
        if (respBean == null || authenMsg == null) return;
        show(makeHeartBeat(respBean,authenMsg));
    }



}
