/*
 * Calls NetUtils.toLogin and NetUtils.toPay against a PlatformServer and turns every listener
 * callback into a string in a bounded queue. Each helper starts a call and then blocks up to 20
 * seconds on results.poll; a timeout gives null, which fails the assertion. login passes no
 * address and first calls MixRoutes.listenTls, while pay is given its URL, so the failure test can
 * point pay at unreachable or wrong addresses.
 */
package com.melsalia.mixsdk;

import static org.junit.Assert.assertEquals;

import com.melsalia.mixsdk.entity.SuccessEntity;
import com.melsalia.standin.MixRoutes;
import com.melsalia.standin.PlatformServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    private PlatformServer server;
    /**
     * Capacity 4: each call adds one answer and its helper polls it off, so the queue never fills.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<String>(4);

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the arguments as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on the last name.
     */
    private static ArrayList<NameValuePair> form(String... pairs) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return list;
    }

    /** Puts each answer of either call into results. */
    private class Recorder implements OnNetLoginListener, OnNetPayListener {
        @Override
        public void onSuccess(SuccessEntity entity) {
            // A login success becomes "uid token".
            results.add(entity.getUid() + " " + entity.getToken());
        }

        @Override
        public void onSuccess(String orderID) {
            results.add("ok " + orderID);
        }

        @Override
        public void onFail(int code, String msg) {
            results.add(code + " " + msg);
        }
    }

    private String login(ArrayList<NameValuePair> params) throws Exception {
        MixRoutes.listenTls();
        NetUtils.toLogin(params, new Recorder());
        return results.poll(20, TimeUnit.SECONDS);
    }

    private String pay(String url, ArrayList<NameValuePair> params) throws Exception {
        NetUtils.toPay(url, params, new Recorder());
        return results.poll(20, TimeUnit.SECONDS);
    }

    /** login on the fixed https address, pay on the given one. */
    @Test
    public void loginAndPayReportTheServersAnswers() throws Exception {
        String answer = login(form("uid", "ch-7", "token", "t7"));
        // The server maps the channel uid "ch-7" to its own numeric uid, and that uid to the token
        // it issued.
        int uid = server.mix.users.get("ch-7");
        assertEquals(uid + " " + server.mix.tokens.get(uid), answer);

        // MIX100000 is the first order id this server hands out, and the order keeps the posted
        // productID.
        assertEquals("ok MIX100000", pay(server.url(MixRoutes.PAY_PATH), form("money", "600", "productID", "p1")));
        assertEquals("p1", server.mix.orders.get("MIX100000").get("productID"));
    }

    /** 1 unknown host, 3 other I/O failure, 2 a reply that is no JSON, -1 the server's refusal (pay and login). */
    @Test
    public void failuresReportTheirCodes() throws Exception {
        // A .invalid host never resolves, giving code 1; port 1 on the loopback address refuses
        // the connection, giving 3; /nothing answers with no JSON, giving 2; the pay and login
        // routes refuse bad input with -1 and the server's message.
        assertEquals("1 网络异常", pay("http://nohost.invalid/pay", form("money", "1")));
        assertEquals("3 IO数据流交互异常", pay("http://127.0.0.1:1/pay", form("money", "1")));
        assertEquals("2 数据解析异常", pay(server.url("/nothing"), form("money", "1")));
        assertEquals("-1 money invalid", pay(server.url(MixRoutes.PAY_PATH), form("money", "0")));
        assertEquals("-1 uid or token missing", login(form("uid", "ch-7")));
    }
}
