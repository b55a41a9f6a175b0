/*
 * Part of the stand-in platform server (see PlatformServer): the track-log server. It keeps every
 * batch of tracking rows received and answers with the result code a test picks (1 = stored,
 * 51 = stop uploading, anything else = failed). UrlBuilder.buildUrls (run by AFSDK.init) writes the
 * track address itself, so a test calls repoint() after init.
 */
package com.melsalia.standin;

import com.melsalia.constants.UrlBuilder;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackRoutes {

    /** The result code of the next answers. */
    public volatile int result = 1;
    /** The batches received (the "events" JSON array of each upload), oldest first. */
    public final List<JSONArray> batches = Collections.synchronizedList(new ArrayList<JSONArray>());
    private String url;

    void register(PlatformServer server) {
        url = server.url("/track/log");
        repoint();
        server.route("/track/log", request -> {
            int answer = result;
            batches.add(new JSONArray(request.get("events")));
            return PlatformServer.answer(answer, 0, answer == 1 ? "ok" : "error", null);
        });
    }

    /** Points the SDK's track address (UrlBuilder.crashLogUrl) at this server. */
    public void repoint() {
        UrlBuilder.crashLogUrl = url;
    }
}
