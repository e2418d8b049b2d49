/*
 * Robolectric tests that act as a user from the launcher through AppHost, with AppHost.backend()
 * run and a new host made before each test and closeAll ending every screen after it. The host's
 * launch, tap, swipe, type and logIn calls are the user's input, while top, show and takeMessages
 * read back what appeared. Login state and the seen guide survive closeAll, so a second launch in
 * the same test shows where a returning user lands.
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.AppContext;
import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.login.LoginActivity;
import com.melrinix.marketing.ui.operator.OperatorMainActivity;
import com.melrinix.marketing.ui.start.StartPagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start and log-in jobs, from the launcher against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws IOException {
        AppHost.backend();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.closeAll();
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageLeadsToLoginAndLaterStartsSkipIt() {
        assertEquals(StartPagerActivity.class, host.launch().getClass());
        // Before the guide's last page the enter button cannot be used, and tap reports false.
        assertFalse(host.tap("btn_enter"));
        // Three swipes, each reported as done, reach the page where the same tap succeeds.
        for (int i = 0; i < 3; i++) assertTrue(host.swipe(true));
        assertTrue(host.tap("btn_enter"));
        assertEquals(LoginActivity.class, host.top().getClass());

        host.closeAll();
        // A second start skips the guide and opens LoginActivity directly.
        assertEquals(LoginActivity.class, host.launch().getClass());
    }

    @Test
    public void logInWithTheCodeFromTheServerLogOpensTheMainTabsAndALaterStartGoesStraightThere() throws IOException {
        host.logIn("13800000001");
        assertEquals(MainActivity.class, host.top().getClass());
        assertTrue(host.show().contains("tab_home"));

        host.closeAll();
        assertEquals(MainActivity.class, host.launch().getClass());
    }

    @Test
    public void anOperatorGetsTheOperatorsTabsAndLogsOutFromThem() throws IOException {
        // The backend answers this number as an operator, so OperatorMainActivity opens instead of
        // MainActivity.
        host.logIn("19900000001");
        assertEquals(OperatorMainActivity.class, host.top().getClass());

        host.closeAll();
        assertEquals(OperatorMainActivity.class, host.launch().getClass());
        assertTrue(host.show().contains("tab_bench"));

        assertTrue(host.tap("tab_setting"));
        assertTrue(host.tap("btn_logout"));
        // tap also finds a control by its text, here the confirm button's label.
        assertTrue(host.tap("确定"));
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws IOException {
        host.sendCode("13800000002");
        // Picks a code that cannot match: if the issued code is 1234 the test types 4321,
        // otherwise 1234.
        String wrong = "1234".equals(AppHost.smsCode("13800000002")) ? "4321" : "1234";
        // No button is tapped after typing, so the test expects the typed code alone to be sent
        // for checking.
        host.type("et_number", wrong);
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(host.takeMessages().toString().contains("验证码错误"));
        assertFalse(AppHolder.INSTANCE.isLogin());
        // Back returns to phone entry, where et_phone takes a new number.
        assertTrue(host.tap("btn_back"));
        assertTrue(host.type("et_phone", "13800000012"));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsTheUserBackToLogin() throws IOException {
        host.logIn("13800000003");
        host.closeAll();
        // the same phone logs in on another device: the server drops this one's token
        OkHttpClient client = new OkHttpClient();
        // The base URL comes from the system property under AppContext's key, so these calls reach
        // the same backend as the app.
        String base = System.getProperty(AppContext.KEY_BASE_URL);
        client.newCall(new Request.Builder().url(base + "commons/getAuthCode?mobile=13800000003").build()).execute().close();
        String body = "{\"mobile\":\"13800000003\",\"authCode\":\"" + AppHost.smsCode("13800000003") + "\"}";
        client.newCall(new Request.Builder().url(base + "commons/msgValidateLogin")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute().close();

        // This launch carries the token the server dropped, and the app must end on LoginActivity
        // with the login flag cleared.
        host.launch();
        assertEquals(LoginActivity.class, host.top().getClass());
        assertFalse(AppHolder.INSTANCE.isLogin());
    }

    @Test
    public void loggingOutInTheSettingsReturnsToLogin() throws IOException {
        host.logIn("13800000004");
        assertTrue(host.tap("tab_mine"));
        assertTrue(host.tap("btn_setting"));
        assertTrue(host.tap("btn_logout"));
        assertTrue(host.tap("确定"));
        assertEquals(LoginActivity.class, host.top().getClass());
        assertFalse(AppHolder.INSTANCE.isLogin());
    }
}
