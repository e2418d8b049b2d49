/*
 * Walks the dealer directory, shop pages and their reviews, port cameras, the campaign zone,
 * logistics search and the warranty quote through the app's own screens. Each test signs in as its
 * own phone on a fresh AppHost. Most screens are reached by tapping labels. The shop tests open
 * ShopActivity directly with a dealer id and call settle before reading it. Checks read
 * host.show() text, so each filter is proven by which names appear and which vanish.
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.active.ActiveCompanyCarActivity;
import com.melrinix.marketing.ui.auth.AuthActivity;
import com.melrinix.marketing.ui.common.SimplePlayActivity;
import com.melrinix.marketing.ui.dealer.DealerListActivity;
import com.melrinix.marketing.ui.insurance.InsuranceActivity;
import com.melrinix.marketing.ui.logistics.LogisticsResult2Activity;
import com.melrinix.marketing.ui.order2.EvaluateActivity;
import com.melrinix.marketing.ui.shop.ShopActivity;
import com.melrinix.marketing.ui.source.SourceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Dealers, shops, cameras, campaigns, logistics and insurance, from the app's own screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ShopsAndServicesJobsTest {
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
    public void theDirectoryNarrowsDealersByLevelAndBrandGroupAndACarCityLeadsToAShop() throws IOException {
        host.logIn("13900000001");
        host.tap("经销商");
        String brands = host.show();
        assertTrue(brands.contains("\"品牌4S店\"") && brands.contains("苏州新锐汽车销售服务有限公司") && brands.contains("宁波甬兴汽车销售有限公司"));
        host.tap("经销商等级");
        // Picking a level must drop dealers of other levels from the brand list.
        host.tap("一级经销商");
        String level = host.show();
        assertTrue(level.contains("苏州新锐汽车销售服务有限公司") && !level.contains("宁波甬兴汽车销售有限公司"));
        host.tap("车城经销商");
        // The car-city tab shows each city's dealer count.
        assertTrue(host.show().contains("\"2家\""));
        host.tap("天津港保税区汽车城");
        assertEquals(DealerListActivity.class, host.top().getClass());
        String city = host.show();
        // A car city's list shows only its own dealers and, unlike the province list, no brand
        // line.
        assertTrue(city.contains("天津滨海恒通汽车销售有限公司") && !city.contains("广州粤通名车行") && !city.contains("经营品牌"));
        // The label carries the show() markers of the row's spacing and image, as they appear in
        // the rendered text.
        host.tap("天津港诚汽车贸易有限公司< ><img>");
        assertEquals(ShopActivity.class, host.top().getClass());
    }

    @Test
    public void aShopShowsItsCarsAndGoodRateAndItsReviewsByKindDownToOneOrdersReviews() throws IOException {
        host.logIn("13900000002");
        // Opened straight from the current screen with dealer id 501; settle lets its loading
        // finish before the page is read.
        ShopActivity.Companion.start(host.top(), "501");
        host.settle();
        String shop = host.show();
        assertTrue(shop.contains("好评率67%") && shop.contains("一级经销商") && shop.contains("奔驰 GLE GLE 450 4MATIC") && !shop.contains("宝马 X5"));
        host.tap("店铺评价");
        // Buyer and seller reviews are counted separately on the shop page.
        assertTrue(host.show().contains("买家评价(3)") && host.show().contains("卖家评价(1)"));
        host.tap("更多评价");
        host.tap("差评(1)");
        String bad = host.show();
        assertTrue(bad.contains("沟通不太顺畅") && !bad.contains("车不错"));
        // The photo filter keeps reviews with pictures and drops the bad one, which has none.
        host.tap("有图(2)");
        String photos = host.show();
        assertTrue(photos.contains("车不错，物流有点慢。") && photos.contains("车况与描述一致") && !photos.contains("沟通不太顺畅"));
        // Tapping a review opens the whole order's reviews, with the car's version and colours.
        host.tap("车不错，物流有点慢。");
        assertEquals(EvaluateActivity.class, host.top().getClass());
        String order = host.show();
        assertTrue(order.contains("合作愉快。") && order.contains("长续航全轮驱动版") && order.contains("冷光银/黑色"));
    }

    @Test
    public void portCamerasPlayTheirStreamsAndTheHallsStandsAreSearchedByDealerName() throws IOException {
        host.logIn("13815000001");
        host.tap("云摄像");
        assertTrue(host.show().contains("广州南沙汽车口岸"));
        host.tap("内景");
        assertTrue(host.show().contains("广州粤通名车行"));
        host.type("etSearch", "滨海");
        // The search runs on the keyboard's enter action, not on typing.
        host.enter("etSearch");
        String stands = host.show();
        assertTrue(stands.contains("天津滨海恒通汽车销售有限公司") && !stands.contains("广州粤通名车行"));
        host.tap("iv_cover");
        assertEquals(SimplePlayActivity.class, host.top().getClass());
        // The player is given the camera's HLS stream path.
        assertTrue(host.show().contains("/hls/camera-7004.m3u8"));
        host.back();
        // Two backs return from the player and the search to the camera tabs.
        host.back();
        host.tap("全景");
        host.tap("天津港保税区智慧卖场 卖场全景 南区");
        assertTrue(host.show().contains("/hls/camera-7002.m3u8"));
    }

    @Test
    public void theCampaignZoneFallsBackToTianjinWhenTheLocationLookupTimesOutAndListsItsCampaignCars() throws IOException {
        host.logIn("13900000002");
        host.tap("活动专区");
        // Waits long enough for the location lookup to time out, so the zone falls back to 天津市.
        host.waitFor(Duration.ofSeconds(30));
        String brand = host.show();
        assertTrue(brand.contains("\"天津市\"") && brand.contains("奔驰 GLE GLE 450 4MATIC") && brand.contains("丰田 兰德酷路泽"));
        // A brand tab keeps only that brand's campaign cars.
        host.tap("宝马");
        String bmw = host.show();
        assertTrue(bmw.contains("宝马 X5 xDrive40i") && !bmw.contains("奔驰 GLE"));
        host.tap("企业专场");
        host.tap("广州粤通名车行");
        assertEquals(ActiveCompanyCarActivity.class, host.top().getClass());
        String company = host.show();
        // The company page lists only that dealer's campaign cars.
        assertTrue(company.contains("宝马 X5 xDrive30i") && !company.contains("奔驰"));
        host.tap("宝马 X5 xDrive30i");
        assertEquals(SourceDetailActivity.class, host.top().getClass());
    }

    @Test
    public void logisticsFindsTheWarehousesOfADestinationAndTypeOrNoneAndDialsACarrier() throws IOException {
        host.logIn("13900000003");
        host.tap("物流服务");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 请选择省份"));
        // Taps the pickers in order, choosing a province, a city and a warehouse type before
        // searching.
        for (String pick : new String[]{"tv_province", "江苏省", "苏州市", "tv_type", "监管仓", "btn_commit"}) host.tap(pick);
        assertEquals(LogisticsResult2Activity.class, host.top().getClass());
        String found = host.show();
        // Only warehouses of the chosen type are found.
        assertTrue(found.contains("苏州综保区监管仓") && found.contains("苏州相城汽车监管仓") && !found.contains("苏州园区汽车仓"));
        host.back();
        for (String pick : new String[]{"tv_type", "保税仓", "btn_commit"}) host.tap(pick);
        // A type with no warehouses in the city gives the empty message instead of a list.
        assertTrue(host.show().contains("暂无物流服务"));
        host.back();
        host.tap("13820000002");
        // Dialling is recorded as an intent leaving the app, so no call is placed.
        assertTrue(host.takeMessages().contains("opened outside the app: android.intent.action.DIAL tel:13820000002"));
    }

    @Test
    public void theWarrantyQueryFromTheMinePageQuotesEachInsurersPremiumsForASeries() throws IOException {
        host.logIn("13815000002");
        host.tap("tab_mine");
        host.tap("质保商险");
        assertEquals(InsuranceActivity.class, host.top().getClass());
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 请选择承保公司"));
        // The quote needs a company and a car series, chosen through their pickers.
        for (String pick : new String[]{"tv_company", "中国平安", "tv_brand", "保时捷", "卡宴", "btn_commit"}) host.tap(pick);
        String quote = host.show();
        // Two premiums of this insurer for the series must be quoted.
        assertTrue(quote.contains("14496元") && quote.contains("33824元"));
        host.tap("btn_call");
        assertTrue(host.takeMessages().contains("opened outside the app: android.intent.action.DIAL tel:95511"));
        host.tap("tv_company");
        host.tap("中国人保");
        // Changing the company clears the old quote until it is asked for again.
        assertFalse(host.show().contains("14496元"));
        host.tap("btn_commit");
        assertTrue(host.show().contains("38656元"));
    }

    @Test
    public void aNewDealersDirectoryCampaignAndLogisticsEntriesOpenCertification() throws IOException {
        host.logIn("13815000003");
        // A dealer not yet certified is sent to certification from each entry; the entry's label
        // names the failing one.
        for (String entry : new String[]{"经销商", "活动专区", "物流服务"}) {
            host.tap(entry);
            assertEquals(entry, AuthActivity.class, host.top().getClass());
            host.back();
        }
    }

    @Test
    public void theProvinceTabGoesThroughAProvincesCitiesToTheirDealers() throws IOException {
        host.logIn("13900000003");
        host.tap("经销商");
        host.tap("综合经销商");
        // The province row shows its count of cities and dealers.
        assertTrue(host.show().contains("\"2个市 2个经销商\""));
        host.tap("山东省");
        host.tap("济南市");
        String dealers = host.show();
        assertTrue(dealers.contains("济南鲁通汽车服务有限公司") && !dealers.contains("青岛海港汽车贸易有限公司") && dealers.contains("经营品牌"));
        host.tap("济南鲁通汽车服务有限公司");
        // The dealer page shows the city and the full address.
        assertTrue(host.show().contains("济南市 济南市历城区工业北路 188 号"));
    }

    @Test
    public void aDealerCertifiedAsACarCityDealerIsListedUnderItsCarCity() throws IOException {
        AppHost.emptyGallery();
        // The gallery is reset to three pictures in this order, so #1, #2 and #3 below are the
        // licence and the front and back of the ID.
        for (String photo : new String[]{"licence.png", "front.png", "back.png"}) AppHost.galleryImage(photo, 600, 400, 0x3366cc);
        host.logIn("13815000005");
        host.tap("经销商");
        for (String[] field : new String[][]{{"et_name", "广州黄埔顺达汽车贸易有限公司"}, {"et_user", "周航"}, {"et_address", "广州市黄埔区港前路88号"}}) {
            host.type(field[0], field[1]);
        }
        // Fills and submits the certification as a car-city dealer of 广州黄埔汽车城, then goes round the
        // tabs back home so the directory is opened afresh.
        for (String pick : new String[]{"btn_city", "广东省", "广州市", "btn_real_city", "广东省", "广州市", "btn_dealer_type", "车城经销商",
                "btn_dealer_brand", "广州黄埔汽车城", "uploadLicense", "iv_album_content_image#1", "uploadUserFront",
                "iv_album_content_image#2", "uploadUserReverse", "iv_album_content_image#3", "btn_commit", "返回首页", "tab_mine", "tab_home"}) {
            host.tap(pick);
        }
        host.tap("经销商");
        host.tap("车城经销商");
        host.tap("广州黄埔汽车城");
        String city = host.show();
        // The newly certified dealer is listed under its car city next to the dealer already
        // there.
        assertTrue(city, city.contains("广州黄埔顺达汽车贸易有限公司") && city.contains("广州粤通名车行"));
        host.tap("广州黄埔顺达汽车贸易有限公司");
        assertTrue(host.show().contains("广州市 广州市黄埔区港前路88号"));
    }

    @Test
    public void anUnknownShopShowsTheServersMessage() throws IOException {
        host.logIn("13815000004");
        // An id the backend does not know; the page must show the server's message.
        ShopActivity.Companion.start(host.top(), "999999");
        host.settle();
        assertTrue(host.show().contains("店铺不存在"));
    }
}
