/*
 * Shows a form that takes a real name and an ID number and posts them, with the logged-in
 * username, to the server action setFcm. When the response carries info, it sets the session's fcm
 * value to 1, copies the adult value, passes the info to the listener's onSuccess and closes. Two
 * flags, logoutAfterClose and canClose, decide what the close icon does: report onFail and close,
 * or log out behind an IsFastClickUtils.isFastClick(2000) gate. The flags come from
 * setForce/setUnForce or from arguments read in initView, and onDismiss puts both back to their
 * defaults.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText fendatro_et_authentication;
    private CustomEditText fendatro_et_input_id;
    private ImageView fendatro_iv_close_dia;
    private Button fendatro_btn_submit;

    /**
     * When true, the close icon runs logout() instead of reporting onFail; it is set by setForce
     * or by the logoutAfterClose argument.
     */
    private boolean logoutAfterClose = false;
    /**
     * Passed to setCancelable in initView when arguments exist, so false blocks dismissal by back
     * key or outside touch; isForce and check treat false as forced.
     */
    private boolean canClose = true;

    /**
     * Created on the first getInstance call and then reused; the notice dialog also builds
     * separate instances with new.
     */
    private static AuthenticationDialog mInstance;

    public static AuthenticationDialog getInstance(){
        if (mInstance==null){
            mInstance=new AuthenticationDialog();
        }
        return mInstance;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_authentication";
    }

    private AuthenticationListener authenticationListener;

    public interface AuthenticationListener {
        void onSuccess(FcmData.FcmDataInfo fcmData);
        void onFail();

    }


    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public void onClick(View v) {
        // Close icon: in forced mode it goes through the gated logout; otherwise the listener gets
        // onFail and the dialog closes.
        if (v == fendatro_iv_close_dia) {
            if (logoutAfterClose) {
                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }

        } else if (v == fendatro_btn_submit) {
            // Both fields must be non-empty before any request is sent; the name field is checked
            // first, and each field's own hint is reused as the toast text.
            if (TextUtils.isEmpty(fendatro_et_authentication.getText())) {
                Toast.makeText(mContext, fendatro_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_input_id.getText())) {
                Toast.makeText(mContext, fendatro_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            LogReportUtils.getDefault().onReportInterval("360");
            // Builds a POST with uname from the current user and with idcard and truename trimmed
            // of surrounding spaces; the context and true are passed to isShowprogressDia for this
            // call.
            HttpUtils.getInstance().postBASE_URL().addDo("setFcm").addParams("uname", SDK.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext, true).addParams("idcard", fendatro_et_input_id.getText().toString().trim())
                    .addParams("truename", fendatro_et_authentication.getText().toString().trim()).build()
                    .execute(new Callback<FcmData>(FcmData.class) {
                        @Override
                        protected void onError(int code, String msg) {
                            // On error only the message is shown; the dialog stays open and the
                            // listener is not called, so the user can submit again.
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onNext(FcmData data) {
                            // A null body or missing info is ignored: there is no toast and no
                            // listener call, and the dialog stays open.
                            if (data != null && data.getInfo()!=null) {
                               // Updates the global session object in place, so later checks such
                               // as checkAuthenticationBeforePay, which tests getFcm() == 0, no
                               // longer prompt.
                               BaseInfo.gSessionObj.getInfo().setFcm(1);
                               BaseInfo.gSessionObj.getInfo().setAdult(data.getInfo().getAdult());
                                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                                if (authenticationListener != null) {
                                    authenticationListener.onSuccess(data.getInfo());
                                }
                                dismissAllowingStateLoss();

                            }
                        }
                    });

        }
    }

    @Override
    @TargetApi(16)
    public void initView(View view) {
        // Reset before the arguments are read, so a reused instance shown without arguments starts
        // unforced; canClose defaults to true when its key is absent.
        logoutAfterClose = false;
        canClose = true;

        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose", true);
            // Without arguments setCancelable is not called here, so cancelability keeps whatever
            // value it already had.
            setCancelable(canClose);
        }

        Log.i("logoutAfterClose is " + logoutAfterClose);

        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);

        fendatro_et_authentication = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_authentication"));

        fendatro_et_input_id = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_id"));


        fendatro_btn_submit = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_submit"));
        fendatro_btn_submit.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        onInflateFinishReport(view, "350");
    }

    private TextView fendatro_tv_top_title;

    /**
     * Runs only when IsFastClickUtils.isFastClick(2000) returns true; otherwise a warning toast is
     * shown and nothing else changes. On a passing call it sends result 8 to the SDK, turns off
     * isautologin in preferences, reports onFail and closes this dialog.
     */
    private void logout() {
        if (!IsFastClickUtils.isFastClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        SDK.getInstance().onResult(8, "logout success");
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        logoutAfterClose = false;
        if (authenticationListener != null) {
            authenticationListener.onFail();
        }
        dismissAllowingStateLoss();
        // Other dialogs are found by tag through the SDK activity's FragmentManager, so only
        // dialogs added under exactly these tags are closed.
        FragmentManager fragmentManager = SDK.getInstance().getActivity().getFragmentManager();
        AccountDialog accountDialog = (AccountDialog) fragmentManager.findFragmentByTag("accountDialog");
        if (accountDialog != null) {
            accountDialog.dismissAllowingStateLoss();
        }
        UserCenterDialog userCenterDialog = (UserCenterDialog) fragmentManager.findFragmentByTag("userCenterDialog");
        if (userCenterDialog != null) {
            userCenterDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Changes the flags only; an already built view keeps its current cancelable setting, and
     * onDismiss clears both flags again.
     */
    public void setForce() {
        logoutAfterClose = true;
        canClose = false;
    }

    public void setUnForce() {
        logoutAfterClose = false;
        canClose = true;
    }

    /**
     * Unlike check(), this dismisses the dialog and returns false when it is not forced; when it
     * is forced it returns true and leaves the dialog open.
     */
    public boolean isForce() {
        if (logoutAfterClose || !canClose) {
            return true;
        }
        dismiss();
        return false;
    }

    /**
     * The same forced test as isForce but with no side effect: true when logout-on-close is set or
     * closing is blocked.
     */
    public boolean check() {
        if (logoutAfterClose || !canClose) {
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the flags after each dismissal, so the shared getInstance object does not carry
        // forced mode into its next showing.
        logoutAfterClose = false;
        canClose = true;
    }
}
