/*
 * Stand-in for the game platform's servers (init, passport, pay, track log, ops log, mix SDK login
 * and pay), which cannot be reached here. One local HTTP server keeps its state in memory and
 * answers in the JSON shapes the SDK's clients parse. Each *Routes class of this folder holds the
 * paths and state of one of those servers and points the SDK's own address settings here.
 */
package com.melsalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {

    /** What a route gets: the path and the form or query fields. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String key) {
            return params.get(key);
        }
    }

    /** Answers one path; the returned text is the response body. */
    public interface Route {
        String handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** Every request received, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    public final PassportRoutes passport = new PassportRoutes();
    public final PayRoutes pay = new PayRoutes();
    public final TrackRoutes track = new TrackRoutes();
    public final OpsLogRoutes opsLog = new OpsLogRoutes();
    public final MixRoutes mix = new MixRoutes();

    private PlatformServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on a free local port and points every SDK address at it. */
    public static PlatformServer start() throws Exception {
        PlatformServer server = new PlatformServer();
        server.passport.register(server);
        server.pay.register(server);
        server.track.register(server);
        server.opsLog.register(server);
        server.mix.register(server);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** "http://127.0.0.1:port" with the given path appended. */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The requests received on one path, oldest first. */
    public List<Request> receivedOn(String path) {
        List<Request> list = new ArrayList<Request>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** The common answer: {"result":..,"code":..,"msg":..,"data":..}. */
    public static String answer(int result, int code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("result", result);
        json.put("code", code);
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    private void serve(HttpExchange exchange) {
        try {
            String body = read(exchange.getRequestBody());
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(path, params);
            received.add(request);
            Route route = routes.get(path);
            int status = route == null ? 404 : 200;
            String reply = route == null ? "not found" : route.handle(request);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
