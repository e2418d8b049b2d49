/*
 * Drives the app as seed dealer accounts through publishing and guaranteed quotes, listing and
 * delisting, move costs, C-mall prices, favourites, culture posts and sub-accounts. Each test
 * checks both the screens and the backend's own answers. setUp starts the backend, builds a fresh
 * AppHost and resets the gallery to one picture, and tearDown closes every screen. switchTo
 * changes the user mid-test by closing the app, clearing the stored login and signing in on a new
 * host. call and callAs reach the backend directly, with the current user's token or with a token
 * kept from earlier.
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.AppContext;
import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.create.CreateCarActivity;
import com.melrinix.marketing.ui.jzb.JzbInfoActivity;
import com.melrinix.marketing.ui.source.SourceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A seller's cars and company. Seed dealers of the data file: 13900000061
 * (company JZB account; cars 2061 on sale and in the C-mall, 2062 on sale, 2063 off sale, 2064
 * rejected; favourites, culture posts, sub-accounts 13900000068/69), 13900000062 (personal JZB
 * account, no cars), 13900000063 (cars 2071–2074 like 561's), 13900000064 (no JZB account).
 */
@RunWith(RobolectricTestRunner.class)
public class SellerJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws IOException {
        // Called first in every setUp, so the backend is up before any screen or direct call uses
        // it.
        AppHost.backend();
        host = new AppHost();
        // The gallery is emptied and given a single 640x480 picture, so "check_box#1" in fillCar
        // always ticks that picture.
        AppHost.emptyGallery();
        AppHost.galleryImage("car.png", 640, 480, 0xaa3333);
    }

    @After
    public void tearDown() {
        // switchTo replaces host, so this closes the screens of whichever host was made last.
        host.closeAll();
    }

    /** The backend's status and answer to the signed-in user: a GET, or a POST of the JSON body. */
    private static String call(String path, String json) throws IOException {
        // Reads the token at call time, so after switchTo the same helper speaks as the new user.
        return callAs(AppHolder.INSTANCE.getToken(), path, json);
    }

    private static String callAs(String token, String path, String json) throws IOException {
        // The base address comes from a system property and is joined to the path as is, so paths
        // are passed without a leading slash.
        Request.Builder r = new Request.Builder().url(System.getProperty(AppContext.KEY_BASE_URL) + path)
                .header("access-token", token);
        // A null body leaves the request a GET; any non-null JSON turns it into a POST.
        if (json != null) r.post(RequestBody.create(MediaType.parse("application/json"), json));
        // The response is closed after its body is read, and the result is the status code, a
        // space and the body (e.g. "400 {...}"), which is why tests check startsWith on the code.
        try (Response answer = new OkHttpClient().newCall(r.build()).execute()) {
            return answer.code() + " " + answer.body().string();
        }
    }

    /** Closes the app, signs out and logs in as that phone. */
    private void switchTo(String phone) throws IOException {
        // Order matters: the old screens close, the stored login is cleared, then a new host signs
        // in, so AppHolder carries nothing of the previous user.
        host.closeAll();
        AppHolder.INSTANCE.clearLoginInfo();
        host = new AppHost();
        host.logIn(phone);
    }

    /** The brand picker's way to a model, the first photo of the gallery, validity and location. */
    private void fillCar(String brand, String type, String series, String model) {
        // Labels are tapped in picker order; "天津市#2" is the second view with that label, the city
        // under the province of the same name.
        host.tap("车型");
        host.tap(brand);
        host.tap(type);
        host.tap(series);
        host.tap(model);
        host.tap("颜色");
        host.tap("btn_ok");
        host.tap("车源有效期");
        host.tap("15天");
        host.tap("车源所在地");
        host.tap("天津市");
        host.tap("天津市#2");
        host.tap("添加图片");
        host.tap("check_box#1");
        host.tap("album_menu_finish");
    }

    @Test
    public void aDealerPublishesACarWithAPhotoAndItGoesOnSaleInItsShop() throws IOException {
        // 13900000062 holds a personal JZB account and no cars.
        host.logIn("13900000062");
        host.tap("btn_add");
        host.tap("btn_add_source");
        // The price field must take a lone "."; the commit then stops first at the missing model.
        assertTrue(host.type("et_price", "."));
        host.tap("btn_commit_params");
        assertTrue(host.takeMessages().contains("toast: 请选择车型"));
        fillCar("奥迪", "轿车", "A8L", "50 TFSI quattro");
        host.tap("tv_price#1");
        assertTrue(host.type("et_operator", "150"));
        host.tap("btn_ok");
        assertTrue(host.type("et_operator", "."));
        host.tap("btn_ok");
        // Two bad entries, 150 and a lone ".", each raise the same toast, so exactly 2 must be
        // queued before 22 is accepted.
        assertEquals(2, Collections.frequency(host.takeMessages(), "toast: 请输入正确的数值"));
        host.type("et_operator", "22");
        host.tap("btn_ok");
        host.tap("可看车");
        host.type("et_content#2", "车况极好");
        host.tap("btn_commit_params");
        assertTrue(host.show().contains("车辆发布成功"));

        host.tap("查看详情");
        assertEquals(SourceDetailActivity.class, host.top().getClass());
        String detail = host.show();
        assertTrue(detail, detail.contains("奥迪 A8L 50 TFSI quattro") && detail.contains("76.42万") && detail.contains("车况极好 可看车"));
        // The delist button on the detail page shows that the new car went straight on sale.
        assertTrue(detail.contains("btn_not_available"));
        // The public shop list of dealer 562 must hold the new model at the price shown as 76.42万
        // on the detail page.
        String shop = call("car/shopCarList?page=1&size=10&dealerId=562", null);
        assertTrue(shop, shop.contains("\"data_model_name\":\"50 TFSI quattro\"") && shop.contains("\"data_price\":\"76.42\""));
    }

    @Test
    public void aJzbQuoteNeedsTheDealersAccountAndAnEditComesPrefilled() throws IOException {
        // 13900000064 has no JZB account, so the guaranteed-quote entry must open JzbInfoActivity
        // instead of the form.
        host.logIn("13900000064");
        host.tap("btn_add");
        host.tap("btn_add_abroad");
        assertEquals(JzbInfoActivity.class, host.top().getClass());
        switchTo("13900000062");
        host.tap("btn_add");
        host.tap("btn_add_abroad");
        fillCar("特斯拉", "SUV", "Model Y", "长续航全轮驱动版");
        host.tap("tv_price#1");
        host.tap("btn_total");
        host.type("et_operator", "27.9");
        host.tap("btn_ok");
        // The field is found by its hint text; a deposit of 2000 is refused because the floor is
        // 3000, and the form stays open.
        host.type("请输入定金金额", "2000");
        host.tap("btn_commit_params");
        assertTrue(host.takeMessages().contains("toast: 定金金额不能低于3000元"));
        host.type("请输入定金金额", "5000");
        host.tap("btn_commit_params");
        host.tap("查看详情");
        String detail = host.show();
        assertTrue(detail, detail.contains("见证宝交易流程") && detail.contains("\"定金金额\"") && detail.contains("\"5000元\""));

        host.tap("btn_edit");
        // Editing must reopen the publish form with its quote title, the model and the 5000
        // deposit filled in.
        assertEquals(CreateCarActivity.class, host.top().getClass());
        String form = host.show();
        assertTrue(form, form.contains("发布车源-担保报价") && form.contains("特斯拉 Model Y 长续航全轮驱动版") && form.contains("\"5000\""));
        host.tap("tv_price#1");
        host.type("et_operator", "27.5");
        host.tap("btn_ok");
        host.tap("btn_commit_params");
        host.tap("查看详情");
        // The edited total of 27.5 must come back formatted with two decimals.
        assertTrue(host.show().contains("27.50万"));
    }

    @Test
    public void publishedCarsMoveBetweenTheTabsWhenDelistedAndListed() throws IOException {
        host.logIn("13900000063");
        host.tap("tab_mine");
        host.tap("btn_published");
        host.tap("待上架");
        // The rejected tab shows the review's reason for the rejected car.
        assertTrue(host.show().contains("车辆照片与车型不符, 请编辑后重新上传"));
        host.tap("已上架");
        String onSale = host.show();
        assertTrue(onSale, onSale.contains("特斯拉 Model Y") && onSale.contains("比亚迪 汉") && !onSale.contains("奥迪 A8L"));
        // "#2" is the second on-sale car, 比亚迪 汉, which must leave that tab once the dialog is
        // confirmed.
        host.tap("btn_not_available#2");
        host.tap("确定");
        assertFalse(host.show().contains("比亚迪 汉"));
        host.tap("已下架");
        assertTrue(host.show().contains("比亚迪 汉"));
        // The second off-sale car is relisted; the backend then reports 2073 ACTIVE and 2072
        // INACTIVE, so the A8L is on sale and the 汉 stays off.
        host.tap("btn_available#2");
        host.tap("已上架");
        assertTrue(host.show().contains("奥迪 A8L"));
        String info = call("car/info?id=2073", null);
        assertTrue(info, info.contains("\"data_status\":\"ACTIVE\""));
        assertTrue(call("car/info?id=2072", null).contains("\"data_status\":\"INACTIVE\""));
    }

    @Test
    public void costsOfAMoveAndTheFinanceDaysAddUpInTheCostListAndItsRecord() throws IOException {
        host.logIn("13900000063");
        host.tap("tab_mine");
        host.tap("btn_published");
        host.tap("待上架");
        host.tap("btn_cost");
        host.tap("btn_see");
        host.tap("车辆移动");
        host.tap("从展厅到仓库");
        host.type("et_place1", "华泰展厅");
        host.tap("btn_commit");
        // A showroom-to-warehouse move needs both places, so with only the showroom filled the
        // commit is refused.
        assertTrue(host.takeMessages().contains("toast: 请输入仓库名称"));
        host.type("et_place2", "天津港二号仓");
        host.type("请输入板车运费", "300");
        host.type("et_price#4", "20");
        // Both date pickers are confirmed at whatever date they open on.
        host.tap("金融起始日期");
        host.tap("确定");
        host.tap("金融终止日期");
        host.tap("确定");
        host.type("请输入手续费", "500");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 提交成功"));

        // A new host relaunches the app, so the cost list is loaded again from the backend rather
        // than read from the old screen.
        host.closeAll();
        host = new AppHost();
        host.launch();
        host.tap("tab_mine");
        host.tap("btn_cost");
        while (!host.show().contains("保时捷 Macan")) assertTrue(host.swipeList(true));
        String costs = host.show();
        // 820.00 is the sum of the amounts entered above: 300 + 20 + 500.
        assertTrue(costs, costs.contains("累计成本：820.00元"));
        host.tap("保时捷 Macan Macan 2.0T");
        assertTrue(host.show().contains("500 元"));
        host.tap("移动记录");
        String moves = host.show();
        assertTrue(moves, moves.contains("从展厅到仓库") && moves.contains("板车运费：300元") && moves.contains("华泰展厅"));
    }

    @Test
    public void aCMallListingIsDelistedAndListedAgainAtANewPriceInWan() throws IOException {
        host.logIn("13900000063");
        host.tap("tab_mine");
        host.tap("btn_client_shop");
        // The C-mall list shows car 2071 at its seeded price in 万.
        assertTrue(host.show().contains("29.20万"));
        host.tap("下架");
        host.tap("确定");
        assertTrue(host.takeMessages().contains("toast: 车辆已成功下架"));
        host.tap("已下架");
        host.tap("上架");
        host.tap("确定");
        // Relisting asks for a price, and an empty one is refused before any request.
        assertTrue(host.takeMessages().contains("toast: 请输入价格"));
        host.type("et_price", "28.5");
        host.tap("确定");
        assertTrue(host.takeMessages().contains("toast: 车辆已成功上架"));
        host.tap("已上架");
        assertTrue(host.show().contains("28.50万"));
        String info = call("car/info?id=2071", null);
        // The 28.5 typed in 万 is stored as "28.50", and the car's C-mall flag is back to "1".
        assertTrue(info, info.contains("\"data_port_price\":\"28.50\"") && info.contains("\"data_is_show_port_car_list\":\"1\""));
    }

    @Test
    public void favouritesOpenCopyIntoANewCarAndAreDeletedInABatch() throws IOException {
        host.logIn("13900000061");
        host.tap("tab_mine");
        host.tap("btn_collection");
        String list = host.show();
        // Favourites are listed with the X5 before the Q7, which is what the "#1" and "#2" picks
        // below rely on.
        assertTrue(list, list.indexOf("宝马 X5 xDrive40i") < list.indexOf("奥迪 Q7"));
        host.tap("奥迪 Q7 55 TFSI quattro");
        assertEquals(SourceDetailActivity.class, host.top().getClass());
        host.back();
        // "#2" is the Q7, whose copy opens the publish form filled with its model.
        host.tap("btn_copy#2");
        assertEquals(CreateCarActivity.class, host.top().getClass());
        assertTrue(host.show().contains("奥迪 Q7 55 TFSI quattro"));
        host.tap("btn_commit_params");
        // The copy keeps the model but not the validity, so the commit stops until one is picked.
        assertTrue(host.takeMessages().contains("toast: 请选择车源有效期"));
        host.tap("车源有效期");
        host.tap("7天");
        host.tap("tv_price#1");
        host.tap("btn_total");
        host.type("et_operator", "60");
        host.tap("btn_ok");
        host.tap("btn_commit_params");
        host.tap("btn_close");
        String mine = call("car/managerCarList?page=1&size=20&type=1", null);
        // List type 1 must hold the new car, recorded as a copy of source 2009 and priced 60.00.
        assertTrue(mine, mine.contains("\"data_copy_car_source_id\":\"2009\"") && mine.contains("\"data_price\":\"60.00\""));

        host.tap("编辑");
        // Only the first favourite, the X5, is ticked for the batch delete.
        host.tap("btn_check_item#1");
        host.tap("btn_del");
        host.tap("确定");
        list = host.show();
        assertTrue(list, !list.contains("宝马 X5") && list.contains("奥迪 Q7"));
        // Car 2005 must no longer be marked as collected for this user.
        assertFalse(call("car/info?id=2005", null).contains("\"data_is_collect\":\"1\""));
    }

    @Test
    public void culturePostsAreAddedWithAPhotoEditedAndDeleted() throws IOException {
        host.logIn("13900000061");
        host.tap("tab_mine");
        host.tap("btn_culture");
        host.tap("添加");
        host.tap("btn_commit");
        // Content is checked before pictures, so the two toasts come in this order.
        assertTrue(host.takeMessages().contains("toast: 请输入内容"));
        host.type("et_content", "周末团建:全体员工蓟州徒步");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 请上传图片"));
        AppHost.galleryImage("team.png", 640, 480, 0x33aa33);
        host.tap("添加图片");
        host.tap("check_box#1");
        // The second picture, added just above, must exist to be ticked, so the album offers two.
        assertTrue(host.tap("check_box#2"));
        host.tap("album_menu_finish");
        assertTrue(host.tap("添加图片"));
        assertTrue(host.tap("check_box#1"));
        host.tap("album_menu_finish");
        host.tap("btn_commit");
        String posts = host.show();
        // The new post is listed before the seeded one.
        assertTrue(posts, posts.indexOf("周末团建") < posts.indexOf("新展厅开业"));
        String images = call("commons/dealerDynamicList?page=1&dealerId=561", null);
        // The post's JSON is cut from its text to the first ']' after it, and counting "/files/"
        // in that piece counts its image URLs; split with limit -1 keeps trailing empty pieces, so
        // length - 1 always equals the number of matches.
        images = images.substring(images.indexOf("周末团建"));
        images = images.substring(0, images.indexOf(']'));
        assertEquals(images, 1, images.split("/files/", -1).length - 1);

        // Tapping a post opens it for editing, and the same commit button saves the changed text.
        host.tap("新展厅开业, 欢迎同行到店交流");
        host.type("et_content", "新展厅五一开业");
        host.tap("btn_commit");
        host.tap("瑞丰年会: 感谢每一位伙伴的辛勤付出");
        host.tap("删除");
        posts = call("commons/dealerDynamicList?page=1&dealerId=561", null);
        // The backend list must show the edit and the deletion and still hold the new post.
        assertTrue(posts, posts.contains("新展厅五一开业") && !posts.contains("瑞丰年会") && posts.contains("周末团建"));
    }

    @Test
    public void aSubAccountIsAddedShownOnCarsAndLogsInAsTheDealersContact() throws IOException {
        host.logIn("13900000061");
        host.tap("tab_mine");
        host.tap("btn_account_manage");
        host.tap("添加");
        host.type("et_name", "王磊");
        // A seven-digit mobile is refused on save.
        host.type("et_mobile", "1381600");
        host.type("et_title", "销售顾问");
        host.tap("btn_save");
        assertTrue(host.takeMessages().contains("toast: 请输入正确的手机号"));
        host.type("et_mobile", "13816000001");
        host.tap("btn_save");
        assertTrue(host.show().contains("账号添加成功"));
        host.tap("btn_close");
        assertTrue(host.show().contains("13816000001"));
        // switch_auth1#1 toggles the first contact, 13900000068, which the list then shows with
        // data_is_show_port_car "0"; btn_del#2 deletes the second contact, 13900000069.
        host.tap("switch_auth1#1");
        host.tap("btn_del#2");
        host.tap("确定");
        String contacts = call("commons/contactList", null);
        assertTrue(contacts, contacts.contains("\"data_mobile\":\"13900000068\",\"data_title\":\"销售经理\",\"data_dealer_id\":\"561\",\"data_is_show_port_car\":\"0\"")
                && !contacts.contains("13900000069") && contacts.contains("13816000001"));
        String info = call("car/info?id=2061", null);
        // Car 2061 now names the new sub-account as its contact instead of 13900000068.
        assertTrue(info, info.contains("13816000001") && !info.contains("13900000068"));

        switchTo("13816000001");
        // Logging in with the sub-account's phone gives a DEALER_CONTACT user that sees the
        // dealer's published cars.
        assertEquals("DEALER_CONTACT", AppHolder.INSTANCE.getUser().getData_dealer_type());
        host.tap("tab_mine");
        host.tap("btn_published");
        assertTrue(host.show().contains("特斯拉 Model Y"));
    }

    @Test
    public void aSavedFormWaitsForTheReviewAndIsRejectedWithoutPhotos() throws IOException {
        host.logIn("13900000064");
        // The first %s is the payment type and the second adds extra fields before the closing
        // brace.
        String form = "{\"data_model_id\":\"70101\",\"data_price\":\"248000\",\"data_external_color\":\"墨玉黑\","
                + "\"data_interior_color\":\"黑色\",\"data_car_validity\":\"7\",\"data_car_location\":\"天津市\",\"data_payment_type\":\"%s\"%s}";
        // A JZB quote is refused for a dealer without a JZB account.
        assertTrue(call("car/savePortCar", String.format(form, "JZB", ",\"data_buyer_pay_earnest\":\"5000\"")).contains("请先开通见证宝"));
        String saved = call("car/savePortCar", String.format(form, "OTHER", ""));
        // The greedy leading .* makes the group take the last data_id in the answer.
        String id = saved.replaceAll(".*\"data_id\":\"(\\d+)\".*", "$1");
        // List type 5 shows why the saved car without photos was rejected.
        assertTrue(call("car/managerCarList?page=1&size=20&type=5", null).contains("缺少车辆照片"));
        // The rejected car cannot be set ACTIVE, so the answer is 400.
        assertTrue(call("car/updateStatus", "{\"data_id\":\"" + id + "\",\"data_status\":\"ACTIVE\"}").startsWith("400"));
        // A C-mall listing is refused while the car is not on sale.
        assertTrue(call("car/updatePersonalStatus", "{\"data_id\":\"" + id + "\",\"data_status\":\"ACTIVE\",\"data_port_price\":\"250000\"}")
                .contains("车辆未上架"));
        // A finance end date before the start date is refused.
        assertTrue(call("car/saveOperatingCost", "{\"carSourceId\":\"" + id + "\",\"financialStartTime\":\"2024-05-02\",\"financialEndTime\":\"2024-05-01\"}")
                .contains("金融终止日期不能早于起始日期"));
        // Car 2061 belongs to another dealer, so changing its status is forbidden with 403.
        assertTrue(call("car/updateStatus", "{\"data_id\":\"2061\",\"data_status\":\"INACTIVE\"}").startsWith("403"));

        // replace puts data_id and data_image_url before the brace, so format takes four values;
        // resaving the same id with car 2062's cover image moves the car into list type 3.
        call("car/savePortCar", String.format(form.replace("}", ",\"data_id\":\"%s\",\"data_image_url\":\"%s\"}"), "OTHER", "", id,
                call("car/info?id=2062", null).replaceAll(".*\"data_cover_image_url\":\"([^\"]+)\".*", "$1")));
        assertTrue(call("car/managerCarList?page=1&size=20&type=3", null).contains("\"data_id\":\"" + id + "\""));
    }

    @Test
    public void aSubAccountPhoneMustBeNewAndADeletedOneIsSignedOut() throws IOException {
        host.logIn("13900000061");
        // A phone that is already registered cannot become a sub-account.
        String taken = call("commons/saveContact", "{\"data_name\":\"赵磊\",\"data_mobile\":\"13900000011\",\"data_title\":\"经理\"}");
        assertTrue(taken, taken.startsWith("400") && taken.contains("该手机号已注册"));
        call("commons/saveContact", "{\"data_name\":\"孙敏\",\"data_mobile\":\"13816000002\",\"data_title\":\"助理\"}");
        // Kept because switchTo replaces the token that call uses.
        String owner = AppHolder.INSTANCE.getToken();
        switchTo("13816000002");
        // The sub-account can read the owner's car costs.
        assertTrue(call("car/operatingCostInfo?id=2061", null).startsWith("200"));
        // Takes the data_id that stands just before the name 孙敏.
        String id = call("commons/contactList", null).replaceAll(".*\"data_id\":\"(\\d+)\",\"data_name\":\"孙敏\".*", "$1");
        // The deletion is made with the owner's kept token, since the signed-in user is now the
        // sub-account.
        assertTrue(callAs(owner, "commons/deleteContact", "{\"data_id\":\"" + id + "\"}").startsWith("200"));
        // The deleted sub-account's token is refused from then on.
        assertTrue(call("commons/my", null).startsWith("401"));
    }
}
