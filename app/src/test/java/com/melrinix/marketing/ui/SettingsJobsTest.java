/*
 * Robolectric tests, with native graphics, of the settings pages reached from the mine tab.
 * openSettings logs in, moves to the settings screen and asserts it got there; each test uses its
 * own phone number. Results are checked in the shared AppHolder.INSTANCE state, the backend log,
 * the app cache directory, an HTTP fetch of the uploaded avatar, and the avatar's pixels.
 * mineAvatarColour polls because the image loads on other threads.
 */
package com.melrinix.marketing.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melrinix.marketing.R;
import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.login.LoginContractActivity;
import com.melrinix.marketing.ui.setting.FeedbackActivity;
import com.melrinix.marketing.ui.setting.SettingActivity;
import com.melrinix.marketing.ui.web.SimpleWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings reached from the mine page (avatar, WeChat, general, feedback, about). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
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

    private void openSettings(String phone) throws IOException {
        host.logIn(phone);
        host.tap("tab_mine");
        host.tap("btn_setting");
        // Guards the later taps so they act on the settings screen.
        assertEquals(SettingActivity.class, host.top().getClass());
    }

    /** The colour amid the mine page's avatar once it shows a picture other than the grey placeholder (Glide fetches on its own threads). */
    private int mineAvatarColour() {
        // 0 means no bitmap has been read yet. Polling goes on while the value is 0 or the grey
        // placeholder, for at most 50 rounds of 100 ms (about 5 s), and then returns the last
        // value so the caller's assertion shows it.
        int rgb = 0;
        for (int i = 0; i < 50 && (rgb == 0 || rgb == 0xffbdbdbd); i++) {
            sleep(100);
            host.settle();
            Drawable d = ((ImageView) host.top().findViewById(R.id.iv_avatar)).getDrawable();
            // A drawable that is not a bitmap counts as not loaded yet, and polling goes on.
            Bitmap shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            // Samples the centre pixel, so a border or rounded corners do not affect the result.
            if (shown != null) rgb = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        }
        return rgb;
    }

    @Test
    public void aDealerCropsAnAvatarFromTheGalleryThatTheMinePageShowsAndWeChatStaysUnboundWhenCancelled() throws IOException {
        // The gallery is emptied first, so the only picture offered is the 640×480 image filled
        // with 0xcc3333.
        AppHost.emptyGallery();
        AppHost.galleryImage("me.png", 640, 480, 0xcc3333);
        openSettings("13813000201");
        host.tap("btn_avatar");
        host.tap("iv_album_content_image#1");
        assertTrue(host.tap("menu_crop"));
        assertTrue(host.takeMessages().toString().contains("修改成功"));
        String avatar = AppHolder.INSTANCE.getUser().getData_user_avatar();
        // A plain OkHttp client fetches the stored avatar URL to prove the server serves the
        // upload.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertEquals(200, served.code());
        }

        host.tap("btn_wechat");
        assertTrue(host.takeMessages().contains("toast: 已取消"));
        assertTrue(host.show().contains("tv_wechat  AppCompatTextView  \"请绑定微信\""));
        // Cancelling the WeChat step leaves the label asking to bind and no openId stored.
        assertEquals(null, AppHolder.INSTANCE.getUser().getData_wx_openId());

        host.back();
        int rgb = mineAvatarColour();
        // Red must be within 8 of 0xcc and blue within 8 of 0x33; green is not checked. For
        // example, 0xffcb3334 passes with differences of 1 and 1. The hex value is the failure
        // message.
        assertTrue(Integer.toHexString(rgb), Math.abs(((rgb >> 16) & 0xff) - 0xcc) < 8 && Math.abs((rgb & 0xff) - 0x33) < 8);
    }

    @Test
    public void generalSettingsKeepWifiAutoplayAndClearTheCache() throws IOException {
        openSettings("13813000202");
        host.tap("btn_custom");
        assertTrue(host.show().contains("switch_wifi  Switch  [on]"));
        host.tap("switch_wifi");
        // The switch changes the shared flag at once, and reopening the page shows it off.
        assertFalse(AppHolder.INSTANCE.isWifiAutoPlay());
        host.back();
        host.tap("btn_custom");
        assertTrue(host.show().contains("switch_wifi  Switch  [off]"));

        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop_1.jpg");
        // A 3-byte file in the cache directory must be deleted by the clear-cache button.
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        host.tap("btn_clear_cache");
        assertTrue(host.takeMessages().toString().contains("已清除缓存"));
        assertFalse(cached.exists());
    }

    @Test
    public void feedbackNeedsWordsAndTheServerKeepsWhatWasSent() throws IOException {
        openSettings("13813000203");
        host.tap("btn_feedback");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 请填写您的意见或建议"));
        host.type("et_content", "   ");
        host.pause(); // the button takes one tap per half second
        host.tap("btn_commit");
        // Content of only spaces is rejected with a dialog rather than a toast, and the page stays
        // open.
        assertTrue(host.takeMessages().contains("dialog: ✕ | 请填写您的意见或建议"));
        assertEquals(FeedbackActivity.class, host.top().getClass());

        host.type("et_content", "希望车源列表能按城市筛选");
        host.pause();
        host.tap("btn_commit");
        assertTrue(host.takeMessages().toString().contains("提交成功"));
        assertEquals(SettingActivity.class, host.top().getClass());
        // The backend logs the sender's phone and the SUGGESTION category with the text.
        assertTrue(AppHost.backend().log().contains("Feedback from 13813000203 (SUGGESTION): 希望车源列表能按城市筛选"));
    }

    @Test
    public void aboutLeadsToTheServiceAgreementAndThePrivacyPage() throws IOException {
        openSettings("13813000204");
        host.tap("btn_about");
        assertTrue(host.show().contains("版本号 2.4.6"));
        assertTrue(host.tap("《服务协议》"));
        assertEquals(LoginContractActivity.class, host.top().getClass());
        // The expected link is the base URL from the system property followed by the
        // service-agreement path.
        assertTrue(host.show().contains(System.getProperty("melrinix.base_url") + "h5/protocal/service"));
        host.back();
        assertTrue(host.tap("《隐私协议》"));
        assertEquals(SimpleWebActivity.class, host.top().getClass());
        // the page is on another host than the app's server, so the session token stays home
        String page = host.show();
        assertTrue(page, page.contains("h5/protocal/register") && !page.contains("accessToken"));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interruption is not rethrown but the interrupt flag is set again, so callers can
            // still see it.
            Thread.currentThread().interrupt();
        }
    }
}
