/*
 * Shows a dialog listing the user's recharge records and their running total, fetched from the
 * server under the "get_yb_list" action with the current user's session id and user name. initView
 * binds the views, wires the date-picker and close icons, builds the list adapter and issues a
 * first query with an empty date. The fragment registers with the default EventBus on attach and
 * unregisters on destroy. Between those two calls, each EventDoubleInt posted (as
 * SelectPayRecordDialog's confirm button does) starts a new query for that year and month. Each
 * successful response replaces the list rows and may update the header date and total.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.EventDoubleInt;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayRecordResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

public class PayRecordFrgment extends BaseDialogFragment {

    protected CommonAdapter commonAdapter;

    private ListView fendatro_lv_pay_record;
    private ImageView fendatro_img_select;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_pay_record_date;
    private TextView fendatro_pay_record_money;

    private TextView fendatro_tv_top_title;
    private RelativeLayout fendatro_rl_payrecord;

    private Activity mActivity;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay_record";
    }

    @Override
    public void initView(View container) {
        // 充值记录开始时间
        fendatro_pay_record_date = (TextView) container.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_date"));
        fendatro_rl_payrecord = (RelativeLayout) container.findViewById(RUtils.addRInfo("id", "fendatro_rl_payrecord"));
        fendatro_tv_top_title = (TextView) container.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // For channel ids other than "1" and "68", the title bar drops its background resource and
        // takes a fixed color instead; the null check lets layouts without this view pass through.
        if (!BaseInfo.gChannelId.equals("1")&&!BaseInfo.gChannelId.equals("68")) {
            if (fendatro_tv_top_title != null) {
                fendatro_tv_top_title.setBackgroundResource(0);
                fendatro_tv_top_title.setBackgroundColor(-13399572);
            }
        }
        // 充值总钱数
        fendatro_pay_record_money = (TextView) container.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_money"));
        fendatro_pay_record_money.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_main_text_hint")));

        fendatro_lv_pay_record = (ListView) container.findViewById(RUtils.addRInfo("id", "fendatro_lv_pay_record"));
        // 选择日期 dialog
        fendatro_img_select = (ImageView) container.findViewById(RUtils.addRInfo("id", "fendatro_img_select"));
        // Each tap creates a new SelectPayRecordDialog. Its confirm button posts the chosen year
        // and month on EventBus, and onEvent below turns that into a new query.
        fendatro_img_select.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPayRecordDialog selectPayRecordDialog = new SelectPayRecordDialog();
                selectPayRecordDialog.show(getFragmentManager(), "selectPayRecordDialog");
            }
        });
        // 关闭按钮
        fendatro_iv_close_dia = (ImageView) container.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 充值记录条目
        commonAdapter = new CommonAdapter<PayRecordResult.DataBean>(mContext,RUtils.addRInfo("layout", "fendatro_item_pay_record")){
            @Override
            public void convert(ViewHolder holder, final PayRecordResult.DataBean dataBean, final int position, View mConvertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_title"), dataBean.getPrdN());
                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_time"), dataBean.getDate());
                holder.setTextColorRes(RUtils.addRInfo("id", "fendatro_pay_record_time"),RUtils.addRInfo("color", "fendatro_main_text_hint"));

                holder.setText(RUtils.addRInfo("id", "fendatro_tv_pay_record_money"), "￥" + dataBean.getOiM() + ".00");
            }
        };
        fendatro_lv_pay_record.setAdapter(commonAdapter);

        // An empty argument is sent as an empty date parameter, which is the first, unfiltered
        // load.
        initData("");
    }

    /**
     * Posts the query with the session id and user name of SDK's current user and the given date
     * (sent as "" when null or empty), showing a progress dialog with "正在查询..." while it runs. On
     * success the header date and total change only when the response carries a non-empty date;
     * otherwise they keep their previous text. The list is replaced with the response data in both
     * cases. On error the message is toasted on the attached activity.
     */
    private void initData(String s) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_yb_list")
                .addParams("phpsessid", SDK.getInstance().getUser().getSessionid())
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("date", TextUtils.isEmpty(s)?"":s)
                .isShowprogressDia(mContext,true, "正在查询...")
                .build()
                .execute(new Callback<PayRecordResult>(PayRecordResult.class) {
                    @Override
                    protected void onNext(PayRecordResult payRecordResult) {
                        Log.i("date : "+payRecordResult.getDate());
                        Log.i("money : "+payRecordResult.getAllM());
                        if(!TextUtils.isEmpty(payRecordResult.getDate())){
                            fendatro_pay_record_date.setText(payRecordResult.getDate());
                            fendatro_pay_record_money.setText("累计充值￥"+payRecordResult.getAllM());
                        }
                        commonAdapter.setDatas(payRecordResult.getData());
                    }

                    @Override
                    protected void onError(int i, String s) {
                        Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {

        // mActivity is stored here because the error toast in initData uses it. Registering here
        // and unregistering in onDestroy means events reach onEvent only while the fragment is
        // attached and not yet destroyed.
        mActivity=activity;
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers each posted EventDoubleInt to this method by its onEvent name.
     * The date is built as year-moon without zero padding, so moon 3 of year Y is queried as
     * "Y-3".
     */
    public void onEvent(EventDoubleInt e) {
        initData(e.getYear()+"-"+e.getMoon());
    }

}
