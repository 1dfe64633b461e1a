package com.fendatro.reporter.async.task;

import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.net.HttpServer;
import com.fendatro.reporter.db.DbFactroy;
import com.fendatro.reporter.db.IDB;
import com.fendatro.reporter.pojo.Report;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one event at once. If that fails, the event joins the local queue for the next batch.
 */
public class SinglePushTask implements Runnable {

    private final Map<String, String> params;
    private final AtomicInteger overLoadNumber;

    public SinglePushTask(Map<String, String> params, AtomicInteger overLoadNumber) {
        this.params = params;
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        Report report = toReport(params);
        if (!push(Collections.singletonList(report))) {
            report.setIs_right_now(false);
            dao().insert(report);
            overLoadNumber.incrementAndGet();
        }
    }

    static IDB<Report> dao() {
        return DbFactroy.getInstance().getDao(TaskMaker.getInstance().getApplication(), Report.class);
    }

    static Report toReport(Map<String, String> params) {
        Report report = new Report();
        report.setUser_id(params.get("user_id"));
        report.setClick_id(params.get("click_id"));
        report.setClick_time(params.get("click_time"));
        report.setAdditional_parameters(params.get("additional_parameters"));
        report.setIs_right_now(true);
        return report;
    }

    /**
     * Posts the events as a JSON array in the field "data", along with the game parameters.
     */
    static boolean push(List<Report> reports) {
        try {
            JSONArray data = new JSONArray();
            for (Report report : reports) {
                data.put(new JSONObject()
                        .put("user_id", report.getUser_id())
                        .put("click_id", report.getClick_id())
                        .put("click_time", report.getClick_time())
                        .put("additional_parameters", report.getAdditional_parameters()));
            }
            HashMap<String, String> request = Reporter.copyGameParams();
            request.put("data", data.toString());
            String url = TaskMaker.getInstance().getReportAssemble().getUrlConfig().getReportUrl();
            return HttpServer.isSuccess(HttpServer.post(url, null, request));
        } catch (Exception e) {
            return false;
        }
    }
}
