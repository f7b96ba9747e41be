/*
 * Robolectric tests of login against LoginServer and of NetManager against MockWebServer.
 * LoginApiUtil.login and loginByApi answer through LeyoLoginCallback with the user id and the
 * token, recorded joined by one space and split again; after a success the values are stored in
 * SPUtil under the keys from Contants. When the server is down, both answer empty values, except
 * that loginByApi answers a stored login if there is one. The NetManager test checks encoding,
 * headers, answers on the main looper and failures.
 */
package com.vellalia.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.vellalia.sdk.Contants;
import com.vellalia.sdk.SPUtil;
import com.vellalia.sdk.callback.LeyoLoginCallback;
import com.vellalia.sdk.http.LoginApiUtil;
import com.vellalia.sdk.http.NetManager;
import com.vellalia.stub.LoginServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final List<String> answers = new ArrayList<>();
    /**
     * Joins the two values with one space, so an empty id and an empty token come out as a single
     * space, as whenTheServerFails expects.
     */
    private final LeyoLoginCallback callback = (guid, token) -> answers.add(guid + " " + token);
    private LoginServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // LoginServer is started before Launch.start and stopped in stop after each test.
        server = LoginServer.start();
        activity = Launch.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginAndLoginByApiAnswerTheUserIdThenTheToken() {
        LoginApiUtil.login(activity, callback);
        // Waits up to 10 s, since the login goes over HTTP to the local server.
        assertTrue(Launch.until(() -> answers.size() == 1, 10000));
        String[] first = answers.get(0).split(" ");
        assertEquals(first[0], SPUtil.getStringSP(activity, Contants.LEYO_LOGIN_USER_ID));
        assertEquals(first[1], SPUtil.getStringSP(activity, Contants.LEYO_LOGIN_TOKEN));
        // The request headers appear together in one log line; the app name from Contants is sent
        // with its space as +.
        assertEquals(1, Launch.logged("[X-LEYO-VERSION , 1.0.0]", "[X-LEYO-APP-NAME , Vellalia+TT]", "[X-LEYO-CHANNEL , googleplay]"));

        LoginApiUtil.loginByApi(activity, callback);
        assertTrue(Launch.until(() -> answers.size() == 2, 10000));
        String[] second = answers.get(1).split(" ");
        // the same install code logs in as the same user, with a new token
        assertEquals(first[0], second[0]);
        // Each login must bring a fresh token, and loginByApi must store it.
        assertNotEquals(first[1], second[1]);
        assertEquals(second[1], SPUtil.getStringSP(activity, Contants.LEYO_LOGIN_TOKEN));
    }

    @Test
    public void whenTheServerFails() {
        // With the server stopped, every login request fails.
        server.stop();

        // login, and loginByApi with no stored login, answer an empty login
        LoginApiUtil.login(activity, callback);
        assertTrue(Launch.until(() -> answers.size() == 1, 10000));
        LoginApiUtil.loginByApi(activity, callback);
        assertTrue(Launch.until(() -> answers.size() == 2, 10000));
        // Each answer is a single space: an empty user id and an empty token joined.
        assertEquals(Arrays.asList(" ", " "), answers);
        answers.clear();

        // loginByApi answers with the stored login
        SPUtil.setStringSP(activity, Contants.LEYO_LOGIN_TOKEN, "stored-token");
        SPUtil.setStringSP(activity, Contants.LEYO_LOGIN_USER_ID, "stored-user");
        // With both keys set, loginByApi answers them instead of empty values.
        LoginApiUtil.loginByApi(activity, callback);
        assertTrue(Launch.until(() -> answers.size() == 1, 10000));
        assertEquals(Arrays.asList("stored-user stored-token"), answers);
    }

    @Test
    public void netManagerGetsAndPostsForms() throws Exception {
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("got"));
        web.enqueue(new MockResponse().setBody("posted"));
        web.enqueue(new MockResponse().setResponseCode(500));
        web.enqueue(new MockResponse().setBody("cut short").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // Each success notes whether it ran on the main looper, so the test checks that NetManager
        // delivers answers there.
        NetManager.ReqCallBack<String> reqCallBack = new NetManager.ReqCallBack<String>() {
            public void onReqSuccess(String result) {
                answers.add(result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }

            public void onReqFailed(String errorMsg) {
                answers.add("failed " + errorMsg);
            }
        };
        NetManager net = NetManager.getInstance(activity);
        HashMap<String, String> params = new HashMap<>();
        // A value with a space and an ampersand checks that both the query and the form body are
        // encoded.
        params.put("level", "3 & up");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Name", "My App");

        net.doGet(web.url("/get").toString(), params, reqCallBack);
        assertTrue(Launch.until(() -> answers.size() == 1, 10000));
        // takeRequest gives the requests in the order received; the decoded query value must equal
        // the original.
        assertEquals("3 & up", web.takeRequest().getRequestUrl().queryParameter("level"));

        net.doPostWithForm(web.url("/form").toString(), params, headers, reqCallBack);
        assertTrue(Launch.until(() -> answers.size() == 2, 10000));
        RecordedRequest form = web.takeRequest();
        // In the form body the space becomes %20 and the ampersand %26.
        assertEquals("level=3%20%26%20up", form.getBody().readUtf8());
        // The header value is encoded too, with its space as +.
        assertEquals("My+App", form.getHeader("X-Name"));

        // null params are accepted; the third response enqueued is a 500, which must reach
        // onReqFailed with the response's text.
        net.doGet(web.url("/get").toString(), null, reqCallBack);
        assertTrue(Launch.until(() -> answers.size() == 3, 10000));
        assertEquals(Arrays.asList("got on main", "posted on main"), answers.subList(0, 2));
        assertTrue(answers.get(2).startsWith("failed Response{protocol=http/1.1, code=500"));

        // the connection drops while the body is read
        net.doGet(web.url("/get").toString(), null, reqCallBack);
        assertTrue(Launch.until(() -> answers.size() == 4, 10000));
        assertTrue(answers.get(3).startsWith("failed "));
        // shutdown releases the MockWebServer's port.
        web.shutdown();
    }
}
