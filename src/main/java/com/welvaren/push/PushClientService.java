/*
 * Runs a push-notification client for a host Service: onCreate opens a socket through the ConnCtrl
 * singleton with a status listener and a receive listener, and each start command either sends a
 * message-fetch request or, when no APPUID is known yet, first fetches one over HTTP. Protobuf
 * responses reach MonReceiveListener, which hands message batches to PushMessage; that method
 * drops repeated ids using a SQLite file, then broadcasts payloads, schedules delayed items for
 * PushDelayMsg, or posts notifications. MonStatusChangedListener runs the heartbeat timer only in
 * state 3 and calls Reconnection on some state changes while keepAliveFlag is set. When the server
 * asks to disconnect, the socket is closed and a timer reopens it after PERIOD. Identity values,
 * the cached request and the retry timer are static and shared by every instance.
 */
package com.welvaren.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lanvelor.push.manager.PushManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有些业务的具体处理,可在此透传,自定义逻辑处理
 */
public class PushClientService extends ServiceHandler implements NoProguard {

    /**
     * Application context set in onCreate; static so timer tasks and HTTP callbacks can reach it,
     * and null until onCreate has run.
     */
    private static Context context;
    private static boolean flogFlag = false;
    /**
     * Set from each response whose cmd number is not 4, as the inverse of its will-disconnect bit;
     * decides between reconnecting at once and the delayed reopen timer.
     */
    private static boolean keepAliveFlag = false;

    /**
     * Identity values are re-read from PushManager on every onStartCommand; APPUID can also be
     * replaced by the HTTP reply in requestAppuid.
     */
    private static String APPID;
    private static String APPUID;
    private static String UID;
    private static String GAMEVERSION;
    private static String FAMILY = null;
    private static String did;
    private static String localPkgName;

    /**
     * Last fetch request sent; rebuilt on start, on reconnection and after an APPUID arrives, and
     * reused by the reopen timer when not null.
     */
    private static PushRequest.RequestMessage request;
    /**
     * When this is null, sendHeartBeat builds a new heartbeat message on each tick.
     */
    private static PushRequest.RequestMessage heartBeat;

    /**
     * Endpoint passed to every connCtrl.open call in this class.
     */
    private static String HOST = "push-gateway.example";// 服务器地址
    private static int PORT = 4800;

    private static String reRouteAddr = null;

    /**
     * Retry timer for requestAppuid after an HTTP failure; onDestroy cancels it.
     */
    private static Timer requestTimer = null;
    /**
     * Appended to APPID and the current second before hashing, giving the flag parameter of the
     * APPUID request.
     */
    private static final String key = "PLACEHOLDER_SIGN_KEY";
    private static final String serverAddr = "http://push-api.example/cloud.php";

    /**
     * Reopened for each message and closed on every branch before the next message.
     */
    private SQLiteDatabase db;

    private ConnCtrl connCtrl = null;
    /**
     * Together with lastState, holds the current and previous socket state, so onStatusChanged can
     * act on specific transitions.
     */
    private int connState = 0;
    private int lastState = -1;
    /**
     * Delay in milliseconds before the socket is reopened after a server-requested disconnect; the
     * default 1800000 is 30 minutes, and server key-value pairs can change it.
     */
    private int PERIOD = 1800000;//自拼时长
    /**
     * 240000 ms, so the first heartbeat goes out 4 minutes after state 3 is reached and then every
     * 4 minutes.
     */
    private int HEARTPERIOD = 240000;

    /**
     * Reconnection waits 10000 ms before reopening the socket.
     */
    private int reConnectPeriod = 10000;//重连时间

    private Timer reConnectTimer = new Timer();
    private Timer requestAppuidTimer = new Timer();
    private Timer heartTimer;
    private Timer timer;//自拼定时器

    private NotificationManager mNotificationManager;
    private Notification notification;
    /**
     * Used as the notification id and increased after each notify, so new notifications are added
     * beside earlier ones instead of replacing them.
     */
    private int NtfCount = 1;
    /**
     * Passed to InfoManager.UpdateUserInfo; nothing in this class adds entries.
     */
    private HashMap<String, String> tag = new HashMap<String, String>();

    private MonStatusChangedListener mOnstatusListener = null;
    private MonReceiveListener mOnReceiveListener = null;

    /**
     * Gives the host Service to ServiceHandler and keeps it in mService, which supplies the
     * package name, package manager and system services later.
     */
    public PushClientService(Service service) {
        super(service);
        mService = service;
    }

