/*
 * Connects the SDK's LogReportAdapter hooks to the Reporter library. initLogReport sets up logging
 * and the Reporter with its heartbeat, custom-message and ad-report URLs. onCreateReport registers
 * the game parameters, the OAID and a heartbeat listener, and login and logout start and stop the
 * online reports. setData applies switches and intervals from a map to TaskMaker's ReportAssemble,
 * and setDataCallback supplies the observer that heartbeat results are forwarded to. The isLogin
 * and isOnCreate flags keep login, logout and creation work from running twice in a row.
 */
package com.fendatro.logreport.heartbeat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fendatro.PayParams;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.logreport.IReportObserver;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.UrlConfig;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogReportSDK extends LogReportAdapter {

  /**
   * Receives forwarded heartbeat data; the listener calls it directly, so setDataCallback must run
   * before the first heartbeat result is delivered.
   */
  IReportObserver iReportObserver;
  /**
   * True between onLoginReport and the next onLogoutReport; each of those methods only acts when
   * this flag is in the state it expects.
   */
  private boolean isLogin;
  boolean isOnCreate;

  @Override public void initLogReport(Context context) {
    // The context is cast to Application, so passing an Activity here throws a ClassCastException.
    Logger.init((Application) context);
    Logger.i("Reporter init begin");
    // The URL config takes an empty first entry and three endpoints built on the common domains;
    // retSetUrl builds the same set, so both places need changing together.
    Reporter.init(context, new ReportAssemble.Builder()
            .setDebug(true)
            .skipMemoryCache(true)
            .setUrlConfig(UrlConfig.createUriConfig("",
                    BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart",//默认上报心跳域名
                    BaseService.COMMON_DOMAIN_FACE +
                            "/api/index.php?c=Custom&a=getCustomData",//上报微聊消息和客服中心的域名
                    BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/up_log/info"//sdk广告上报域名
            ))
            .build(), new TaskMaker.InitCallback() {
      @Override
      public void onSuccess() {
        Logger.i("Reporter init success");
      }
    });
    Logger.i("Reporter init end");
  }

  @Override public void onLoginReport(LoginReturn lr) {
    Logger.i("onLoginReport");
    // A repeated login is only logged; the exception is built just for its message text and is
    // never thrown.
    if (isLogin) {
      Logger.i(new Exception("has already invoke onLoginReport,can't do " +
              "it again").toString());
    } else {
      isLogin = true;
      // The FCM flag is set only when the login info carries that block, sent as its login value
      // turned into a string.
      if (lr.getInfo().getYs_wz_0001() != null) {
        Reporter.setFcm("" + lr.getInfo().getYs_wz_0001().getLogin());
      }
      Reporter.setUserUniqueId(lr.getInfo().getUid(), lr.getInfo().getUname());
      // The FCM flag and user identity are set before onLine and the message reports are started.
      Reporter.onLine();
      //微聊系列方法
      Reporter.customMsgOnline();
      Reporter.onAppInfo();
    }
  }

  @Override
  public void onLogoutReport() {
    // A logout without a preceding login is only logged; otherwise the heartbeat and
    // custom-message online states are both stopped.
    if (!isLogin) {
      Logger.i(new Exception("has already invoke onLogoutReport,can't do" +
              " it again").toString());
    } else {
      isLogin = false;
      Reporter.offLine();
      //微聊系列方法
      Reporter.offCustomMsgLine();
    }
  }

  @Override public void onRegisterReport(Activity activity, String... args) {
  }

  @Override public void onRegisterErrorReport(int result, String msg, String... args) {
  }

  @Override public void onPayReport(PayParams payParams, String orderInfo, boolean isQuick) {
  }

  //app开启创建的必要初始化操作
  @Override public void onCreateReport(Context ctx) {
    // Runs once per instance, so a later call registers no second observer and no second
    // GameParam.
    if (!isOnCreate) {
      isOnCreate = true;
      //设置自定义上报参数
      Reporter.setGameParam(new GameParam());
      //设置oaid
      Reporter.setOaid(BaseInfo.gOAId);
      //开启对上报心跳消息的监听
      Reporter.addBusObserver(new com.fendatro.reporter
              .observer.IReportObserver() {
        @Override
        public void onDataArrived(HeartCallbackWraper result) {
          Log.i("onDataArrived result is " + result.getData());
          // Copies data, thread name and type into a new HeartCallbackWraper before handing it to
          // the observer from setDataCallback.
          HeartCallbackWraper wraper = new HeartCallbackWraper();
          wraper.setData(result.getData());
          wraper.setThreadName(result.getThreadName());
          wraper.setType(result.getType());
          iReportObserver.onDataBack(wraper);
        }
      });
    }
  }

  //获取订单信息上报
  @Override public void onGetOrderReport(PayParams payParams) {
  }

  //生命周期切换上报
  @Override public void onResumeReport(Activity activity) {
  }

  @Override public void setData(Map<String, Object> data) {
    // Each key is optional, and an absent key leaves its ReportAssemble setting unchanged. The
    // casts need heart_time and the three status keys to hold Integer values and the two later
    // time keys to hold Long values, or a ClassCastException is thrown.
    if (data != null) {
      // 上报心跳消息的时间间隔
      if (data.get("heart_time") != null) {
        int time = (int) data.get("heart_time");
        // Zero keeps the current interval; otherwise seconds become milliseconds, so 30 gives
        // 30000.
        if (time != 0) {
          TaskMaker.getInstance().getReportAssemble().setSessionTime(TimeUnit.SECONDS.toMillis(time));
        }
      }
      //是否使用 上报心跳功能
      if (data.get("use_heart") != null) {
        int useHeart = (int) data.get("use_heart");
        // Only 1 and 0 change the heartbeat switch and any other value is ignored, while the two
        // message flags below treat any value other than 1 as off.
        if (useHeart == 1) {
          TaskMaker.getInstance().getReportAssemble().setUseheart(true);
        } else if (useHeart == 0) {
          TaskMaker.getInstance().getReportAssemble().setUseheart(false);
        }
      }
      //微聊 是否使用 被动上报消息功能
      if (data.get("heart_message_status") != null) {
        int useMsg = (int) data.get("heart_message_status");
        if (useMsg == 1) {
          TaskMaker.getInstance().getReportAssemble().setUseMsg(true);
        } else {
          TaskMaker.getInstance().getReportAssemble().setUseMsg(false);
        }
      }
      //微聊 主动上报消息功能 使用的控制字段
      if (data.get("heart_custom_status") != null) {
        int heartCustomStatus = (int) data.get("heart_custom_status");
        if (heartCustomStatus == 1) {
          TaskMaker.getInstance().getReportAssemble().setUseCustom(true);
        } else {
          TaskMaker.getInstance().getReportAssemble().setUseCustom(false);
        }
      }

      //微聊 主动上报消息功能 主动上报间隔时间
      if (data.get("customMsg_heart_time") != null) {
        long station = (long) data.get("customMsg_heart_time");
        // Zero keeps the current interval; otherwise seconds become milliseconds, so 60 gives
        // 60000.
        if (station != 0) {
          TaskMaker.getInstance().getReportAssemble().
                  setCustomerAndMsgCenterTime(TimeUnit.SECONDS.toMillis(station));
        }
      }

      //上报手机app安装列表时间间隔
      if (data.get("appsInfo_time") != null) {
        long appsInfoInternalTime = (long) data.get("appsInfo_time");
        // Unlike the other intervals this value is passed on without unit conversion, and only a
        // positive value is applied.
        if (appsInfoInternalTime > 0) {
          TaskMaker.getInstance().getReportAssemble().setAppsInfoInternalTime
                  (appsInfoInternalTime);
        }
      }
    }
  }

  @Override public void setDataCallback(IReportObserver heartCallBack) {
    this.iReportObserver = heartCallBack;
  }

  @Override public void retSetUrl() {
    Reporter.reSetUrl(UrlConfig.createUriConfig("",
            BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart",//默认上报心跳域名
            BaseService.COMMON_DOMAIN_FACE + "/api/index.php?c=Custom&a=getCustomData",
            //上报微聊消息和客服中心的域名
            BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/up_log/info"
            //sdk广告上报域名
    ));
  }

  @Override
  public void setDataObeject(Object obj) {
  }

  @Override public void onReportRightNow(String event, Object... args) {
    // This method and onReportInterval pass the event name and arguments straight to Reporter.
    Reporter.reportRightNow(event, args);
  }

  @Override public void onReportInterval(String event, Object... args) {
    Reporter.reportInterval(event, args);
  }
}
