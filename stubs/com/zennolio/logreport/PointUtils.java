// Stand-in for the XX SDK's tracking points (com.zennolio.logreport.PointUtils), whose core is not in
// the repo: a point is sent as a report-bus event.
package com.zennolio.logreport;

import com.zennolio.reportbus.ReportBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PointUtils {

    public static void getBurialPonit(String point, String content) {
        try {
            ReportBus.onBus(point, new JSONObject().put("content", content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
