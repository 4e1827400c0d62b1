/*
 * Tests how HttpRestClient signs requests and handles the buvid, the id every request carries. The
 * buvid is fetched once from /trace/getbuvid, and requests made while it is missing wait in a
 * queue for that fetch. If the fetch fails, the queued requests go out with an empty buvid, and
 * with no network a request fails before it is sent. Probe records the success and failure
 * callbacks, and await drives the main looper until a condition holds; BaseJsonResponseHandlerTest
 * reuses both. setUp clears the buvid both in prefs and in memory so each test starts with none.
 * It also saves the default buvid route, which tearDown puts back after a test replaces it.
 */
package com.brabera.chat.common.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brabera.chat.bean.http.login.LoginResponse;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.stub.api.ApiServer;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Signed requests, the buvid queue, a failed buvid fetch, no network. */
@RunWith(RobolectricTestRunner.class)
public class HttpRestClientTest {
    private Context app;
    private ApiServer.Route buvidRoute;

    /** Collects what the handler is told. */
    static class Probe extends CallbackResponseHandler {
        /**
         * Both lists are filled by the callbacks, which run on the main looper during await, so
         * tests read them only after awaiting.
         */
        final List<HttpBaseResponse> ok = new ArrayList<>();
        final List<Throwable> failed = new ArrayList<>();

        /**
         * cls is the class the answer is parsed into; BaseJsonResponseHandlerTest also passes null
         * to get the plain envelope.
         */
        Probe(Class cls) {
            super(cls);
        }

        @Override
        public void onSuccess(HttpBaseResponse r) {
            ok.add(r);
        }

        @Override
        public void onFailure(Throwable t) {
            failed.add(t);
        }
    }

    /**
     * Unlike a plain loop, the timeout assertion is checked on each pass, so a condition that
     * never holds fails with "timed out" after 10 s instead of returning.
     */
    static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Forgets the buvid, as on a fresh install. */
    static void forgetBuvid(Context app) throws Exception {
        SharedPrefs.with(app, "buvid_file").clear();
        // Clearing the prefs alone would leave the buvid cached in the private static field, so it
        // is also reset to "" by reflection.
        Field f = HttpRestClient.class.getDeclaredField("buvid");
        f.setAccessible(true);
        f.set(null, "");
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        HttpRestClient.setContext(app);
        forgetBuvid(app);
        // Routing null removes the handler and returns it, and the handler is put straight back;
        // buvidRoute then holds the default for tearDown to restore after a test such as the
        // failed-fetch one replaces it.
        buvidRoute = ApiServer.route("/trace/getbuvid", null);
        ApiServer.route("/trace/getbuvid", buvidRoute);
    }

    @After
    public void tearDown() {
        ApiServer.route("/trace/getbuvid", buvidRoute);
    }

    private static RequestParams params(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Arguments are read as key/value pairs, so an odd count would index past the end.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return new RequestParams(m);
    }

    @Test
    public void requestWithoutBuvidWaitsForTheFetchThenGoesOutSigned() throws Exception {
        int fetches = ApiServer.received("/trace/getbuvid").size();
        Probe probe = new Probe(LoginResponse.class);
        HttpRestClient.postSilently(ApiUrls.getUrl("/passport/phone_login"), params("phone", "13800000000", "password", "123456"), probe);
        await(() -> !probe.ok.isEmpty());

        // One fetch per queued request here; the sign is checked by recomputing it over exactly
        // the params the server received.
        assertEquals(fetches + 1, ApiServer.received("/trace/getbuvid").size());
        Map<String, String> sent = ApiServer.lastParams("/passport/phone_login");
        String buvid = HttpRestClient.readStoredBuvid();
        assertTrue(ApiServer.BUVIDS.containsValue(buvid));
        assertEquals(buvid, sent.get("_buvid"));
        assertEquals(ApiServer.sign(sent), sent.get("sign"));
        // _timestamp must be the current time in milliseconds, within a minute.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(sent.get("_timestamp"))) < 60_000);
        assertEquals("android", sent.get("deviceSystemName"));
        assertEquals("liaodekai", sent.get("_app"));
        LoginResponse login = (LoginResponse) probe.ok.get(0);
        assertEquals(1, login.getResult());
        assertEquals(ApiServer.ACCOUNTS.get("13800000000").uid, login.getData().getUid());
    }

    @Test
    public void requestsQueuedMeanwhileShareOneFetch() throws Exception {
        int fetches = ApiServer.received("/trace/getbuvid").size();
        Probe a = new Probe(HttpBaseResponse.class), b = new Probe(HttpBaseResponse.class);
        HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), params("n", "1"), a);
        // Both posts are made before the fetch answers, so they wait together and one fetch serves
        // both, each carrying the same stored buvid.
        HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), params("n", "2"), b);
        await(() -> a.ok.size() + b.ok.size() == 2);

        assertEquals(fetches + 1, ApiServer.received("/trace/getbuvid").size());
        List<Map<String, String>> sent = ApiServer.received("/check/update_version");
        String buvid = HttpRestClient.readStoredBuvid();
        assertEquals(buvid, sent.get(sent.size() - 1).get("_buvid"));
        assertEquals(buvid, sent.get(sent.size() - 2).get("_buvid"));
    }

    @Test
    public void queuedGetGoesOutAsAGet() throws Exception {
        List<String> methods = new ArrayList<>();
        // The route records each request's HTTP method, showing that a GET kept in the queue is
        // not sent as a POST.
        ApiServer.route("/test/method", r -> {
            methods.add(r.method);
            return ApiServer.ok(null);
        });
        try {
            Probe probe = new Probe(HttpBaseResponse.class);
            HttpRestClient.get(ApiUrls.getUrl("/test/method"), params("n", "1"), probe);
            await(() -> !probe.ok.isEmpty());
            assertEquals(List.of("GET"), methods);
            assertEquals(HttpRestClient.readStoredBuvid(), ApiServer.lastParams("/test/method").get("_buvid"));
        } finally {
            ApiServer.route("/test/method", null);
        }
    }

    @Test
    public void failedBuvidFetchSendsTheQueuedRequestWithoutIt() throws Exception {
        // When the fetch fails, the queued request still goes out signed with an empty _buvid and
        // gets its answer, and no buvid is stored.
        ApiServer.route("/trace/getbuvid", r -> ApiServer.fail(0, "busy"));
        Probe probe = new Probe(HttpBaseResponse.class);
        HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), params("channel", "500002"), probe);
        await(() -> !probe.ok.isEmpty());

        Map<String, String> sent = ApiServer.lastParams("/check/update_version");
        assertEquals("", sent.get("_buvid"));
        assertEquals(ApiServer.sign(sent), sent.get("sign"));
        assertEquals(1, probe.ok.get(0).getResult());
        assertEquals("", HttpRestClient.readStoredBuvid());
    }

    @Test
    public void noNetworkToastsAndFailsWithoutSending() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the client fail the request and toast at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        int fetches = ApiServer.received("/trace/getbuvid").size();
        int sent = ApiServer.received("/check/update_version").size();
        Probe probe = new Probe(HttpBaseResponse.class);

        HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), params(), probe);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, probe.failed.size());
        assertTrue(probe.ok.isEmpty());
        assertEquals("没有网络连接,请检查你的网络环境", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that did go out time to reach the server, so the unchanged
        // counts show that no fetch and no request was sent.
        Thread.sleep(300);
        assertEquals(fetches, ApiServer.received("/trace/getbuvid").size());
        assertEquals(sent, ApiServer.received("/check/update_version").size());
    }
}
