/*
 * Checks how JSON answers reach a CallbackResponseHandler, using Probe and await from
 * HttpRestClientTest. Answers are parsed into the class given, an envelope under the key
 * ResponseInfo is unwrapped, and a stale token is handed to the interceptor instead of the
 * callbacks. A reply's Date header sets ServerClock. Non-JSON and error statuses end in onFailure.
 * A failing request from a logged-in user triggers a domain check whose failure moves requests to
 * the backup host. setUp stores the buvid XYTEST and clears the domain check prefs, so requests go
 * out without waiting for a buvid fetch and each test starts on the main host.
 */
package com.brabera.chat.common.net;

import static com.brabera.chat.common.net.HttpRestClientTest.await;
import static org.junit.Assert.*;

import android.content.Context;

import com.brabera.chat.bean.http.login.LoginResponse;
import com.brabera.chat.biz.anim.big.InitCfgResponse;
import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.core.api.ApiUrls;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.flow.ServerClock;
import com.brabera.stub.api.ApiServer;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** Responses parsed into the class given, ResponseInfo, interceptor, server clock, failures. */
@RunWith(RobolectricTestRunner.class)
public class BaseJsonResponseHandlerTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        ApiServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        HttpRestClient.setContext(app);
        HttpRestClientTest.forgetBuvid(app);
        // The in-memory buvid was just cleared, so the value the requests carry is read back from
        // these prefs; answerIsParsedIntoTheGivenClass checks it arrives as _buvid.
        SharedPrefs.with(app, "buvid_file").put("buvid_content", "XYTEST");
        SharedPrefs.getInstance(app, "domainCheck").clear();
    }

    @After
    public void tearDown() {
        // A null route removes the handler responseInfoEnvelopeIsUnwrapped installed, and clearing
        // the user undoes any logged-in state a test set.
        ApiServer.route("/test/wrapped", null);
        UserLoginInfo.getInstance().clear();
    }

    private static RequestParams params(Map<String, String> m) {
        return new RequestParams(m);
    }

    /** Logs the demo user in (as the login screen does) and returns its uid/token params. */
    private static Map<String, String> session() throws Exception {
        // Logs in with the demo phone and password, waits for the parsed LoginResponse, then
        // reuses the same map to return only uid and token for signed-in requests.
        HttpRestClientTest.Probe login = new HttpRestClientTest.Probe(LoginResponse.class);
        Map<String, String> m = new HashMap<>();
        m.put("phone", "13800000000");
        m.put("password", "123456");
        HttpRestClient.postSilently(ApiUrls.getUrl("/passport/phone_login"), params(m), login);
        await(() -> !login.ok.isEmpty());
        LoginResponse.LoginData data = ((LoginResponse) login.ok.get(0)).getData();
        m.clear();
        m.put("uid", String.valueOf(data.getUid()));
        m.put("token", data.getToken());
        return m;
    }

    @Test
    public void answerIsParsedIntoTheGivenClass() throws Exception {
        HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(InitCfgResponse.class);
        Map<String, String> s = session();
        HttpRestClient.postSilently(ApiUrls.getUrl("/v3-2/cfg/initCfg"), params(s), probe);
        await(() -> !probe.ok.isEmpty());

        InitCfgResponse cfg = (InitCfgResponse) probe.ok.get(0);
        assertEquals(1, cfg.getResult());
        assertEquals(2, cfg.getData().getMatch_channel_type());
        // The invite url is built per user, so it must end with the uid just logged in.
        assertTrue(cfg.getData().getInvite_url().endsWith("/h5/invite?uid=" + s.get("uid")));
        assertEquals("XYTEST", ApiServer.lastParams("/v3-2/cfg/initCfg").get("_buvid"));

        // With no class given, the answer still reaches onSuccess as the plain envelope.
        HttpRestClientTest.Probe plain = new HttpRestClientTest.Probe(null);
        HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), params(new HashMap<>()), plain);
        // Waiting on either list keeps a failure from stalling until the timeout; get(0) on ok
        // then fails the test if the answer went to onFailure.
        await(() -> !plain.ok.isEmpty() || !plain.failed.isEmpty());
        assertEquals(1, plain.ok.get(0).getResult());
    }

    @Test
    public void responseInfoEnvelopeIsUnwrapped() throws Exception {
        String inner = new Gson().toJson(ApiServer.resp(1, "inner", null));
        // The route answers with a map whose ResponseInfo key holds the whole inner answer as a
        // JSON string; the handler must parse that string into the result and msg checked below.
        ApiServer.route("/test/wrapped", r -> ApiServer.map("ResponseInfo", inner));
        HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(HttpBaseResponse.class);
        HttpRestClient.postSilently(ApiUrls.getUrl("/test/wrapped"), params(new HashMap<>()), probe);
        await(() -> !probe.ok.isEmpty());

        assertEquals(1, probe.ok.get(0).getResult());
        assertEquals("inner", probe.ok.get(0).getMsg());
    }

    @Test
    public void endedSessionIsTakenByTheInterceptor() throws Exception {
        Map<String, String> s = session();
        // A stale token with the user marked logged in makes the interceptor's logout observable
        // as the logged-in flag turning false.
        s.put("token", "stale");
        UserLoginInfo.getInstance().setLoggedIn(true);
        HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(InitCfgResponse.class);
        HttpRestClient.postSilently(ApiUrls.getUrl("/v3-2/cfg/initCfg"), params(s), probe);
        await(() -> !UserLoginInfo.getInstance().isLoggedIn()); // the login page path logs out

        assertTrue(probe.ok.isEmpty());
        // An ended session reaches neither callback.
        assertTrue(probe.failed.isEmpty());
    }

    @Test
    public void serverClockFollowsTheDateHeader() throws Exception {
        // Zeroing the clock proves the later value came from this reply; the New York zone checks
        // that reading the Date header does not change the device's default zone, which finally
        // restores.
        ServerClock.serverTimeMillis = 0;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(HttpBaseResponse.class);
        try {
            HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), params(new HashMap<>()), probe);
            await(() -> !probe.ok.isEmpty());
            // The device's time zone is left as it is.
            assertEquals("America/New_York", TimeZone.getDefault().getID());
        } finally {
            TimeZone.setDefault(zone);
        }

        // The clock must land within 5 s of local time, and the elapsed-realtime mark of the sync
        // must be set.
        assertTrue(Math.abs(ServerClock.serverTimeMillis - System.currentTimeMillis()) < 5_000);
        assertTrue(ServerClock.syncElapsedRealtime > 0);
    }

    @Test
    public void nonJsonAndErrorStatusGoThroughOnFailurePre() throws Exception {
        // A one-element array serves as a counter the anonymous probe can change.
        final int[] pre = {0};
        HttpRestClientTest.Probe page = new HttpRestClientTest.Probe(HttpBaseResponse.class) {
            @Override
            public void onFailurePre(Throwable t) {
                pre[0]++;
                super.onFailurePre(t);
            }
        };
        // This path answers with a page that is not JSON and the next one with an error status;
        // both must fail, but onFailurePre is counted only on the page probe, so the expected 1 is
        // that probe's single call.
        HttpRestClient.postSilently(ApiUrls.getUrl("/h5/guide/privacy_agreement"), params(new HashMap<>()), page);
        HttpRestClientTest.Probe missing = new HttpRestClientTest.Probe(HttpBaseResponse.class);
        HttpRestClient.postSilently(ApiUrls.getUrl("/no/such/path"), params(new HashMap<>()), missing);
        await(() -> page.failed.size() + missing.failed.size() == 2);

        assertEquals(1, pre[0]);
        assertTrue(page.ok.isEmpty() && missing.ok.isEmpty());
    }

    @Test
    public void failureOfALoggedInUserChecksTheHostAndMovesToTheBackupWhenItFails() throws Exception {
        UserLoginInfo.getInstance().setLoggedIn(true);
        // The domain check always fails here; the route returned is the previous one, put back in
        // finally.
        ApiServer.Route check = ApiServer.route("/passport/domain_check", r -> ApiServer.fail(0, "down"));
        try {
            int checks = ApiServer.received("/passport/domain_check").size();
            HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(HttpBaseResponse.class);
            HttpRestClient.postSilently(ApiUrls.getUrl("/no/such/path"), params(new HashMap<>()), probe);
            await(() -> NetworkHub.State.useBackupHost());

            // Exactly one domain check follows the failed request, after which getUrl builds on
            // the backup host instead of getHost.
            assertEquals(checks + 1, ApiServer.received("/passport/domain_check").size());
            assertEquals(ApiUrls.buildBackupUrl("/x"), ApiUrls.getUrl("/x"));
            assertNotEquals(ApiUrls.getHost() + "/x", ApiUrls.getUrl("/x"));
        } finally {
            ApiServer.route("/passport/domain_check", check);
        }
    }
}
