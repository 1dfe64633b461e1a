/*
 * Handles one heartbeat reply: parses its JSON and, when ret is 1, forwards the heartbeat switches
 * to LogReportUtils. It then raises red-dot events on the default EventBus and refreshes
 * MsgDialog's message list. The customer-service dot follows the server's custom_red_point flag.
 * The message dot appears only when the server's max_id is higher than the one cached for the
 * current username through MaxIdFileUtil, and that cached value is then raised. Each display is
 * gated by a BaseInfo flag, and a combined float-view event sums up which dots turned on in this
 * call.
 */
package com.fendatro.sdk.account.custommsg;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.fendatro.basecommonlibrary.util.MaxIdFileUtil;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.MsgDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.CustomerAndMsgBean;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomMsgBus {

    /**
     * Each call returns a new instance holding no state. All lasting state lives in the
     * MaxIdFileUtil cache.
     */
    public static CustomMsgBus build() {
        return new CustomMsgBus();
    }

    /**
     * Updates the entry whose account equals name; an account without one gets a new entry.
     */
    private void saveMax_id(Context application, String name, int max_id, boolean isNew) {
        // The whole cached list is read, changed in memory and written back with putMax_id. Only
        // the first entry with a matching account is updated.
        List<MaxIdAccount> infoFormCache = MaxIdFileUtil.getInfoFormCache(application);
        boolean saved = false;
        for (int i = 0; i < infoFormCache.size(); i++) {
            MaxIdAccount maxIdAccount = infoFormCache.get(i);
            if (maxIdAccount.getAccount().equals(name)) {
                MaxIdAccount.MaxIdWraper maxIdWraper = new MaxIdAccount.MaxIdWraper(String.valueOf(max_id), isNew);
                maxIdAccount.setMaxIdWraper(maxIdWraper);
                saved = true;
                break;
            }
        }
        if (!saved) {
            infoFormCache.add(new MaxIdAccount(name, new MaxIdAccount.MaxIdWraper(String.valueOf(max_id), isNew)));
        }
        MaxIdFileUtil.putMax_id(application, infoFormCache);
    }

    /**
     * Copies the server's message switch, customer-service switch and heartbeat time into
     * LogReportUtils. The time is stored under the key "customMsg_heart_time", not "heart_time".
     */
    private void setHeartSwitch(CustomerAndMsgBean customerAndMsgBean) {
        int heart_custom_status = customerAndMsgBean.getData().getHeart_custom_status();
        int heart_message_status = customerAndMsgBean.getData().getHeart_message_status();
        long heart_time = customerAndMsgBean.getData().getHeart_time();

        Map<String, Object> params = new HashMap<>();

        //消息开关
        //客服开关
        //心跳时间
        params.put("heart_message_status", heart_message_status);
        params.put("heart_custom_status", heart_custom_status);
        params.put("customMsg_heart_time", heart_time);

        LogReportUtils.getDefault().setData(params);


    }

    public void invoke(HeartCallbackWraper heartCallbackWraper) {

        // A reply with empty data or no "ret" field is dropped before parsing. No event is posted
        // and nothing is saved.
        if (TextUtils.isEmpty(heartCallbackWraper.getData()) ||
                TextUtils.isEmpty(JsonUtils.getValue(heartCallbackWraper.getData(), "ret"))) {
            return;
        }

        CustomerAndMsgBean customerAndMsgBean = null;
        try {
            customerAndMsgBean = JsonUtils.fromJson(heartCallbackWraper.getData(), CustomerAndMsgBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure leaves the bean null. Any ret other than 1 also ends handling here,
        // before switches, dots or the message list change.
        if (customerAndMsgBean == null || customerAndMsgBean.getRet() != 1) {
            return;
        }
        //处理包括红点 消息列表的刷新
        setHeartSwitch(customerAndMsgBean);

        boolean isCustomIndicatorShow = false;
        boolean isMsgIndicatorShow = false;

        // The customer-service dot needs both the server flag 1 and BaseInfo.isCustomShow. When
        // isCustomShow is false, the dot is only logged and isCustomIndicatorShow stays false.
        if (customerAndMsgBean.getData().getCustom_red_point() == 1) {
            if (BaseInfo.isCustomShow) {
                isCustomIndicatorShow = true;
                EventBus.getDefault().post(new CustomRedDotEvent(true));

                Log.i("post CustomRedDotEvent");
            } else {
                Log.i("want to post CustomRedDotEvent but BaseInfo.isCustomShow is false");
            }
        }

        //判断最新消息是否可以提醒用户有新消息到达
        Application application = SDK.getInstance().getApplication();
        int max_id = customerAndMsgBean.getData().getMessage_list().getMax_id();
        // This stays 0 when the user has no cached entry or the stored text is not a number, so
        // then any positive server max_id counts as new.
        int localMax_id = 0;
        String name = SDK.getInstance().getUser().getUsername();
        List<MaxIdAccount> infoFormCache = MaxIdFileUtil.getInfoFormCache(application);
        for (int i = 0; i < infoFormCache.size(); i++) {
            MaxIdAccount maxIdAccount = infoFormCache.get(i);
            if (maxIdAccount.getAccount().equals(name)) {
                try {
                    // Integer.valueOf throws on non-numeric text, and the catch keeps localMax_id
                    // at 0.
                    localMax_id = Integer.valueOf(maxIdAccount.getMaxIdWraper().getMax_id());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // E.g. stored "5", server 7: saves 7 and posts the dot. Server 5: nothing. Without a
        // stored entry the max_id is saved, so the next heartbeat with the same max_id posts nothing.
        if (max_id > localMax_id) {
            // The new max_id is saved even when isMsgShow is false, so a hidden dot for this id
            // will not be offered again.
            saveMax_id(application, name, max_id, true);

            if (BaseInfo.isMsgShow) {
                isMsgIndicatorShow = true;
                EventBus.getDefault().post(new MsgRedDotEvent(true));

                Log.i("post MsgRedDotEvent");
            } else {
                Log.i("want to post MsgRedDotEvent but BaseInfo.isMsgShow is false");

            }
        }


        // A positive count replaces the dialog's list, and a count of 0 or less clears it. This
        // runs on every accepted heartbeat, whether or not a dot was posted.
        if (customerAndMsgBean.getData().getMessage_list().getCount() > 0) {
            //更新消息列表
            MsgDialog.setMsglist(customerAndMsgBean.getData().getMessage_list());
        } else {
            MsgDialog.setEmptyMsg();
        }


        // The combined event is sent only if a dot turned on in this call. For example, a custom
        // dot with no new message posts RedDotInFloatViewEvent(true, CustomRedDotEvent(true),
        // MsgRedDotEvent(false)).
        if (isCustomIndicatorShow || isMsgIndicatorShow) {
            if (
                    (!BaseInfo.isMsgShow) & (!BaseInfo.isCustomShow)
            ) {
                Log.i("want to post RedDotInFloatViewEvent but BaseInfo.isMsgShow and BaseInfo.isCustomShow is false");
            } else {
                CustomRedDotEvent customRedDotEvent = new CustomRedDotEvent(isCustomIndicatorShow);
                MsgRedDotEvent msgRedDotEvent = new MsgRedDotEvent(isMsgIndicatorShow);
                EventBus.getDefault().post(new RedDotInFloatViewEvent(true, customRedDotEvent, msgRedDotEvent));

                Log.i("post RedDotInFloatViewEvent");
            }


        }


    }
}
