/*
 * Walks logged-in users through finding cars and news on the app's screens: the home feed, search,
 * the brand library, zone and filter lists, actions on a car's detail page, comparison, articles
 * and shop lists. Assertions read the screen dump from host.show() and toasts from takeMessages().
 * Backend state is checked either through AppHost.call or by counting request lines in the backend
 * log with logged. scrollTo and openCar bring a named item into view and open it, so several tests
 * start from the same car's detail page.
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.auth.AuthActivity;
import com.melrinix.marketing.ui.banner.BannerDetailActivity;
import com.melrinix.marketing.ui.compare.CompareResultActivity;
import com.melrinix.marketing.ui.create.CreateCarActivity;
import com.melrinix.marketing.ui.home.ArticleActivity;
import com.melrinix.marketing.ui.home.SourceRepoActivity;
import com.melrinix.marketing.ui.search.SearchResultActivity;
import com.melrinix.marketing.ui.service.ServiceShowImageActivity;
import com.melrinix.marketing.ui.shop.ShopActivity;
import com.melrinix.marketing.ui.source.SourceDetailActivity;
import com.melrinix.marketing.ui.source.SourceListActivity;
import com.melrinix.marketing.ui.web.ArticleWebActivity;
import com.melrinix.marketing.ui.web.SimpleWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Discovering cars and information, from the app's own screens against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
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

    /** Swipes the list on screen up until the text shows. */
    private boolean scrollTo(String text) {
        // Each pass checks the whole dump; the loop returns true once the text shows, or false as
        // soon as swipeList returns false.
        while (!host.show().contains(text)) {
            if (!host.swipeList(true)) return false;
        }
        return true;
    }

    private static int logged(String line) throws IOException {
        int n = 0;
        // Matches by prefix, so a request line with a query string after this path also counts.
        for (String l : AppHost.backend().log()) n += l.startsWith(line) ? 1 : 0;
        return n;
    }

    private void openCar(String name) {
        assertTrue(scrollTo(name));
        assertTrue(host.tap(name));
        assertEquals(SourceDetailActivity.class, host.top().getClass());
    }

    @Test
    public void homeFeedShowsBannersZonesHotBrandsCarsAndNewsAndAPullReloadsIt() throws IOException {
        host.logIn("13814000001");
        String home = host.show();
        assertTrue(home.contains("home_banner") && home.contains("服务专区") && home.contains("iv_import") && home.contains("\"丰田\""));
        assertTrue(scrollTo("国六b排放标准执行要点"));
        int loads = logged("GET /index/homepageRecommend");
        // Swipes down at most 30 times and stops as soon as the load count moves; the pull must
        // then cause exactly one more request, neither zero nor two.
        for (int i = 0; i < 30 && logged("GET /index/homepageRecommend") == loads; i++) host.swipeList(false);
        assertEquals(loads + 1, logged("GET /index/homepageRecommend"));
        openCar("宝马 X5 xDrive40i");
    }

    @Test
    public void theHomeBannersSecondPageOpensItsOwnPage() throws IOException {
        host.logIn("13814000012");
        // swipe returns whether the banner moved; the following tap lands on the second page,
        // whose link carries id=2.
        assertTrue(host.swipe(true, "home_banner"));
        host.tap("home_banner");
        assertEquals(BannerDetailActivity.class, host.top().getClass());
        assertTrue(host.show().contains("h5/banner?id=2&"));
    }

    @Test
    public void searchSuggestsNamesListsMatchingCarsPerTabAndRemembersTheWordAsHot() throws IOException {
        host.logIn("13814000002");
        host.tap("搜索车源");
        host.tap("btnSearch");
        // Searching with an empty box only shows a toast asking for a keyword.
        assertTrue(host.takeMessages().contains("toast: 请输入搜索关键字"));
        host.type("etSearch", "宝");
        // One typed character is enough for the suggestions to offer the full name, and tapping
        // the suggestion runs the search.
        assertTrue(host.tap("宝马 X5"));
        assertEquals(SearchResultActivity.class, host.top().getClass());
        String all = host.show();
        assertTrue(all.contains("宝马 X5 xDrive40i") && all.contains("宝马 X5 xDrive30i") && !all.contains("奔驰"));
        host.tap("优选");
        // The second tab narrows the results to one variant.
        assertFalse(host.show().contains("xDrive30i"));
        // The server now lists the searched word among its keywords.
        assertTrue(AppHost.call("car/getKeywords", null).contains("宝马 X5"));
        host.tap("宝马 X5 xDrive40i");
        assertEquals(SourceDetailActivity.class, host.top().getClass());
    }

    @Test
    public void searchedWordsAreListedUnderHotSearchesWhenTheSearchPageOpensAgain() throws IOException {
        host.logIn("13814000011");
        for (String word : new String[]{"奔驰", "苏州"}) {
            host.tap("搜索车源");
            host.type("etSearch", word);
            host.tap("btnSearch");
            host.back();
        }
        host.tap("搜索车源");
        // Only the text after the hot-search heading is checked, so the words must appear in that
        // section; index 1 fails if the heading is missing.
        String hot = host.show().split("热门搜索")[1];
        assertTrue(hot, hot.contains("\"奔驰\"") && hot.contains("\"苏州\""));
    }

    @Test
    public void theResourceLibraryGoesFromBrandsByInitialToSeriesToTheirCars() throws IOException {
        host.logIn("13814000003");
        host.tap("选车");
        assertEquals(SourceRepoActivity.class, host.top().getClass());
        String brands = host.show();
        // The first brand must come before the second in the dump, as their initials order them.
        assertTrue(brands.indexOf("\"奥迪\"") < brands.indexOf("\"奔驰\"") && brands.contains("\"特斯拉\""));
        host.tap("奔驰");
        // The brand page shows a count of 1 before a series is opened.
        assertTrue(host.show().contains("\"1条\""));
        host.tap("GLE");
        String cars = host.show();
        assertTrue(cars.contains("奔驰 GLE GLE 450 4MATIC") && !cars.contains("S 500L"));
    }

    @Test
    public void aZoneListNarrowsByPriceAndRegionAndItsCopyButtonOpensANewCarForm() throws IOException {
        host.logIn("13814000004");
        host.tap("iv_import");
        String zone = host.show();
        assertTrue(zone.contains("兰德酷路泽") && zone.contains("揽胜") && !zone.contains("宝马 X5"));
        host.tap("价格");
        host.type("et_min", "80");
        host.type("et_max", "200");
        host.tap("btn_ok");
        String priced = host.show();
        // The price sheet takes a range; 80 to 200 shows up as the filter label and drops the car
        // priced outside it.
        assertTrue(priced.contains("80~200万") && !priced.contains("兰德酷路泽") && priced.contains("揽胜"));
        assertTrue(host.tap("价格"));
        // Reopening the sheet and confirming again must keep the same range, not clear it.
        assertTrue(host.tap("btn_ok"));
        assertFalse(host.show().contains("兰德酷路泽"));
        host.tap("规格");
        host.tap("美规");
        String region = host.show();
        assertTrue(region.contains("揽胜") && !region.contains("卡宴"));
        // The list's copy button opens the new-car form.
        host.tap("btn_copy");
        assertEquals(CreateCarActivity.class, host.top().getClass());
    }

    @Test
    public void aCarsDetailIsCollectedAndUncollectedAndCallsTheSellerOnTheDialer() throws IOException {
        host.logIn("13900000003");
        openCar("宝马 X5 xDrive40i");
        assertTrue(host.show().contains("广州粤通名车行"));
        host.tap("btn_collection");
        assertTrue(host.takeMessages().contains("toast: 已收藏"));
        // After each toggle the server's car info is read, so the change is checked at the backend
        // and not only through the toast.
        assertTrue(AppHost.call("car/info?id=2005", null).contains("\"data_is_collect\":\"1\""));
        host.tap("btn_collection");
        assertTrue(host.takeMessages().contains("toast: 取消收藏"));
        assertTrue(AppHost.call("car/info?id=2005", null).contains("\"data_is_collect\":\"0\""));
        host.tap("btn_source_call");
        host.tap("李娜 : 13900000002");
        // Dialling leaves the app as an ACTION_DIAL intent with a tel: uri.
        assertTrue(host.takeMessages().contains("opened outside the app: android.intent.action.DIAL tel:13900000002"));
        host.tap("btn_shop");
        assertEquals(ShopActivity.class, host.top().getClass());
    }

    @Test
    public void aCarIsSharedAsALinkAndAsTextAndTheShareToolSaysThePlatformIsMissing() throws IOException {
        host.logIn("13900000001");
        openCar("宝马 X5 xDrive40i");
        host.tap("btn_share");
        // The click count is taken before sharing by link, so exactly one new statistics call is
        // attributed to that share.
        int clicks = logged("POST /statistics/addClick");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Console output is captured in UTF-8 during the link share and restored in finally, so a
        // failing tap does not leave System.out redirected.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            host.tap("btn_link");
        } finally {
            System.setOut(console);
        }
        String shared = out.toString("UTF-8");
        assertTrue(shared, shared.contains("share/carInfo?accessToken=") && shared.contains("dataId=2005") && shared.contains("WEIXIN is not installed"));
        assertEquals(clicks + 1, logged("POST /statistics/addClick"));
        // The greedy \S+ captures the run of non-space characters after url= up to its last comma;
        // the page at that url must render the car's title.
        Matcher url = Pattern.compile("url=(\\S+),").matcher(shared);
        assertTrue(url.find() && AppHost.call(url.group(1), null).contains("<h1>宝马 X5 xDrive40i</h1>"));
        host.tap("btn_share");
        host.tap("btn_txt");
        // Sharing as text puts the car's name and a price line into one message.
        assertTrue(host.takeMessages().toString().contains("宝马 X5 xDrive40i\n价格：70.20万"));
    }

    @Test
    public void modelsAreComparedSideBySideOnceTwoDifferentOnesArePicked() throws IOException {
        host.logIn("13900000001");
        openCar("宝马 X5 xDrive40i");
        host.tap("btn_compare");
        host.tap("btn_compare");
        // The first tap adds this car to the comparison; comparing with only one car shows a toast
        // saying two are needed.
        assertTrue(host.takeMessages().contains("toast: 至少对比两辆车"));
        for (String pick : new String[]{"btn_add", "宝马", "X5", "xDrive40i"}) host.tap(pick);
        // Adding the same model again is refused.
        assertTrue(host.takeMessages().contains("toast: 该车型已存在"));
        for (String pick : new String[]{"btn_add", "丰田", "兰德酷路泽", "4.0L 中东版", "btn_compare"}) host.tap(pick);
        assertEquals(CompareResultActivity.class, host.top().getClass());
        String result = host.show();
        // Adding a second, different model opens the result, with the engine of each model shown
        // side by side.
        assertTrue(result.contains("3.0T 381马力 L6") && result.contains("4.0L 276马力 V6") && result.contains("\"7\""));
    }

    @Test
    public void newsIsReadByTypeAndTheServiceZoneOpensItsPages() throws IOException {
        host.logIn("13900000002");
        assertTrue(scrollTo("车讯动态"));
        host.tap("btn_more");
        assertEquals(ArticleActivity.class, host.top().getClass());
        host.tap("政策解读");
        // The policy tab leaves out an article of another type.
        assertFalse(host.show().contains("五月平行进口车到港量回升"));
        host.tap("国六b排放标准执行要点");
        assertEquals(ArticleWebActivity.class, host.top().getClass());
        // The WebView's url is read from the dump, between the quotes after its class name.
        Matcher page = Pattern.compile("WebView  \"(\\S+)\"").matcher(host.show());
        assertTrue(page.find() && page.group(1).contains("operation/newsDetail?") && page.group(1).contains("id=3002"));
        assertTrue(AppHost.call(page.group(1), null).contains("<h1>国六b排放标准执行要点</h1>"));
        // After one reading, the article list reports a view count of 1 for that article.
        assertTrue(AppHost.call("commons/articleList?page=1&size=20&articleType=政策解读", null).contains("\"data_view_count_description\":\"1\""));
        host.back();
        host.back();
        // Swipes down up to 30 times until the service zone is back in view.
        for (int i = 0; i < 30 && !host.show().contains("服务专区"); i++) host.swipeList(false);
        host.tap("服务专区");
        host.tap("金融服务");
        assertEquals(SimpleWebActivity.class, host.top().getClass());
        assertTrue(host.show().contains("h5/service?id=1"));
        host.back();
        host.tap("交易流程");
        assertEquals(ServiceShowImageActivity.class, host.top().getClass());
    }

    @Test
    public void aNewDealersGatedTapsOnACarOpenCertificationInstead() throws IOException {
        host.logIn("13814000006");
        openCar("宝马 X5 xDrive40i");
        host.tap("btn_collection");
        assertEquals(AuthActivity.class, host.top().getClass());
        host.back();
        host.tap("btn_share");
        assertEquals(AuthActivity.class, host.top().getClass());
        // For an uncertified dealer both taps open certification, and the server's collect flag
        // stays at 0.
        assertTrue(AppHost.call("car/info?id=2005", null).contains("\"data_is_collect\":\"0\""));
    }

    @Test
    public void theFilterBarNarrowsByGuaranteedPaymentAndSeriesAndResetsToAll() throws IOException {
        host.logIn("13814000008");
        host.tap("iv_preferred");
        String all = host.show();
        assertTrue(all.contains("宝马 X5 xDrive40i") && all.contains("奔驰 GLE"));
        host.tap("担保交易");
        String jzb = host.show();
        assertTrue(jzb.contains("宝马 X5 xDrive40i") && !jzb.contains("奔驰 GLE"));
        // The guaranteed-payment tag toggles: the first tap filters, and the second clears it so
        // the series filter is tried on its own.
        host.tap("担保交易");
        host.tap("车系");
        assertTrue(host.show().contains("\"GLE\""));
        host.tap("GLE");
        String series = host.show();
        assertTrue(series.contains("奔驰 GLE") && !series.contains("宝马 X5 xDrive40i"));
        host.tap("重置");
        // Reset brings back the full list.
        assertTrue(host.show().contains("宝马 X5 xDrive40i"));
    }

    @Test
    public void searchFindsDealersThatOpenTheirShopAndNewsByWord() throws IOException {
        host.logIn("13814000009");
        host.tap("搜索车源");
        host.type("etSearch", "天津");
        host.tap("btnSearch");
        host.tap("资讯");
        String news = host.show();
        assertTrue(news.contains("五月平行进口车到港量回升") && !news.contains("国六b"));
        host.tap("经销商");
        // The dealers tab lists matching dealers, and tapping one opens its shop.
        host.tap("天津港诚汽车贸易有限公司");
        assertEquals(ShopActivity.class, host.top().getClass());
    }

    @Test
    public void aShopsCarListHoldsOnlyThatDealersCarsOnSale() throws IOException {
        host.logIn("13814000010");
        // Starts the list directly with the arguments shown, then settles before the dump is read.
        SourceListActivity.Companion.start(host.top(), 4, null, "503", null, null, null);
        host.settle();
        String shop = host.show();
        assertTrue(shop.contains("奥迪 Q7") && !shop.contains("宝马 X5"));
    }
}
