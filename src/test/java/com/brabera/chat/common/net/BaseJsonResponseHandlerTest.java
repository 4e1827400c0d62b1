package com.brabera.chat.common.net;

import static com.brabera.chat.common.net.HttpRestClientTest.await;
import static org.junit.Assert.*;

import android.content.Context;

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

/** A3: responses parsed into the class given, ResponseInfo, interceptor, server clock, failures. */
@RunWith(RobolectricTestRunner.class)
public class BaseJsonResponseHandlerTest {
    private Context app;

    @Before
    public void setUp() {
        ApiServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        HttpRestClient.setContext(app);
        SharedPrefs.with(app, "buvid_file").put("buvid_content", "XYTEST");
        SharedPrefs.getInstance(app, "domainCheck").clear();
    }

    @After
    public void tearDown() {
        ApiServer.clockOffsetMillis = 0;
        ApiServer.route("/test/wrapped", null);
        UserLoginInfo.getInstance().clear();
    }

    private static RequestParams params(Map<String, String> m) {
        return new RequestParams(m);
    }

    /** Logs the demo user in on the server and returns uid/token params. */
    private static Map<String, String> session() {
        ApiServer.Account a = ApiServer.ACCOUNTS.get("13800000000");
        a.token = "tok" + System.nanoTime();
        Map<String, String> m = new HashMap<>();
        m.put("uid", String.valueOf(a.uid));
        m.put("token", a.token);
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
        assertTrue(cfg.getData().getInvite_url().endsWith("/h5/invite?uid=" + s.get("uid")));
        assertEquals("XYTEST", ApiServer.lastParams("/v3-2/cfg/initCfg").get("_buvid"));
    }

    @Test
    public void responseInfoEnvelopeIsUnwrapped() throws Exception {
        String inner = new Gson().toJson(ApiServer.resp(1, "inner", null));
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
        s.put("token", "stale");
        HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(InitCfgResponse.class);
        int before = ApiServer.received("/v3-2/cfg/initCfg").size();
        HttpRestClient.postSilently(ApiUrls.getUrl("/v3-2/cfg/initCfg"), params(s), probe);
        await(() -> ApiServer.received("/v3-2/cfg/initCfg").size() > before);
        Thread.sleep(300);
        for (int i = 0; i < 20; i++) await(() -> true);

        assertTrue(probe.ok.isEmpty());
        assertTrue(probe.failed.isEmpty());
    }

    @Test
    public void serverClockFollowsTheDateHeader() throws Exception {
        ApiServer.clockOffsetMillis = 3_600_000;
        HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(HttpBaseResponse.class);
        HttpRestClient.postSilently(ApiUrls.getUrl("/check/update_version"), params(new HashMap<>()), probe);
        await(() -> !probe.ok.isEmpty());

        long expected = System.currentTimeMillis() + 3_600_000;
        assertTrue(Math.abs(ServerClock.serverTimeMillis - expected) < 5_000);
    }

    @Test
    public void nonJsonAndErrorStatusGoThroughOnFailurePre() throws Exception {
        final int[] pre = {0};
        HttpRestClientTest.Probe page = new HttpRestClientTest.Probe(HttpBaseResponse.class) {
            @Override
            public void onFailurePre(Throwable t) {
                pre[0]++;
                super.onFailurePre(t);
            }
        };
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
        ApiServer.Route check = ApiServer.route("/passport/domain_check", r -> ApiServer.fail(0, "down"));
        try {
            int checks = ApiServer.received("/passport/domain_check").size();
            HttpRestClientTest.Probe probe = new HttpRestClientTest.Probe(HttpBaseResponse.class);
            HttpRestClient.postSilently(ApiUrls.getUrl("/no/such/path"), params(new HashMap<>()), probe);
            await(() -> NetworkHub.State.useBackupHost());

            assertEquals(checks + 1, ApiServer.received("/passport/domain_check").size());
            assertEquals(ApiUrls.buildBackupUrl("/x"), ApiUrls.getUrl("/x"));
            assertNotEquals(ApiUrls.getHost() + "/x", ApiUrls.getUrl("/x"));
        } finally {
            ApiServer.route("/passport/domain_check", check);
        }
    }
}
