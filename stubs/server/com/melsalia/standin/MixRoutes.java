/*
 * Part of the stand-in platform server (see PlatformServer): the mix SDK's login and pay servers.
 * NetUtils.toPay posts to the address it is given (server.url(PAY_PATH)). NetUtils.toLogin posts to
 * its fixed https address: the test JVM resolves that host to 127.0.0.1 (jdk.net.hosts.file, see
 * src/test/resources/mixsdk-hosts) and a TLS front on 127.0.0.1:443, with a self-signed certificate
 * made by keytool, passes each request on to the PlatformServer started last. A test that needs it
 * calls listenTls() (not register: test JVMs running side by side would fight over the port).
 */
package com.melsalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MixRoutes {

    public static final String LOGIN_HOST = "serverapi.qa.sdk.example";
    public static final String LOGIN_PATH = "/sdk-test";
    public static final String PAY_PATH = "/mix/pay";

    /** Channel uid -> the mix uid given at its first login. */
    public final Map<String, Integer> users = new HashMap<String, Integer>();
    /** Mix uid -> the token of its last login. */
    public final Map<Integer, String> tokens = new HashMap<Integer, String>();
    /** Order id -> the fields the order was posted with. */
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();

    private static HttpsServer tls;
    private static volatile PlatformServer current;

    void register(PlatformServer server) throws Exception {
        server.route(LOGIN_PATH, this::login);
        server.route(PAY_PATH, this::pay);
        current = server;
    }

    /** Checks that a channel login (uid and token) was posted and gives the mix account's uid and token. */
    private synchronized String login(PlatformServer.Request request) throws Exception {
        String channelUid = request.get("uid");
        if (empty(channelUid) || empty(request.get("token"))) {
            return PlatformServer.answer(0, 0, "uid or token missing", null);
        }
        Integer uid = users.get(channelUid);
        if (uid == null) {
            uid = 10001 + users.size();
            users.put(channelUid, uid);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uid, token);
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("token", token);
        return PlatformServer.answer(1, 1, "success", data);
    }

    /** Creates an order for a positive "money" (fen) and answers its orderID. */
    private synchronized String pay(PlatformServer.Request request) throws Exception {
        String money = request.get("money");
        if (empty(money) || !money.matches("[1-9][0-9]*")) {
            return PlatformServer.answer(0, 0, "money invalid", null);
        }
        String orderId = "MIX" + (100000 + orders.size());
        orders.put(orderId, new HashMap<String, String>(request.params));
        JSONObject data = new JSONObject();
        data.put("orderID", orderId);
        return PlatformServer.answer(1, 1, "success", data);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Once per JVM: the TLS front on 127.0.0.1:443 for toLogin's fixed address. */
    public static synchronized void listenTls() throws Exception {
        if (tls != null) {
            return;
        }
        File store = File.createTempFile("mix-tls", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "mix", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=" + LOGIN_HOST, "-ext", "SAN=dns:" + LOGIN_HOST, "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        read(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", MixRoutes::forward);
        server.start();
        tls = server;
    }

    /** Passes one request on to the current PlatformServer and its answer back. */
    private static void forward(HttpExchange exchange) {
        try {
            byte[] body = read(exchange.getRequestBody());
            HttpURLConnection conn = (HttpURLConnection) new URL(current.url(exchange.getRequestURI().toString()))
                    .openConnection();
            conn.setRequestMethod(exchange.getRequestMethod());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null) {
                conn.setRequestProperty("Content-Type", type);
            }
            if (body.length > 0) {
                conn.setDoOutput(true);
                conn.getOutputStream().write(body);
            }
            int status = conn.getResponseCode();
            byte[] reply = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
            exchange.sendResponseHeaders(status, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(502, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