    private Service mService;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i("SDK PUSH", "====OnBind====");
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i("SDK PUSH", "====ON UNBIND====");
        // Returning true asks the system to call onRebind if a client binds again later.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("SDK PUSH", "====ON Create====");
        // The application context outlives this Service and is what the static field and timer
        // tasks use.
        context = mService.getApplicationContext();

        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id can throw SecurityException when the permission is missing; did
        // then stays null and gets the fallback below.
        try {
            did = phoneMgr.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (did == null) {
            did = "000000000000";
        }
        // Packages that declare the SDK receiver plus this app's own package, joined with ';';
        // open_app targets are matched against this string with contains.
        localPkgName = getPkgList(context) + ";" + mService.getPackageName();
        connCtrl = ConnCtrl.getInstance();

        mOnstatusListener = new MonStatusChangedListener();
        mOnReceiveListener = new MonReceiveListener();

        // The socket is opened here so the send in onStartCommand has a connection to use.
        connCtrl.open(HOST, PORT, mOnstatusListener, mOnReceiveListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Two kinds of start intents arrive: notification clicks carrying trigger_operation, msgId
        // and url or package_name, and setup intents carrying flogFlag, family and uid. A null
        // intent, as on a system restart, skips both branches.
        String openType;
        Intent intentTmp = null;

        if (intent != null) {
            openType = intent.getStringExtra("trigger_operation");
            if (!isEmpty(openType)) {
                LogUtil.i("PUSH SDK", "openType " + openType);
                // The click is logged with the message id before the target is opened.
                String mId = intent.getStringExtra("msgId");

                // 发送消息点击统计
                InfoManager.sendLog(context, HandlerConstant.NAME_NOTIFY_CLICK, mId, UID, APPUID);

                if (openType.equals("open_url")) {
                    String webAddr = intent.getStringExtra("url");
                    // open_url views the given address; open_app asks the package manager for the
                    // launch intent, which is null when that package has no launcher entry, and
                    // then nothing is started.
                    intentTmp = new Intent("android.intent.action.VIEW", Uri.parse(webAddr));
                } else if (openType.equals("open_app")) {
                    LogUtil.i("PUSH SDK", "openType " + openType);
                    String appName = intent.getStringExtra("package_name");
                    intentTmp = context.getPackageManager().getLaunchIntentForPackage(appName);
                }

                if (intentTmp != null) {
                    // 设置Activity启动模式
                    intentTmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intentTmp);
                }

            } else {
                flogFlag = intent.getBooleanExtra("flogFlag", false);
                FAMILY = intent.getStringExtra("family");
                UID = intent.getStringExtra("uid");
            }
        }

        LogUtil.i("PUSH SDK", "====ON StartCommand====");

        // Identity is refreshed from PushManager on each start, so the latest stored values go
        // into the request.
        APPID = PushManager.GetAppId(context);
        APPUID = PushManager.GetAppUid(context);
        UID = PushManager.GetUid(context);
        GAMEVERSION = PushManager.GetGameVersion(context);

        // With an APPUID, user info is updated and the fetch request goes out on the existing
        // connection; without one, requestAppuid obtains it and its success callback opens the
        // socket and sends.
        if (!(isEmpty(APPUID))) {

            InfoManager.UpdateUserInfo(context, APPID, UID, APPUID, GAMEVERSION, 0, tag);
            request = BuildRequestCommon();
            connCtrl = ConnCtrl.getInstance();
            connCtrl.send(request.toByteArray());
            LogUtil.i("PUSH SDK", "request : " + request);

        } else {
            requestAppuid();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 关闭连接
     */
    @Override
    public void onDestroy() {
        // Closes the singleton connection and cancels the heartbeat, reopen, reconnect and retry
        // timers, so none of them sends or reopens after the service is gone.
        super.onDestroy();
        LogUtil.i("PUSH SDK", "====onDestory====");

        connCtrl = ConnCtrl.getInstance();
        if (connCtrl != null) {
            connCtrl.close();
            connCtrl = null;
        }

        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (reConnectTimer != null) {
            reConnectTimer.cancel();
        }

        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
    }

    /**
     * 具体的消息推送事件
     * @param response
     */
    private synchronized void PushMessage(PushResponse.ResponseMessage response) {
        // Handles one response: first applies key-value settings, then walks each JSON message. It
        // shares the db and notification fields with PushDelayMsg, which can run on timer threads;
        // both are synchronized on this instance so they don't use those fields at once.
        LogUtil.i("PUSH SDK", "response \n" + response);
        LogUtil.i("PUSH SDK", "kv count " + response.getKvPairCount());

        // 处理response里边的kv

        Type.Parameter p;

        // Keys are matched by prefix. The interval value is in seconds with a floor of 5000 ms:
        // "3" gives 3000, raised to 5000; "60" gives 60000.
        for (int i = 0; i < response.getKvPairCount(); i++) {
            p = response.getKvPair(i);

            // 更新period, 最小为5s
            if (p.getKey().toStringUtf8().indexOf("get_message_interval") == 0) {
                PERIOD = (Integer.parseInt(p.getVal().toStringUtf8()) * 1000 <= 5000 ? 5000 : Integer.parseInt(p.getVal()
                        .toStringUtf8()) * 1000);
                LogUtil.i("PUSH SDK", "period is " + PERIOD);

            } else {
                LogUtil.i("PUSH SDK", "para.key" + p.getKey().toString());
            }
        }

        // Each message is a JSON string; a missing id, title, description or trigger_operation
        // throws JSONException, caught at the end of the loop, so only that message is skipped.
        int msgC = response.getMsgCount();
        LogUtil.i("PUSH SDK", "msg count " + response.getMsgCount());

        for (int i = 0; i < msgC; i++) {
            try {
                // 解析消息Json, parse the string
                JSONObject json = new JSONObject(response.getMsg(i).toStringUtf8());
                // 消息通知ID, 判重使用
                String msgId = json.getString("id");
                String title = json.getString("title");
                String description = json.getString("description");
                String triggerOperation = json.getString("trigger_operation");
                String url = null;
                String package_name = null;

                LogUtil.i("PUSH SDK", "msgid : " + msgId);
                // 判断消息去重
                String DATABASE_PATH = "";
                // Same path as in PushDelayMsg, so both methods read and write one table of seen
                // message ids.
                if (Environment.getExternalStorageDirectory().exists()) {// 是否有SD卡
                    DATABASE_PATH = Environment.getExternalStorageDirectory().toString() + "/welvaren/push/";
                } else {
                    DATABASE_PATH = context.getFilesDir().getAbsolutePath() + "/welvaren/push/";
                }
                String DB_FILE = DATABASE_PATH + "msgid.db";

                try {
                    // A failed mkdirs is only logged; openOrCreateDatabase below would then fail.
                    File file = new File(DATABASE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } catch (Exception e) {
                    LogUtil.i("SDK PUSH", "Mkdir Error : " + e);
                }
                db = SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
                String sql = "CREATE TABLE IF NOT EXISTS test_table(msgId text)";

                db.execSQL(sql);

                ContentValues cv = new ContentValues();

                cv.put("msgId", msgId);
                LogUtil.i("PUSH SDK", "values : " + cv);
                sql = "select msgId from test_table where msgId = ?";
                // The id is bound as a query argument, not pasted into the SQL text.
                Cursor cursor = db.rawQuery(sql, new String[] { msgId });

                // A message counts as repeated when its id is already stored, except id "0", which
                // is never treated as a repeat.
                if (cursor == null) {
                    LogUtil.i("PUSH SDK", "Msg cursor null");
                } else if ((cursor != null) && (cursor.getCount() != 0) && (!msgId.equals("0"))) {
                    LogUtil.i("PUSH SDK", "Msg repeat");
                    cursor.close();
                    db.close();
                    continue;
                } else {

                    cursor.close();
                    // Ids of delayed non-payload messages are not stored here, because
                    // PushDelayMsg runs the same check later and would otherwise find the id and
                    // drop the message. If a delayed message arrives twice before its show_time,
                    // both are scheduled, and at show time the first stores the id so the second
                    // is logged as a repeat.
                    if (!json.has("show_time") || triggerOperation.indexOf("payload") == 0) {
                        db.insert("test_table", null, cv);
                    }
                    db.close();

                    // package_name gets a trailing ';' so the split below treats one or many names
                    // alike: "a;b" becomes "a;b;" and splits into "a" and "b".
                    if (triggerOperation.indexOf("open_url") == 0) {
                        url = json.getString("url");
                    } else if (triggerOperation.indexOf("open_app") == 0) {
                        package_name = json.getString("package_name") + ";";
                    } else if (triggerOperation.indexOf("payload") == 0) {
                        // Payloads are broadcast with action "<own package>.action.<APPID>" and
                        // skip the expiry, delay and notification steps entirely.
                        Intent msgIntent = new Intent();

                        String intentAction = mService.getPackageName() + ".action." + APPID;
                        LogUtil.i("PUSH SDK", "Get payload msg , set intent action : " + intentAction);
                        msgIntent.setAction(intentAction);
                        msgIntent.putExtra("payLoadMsg", description);
                        context.sendBroadcast(msgIntent);
                        // 发送到达统计
                        InfoManager.sendLog(context, HandlerConstant.NAME_NOTIFY_RECEIVE, msgId, UID, APPUID);
                        LogUtil.i("PUSH SDK", "send payload intent by broadcast : " + msgIntent);
                        continue;
                    }

                    // 判断消息的过期时间
                    Long expireTime = Long.MAX_VALUE;// 默认最大

                    if (json.has("expire_time")) {// 如果有过期时间, 和当前时间比较
                        expireTime = json.getLong("expire_time");
                        Long now = System.currentTimeMillis() / 1000;// 系统时间

                        if (expireTime < now) {// 当前时间大于过期时间,就过期了,不处理
                            LogUtil.i("PUSH SDK", "msg expired");
                            continue;

                        } // 过期处理结束

                    }

                    // show_time 延迟处理的时间
                    if (json.has("show_time")) {

                        LogUtil.i("SDK PUSH", "Recive delay Msg id : " + msgId + "  json : " + json);

                        // show_time is in seconds, so it is scaled to milliseconds before
                        // subtracting now; a show_time 60000 ms ahead gives interval 60000. A time
                        // already passed gives a negative interval, and the message is shown at
                        // once on this thread.
                        Long interval = Long.valueOf(json.getLong("show_time")) * 1000 - System.currentTimeMillis();
                        if (interval < 0) {
                            PushDelayMsg(json);
                            LogUtil.i("SDK PUSH", "interval < 0 interval: " + interval);

                        } else {
                            // The anonymous TimerTask can only capture a final reference, hence
                            // this copy.
                            final JSONObject t = json;

                            // Each delayed message gets its own Timer, which runs PushDelayMsg on
                            // that timer's thread.
                            Timer timer = new Timer();
                            TimerTask t1 = new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        // 处理延迟time后的推送消息
                                        PushDelayMsg(t);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            timer.schedule(t1, interval);
                        }

                    } else {// 没有show_time，直接处理一条推送消息

                        // The first name that occurs in localPkgName is chosen. Example:
                        // "com.a.x;com.b.y;" with localPkgName "com.b.y;com.host" picks com.b.y.
                        // If none occurs and the list is not empty, the message is skipped.
                        boolean tmpflag = false;
                        if (null != package_name) {

                            String[] str = package_name.split(";");
                            LogUtil.i("PUSH SDK", "local package_name : " + localPkgName);
                            for (int j = 0; j < str.length; j++) {
                                if (localPkgName.contains(str[j])) {
                                    package_name = str[j];
                                    tmpflag = true;

                                    break;

                                }
                            }
                        }
                        if ((!tmpflag) && (!(isEmpty(package_name)))) {
                            LogUtil.i("PUSH SDK", " no such package package_name : " + package_name);
                            continue;
                        }

                        // 获取APP应用程序,包括图标
                        List<PackageInfo> pkgList = mService.getPackageManager().getInstalledPackages(0);
                        int iconResId = 0;
                        for (int j = 0; j < pkgList.size(); j++) {
                            PackageInfo pInfo = pkgList.get(j);
                            String packagename = pInfo.packageName;

                            if (packagename.equals(mService.getPackageName())) {
                                iconResId = pInfo.applicationInfo.icon;

                                break;
                            }
                        }

                        description = description.replace("<br />", "\n");

                        notification = new Notification();
                        // 设置图标
                        notification.icon = iconResId; // 设置notification 使用的图标文件
                        // 标识notification样式，这里用FLAG_AUTO_CANCEL 表示点击后自动清除
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        // 设置声音提醒方式
                        notification.defaults = Notification.DEFAULT_SOUND;
                        // 设置显示文本
                        CharSequence tickerText = title + ":" + description;
                        notification.tickerText = tickerText;
                        // 设置显示时间
                        notification.when = System.currentTimeMillis();

                        // 设置notification显示信息
                        CharSequence contentTitle = title;
                        CharSequence contentText = description;

                        // 可以传递对象
                        Intent notificationIntent = new Intent();
                        // The click intent targets a service class loaded by name and carries the
                        // extras onStartCommand reads; if the class is absent,
                        // ClassNotFoundException skips this message.
                        Class<?> cls = Class.forName("com.welvaren.sdk.SdkService");
                        notificationIntent.setClass(context, cls);
                        notificationIntent.putExtra("msgId", msgId);

                        if (json.getString("trigger_operation").indexOf("open_url") == 0) {
                            LogUtil.i("PUSH SDK", "OPEN URL");
                            notificationIntent.putExtra("trigger_operation", "open_url");
                            notificationIntent.putExtra("url", url);
                        } else if (json.getString("trigger_operation").indexOf("open_app") == 0) {
                            LogUtil.i("PUSH SDK", "OPEN APP");
                            notificationIntent.putExtra("trigger_operation", "open_app");
                            notificationIntent.putExtra("package_name", package_name);

                            // An open_app message whose package name is empty is not shown.
                            if (isEmpty(package_name)) {
                                continue;
                            }
                        }

                        // 放置在pending之中,Intent来唯一启动
                        PendingIntent contentIntent = null;

                        if (!isEmpty(msgId)) {

                            // The numeric id becomes the PendingIntent request code, so clicks on
                            // different messages keep separate intents; FLAG_ONE_SHOT lets each be
                            // used once.
                            int notif_id = Integer.parseInt(msgId);

                            // Only exact "open_url" and "open_app" operations get a click intent;
                            // other operations post a notification with no content intent.
                            if ((notificationIntent != null)
                                    && (triggerOperation.equals("open_url") || triggerOperation.equals("open_app"))) {

                                contentIntent = PendingIntent.getService(context, notif_id, notificationIntent,
                                        PendingIntent.FLAG_ONE_SHOT);
                            }

                            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                            // 把Notification传递给NotificationManager
                            String ns = Context.NOTIFICATION_SERVICE;
                            mNotificationManager = (NotificationManager) mService.getSystemService(ns);
                            mNotificationManager.notify(NtfCount++, notification);
                            // 发送到达统计
                            InfoManager.sendLog(context, HandlerConstant.NAME_NOTIFY_RECEIVE, msgId, UID, APPUID);
                            LogUtil.i("SDK PUSH", "Make notify");
                        }

                    }// 没有延时的消息处理

                } // end of msgid判重if
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        } // end of处理多个msg的for循环
    }

    /**
     * 针对延迟推送消息
     * @param json
     * @throws JSONException
     */
    protected synchronized void PushDelayMsg(JSONObject json) throws JSONException {
        // Shows a message whose show_time was reached, either from PushMessage directly or from a
        // per-message timer thread. Expiry is checked again at this point, and the id is stored
        // before notifying, so a second scheduled copy of the same message is treated as a repeat.
        String msgId = json.getString("id");
        String title = json.getString("title");
        String description = json.getString("description");
        String triggerOperation = json.getString("trigger_operation");
        String url = null;
        String package_name = null;
        if (triggerOperation.indexOf("open_url") == 0) {
            url = json.getString("url");
        } else if (triggerOperation.indexOf("open_app") == 0) {
            package_name = json.getString("package_name") + ";";
        }

        // 判断消息的过期时间
        Long expireTime = Long.MAX_VALUE;// 默认最大

        // A message that was live when it arrived can have expired by its show time; it is then
        // dropped.
        if (json.has("expire_time")) {// 如果有过期时间, 和当前时间比较
            expireTime = json.getLong("expire_time");
            Long now = System.currentTimeMillis() / 1000;// 系统时间
            LogUtil.i("test", "now : " + now);

            if (expireTime < now) {// 当前时间大于过期时间,就过期了,不处理
                LogUtil.i("SDK PUSH", " In delay msg \uff0cmsg expired");
                return;

            } // 过期处理结束

        }

        String DATABASE_PATH = "";
        if (Environment.getExternalStorageDirectory().exists()) {// 是否有SD卡
            DATABASE_PATH = Environment.getExternalStorageDirectory().toString() + "/welvaren/push/";
        } else {
            DATABASE_PATH = context.getFilesDir().getAbsolutePath() + "/welvaren/push/";
        }
        String DB_FILE = DATABASE_PATH + "msgid.db";

        try {
            File file = new File(DATABASE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            LogUtil.i("SDK PUSH", "In delay Msg . Mkdir Error : " + e);
        }
        db = SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
        String sql = "CREATE TABLE IF NOT EXISTS test_table(msgId text)";
        db.execSQL(sql);

        ContentValues cv = new ContentValues();

        cv.put("msgId", msgId);
        sql = "select msgId from test_table where msgId = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { msgId });

        // A new id, or the id "0", goes on to be stored and shown; any other stored id falls to
        // the repeat branch below.
        if (cursor == null) {
            LogUtil.i("PUSH SDK", "Msg cursor null");

        } else if ((cursor == null) || (cursor.getCount() == 0) || (msgId.equals("0"))) {

            cursor.close();
            db.insert("test_table", null, cv);
            db.close();

            // Picks the first listed package that occurs in localPkgName, as in PushMessage.
            if (null != package_name) {

                String[] str = package_name.split(";");
                for (int j = 0; j < str.length; j++) {
                    if (localPkgName.contains(str[j])) {
                        package_name = str[j];

                        break;

                    }
                }
            }

            // Icon lookup over installed packages, as in PushMessage; 0 when the own package is
            // not found.
            List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
            int iconResId = 0;
            for (int j = 0; j < pkgList.size(); j++) {
                PackageInfo pInfo = pkgList.get(j);
                String packagename = pInfo.packageName;

                if (packagename.equals(context.getPackageName())) {
                    iconResId = pInfo.applicationInfo.icon;

                    break;
                }
            }

            description = description.replace("<br />", "\n");

            notification = new Notification();
            // 设置图标
            notification.icon = iconResId; // 设置notification 使用的图标文件
            // 标识notification样式，这里用FLAG_AUTO_CANCEL 表示点击后自动清除
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // 设置声音提醒方式
            notification.defaults = Notification.DEFAULT_SOUND;
            // 设置显示文本
            CharSequence tickerText = title + ":" + description;
            notification.tickerText = tickerText;
            // 设置显示时间
            notification.when = System.currentTimeMillis();

            // 设置notification显示信息
            CharSequence contentTitle = title;
            CharSequence contentText = description;

            // 可以传递对象
            Intent notificationIntent = new Intent();

            Class<?> cls;

            try {

                cls = Class.forName("com.welvaren.sdk.SdkService");
                notificationIntent.setClass(context, cls);
                notificationIntent.putExtra("msgId", msgId);

                if (json.getString("trigger_operation").indexOf("open_url") == 0) {

                    notificationIntent.putExtra("trigger_operation", "open_url");
                    notificationIntent.putExtra("url", url);
                } else if (json.getString("trigger_operation").indexOf("open_app") == 0) {
                    notificationIntent.putExtra("trigger_operation", "open_app");
                    notificationIntent.putExtra("package_name", package_name);

                    // An open_app message with an empty package name ends here without a
                    // notification.
                    if (isEmpty(package_name)) {
                        return;
                    }
                }

                // Here the arrival log is sent before the notification is posted.
                if (!(isEmpty(msgId))) {

                    // 发送到达统计
                    InfoManager.sendLog(context, HandlerConstant.NAME_NOTIFY_RECEIVE, msgId, UID, APPUID);

                    int notif_id = Integer.parseInt(msgId);
                    // 放置在pending之中,Intent来唯一启动
                    PendingIntent contentIntent = null;
                    if ((notificationIntent != null)
                            && (triggerOperation.equals("open_url") || triggerOperation.equals("open_app"))) {

                        contentIntent = PendingIntent.getService(context, notif_id, notificationIntent,
                                PendingIntent.FLAG_ONE_SHOT);
                    }

                    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                    String ns = Context.NOTIFICATION_SERVICE;
                    mNotificationManager = (NotificationManager) mService.getSystemService(ns);
                    mNotificationManager.notify(NtfCount++, notification);

                }
            } catch (ClassNotFoundException e) {

                e.printStackTrace();
            }// 延时消息的notify Make End

        } else {// 消息重复
            LogUtil.i("SDK PUSH", " In delay Msg . Msg repeat");
            cursor.close();
            db.close();
        }
    }

    /**
     * 初始化授权请求
     * @return
     */
    private PushRequest.RequestMessage BuildRequestCommon() {
        // Builds the fetch request: command CMD_GET_MESSAGE, version 2 and a fixed SDK version
        // string. The did field carries APPUID, or a fixed default id when APPUID is empty; APPID
        // always goes in as a key-value pair, and family only when it is set.
        PushRequest.RequestMessage.Builder b = PushRequest.RequestMessage.newBuilder();
        b.setCmd(PushRequest.RequestMessage.RequestCmd.CMD_GET_MESSAGE);

        b.setVer(2);
        b.setSdkVersion("1.0.0.20");

        if (isEmpty(APPUID)) {// 如果appuid为空，设默认值

            b.setDid("00000100000");
        } else {
            b.setDid(APPUID);
        }

        b.addKvPair(Common.makeParameter("ssjjGames", APPID));// appid

        if (!isEmpty(FAMILY)) {
            b.addKvPair(Common.makeParameter("family", FAMILY));

        }

        PushRequest.RequestMessage request = b.build();

        return request;
    }

    /**
     * 心跳包
     * @return
     */
    private PushRequest.RequestMessage BuildRequestHeartBeat() {
        // A heartbeat carries only the command and version.
        PushRequest.RequestMessage.Builder b = PushRequest.RequestMessage.newBuilder();
        b.setCmd(PushRequest.RequestMessage.RequestCmd.CMD_HEART_BEAT);
        b.setVer(2);

        PushRequest.RequestMessage request = b.build();

        return request;
    }

    /**
     * Joins the package names of the SDK receivers with ';' and no trailing separator: receivers
     * in "a" and "b" give "a;b", and no receivers give "". An entry that throws is skipped.
     */
    public static String getPkgList(Context context) {
        List<ResolveInfo> list = getSsjjReceiverList(context);
        StringBuilder sbstr = new StringBuilder(2048);
        for (int i = 0; i < list.size(); i++) {
            try {
                sbstr.append(list.get(i).activityInfo.packageName);
                if (i != (list.size() - 1)) {
                    sbstr.append(";");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sbstr.toString();
    }

    /**
     * 返回SDK接收器列表
     * @param context
     * @return
     */
    public static List<ResolveInfo> getSsjjReceiverList(Context context) {
        // Returns the broadcast receivers, across installed packages, that declare the SDK
        // receiver action.
        Intent intent = new Intent();
        intent.setAction("com.welvaren.sdk.action.SDK_RECEIVER");
        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return infos;
    }

    /**
     * 发送心跳包
     */
    private void sendHeartBeat() {
        // Cancels any earlier heartbeat timer first, so only one timer sends heartbeats; the first
        // is sent after HEARTPERIOD and then every HEARTPERIOD.
        LogUtil.i("HeartBeat", "---------Start HeartBeat----------");

        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }

        heartTimer = new Timer();
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (heartBeat != null) {
                    // The singleton is fetched on each tick because the connCtrl field can be set
                    // to null in onDestroy.
                    connCtrl = ConnCtrl.getInstance();
                    connCtrl.send(heartBeat.toByteArray());
                    LogUtil.i("HeartBeat", "---------Send HeartBeat----------");

                } else {

                    // build the heart beat message
                    PushRequest.RequestMessage newHeartBeat = BuildRequestHeartBeat();
                    connCtrl = ConnCtrl.getInstance();
                    connCtrl.send(newHeartBeat.toByteArray());
                    LogUtil.i("HeartBeat", "---------Send HeartBeat----------");
                }

            }
        }, HEARTPERIOD, HEARTPERIOD);

    }

    /**
     * 重连
     */
    private void Reconnection() {

        // Schedules one reopen after reConnectPeriod. A cancelled Timer cannot take new tasks, so
        // a new Timer replaces it. Nothing is reopened while APPUID is empty; otherwise fresh
        // listeners are attached and the fetch request is rebuilt and sent.
        LogUtil.i("PUSH SDK", "reconnection");
        reConnectTimer.cancel();
        reConnectTimer = null;
        reConnectTimer = new Timer();
        reConnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isEmpty(APPUID)) {
                    connCtrl = ConnCtrl.getInstance();

                    mOnstatusListener = new MonStatusChangedListener();
                    mOnReceiveListener = new MonReceiveListener();

                    connCtrl.open(HOST, PORT, mOnstatusListener, mOnReceiveListener);

                    request = BuildRequestCommon();
                    connCtrl.send(request.toByteArray());
                }
            }
        }, reConnectPeriod);
    }

