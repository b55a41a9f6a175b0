/*
 * Part of the stand-in platform server (see PlatformServer): the ops-log server that the
 * com.galretix SDK reports to. It keeps every row received per event and answers with the result
 * code a test picks (1 = stored, 21 = stop sending, anything else = try again later).
 */
package com.melsalia.standin;

import com.galretix.constants.ApiPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OpsLogRoutes {
    public static final String[] EVENTS = {"activation", "register", "login", "create-role", "logout", "pay", "online"};

    /** The result code of the next answers. */
    public volatile int result = 1;
    /** The rows received, oldest first; each row is the form sent, with "event" added. */
    public final List<Map<String, String>> rows = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    void register(PlatformServer server) {
        ApiPaths.OPS_LOG_URL = server.url("/opslog/");
        ApiPaths.OPS_LOG_URL_QA = server.url("/opslog/");
        ApiPaths.init();
        for (final String event : EVENTS) {
            server.route("/opslog/log/" + event, request -> {
                Map<String, String> row = request.params;
                row.put("event", event);
                rows.add(row);
                return PlatformServer.answer(result, 0, result == 1 ? "ok" : "error", null);
            });
        }
    }

    /** The rows received for one event. */
    public List<Map<String, String>> rows(String event) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        synchronized (rows) {
            for (Map<String, String> row : rows) {
                if (event.equals(row.get("event"))) {
                    list.add(row);
                }
            }
        }
        return list;
    }
}
