/*
 * Shows the user's top-up history in a dialog list. initView binds the views, sets up one adapter
 * row per record and loads all records with an empty date. An EventDoubleInt from the bus, such as
 * one from a month choice in SelectPayRecordDialog, reloads the list for that year and month. The
 * fragment registers with the EventBus in onAttach and unregisters in onDestroy, so it reloads on
 * events only between those two calls.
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

/**
 * 支付记录dialog
 */

public class PayRecordFrgment extends BaseDialogFragment {
    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_close_dia;
    private ImageView fendatro_img_select;
    private ListView fendatro_lv_pay_record;
    private TextView fendatro_pay_record_date;
    private TextView fendatro_pay_record_money;
    /**
     * Kept from onAttach and used for the error toast.
     */
    private Activity mActivity;
    private RelativeLayout fendatro_rl_payrecord;

    /**
     * Created in initView; initData's success callback fills it, so initView must run before any
     * load.
     */
    protected CommonAdapter commonAdapter;

    @Override
    public void onAttach(Activity activity) {
        // Registration happens before super.onAttach, so an EventDoubleInt can reach onEvent even
        // before initView has built the adapter.
        mActivity = activity;
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }


    /**
     * Fetches "get_yb_list" with the session ID, username and date, sending "" when the date is
     * null or empty. The date and total header changes only when the response has a date, but the
     * list is always replaced.
     */
    private void initData(String date) {

        HttpUtils.getInstance().postBASE_URL().addDo("get_yb_list").addParams("phpsessid", SDK.getInstance().getUser().getSessionid()).addParams("uname", SDK.getInstance().getUser().getUsername()).addParams("date", TextUtils.isEmpty(date) ? "" : date).isShowprogressDia(mContext, true, "正在查询...").build().execute(new Callback<PayRecordResult>(PayRecordResult.class) {
            @Override
            protected void onError(int ret, String msg) {

                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(PayRecordResult t) {
                Log.i("fendatro","date : " +t.getDate() );
                Log.i("fendatro","money : " +t.getAllM() );
                if (!TextUtils.isEmpty(t.getDate())) {

                    fendatro_pay_record_date.setText(t.getDate());
                    // A total of 30 shows as "累计充值￥30".
                    fendatro_pay_record_money.setText("累计充值￥" + t.getAllM());
                }

                commonAdapter.setDatas(t.getData());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay_record";
    }

    @Override
    public void initView(View view) {

        fendatro_pay_record_date = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_date"));
        fendatro_rl_payrecord = (RelativeLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_rl_payrecord"));
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // Channels other than "1" and "68" get a solid blue title background in place of the
        // layout's drawable.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68") && fendatro_tv_top_title != null) {
            fendatro_tv_top_title.setBackgroundResource(0);
            fendatro_tv_top_title.setBackgroundColor(0xFF3389EC);
        }
        fendatro_pay_record_money = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_pay_record_money"));
        fendatro_pay_record_money.setTextColor(getResources().getColor(RUtils.addRInfo("color", "fendatro_main_text_hint")));

        fendatro_lv_pay_record = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_pay_record"));
        fendatro_img_select = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_img_select"));
        fendatro_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPayRecordDialog selectPayRecordDialog = new SelectPayRecordDialog();
                selectPayRecordDialog.show(getFragmentManager(),"selectPayRecordDialog");
            }
        });
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayRecordFrgment.this.dismiss();
            }
        });


        commonAdapter = new CommonAdapter<PayRecordResult.DataBean>(mContext, RUtils.addRInfo("layout", "fendatro_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordResult.DataBean t, int position, View convertView) {

                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_title"), t.getPrdN());
                holder.setText(RUtils.addRInfo("id", "fendatro_pay_record_time"), t.getDate());
                holder.setTextColorRes(RUtils.addRInfo("id", "fendatro_pay_record_time"), RUtils.addRInfo("color", "fendatro_main_text_hint"));
                // The amount is always shown with ".00", so an oiM of 6 reads "￥6.00".
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_pay_record_money"), "￥" + t.getOiM() + ".00");
            }
        };


        fendatro_lv_pay_record.setAdapter(commonAdapter);

        // The first load passes an empty date, so the server decides which records to return.
        initData("");
    }


    /**
     * Reloads with the event's year and month joined by a hyphen.
     */
    public void onEvent(EventDoubleInt event) {
        initData(event.getYear() + "-" + event.getMoon());
    }
}
