/*
 * Handles a Payquery answer for a PayDialogZFB. On success it reports the payment, shows a toast,
 * sends code 10 and dismisses. On any other answer outside QR mode it reports code 11 and passes
 * the order JSON to the query worker. Both paths, and errors, cancel and null the dialog's Timer.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;

class PayQueryCallback extends CallBackAdapter<WebPayPayquery> {

    final PayDialogZFB dialog ;

    PayQueryCallback(PayDialogZFB dialog, Type type) {
        super(type);
        this.dialog = dialog;
    }


    @Override
    protected void onNext(WebPayPayquery info) {
        LoadingDialog.cancelDialogForLoading();
        // Only "1" counts as success; a null info or any other value takes the failure path.
        if (info.getInfo() != null && info.getInfo().getSuccess().equals("1")) { // 支付成功
        	LogReportUtils.getDefault().onPayReport(dialog.mPayParams,BaseInfo.gChannelId,true);
        	ToastUtils.toastShow(dialog.mContext, "支付成功");
        	SDK.getInstance().onResult(10, "支付成功");
            dialog.dismiss();
        } else  {// 支付失败
        	// In QR mode the failure is silent, so polling can go on.
        	if (!dialog.isSm) {

                dialog.payFailDeal("支付失败");

				String params = JsonUtils.toJson(dialog.mPayParams);
				if(!TextUtils.isEmpty(params)) {
					// Keyed by the order ID's hashCode, with the value 6000; an empty JSON string
					// is not passed on.
					ConnectSDK.getInstance().getQueryWorker().cummit(dialog.mPayParams.getOrderID().hashCode(),params,6000);
				}

            }
        }

        if (dialog.timer != null) {
            dialog.timer.cancel();
            dialog.timer.purge();
            dialog.timer = null;
        }
    }

    @Override
    protected void onErrorAfterToast(int code, String message, String data) {
        if (dialog.timer != null) {
            dialog.timer.cancel();
            dialog.timer.purge();
            dialog.timer = null;
        }
        // An error reports code 11 only outside QR mode or after the poll has ended.
        if (dialog.isPollEnd || !dialog.isSm) { // 非扫码或轮询结束都进入result code=11的回调
            dialog.payFailDeal(message);
        }
    }
}
