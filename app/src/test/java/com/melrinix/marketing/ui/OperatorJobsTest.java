package com.melrinix.marketing.ui;

import com.melrinix.marketing.AppContext;
import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.setting.AboutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The operator's workbench (J44) and messages and profile (J45), on the data file's orders that operator
 * 19900000022 serves, between its dealers 13822000901 (seller) and 13822000902 (buyer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // uCrop crops the avatar
public class OperatorJobsTest {
    private static final String OPERATOR = "19900000022";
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

    /** The signed-in user's request: "status message" of an error answer, the body otherwise. */
    private static String call(String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(System.getProperty(AppContext.KEY_BASE_URL) + path)
                .header("access-token", AppHolder.INSTANCE.getToken());
        if (json != null) request.post(RequestBody.create(MediaType.get("application/json"), json));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            if (response.isSuccessful()) return body;
            Matcher m = Pattern.compile("\"message\":\"([^\"]*)\"").matcher(body);
            return response.code() + " " + (m.find() ? m.group(1) : "");
        }
    }

    @Test
    public void anOperatorCropsAnAvatarSendsFeedbackAndReadsAbout() throws IOException {
        AppHost.emptyGallery();
        AppHost.galleryImage("face.png", 300, 300, 0x2878C8);
        host.logIn(OPERATOR);
        host.tap("tab_setting");
        host.tap("btn_avatar");
        host.tap("iv_album_content_image#1");
        assertTrue(host.tap("menu_crop"));
        assertTrue(host.takeMessages().toString().contains("修改成功"));
        assertTrue(call("commons/my", null).contains("\"data_user_avatar\":\"http://127.0.0.1:"));
        host.tap("btn_feedback");
        host.type("et_content", "订单列表希望能按口岸筛选");
        host.tap("btn_commit");
        assertTrue(AppHost.backend().log().contains("Feedback from " + OPERATOR + " (SUGGESTION): 订单列表希望能按口岸筛选"));
        host.tap("btn_about");
        assertEquals(AboutActivity.class, host.top().getClass());
    }
}
