package standin;

// Stands in for the XX SDK's report server (report.xx.example, where the XX report bus posts its events and
// heartbeats), on 127.0.0.3. It keeps each report it gets (its form fields, with the path under "path"). An event
// is answered {"code":1,"msg":"ok"}; a heartbeat {"code":1,"info":{"is_sm_pop":N}}, with N 1 while the reporting
// account is under the anti-addiction rule (its login flag "fcm" is 1), so that the SDK shows its tip.

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class XxReportBackend {

    /** The reports received, in order. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private XxReportBackend() {
    }

    /** Binds 127.0.0.3:port and serves on daemon threads. */
    public static XxReportBackend start(int port) {
        XxReportBackend backend = new XxReportBackend();
        FendatroBackend.serve("127.0.0.3", port, backend::handle, "xx-report-backend");
        return backend;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = FendatroBackend.params(ex);
            String path = ex.getRequestURI().getPath();
            p.put("path", path);
            reports.add(p);
            String text = path.endsWith("/heart")
                    ? "{\"code\":1,\"info\":{\"is_sm_pop\":" + ("1".equals(p.get("fcm")) ? 1 : 0) + "}}"
                    : "{\"code\":1,\"msg\":\"ok\"}";
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }
}
