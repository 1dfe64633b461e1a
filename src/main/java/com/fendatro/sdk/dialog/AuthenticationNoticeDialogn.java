/*
 * Turns server heartbeat or login data into one shared verification prompt whose message and
 * buttons come from the server. openFCM builds or parses a HeartBeat and passes it to show. show
 * acts only when ret is 100002 or 1, is_sm_pop is 1, and the button list and message are
 * non-empty. If the shared instance is already on screen under the tag
 * authenticationNoticeDialogn, its buttons are refreshed unless it is forced; otherwise it is
 * added with the HeartBeat as an argument. setButtonContent shows only the listed buttons and sets
 * isForce when neither btn_wait_autonym nor btn_submit_close_dialog is listed. onDismiss clears
 * the show and isForce fields.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AuthenMsg;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.HeartBeat;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationNoticeDialogn extends BaseDialogFragment implements View.OnClickListener {

    TextView fendatro_banner_title_center_tv;
    TextView fendatro_txt_authentication_content;
    LinearLayout fendatro_tv_tips_button;
    Button btn_wait_autonym;
    Button btn_autonym;
    Button btn_submit_logout;
    ImageView fendatro_banner_title_close;
    Button btn_submit_close_dialog;
    /**
     * True when the current list offers neither btn_wait_autonym nor btn_submit_close_dialog;
     * show() then drops new data while the prompt is visible, and btn_autonym opens the form in
     * forced mode.
     */
    private boolean isForce;
    /**
     * Created on the first getInstance call; show() checks and adds this shared object.
     */
    private static AuthenticationNoticeDialogn mInstance;

    public static AuthenticationNoticeDialogn getInstance() {

        if (mInstance == null) {
            mInstance = new AuthenticationNoticeDialogn();
        }
        return mInstance;

    }


    /**
     * Copies ret and msg from the base response, and is_sm_pop, sm_message and sm_buttons from the
     * message object; use_heart is not copied, so it keeps the InfoBean default.
     */
    private static <T extends BaseData, D extends AuthenMsg> HeartBeat makeHeartBeat(T t, D d) {

        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(t.getRet());
        heartBeat.setMsg(t.getMsg());
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(d.getIs_sm_pop());
        infoBean.setSm_message(d.getSm_message());
        infoBean.setSm_buttons(d.getSm_buttons());


        heartBeat.setInfo(infoBean);

        return heartBeat;

    }

    /**
     * Hides all four buttons and clears isForce before applying the new list, so no button from
     * earlier data stays visible.
     */
    private void reFleshData(List<String> sm_buttons, String message) {

        reSetButton();
        isForce=false;
        setButtonContent(sm_buttons, message);

    }

    private void reSetButton() {

        btn_wait_autonym.setVisibility(View.GONE);
        btn_autonym.setVisibility(View.GONE);
        btn_submit_logout.setVisibility(View.GONE);
        btn_submit_close_dialog.setVisibility(View.GONE);

    }

    private void setButtonContent(List<String> sm_buttons, String message) {
        // With an empty list, isForce and button visibility are left as they were and only the
        // message is applied.
        if (sm_buttons.size() > 0) {

            // Example: [btn_autonym, btn_submit_logout] gives isForce true, while [btn_autonym,
            // btn_wait_autonym] gives false.
            if(sm_buttons.contains("btn_wait_autonym") || sm_buttons.contains("btn_submit_close_dialog")){
                isForce=false;
            }else{
                isForce=true;
            }

            for (String button : sm_buttons) {
                Button mButton = null;
                if (button.equals("btn_wait_autonym")) { //稍后认证
                    mButton = btn_wait_autonym;
                } else if (button.equals("btn_autonym")) {  //立即认证
                    mButton = btn_autonym;
                } else if (button.equals("btn_submit_logout")) {  //游戏中注销
                    mButton = btn_submit_logout;
                } else if (button.equals("btn_submit_close_dialog")) {  //关闭弹窗
                    mButton = btn_submit_close_dialog;
                } else {
                    // Unknown names are skipped, so extra values in the list have no effect.
                    continue;
                }
                mButton.setVisibility(View.VISIBLE);
            }

        }


        // An empty message keeps the text that is already shown.
        if (!TextUtils.isEmpty(message)) {
            fendatro_txt_authentication_content.setText(message);
        }
    }

    /**
     * Set when a new showing is committed and cleared in onDismiss; it stops a second add while
     * the first transaction is still pending, because isAdded becomes true only after the commit
     * runs.
     */
    private boolean show;
    private void show(HeartBeat heartBeat){

        if(heartBeat == null){
            return;
        }

        if(heartBeat.getInfo() == null){
            return;
        }

        //ret=100002或1 并且is_sm_pop=1 ,sm_buttons不为空  并且sm_message存在 需要弹窗
        if(
                (heartBeat.getRet() == 100002 || heartBeat.getRet()==1) &&
                        heartBeat.getInfo().getIs_sm_pop()==1 &&
                        heartBeat.getInfo().getSm_buttons().size() >0
                        && !TextUtils.isEmpty(heartBeat.getInfo().getSm_message())
        ){

            // Example: ret 1, is_sm_pop 1, two buttons and a message pass the checks, and the
            // shared instance is then either refreshed or newly added. getSm_buttons() must be
            // non-null for the size check above.
            AuthenticationNoticeDialogn instance = getInstance();



            // A refresh happens only when the instance is visible and found by tag; in forced mode
            // the new data is dropped, so the forced prompt stays as it is.
            if(instance.isAdded() && instance.isVisible()){

                FragmentManager fragmentManager = SDK.getInstance().getActivity().getFragmentManager();
                Fragment authenticationNoticeDialogn = fragmentManager.findFragmentByTag("authenticationNoticeDialogn");
                if(authenticationNoticeDialogn !=null){
                    if(instance.isForce){
                        return;
                    }else{
                        reFleshData(heartBeat.getInfo().getSm_buttons(), heartBeat.getInfo().getSm_message());
                        return;
                    }
                }
            }

            if(show){
                return;
            }

            show=true;

            Log.i("新创建authenticationNoticeDialogn");

            Bundle bundle = new Bundle();
            // The HeartBeat goes in as a Serializable argument and is read back in initView when
            // the view is built.
            bundle.putSerializable("heartBeat",heartBeat);
            instance.setArguments(bundle);

            // Added through a transaction with commitAllowingStateLoss, so the add can be queued
            // even after the activity has saved its state.
            SDK.getInstance().getActivity().getFragmentManager().beginTransaction().add(instance, "authenticationNoticeDialogn").commitAllowingStateLoss();



        }
    }

    /**
     * Builds a HeartBeat that passes show()'s checks, with the non-forced buttons btn_wait_autonym
     * and btn_submit_close_dialog.
     */
    private HeartBeat test() {
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setRet(1);
        heartBeat.setMsg("測試非強制信息");
        HeartBeat.InfoBean infoBean = new HeartBeat.InfoBean();
        infoBean.setIs_sm_pop(1);
        List<String> buttons = new ArrayList<>();
        buttons.add("btn_wait_autonym");
        buttons.add("btn_submit_close_dialog");
        infoBean.setSm_buttons(buttons);
        infoBean.setSm_message("測試內容測試內容測試內容測試內容測試內容測試內容測試內容");
        heartBeat.setInfo(infoBean);
        heartBeat.setRet(1);
        return heartBeat;
    }


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_authenticationnotice_n";
    }

    private AuthenticationDialog.AuthenticationListener authenticationListener;


    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }


    @Override
    public void onClick(View v) {

        // initView sets each button's tag to its own name, so the switch dispatches on those
        // strings.
        String tag = (String) v.getTag();
        switch (tag) {
            case "btn_wait_autonym": //稍后认证
                dismissAllowingStateLoss();
                break;
            case "btn_autonym"://立即认证
                // If the shared form is already visible under the tag authenticationDialog, only
                // its flags are switched to match isForce and this prompt closes; otherwise the
                // form is shown with arguments.
                AuthenticationDialog mInstance = AuthenticationDialog.getInstance();
                if(mInstance.isAdded() && mInstance.isVisible() && SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationDialog") !=null){
                    if(!isForce){
                        mInstance.setUnForce();
                    }else{
                        mInstance.setForce();
                    }
                    dismissAllowingStateLoss();
                    return;
                }
                // In non-forced mode the bundle stays empty, so the form's initView reads
                // logoutAfterClose as false and canClose as its default true.
                Bundle bundle = new Bundle();
                if(isForce){
                    bundle.putBoolean("logoutAfterClose", true);
                    bundle.putBoolean("canClose", false);
                }
                mInstance.setArguments(bundle);

                mInstance.show(getFragmentManager(), "authenticationDialog");
                dismissAllowingStateLoss();
                break;
            case "btn_submit_logout"://游戏中注销
                // Logs out right away, without the fast-click gate used by the other dialogs. It
                // then closes this prompt, the form and any account or user-center dialog found by
                // tag.
                SDK.getInstance().onResult(8, "logout success");

                SPUtils.put(BaseInfo.gContext, "isautologin", false);

                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
                if (AuthenticationDialog.getInstance() != null && SDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("authenticationDialog") != null) {
                    AuthenticationDialog.getInstance().dismissAllowingStateLoss();
                }
                FragmentManager fragmentManager = SDK.getInstance().getActivity().getFragmentManager();
                AccountDialog accountDialog = (AccountDialog) fragmentManager.findFragmentByTag("accountDialog");
                if (accountDialog != null) {
                    accountDialog.dismissAllowingStateLoss();
                }
                UserCenterDialog userCenterDialog = (UserCenterDialog) fragmentManager.findFragmentByTag("userCenterDialog");
                if (userCenterDialog != null) {
                    userCenterDialog.dismissAllowingStateLoss();
                }
                break;
            case "btn_submit_close_dialog"://关闭弹窗
                dismissAllowingStateLoss();
                break;
        }

    }

    @Override
    public void initView(View view) {
        // The prompt can never be closed by back key or outside touch; only the listed buttons
        // close it.
        setCancelable(false);
        fendatro_banner_title_center_tv = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_banner_title_center_tv"));
        fendatro_banner_title_center_tv.setText("温馨提示");
        fendatro_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_txt_authentication_content"));
        if (fendatro_txt_authentication_content != null) {
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        fendatro_tv_tips_button = (LinearLayout) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_tips_button"));
        fendatro_banner_title_close = (ImageView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_banner_title_close"));
        // Hides the title close icon, leaving the server-chosen buttons as the only way out.
        fendatro_banner_title_close.setVisibility(View.INVISIBLE);

        btn_wait_autonym = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_wait_autonym"));
        btn_autonym = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_autonym"));
        btn_submit_logout = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_submit_logout"));
        btn_submit_close_dialog = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "btn_submit_close_dialog"));

        btn_wait_autonym.setTag("btn_wait_autonym");
        btn_autonym.setTag("btn_autonym");
        btn_submit_logout.setTag("btn_submit_logout");
        btn_submit_close_dialog.setTag("btn_submit_close_dialog");

        btn_wait_autonym.setOnClickListener(this);
        btn_autonym.setOnClickListener(this);
        btn_submit_logout.setOnClickListener(this);
        btn_submit_close_dialog.setOnClickListener(this);

        // Only show() sets arguments, and its HeartBeat has already passed the checks there, so
        // its info and button list are non-null.
        if (getArguments() != null) {
            HeartBeat heartBeat = (HeartBeat) getArguments().getSerializable("heartBeat");

            setButtonContent(heartBeat.getInfo().getSm_buttons(), heartBeat.getInfo().getSm_message());
        }
    }


    public boolean isForce() {
        return isForce;
    }

    /**
     * Null inputs are ignored; otherwise the pair is merged into a HeartBeat and handed to show().
     */
    public <T extends BaseData, D extends AuthenMsg> void openFCM(T t, D d) {

        if (t == null || d == null) {
            return;
        }

        HeartBeat heartBeat = makeHeartBeat(t, d);

        show(heartBeat);


    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Returns getUse_heart() == 1 when the JSON parses and has info, so use_heart 0 gives false.
     * It returns true when data is empty, parsing fails or info is missing, and also when anything
     * inside the try, show() included, throws.
     */
    public boolean openFCM(String data) {
        if (!TextUtils.isEmpty(data)) {

            HeartBeat heartBeat ;
            try {
                heartBeat = (HeartBeat) JsonUtils.fromJson(data, HeartBeat.class);

                show(heartBeat);

                if(heartBeat.getInfo() != null){
                    return heartBeat.getInfo().getUse_heart() == 1;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return true;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing show lets the next qualifying heartbeat add the prompt again, and clearing
        // isForce stops an old forced state from blocking refreshes.
        show=false;
        isForce=false;
    }
}
