/*
 * Uploads one native crash record. reportCrash parses the tombstone file at logPath and combines
 * it with device data from a stored JSON file into the inherited maptosign map; doAction then
 * passes that map to doNet. The reportCallback resends with a lowered count on error and deletes
 * the tombstone on success. maptosign is shared state: doNet sends whatever reportCrash last
 * stored in it, and reportCrash leaves it unchanged when the device data is null, the backtrace is
 * empty or parsing throws.
 */
package com.renreria.crash.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renreria.crash.Logger;
import com.renreria.crash.ZDCrash;
import com.renreria.crash.model.CrashMsgBean;
import com.fendatro.sdk.utils.FileIODriver;
import com.fendatro.sdk.utils.FileIOUtils;
import com.fendatro.sdk.utils.JsonUtils;

import java.net.URLEncoder;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

public class XReportTask extends ReportTask {

    /**
     * Path of the tombstone file that is parsed and, after a successful upload, deleted.
     */
    private String logPath;

    public XReportTask(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Here the second argument is used as the tombstone path.
     */
    public XReportTask(int index, String content) {
        super(index);
        this.logPath = content;
    }

    @Override
    public void doAction() {
        // Without a context from ZDCrash, nothing is built or sent.
        if (ZDCrash.getInstance().getContext() != null) {
            reportCrash(ZDCrash.getInstance().getContext(), repeatTime, reportCallback);
            doNet(maptosign, context, repeatTime, reportCallback);
        }
    }

    ReportTask.IReportCallback reportCallback = new ReportTask.IReportCallback() {
        @Override
        public void onError(int index) {
            // Each error lowers the received count by one, and the task resends only while the
            // result is nonzero, so an error reported with count 1 ends the retries.
            index--;
            if (index != 0) {
                reportCrash(ZDCrash.getInstance().getContext(), index, reportCallback);
                doNet(maptosign, context, index, reportCallback);
            }
        }

        @Override
        public void onSuccess() {
            // The file is removed only after a successful upload, so a report that still fails
            // keeps its tombstone.
            TombstoneManager.deleteTombstone(logPath);
        }
    };

    @Override
    public void reportCrash(Context context, int index, IReportCallback iReportCallback) {

        FileIODriver hardwareFileDriver = new FileIODriver.Builder().setFileName("crashhardwaremsg.ini").build();
        String crashHardwareMsg = FileIOUtils.getInstance().read(context, hardwareFileDriver);
        CrashMsgBean crashMsgBean = JsonUtils.fromJson(crashHardwareMsg, CrashMsgBean.class);
        // When there is no device data bean, no map is built for this call.
        if (crashMsgBean != null) {
            try {
                Map<String, String> map = TombstoneParser.parse(logPath, null);
                JSONObject jsonObject = new JSONObject(map);
                jsonObject.toString();
                // optString returns "" for absent keys, so a tombstone without a backtrace sends
                // no fresh fields.
                String backTrace = jsonObject.optString("backtrace");
                String threadInfo = jsonObject.optString("stack");
                String exceptionName = jsonObject.optString("Abort message");

                if (!TextUtils.isEmpty(backTrace)) {
                    // A stack of 5000 characters, for example, is cut to its first 2000 and given
                    // a marker line, then placed before the backtrace.
                    if (threadInfo.length() > 2000) {
                        threadInfo = threadInfo.substring(0, 2000);
                        threadInfo += "\n......";
                    }
                    backTrace = threadInfo + "\n\n\n\n" + backTrace;

                    // Encoding happens after truncation, so the 2000 limit counts raw characters.
                    backTrace = URLEncoder.encode(backTrace, "utf-8");
                    exceptionName = URLEncoder.encode(exceptionName, "utf-8");
                    maptosign = generateSignMap(context, crashMsgBean);
                    // The sign is computed before the crash fields are added, so those fields are
                    // not part of the signed content.
                    String sign = getSign(maptosign);
                    maptosign.put("sign", sign);
                    maptosign.put("exceptionname", exceptionName);
                    maptosign.put("explain", exceptionName);
                    maptosign.put("stack", crashMsgBean.getStack());
                    maptosign.put("content", backTrace);
                    maptosign.put("thread", crashMsgBean.getThreadName());
                    maptosign.put("platform_id", ZDCrash.getInstance().getPlatform() + "");
                    maptosign.put("memoryavailable", crashMsgBean.getMemoryAvailable());
                    maptosign.put("storageavailable", crashMsgBean.getStorageAvailable());
                    maptosign.put("sdavailable", crashMsgBean.getSdAvailable());

                    Log.d(Logger.TAG, maptosign.toString());

                }

            } catch (Exception E) {
                // A parse or encoding failure is only printed, and maptosign keeps its earlier
                // value.
                E.printStackTrace();
            }

        }

    }

    @Override
    protected IdentityHashMap<String, String> generateSignMap(Context context, CrashMsgBean crashMsgBean) {
        // Starts from the inherited sign fields and adds only the crash type, so it is part of
        // what getSign covers.
        IdentityHashMap<String, String> map = super.generateSignMap(context, crashMsgBean);

        // 1: java崩溃，2： Native崩溃
        map.put("exceptiontype", "2");
        return map;
    }


}
