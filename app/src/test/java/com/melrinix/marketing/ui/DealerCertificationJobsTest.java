/*
 * Drives dealer certification end to end through AppHost. An uncertified dealer taps a gated
 * button and lands on the certification form, then fills it, picks photos from the gallery and
 * submits. Each test then checks the review result the backend reports, and each logs in with its
 * own phone number. setUp rebuilds the gallery so that picking photos by position gives the same
 * files every run. The last test calls the upload utility directly to check chunked upload and the
 * refusal of an altered token.
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.model.QiniuBean;
import com.melrinix.marketing.net.Api;
import com.melrinix.marketing.ui.auth.AuthActivity;
import com.melrinix.marketing.utils.QiniuUploadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A new dealer's certification, from a gated tap, with photos from the gallery uploaded to the Qiniu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DealerCertificationJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws IOException {
        AppHost.backend();
        host = new AppHost();
        AppHost.emptyGallery();
        // These times give date_added values of 3,000,000, 2,000,000 and 1,000,000 seconds, so
        // newest first the gallery reads licence, front, back, the same order as picks 1 to 3
        // below.
        AppHost.galleryImage("licence.png", 800, 600, 0x3366cc).setLastModified(3_000_000_000L);
        AppHost.galleryImage("front.jpg", 600, 400, 0xcc6633).setLastModified(2_000_000_000L);
        AppHost.galleryImage("back.jpg", 600, 400, 0x33aa66).setLastModified(1_000_000_000L);
    }

    @After
    public void tearDown() {
        host.closeAll();
    }

    /** The form up to the photos, as a new dealer fills it. */
    private void fillForm() {
        host.type("et_name", "天津港诚达汽车贸易有限公司");
        host.type("et_user", "赵敏");
        host.tap("btn_city");
        host.tap("天津市");
        // The "#2" suffix taps the second view matching this text, as the picker shows the same
        // name twice.
        host.tap("天津市#2");
        host.tap("btn_real_city");
        host.tap("广东省");
        host.tap("广州市");
        host.type("et_address", "天津港保税区海滨五路66号");
        host.tap("btn_dealer_type");
        host.tap("品牌4S店");
        host.tap("btn_dealer_brand");
        host.tap("利星行汽车");
    }

    /** Picks the n-th photo of the gallery for that slot. */
    private void pick(String slot, int n) {
        host.tap(slot);
        // With three photos and picks 1 to 3, the "#n" suffix counts matching views from 1.
        host.tap("iv_album_content_image#" + n);
    }

    @Test
    public void aNewDealerCertifiesFromAGatedTapAndIsActiveOnceReviewed() throws IOException {
        host.logIn("13812000101");
        assertTrue(host.tap("btn_add"));
        assertEquals(AuthActivity.class, host.top().getClass());
        // Committing the empty form stops at the first missing field, the company's full name.
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 请填写营业执照公司全称"));
        fillForm();
        pick("uploadLicense", 1);
        pick("uploadUserFront", 2);
        pick("uploadUserReverse", 3);
        // With all three photos the submission goes through and the screen shows the message that
        // it awaits review.
        host.tap("btn_commit");
        assertTrue(host.show().contains("提交完成，请等待审核"));

        host.tap("返回首页");
        host.tap("btn_add");
        // While the review is pending, the gated button only shows a waiting toast.
        assertTrue(host.takeMessages().contains("toast: 正在审核, 请耐心等待"));
        host.tap("tab_mine");
        // ACTIVE is asserted only after the Mine tab has been opened.
        assertEquals("ACTIVE", AppHolder.INSTANCE.getUserAuth());
        assertTrue(host.show().contains("天津港诚达汽车贸易有限公司"));
        host.pause(); // a second tap within 0.5 s is dropped (authClick's throttle)
        host.tap("btn_add");
        // Once active, the gated tap goes through to publishing a car.
        assertTrue(host.takeMessages().toString().contains("发布车源"));
    }

    @Test
    public void aSubmissionWithoutTheIdPhotosIsRejectedAndTheFormShowsWhy() throws IOException {
        host.logIn("13812000102");
        host.tap("btn_add");
        fillForm();
        host.tap("btn_commit");
        // With the licence missing, the form refuses to submit; with only the licence it submits,
        // and the review then rejects it.
        assertTrue(host.takeMessages().contains("toast: 请上传营业执照"));
        pick("uploadLicense", 1);
        host.tap("btn_commit");
        host.tap("返回首页");
        host.tap("tab_mine");
        assertEquals("AUDIT_REJECTED", AppHolder.INSTANCE.getUserAuth());

        host.tap("btn_add");
        assertEquals(AuthActivity.class, host.top().getClass());
        String form = host.show();
        // The form is passed as the failure message so the whole dump is shown if the check fails;
        // the rejection reason sits in the error line and the earlier answers stay filled in.
        assertTrue(form, form.contains("tv_error_info  AppCompatTextView  \"缺少身份证正面照片, 请上传后重新提交\""));
        assertTrue(form.contains("天津港诚达汽车贸易有限公司"));
    }

    @Test
    public void aFileOverOneMegabyteGoesUpInChunksAndABadTokenIsRefused() throws IOException {
        host.logIn("13812000103");
        QiniuBean qiniu = Api.INSTANCE.getQiniuToken().blockingFirst();
        // 1536 KiB is 1,572,864 bytes, above one MiB (1,048,576), so the upload must take the
        // block path that the mkblk log line shows.
        byte[] video = new byte[1536 * 1024];
        // A fixed seed gives the same bytes on every run.
        new Random(12).nextBytes(video);
        File file = new File(AppHost.emptyGallery(), "clip.mp4");
        Files.write(file.toPath(), video);
        // Both uploads report into this list in order, so index 0 holds the first upload's result
        // and index 1 the second's.
        List<String> results = new ArrayList<>();
        QiniuUploadUtil.QiniuUploadCallback callback = new QiniuUploadUtil.QiniuUploadCallback() {
            public void onStart(File f) {}
            public void onProgress(File f, double percent) {}
            public void onSuccess(File f, String url) { results.add(url); }
            public void onError(File f, String error) { results.add("error: " + error); }
        };
        QiniuUploadUtil.INSTANCE.upload(file, qiniu.getQiniu_token(), qiniu.getDomain_name(), callback);
        // Settle before reading the results, which the callback fills.
        host.settle();
        assertTrue(AppHost.backend().log().toString().contains("POST /mkblk/"));
        assertTrue(results.get(0).startsWith(qiniu.getDomain_name()));
        // Downloading the returned URL must give back exactly the bytes that were uploaded.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(results.get(0)).build()).execute()) {
            assertArrayEquals(video, served.body().bytes());
        }

        // The token is split on colons and its middle part replaced by "forged", while the first
        // and third parts are kept, so only that part differs from the valid token.
        String[] parts = qiniu.getQiniu_token().split(":");
        QiniuUploadUtil.INSTANCE.upload(file, parts[0] + ":forged:" + parts[2], qiniu.getDomain_name(), callback);
        host.settle();
        assertEquals("error: bad token", results.get(1));
    }

}
