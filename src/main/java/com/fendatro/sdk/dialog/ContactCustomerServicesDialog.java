/*
 * Shows a customer-service contact dialog whose four contact buttons are shown or hidden according
 * to a server response. initView binds each button to onClick, reports an inflate event and starts
 * the "kf" request. On success, initGetGameCss stores the result and sets each button's
 * visibility. onClick then reads that stored result to dial a number, open a URL, open a page in
 * CommonWebActivity or launch the group link, reporting an interval event for each tap. Until the
 * response arrives the stored result is null, so taps on the contact buttons only show a toast.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.KfResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.List;

public class ContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {


    private TextView fendatro_tv_call_phone;

    private TextView fendatro_tv_add_qq;

    private TextView fendatro_tvcontact_online;

    private TextView fendatro_tv_add_qq_group;

    private ImageView fendatro_iv_close_dia;

    /**
     * Set only by initGetGameCss and null until the request succeeds; each contact branch of
     * onClick checks it for null before reading it.
     */
    private KfResult getGameCssBean;


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_customer";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        fendatro_iv_close_dia =  view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);

        fendatro_tv_call_phone = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_call_phone"));
        fendatro_tv_call_phone.setOnClickListener(this);
        fendatro_tv_add_qq = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_add_qq"));
        fendatro_tv_add_qq.setOnClickListener(this);
        fendatro_tvcontact_online = view.findViewById(RUtils.addRInfo("id","fendatro_tvcontact_online"));
        fendatro_tvcontact_online.setOnClickListener(this);


        fendatro_tv_add_qq_group = view.findViewById(RUtils.addRInfo("id","fendatro_tv_add_qq_group"));
        fendatro_tv_add_qq_group.setOnClickListener(this);

        onInflateFinishReport(view,"540");
        // Runs last so every button field is already bound before the request callback can touch
        // them.
        initData();

    }

    private void initData(){
        // Posts the "kf" action with a progress dialog; both callbacks first close that dialog
        // with cancelDialogForLoading, so neither success nor failure leaves it showing.
        HttpUtils.getInstance().postBASE_URL().
                addDo("kf").isShowprogressDia(mContext,true,"正在请求数据")
                .build().execute(new Callback<KfResult>(KfResult.class) {
            @Override
            protected void onError(int errorCode, String message) {
                LoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(getActivity(),message);
            }

            @Override
            protected void onNext(KfResult responseInfo) {
                LoadingDialog.cancelDialogForLoading();
                initGetGameCss(responseInfo);
                // Runs after visibility has been applied, and sets the label whether or not the
                // button ended up visible.
                fendatro_tv_add_qq.setText("添加客服QQ");
            }
        });
    }

    /**
     * All four fields follow one rule: an empty value or the literal string "0" hides the button,
     * and any other value shows it. For example, a kft of "0" leaves the call button GONE, so its
     * dial branch cannot be reached with that value.
     */
    private void initGetGameCss(KfResult getGameCssBean) {
        this.getGameCssBean = getGameCssBean;
        if (TextUtils.isEmpty(getGameCssBean.getInfo().getPyq_url()) || getGameCssBean.getInfo().getPyq_url().equals("0")){
            fendatro_tv_add_qq_group.setVisibility(View.GONE);
        }else {
            fendatro_tv_add_qq_group.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(getGameCssBean.getInfo().getKfq()) || getGameCssBean.getInfo().getKfq().equals("0")){
            fendatro_tv_add_qq.setVisibility(View.GONE);
        }else {
            fendatro_tv_add_qq.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(getGameCssBean.getInfo().getKft()) || getGameCssBean.getInfo().getKft().equals("0")){
            fendatro_tv_call_phone.setVisibility(View.GONE);
        }else {
            fendatro_tv_call_phone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(getGameCssBean.getInfo().getContactURL()) || getGameCssBean.getInfo().getContactURL().equals("0")){
            fendatro_tvcontact_online.setVisibility(View.GONE);
        }else {
            fendatro_tvcontact_online.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the bound fields, so a view that matches none of
        // them does nothing.
        if (v == fendatro_tv_call_phone){
            LogReportUtils.getDefault().onReportInterval("550");
            Intent intent;
            try {
                // Requires a non-empty kft; otherwise a data-error toast is shown and nothing is
                // launched.
                if (getGameCssBean != null && getGameCssBean.getInfo() != null && !TextUtils.isEmpty(getGameCssBean.getInfo().getKft())){
                    // ACTION_DIAL only opens the dialer with the number from the "tel:" URI filled
                    // in; this code places no call itself.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getInfo().getKft()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // The handler query runs after startActivity, so "560" is reported only when
                    // the launch did not throw and at least one activity resolves the intent;
                    // MATCH_ALL also counts activities without the default category.
                    PackageManager packageManager = getActivity().getPackageManager();
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);

                    boolean isIntentSafe = activities != null && activities.size() > 0;
                    if(isIntentSafe){
                        LogReportUtils.getDefault().onReportInterval("560");
                    }
                }else {
                    ToastUtils.toastShow(mContext, "数据异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(mContext,"该设备暂不支持电话功能");
            }
        }else if (v == fendatro_tv_add_qq){
            LogReportUtils.getDefault().onReportInterval("570");
            Intent intent;
            try {
                // Checks kfq_url, which is a different field from the kfq value that decides
                // whether this button is visible.
                if (getGameCssBean != null && getGameCssBean.getInfo() != null && !TextUtils.isEmpty(getGameCssBean.getInfo().getKfq_url())){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getGameCssBean.getInfo().getKfq_url()));
                    startActivity(intent);
                    PackageManager packageManager = getActivity().getPackageManager();
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    boolean isIntentSafe = activities != null && activities.size() > 0;
                    if(isIntentSafe){
                        LogReportUtils.getDefault().onReportInterval("580");
                    }
                }else {
                    ToastUtils.toastShow(mContext,"数据异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
            }
        }else if (v == fendatro_tvcontact_online){
            LogReportUtils.getDefault().onReportInterval("610");
            // Opens the web page with the contact URL and an "action" extra of "620", starting it
            // from mContext rather than the fragment's own startActivity.
            if (getGameCssBean != null && getGameCssBean.getInfo() != null && !TextUtils.isEmpty(getGameCssBean.getInfo().getContactURL())){
                mContext.startActivity(new Intent(mContext,CommonWebActivity.class).putExtra("url",getGameCssBean.getInfo().getContactURL()).putExtra("action","620"));
            }else {
                ToastUtils.toastShow(mContext,"数据异常");
            }

        }else if(v == fendatro_tv_add_qq_group){
            LogReportUtils.getDefault().onReportInterval("590");
            initQqGroup();
        }
        else if(v == fendatro_iv_close_dia){
            dismiss();
        }
    }

    /**
     * The intent carries only data and no action, and the URL is not checked for emptiness here;
     * initGetGameCss already hides this button when pyq_url is empty or "0". A failed launch shows
     * the not-installed toast.
     */
    private void initQqGroup() {
        if (getGameCssBean != null && getGameCssBean.getInfo() != null){
            Intent intent = new Intent();
            intent.setData(Uri.parse(getGameCssBean.getInfo().getPyq_url()));
            try {
                startActivity(intent);
            }catch (Exception e){
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        }else {
            ToastUtils.toastShow(mContext,"数据异常");
        }

    }


}
