package com.melrinix.marketing.ui;

import android.app.Activity;

import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.active.SaleActiveActivity;
import com.melrinix.marketing.ui.auth.AuthActivity;
import com.melrinix.marketing.ui.banner.BannerDetailActivity;
import com.melrinix.marketing.ui.camera.CameraActivity;
import com.melrinix.marketing.ui.dealer.DealerActivity;
import com.melrinix.marketing.ui.gruop.GroupBuyingActivity;
import com.melrinix.marketing.ui.home.SourceRepoActivity;
import com.melrinix.marketing.ui.live.LiveShowActivity;
import com.melrinix.marketing.ui.live.play.LivePlayActivity;
import com.melrinix.marketing.ui.login.LoginActivity;
import com.melrinix.marketing.ui.logistics.LogisticsActivity;
import com.melrinix.marketing.ui.operator.OperatorMainActivity;
import com.melrinix.marketing.ui.operator.OperatorOrderDetailActivity;
import com.melrinix.marketing.ui.order2.OrderDetailActivity;
import com.melrinix.marketing.ui.service.ServiceActivity;
import com.melrinix.marketing.ui.shop.ShopActivity;
import com.melrinix.marketing.ui.source.SourceDetailActivity;
import com.melrinix.marketing.ui.source.SourceListActivity;
import com.mx.draberex.app.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * cyqc:// links from outside the app (a browser's ACTION_VIEW, a tapped push) through
 * SchemeRouteActivity to the screen of each host, with the ids they carry.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {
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

    /** The screen the link opened, checked for its class and the extra it got, then closed. */
    private void reaches(Activity screen, String link, Class<?> type, String extra, String value) {
        assertEquals(link, type, screen.getClass());
        // Compared by prefix after String.valueOf, so an extra of any type works; a url extra only
        // has to start with the expected page, e.g. base + "h5/group/list?" followed by its query.
        if (extra != null) assertTrue(link, String.valueOf(screen.getIntent().getExtras().get(extra)).startsWith(value));
        // Finishing and settling takes the app back to the previous screen, so the next link in
        // the loop does not open on top of this one.
        screen.finish();
        host.settle();
    }

    @Test
    public void aLinkOrAPushOpensTheScreenOfItsHostWithTheIdsItCarries() throws IOException {
        host.logIn("13900000041");
        // The groupSale row expects a page under this backend base url.
        String base = System.getProperty("melrinix.base_url");
        // Each row holds the host, the expected activity, the extra key and the expected start of
        // its value; a null key checks the class only. Several hosts share one screen:
        // preferredList and carList_preferred both give source_type 3.
        Object[][] routes = {
                {"carList_selfSupport", SourceListActivity.class, "source_type", "5"},
                {"carList_parallel", SourceListActivity.class, "source_type", "6"},
                {"preferredList", SourceListActivity.class, "source_type", "3"},
                {"carList_preferred", SourceListActivity.class, "source_type", "3"},
                {"energyList", SourceListActivity.class, "source_type", "7"},
                {"storeList", DealerActivity.class, null, null},
                {"cameraPortList", CameraActivity.class, null, null},
                {"logisticsService", LogisticsActivity.class, null, null},
                {"serviceZone", ServiceActivity.class, null, null},
                {"liveZone", LiveShowActivity.class, null, null},
                {"activityZone", SaleActiveActivity.class, null, null},
                {"groupBuying", GroupBuyingActivity.class, null, null},
                {"groupSale", BannerDetailActivity.class, "key_uri", base + "h5/group/list?"},
                {"repository", SourceRepoActivity.class, null, null},
                {"chooseZone", SourceRepoActivity.class, null, null},
                {"liveRoom?liveId=41", LivePlayActivity.class, "id", "41"},
                {"orderInfo?outTradeNo=T2026061301", OrderDetailActivity.class, "code", "T2026061301"},
                {"detailStore?data_dealer_id=502", ShopActivity.class, "id", "502"},
                {"detailCar?data_id=2001", SourceDetailActivity.class, "key_car_id", "2001"},
        };
        for (int i = 0; i < routes.length; i++) {
            String link = "cyqc://" + routes[i][0];
            // Even rows go through open and odd rows through push, so row 0 (carList_selfSupport)
            // is opened and row 1 (carList_parallel) is pushed; each way in covers half the table.
            Activity screen = i % 2 == 0 ? host.open(link) : host.push(link);
            reaches(screen, link, (Class<?>) routes[i][1], (String) routes[i][2], (String) routes[i][3]);
        }
    }

    @Test
    public void aLinkIntoAProcessNotYetStartedIsDroppedAndTheAppStartsAsUsual() throws IOException {
        host.logIn("13813000101");
        host.closeAll();
        // the process was killed: a new one starts with the tag at 0
        BaseApp.Companion.setApp_force_killed_tag(0);
        // With the tag at 0, the link is not followed and the app starts on MainActivity.
        assertEquals(MainActivity.class, host.open("cyqc://detailCar?data_id=2001").getClass());
        // A later push of the same link is then followed normally, carrying its id.
        reaches(host.push("cyqc://detailCar?data_id=2001"), "the next link", SourceDetailActivity.class, "key_car_id", "2001");
    }

    @Test
    public void loggedOutALinkOpensLoginAndAGatedHostSendsANewDealerToCertification() throws IOException {
        host.launch();
        // While logged out, even a pushed link lands on login.
        assertEquals(LoginActivity.class, host.push("cyqc://storeList").getClass());
        host.type("et_phone", "13813000102");
        host.tap("btn_send");
        host.type("et_number", AppHost.smsCode("13813000102"));
        // After SMS login the app opens its main screen, not the screen the link named.
        assertEquals(MainActivity.class, host.top().getClass());
        // storeList and logisticsService are gated, so a dealer who is not yet certified is sent
        // to certification instead.
        assertEquals(AuthActivity.class, host.open("cyqc://storeList").getClass());
        assertEquals(AuthActivity.class, host.open("cyqc://logisticsService").getClass());
    }

    @Test
    public void anOperatorsOrderLinkOpensTheOperatorsDetailAndAnUnknownHostStartsTheApp() throws IOException {
        host.logIn("19900000001");
        // For this account, the orderInfo host opens the operator's order detail, while for the
        // account in the first test it opens the ordinary one.
        reaches(host.push("cyqc://orderInfo?outTradeNo=T2026061302"), "orderInfo", OperatorOrderDetailActivity.class, "code", "T2026061302");
        // A host missing from the route table starts the app on the operator's main screen for
        // this account.
        assertEquals(OperatorMainActivity.class, host.open("cyqc://somewhereElse?data_id=2001").getClass());
    }
}
