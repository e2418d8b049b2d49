/*
 * Logs in as operator 19900000022 and checks its workbench. Handing over a car must cut the to-do
 * count by one. Order moves and lists are checked straight against the backend API for ownership
 * and status. The settings tab crops an avatar, sends feedback and opens About. Screens are read
 * through the text dump of AppHost.show(), which the helper matches with a regular expression, and
 * backend effects are read from AppHost.backend().log().
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.operator.OperatorOrderDetailActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The operator's workbench and its messages and profile, on the data file's orders that operator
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

    /** The workbench's count of orders waiting for the operator. */
    private String todo() {
        // Matches the dump's line for tv_order_num: the id, two spaces, any view class, two
        // spaces, then the quoted number, whose digits are captured.
        Matcher m = Pattern.compile("tv_order_num  \\S+  \"(\\d+)\"").matcher(host.show());
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void anOperatorHandsACarOverFromTheWorkbenchAndDialsTheSeller() throws IOException {
        host.logIn(OPERATOR);
        // Read before the hand-over so the count can be compared after it: with 5 waiting before,
        // 4 are expected.
        int todo = Integer.parseInt(todo());
        host.tap("btn_order");
        host.tap("待服务");
        host.type("etSearch", "K10032");
        host.enter("etSearch");
        host.tap("订单号:202612110032");
        host.tap("确认交车");
        host.tap("确定");
        assertTrue(host.takeMessages().contains("dialog: ✓ | 已确认交车"));
        assertTrue(host.show().contains("\"待买家确认收车\""));
        assertTrue(AppHost.backend().log().contains("Order 202612110032 -> WAIT_BUYER_IMPORT_CAR"));
        host.tap("联系卖家");
        assertTrue(host.takeMessages().toString().contains("opened outside the app: android.intent.action.DIAL tel:13822000901"));
        host.back();
        host.back();
        assertEquals(String.valueOf(todo - 1), todo());
    }

    @Test
    public void theOperatorsMovesTabsAndNoticesKeepToItsOwnOrdersAtTheirStatus() throws IOException {
        host.logIn(OPERATOR);
        // Calls go straight to the API with the operator's login. One order belongs to another
        // operator, the next is at a status that forbids the move, and the third has an empty
        // photo URL.
        assertEquals("403 不是您的订单", AppHost.call("order/operatorImportCar", "{\"outTradeNo\":\"202612040008\"}"));
        assertEquals("400 订单当前状态为「待买家支付尾款」，不能进行此操作", AppHost.call("order/operatorImportCar", "{\"outTradeNo\":\"202612130035\"}"));
        assertEquals("400 请填写手续照片", AppHost.call("order/operatorConfirmFormalities", "{\"outTradeNo\":\"202612120033\",\"formalitiesImageUrl\":\"\"}"));
        // type 4 and type 3 pick two of the operator's list tabs, and each must hold its own
        // orders and leave out the others'. createdTime narrows the second list to one day.
        String done = AppHost.call("order/operatorList?page=1&size=20&type=4&keywords=&createdTime=", null);
        assertTrue(done, done.contains("202611300036") && !done.contains("202612130035") && !done.contains("202612040008"));
        String serving = AppHost.call("order/operatorList?page=1&size=20&type=3&keywords=&createdTime=2026-12-13", null);
        assertTrue(serving, serving.contains("202612130035") && !serving.contains("202611300036"));
        host.tap("tab_msg");
        host.tap("订单202612130035: 待买家支付尾款");
        assertEquals(OperatorOrderDetailActivity.class, host.top().getClass());
        String notices = AppHost.call("order/findOperatorNoticeList?page=1&size=50", null);
        // Opening a notice marks it read ("1"), while another order's notice stays unread ("0").
        assertTrue(notices, notices.contains("\"isRead\":\"1\",\"outTradeNo\":\"202612130035\"")
                && notices.contains("\"isRead\":\"0\",\"outTradeNo\":\"202612120033\""));
    }

    @Test
    public void anOperatorCropsAnAvatarSendsFeedbackAndReadsAbout() throws IOException {
        AppHost.emptyGallery();
        // The gallery is emptied first, so the album holds only this one 300 by 300 image.
        AppHost.galleryImage("face.png", 300, 300, 0x2878C8);
        host.logIn(OPERATOR);
        host.tap("tab_setting");
        host.tap("btn_avatar");
        host.tap("iv_album_content_image#1");
        assertTrue(host.tap("menu_crop"));
        assertTrue(host.takeMessages().toString().contains("修改成功"));
        // The saved avatar URL points at the local backend started for the test.
        assertTrue(AppHost.call("commons/my", null).contains("\"data_user_avatar\":\"http://127.0.0.1:"));
        host.tap("btn_feedback");
        host.type("et_content", "订单列表希望能按口岸筛选");
        host.tap("btn_commit");
        assertTrue(AppHost.backend().log().contains("Feedback from " + OPERATOR + " (SUGGESTION): 订单列表希望能按口岸筛选"));
        host.tap("btn_about");
        assertEquals(AboutActivity.class, host.top().getClass());
    }
}
