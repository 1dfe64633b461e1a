package com.fendatro.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.model.CustomerAndMsgBean.DataBean.MessageListBean;

import java.util.List;

/**
 * 消息列表，内容由心跳（CustomMsgBus）更新；点击消息打开其网页
 */
public class MsgDialog extends DialogFragment {

    private static MessageListBean msgList;

    public static void setMsglist(MessageListBean messageList) {
        msgList = messageList;
    }

    public static void setEmptyMsg() {
        msgList = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("消息").setPositiveButton("关闭", null);
        final List<MessageListBean.ListBean> list = msgList == null ? null : msgList.getList();
        if (list == null || list.isEmpty()) {
            return builder.setMessage("暂无消息").create();
        }
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.get(i).getCreate_time() + "  " + list.get(i).getTitle();
        }
        return builder.setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), CommonWebActivity.class).putExtra("url", list.get(which).getUrl()));
            }
        }).create();
    }
}