    /**
     * 期望使用MD5 来系验证
     * @return appuid
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String requestAppuid() {
        // Sends the APPUID request with act, rectime, appid, uid and flag, where flag is the MD5
        // of APPID, the current second and the key in that order. The value returned is APPUID as
        // it stands when this method returns.
        RequestParams params = new RequestParams();
        long now = System.currentTimeMillis() / 1000;
        String flag = InfoManager.md5(APPID + now + key);

        params.addQueryStringParameter("act", URLEncoder.encode("getDid"));
        params.addQueryStringParameter("rectime", URLEncoder.encode("" + now));
        params.addQueryStringParameter("appid", URLEncoder.encode(APPID));
        params.addQueryStringParameter("uid", URLEncoder.encode(UID));
        params.addQueryStringParameter("flag", URLEncoder.encode(flag));

        HttpUtils http = new HttpUtils(InfoManager.UserAgent);
        http.configCurrentHttpCacheExpiry(100);
        http.send(HttpRequest.HttpMethod.GET, serverAddr, params, new RequestCallBackLogin() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtil.i("PUSH SDK", "HTTP get APPUID Success!");
                try {
                    JSONObject ret = new JSONObject(responseInfo.result);
                    LogUtil.i("PUSH SDK", "HTTP get APPUID ret = json : " + ret);

                    // A reply without "result" changes nothing and schedules no retry.
                    if (ret.has("result")) {
                        APPUID = ret.getString("result");
                        InfoManager.UpdateUserInfo(context, APPID, UID, APPUID, GAMEVERSION, 0, tag);
                        // MODE_MULTI_PROCESS makes other processes reading "UserInfo" reload the
                        // file and see the new APPUID.
                        SharedPreferences userInfo = context.getSharedPreferences("UserInfo",
                                Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor edit = userInfo.edit();
                        edit.putString("APPUID", APPUID);
                        edit.commit();

                        // Send the request
                        request = BuildRequestCommon();
                        connCtrl = ConnCtrl.getInstance();

                        mOnstatusListener = new MonStatusChangedListener();
                        mOnReceiveListener = new MonReceiveListener();
                        // A new connection is opened with fresh listeners before the request is
                        // sent, so the request goes out on a socket opened for it.
                        connCtrl.open(HOST, PORT, mOnstatusListener, mOnReceiveListener);
                        connCtrl.send(request.toByteArray());

                        if (requestAppuidTimer != null) {
                            requestAppuidTimer.cancel();
                            requestAppuidTimer = null;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                LogUtil.i("PUSH SDK", "HTTP get APPUID error!");
                // Any pending retry is cancelled first, so failures keep one retry timer; the next
                // attempt runs after 2 * 60 * 1000 = 120000 ms.
                if (requestTimer != null) {
                    requestTimer.cancel();
                    requestTimer = null;
                }
                // 两分钟后再次请求
                requestTimer = new Timer();
                requestTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        requestAppuid();
                    }
                }, 2 * 60 * 1000);
            }
        });

        return APPUID;
    }

    /**
     * True for null, blank after trimming, or the literal "null" in any case. The "null" test is
     * not trimmed, so " NULL" counts as non-empty.
     */
    private static boolean isEmpty(String str) {
        return (str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str));
    }

    /**
     * Socket的返回消息事件
     */
    class MonReceiveListener implements ConnCtrl.OnReceiveListener {
        @Override
        public void onReceive(byte[] data, int offset, int length) {
            // parseFrom takes the whole data array, so offset and length play no part in parsing.
            PushResponse.ResponseMessage response;

            try {
                int minPeriod = 300000;
                response = PushResponse.ResponseMessage.parseFrom(data);

                LogUtil.i("PUSH SDK", "onReceive msg : " + response);

                // Responses with cmd number 4 leave keepAliveFlag as it was; cmd number 0 carries
                // messages and goes to PushMessage.
                int cmdNo = response.getCmd().getNumber();
                if (cmdNo != 4) {
                    keepAliveFlag = !response.getWillDisconnect();
                }
                LogUtil.i("PUSH SDK", "keepAliveFlag : " + keepAliveFlag);

                if (cmdNo == 0) {
                    PushMessage(response);
                }

                // When the server asks to disconnect, the interval is read in seconds with a floor
                // of 300000 ms: "600" gives 600000, "100" gives 100000, which is raised to 300000.
                // This replaces any value PushMessage set from the same pairs.
                Map<String, String> kv = Common.kvPairAsMap(response.getKvPairList());
                if (!keepAliveFlag) {
                    String tmpPeriod = kv.get("get_message_interval");
                    if (!isEmpty(tmpPeriod)) {
                        PERIOD = Integer.parseInt(tmpPeriod) * 1000 > 300000 ? Integer.parseInt(tmpPeriod) * 1000
                                : minPeriod;
                    }

                    // The socket is closed and any earlier reopen timer is replaced, so only one
                    // reopen is pending.
                    connCtrl = ConnCtrl.getInstance();
                    connCtrl.close();

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.i("PUSH SDK", "TIMER START");

                            connCtrl = ConnCtrl.getInstance();
                            mOnstatusListener = new MonStatusChangedListener();
                            mOnReceiveListener = new MonReceiveListener();
                            connCtrl.open(HOST, PORT, mOnstatusListener, mOnReceiveListener);

                            // The cached request is reused if present; otherwise one is built, so
                            // the reopened socket always gets a fetch request.
                            if (request == null) {
                                request = BuildRequestCommon();
                            }

                            connCtrl.send(request.toByteArray());
                        }
                    }, PERIOD);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Socket的连接状态变换事件
     */
    class MonStatusChangedListener implements ConnCtrl.OnStatusChangedListener {
        /**
         * Keeps the previous and current states, runs the heartbeat only while the state is 3 and
         * stops it for any other state.
         */
        @Override
        public void onStatusChanged(int state, String obj) {

            lastState = connState;
            connState = state;
            LogUtil.i("PUSH SDK", "====OnStatusChanged====");
            LogUtil.i("PUSH SDK", "Socket state changed from : " + lastState + " to : " + connState + " msg : " + obj);

            if (connState == 3) {// 心跳包
                sendHeartBeat();
            } else {
                if (heartTimer != null) {
                    heartTimer.cancel();
                    heartTimer = null;
                    LogUtil.i("HeartBeat", "---------Stop HeartBeat----------");
                }
            }
            // Reconnection is scheduled only while keepAliveFlag is set and the change is 3 to 5,
            // 2 to 4 or 5 to 4.
            if (((lastState == 3) && (state == 5) && keepAliveFlag)
                    || ((lastState == 2) && (state == 4) && keepAliveFlag)
                    || ((lastState == 5) && (state == 4) && keepAliveFlag)) {
                Reconnection();
            }

            // While the connection is kept alive, any pending reopen timer from a server-requested
            // disconnect is cancelled.
            if ((keepAliveFlag) && (timer != null)) {
                timer.cancel();
                timer = null;
            }
        }
    }

}
