/*
 * Robolectric tests that drive the group-buying screens through AppHost against seeded group buys.
 * Each test logs in an account, taps views by label or view id, and reads the screen dump from
 * show(). It checks toasts with takeMessages() and server effects with the backend's log. The join
 * test installs a PayUtil override so a sign-up fee counts as paid without a real payment app, and
 * tearDown removes it again. fieldText pulls one field's text out of the same dump that the
 * assertions search.
 */
package com.melrinix.marketing.ui;

import com.fenvevan.mxpay.PayUtil;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.buy.CreateOrderActivity;
import com.melrinix.marketing.ui.gruop.CreateGroupBuyingActivity;
import com.melrinix.marketing.ui.gruop.GroupBuyingCarDetailActivity;
import com.melrinix.marketing.ui.gruop.GroupBuyingHistoryActivity;
import com.melrinix.marketing.ui.order2.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Group buying (browse and join, launch and my group buys) on the data file's group buys: sellers
 * 13900000081 (3081 hidden price with 13900000083 signed up, 3082 upcoming, 3083 ended, 3084 rejected) and
 * 13900000084 (3086 ongoing, 3087 upcoming, 3088 ended); 13900000082 buys. 13900000001's 3089 is of a guaranteed
 * car, with 13900000002 signed up.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyingJobsTest {
    /**
     * A new host is built for every test in setUp, so screens never carry over between tests.
     */
    private AppHost host;

    @Before
    public void setUp() throws IOException {
        // The shared backend is fetched before the host is built; its return value is not used
        // here.
        AppHost.backend();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // The pay override lives on the PayUtil singleton, so it must be cleared here. Otherwise
        // the success callback set by the join test would make the failing-payment test pay.
        PayUtil.INSTANCE.setTestPayResult(null);
        host.closeAll();
    }

    @Test
    public void aBuyerBrowsesGroupBuysAndTheirHistoryJoinsAnOngoingOneAndConfirmsItsOrderWithinTheStock() throws IOException {
        host.logIn("13900000082");
        host.open("cyqc://groupBuying");
        String all = host.show();
        // Before the seller reveals it, the list shows the group price masked with question marks,
        // next to the sign-up count.
        assertTrue(all, all.contains("\"宝马 X5 xDrive30i\"") && all.contains("\"69.??万\"") && all.contains("已有1人报名"));
        host.tap("历史");
        assertTrue(host.top() instanceof GroupBuyingHistoryActivity);
        String history = host.show();
        // History holds only finished group buys: the ended one appears and the ongoing X5
        // xDrive30i does not.
        assertTrue(history, history.contains("奥迪 A8L 50 TFSI quattro") && history.contains("团购结束") && !history.contains("xDrive30i"));
        host.back();

        host.tap("宝马 X5 xDrive30i");
        assertTrue(host.top() instanceof GroupBuyingCarDetailActivity);
        assertFalse(host.show().contains("审核中"));
        host.tap("报名");
        // Tapping sign-up first raises the fee notice and does not pay yet.
        assertTrue(host.takeMessages().toString().contains("参与报名需支付500.00元"));
        host.tap("支付费用报名");
        // The override is installed after the fee dialog opens and before the confirm tap, so the
        // confirm's payment call meets it. It marks the sign-up paid on the backend before it
        // reports success, so the success and order screens read a paid sign-up.
        PayUtil.INSTANCE.setTestPayResult((type, callback) -> {
            try {
                // The regex captures the S-number of each "Sign-up fee" log line. The loop keeps
                // the last match, so the sign-up just created wins over any earlier one in the
                // log.
                Matcher no = Pattern.compile("Sign-up fee (S\\d+) \\(WEIXIN").matcher(String.join("\n", AppHost.backend().log()));
                String last = null;
                while (no.find()) last = no.group(1);
                // If markPaid returns false, the assertion fails inside the payment call itself.
                assertTrue(AppHost.backend().markPaid(last));
            } catch (IOException e) {
                // The lambda cannot throw the checked IOException, so it is wrapped.
                throw new IllegalStateException(e);
            }
            callback.onPaySuccess(type);
            // The setter takes a Kotlin function type, so the lambda must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        host.tap("确认支付");
        String success = host.show();
        assertTrue(success, success.contains("\"支付成功\""));
        host.tap("查看订单");
        assertTrue(host.top() instanceof OrderDetailActivity);
        assertTrue(host.show().contains("待买家确认签约"));

        host.tap("确定参与团购");
        assertTrue(host.top() instanceof CreateOrderActivity);
        // Five increments push the quantity past the group's stock, so the first submit is refused
        // with the "only 5 left" message. The dialog is then closed and one decrement brings the
        // quantity within stock.
        for (int i = 0; i < 5; i++) host.tap("btn_increase");
        host.tap("btn_check_contract");
        host.tap("提交订单");
        assertTrue(host.takeMessages().toString().contains("团购库存仅剩5台"));
        host.tap("✕");
        host.tap("btn_decrease");
        host.pause();
        host.tap("提交订单");
        assertTrue(host.takeMessages().toString().contains("订单已确认"));
        String order = host.show();
        assertTrue(order, order.contains("待卖家确认"));
        host.back();
        host.tap("宝马 X5 xDrive30i");
        String joined = host.show();
        // Back on the card, the joined group buy reads as signed up and its tv_content field now
        // reads 0.
        assertTrue(joined, joined.contains("\"已报名\"") && joined.contains("tv_content  AppCompatTextView  \"0\""));
    }

    @Test
    public void aSellerLaunchesAGroupBuyThatTheReviewRejectsThenResubmitsItFromMyGroupBuys() throws IOException {
        host.logIn("13900000081");
        host.open("cyqc://groupBuying");
        host.tap("发起团购");
        // The label is tapped twice: the first tap leads to a screen with a button of the same
        // label, and that button opens CreateGroupBuyingActivity.
        host.tap("发起团购");
        assertTrue(host.top() instanceof CreateGroupBuyingActivity);
        host.tap("提交审核");
        // Submitting with no price is refused before anything is sent.
        assertTrue(host.takeMessages().toString().contains("请输入团购价格"));
        host.type("et_price", "73");
        // The start and end pickers are each confirmed with the values they open on.
        host.tap("tv_start");
        host.tap("确定");
        host.tap("tv_end");
        host.tap("确定");
        host.tap("btn_increase");
        host.type("et_remark", "三天团购");
        host.pause();
        host.tap("提交审核");
        assertTrue(host.show().contains("提交成功，等待审核"));

        host.tap("返回首页");
        host.tap("我的团购");
        // The review rejects the price 73 because it is not below the car's 72.00万 quote. The
        // detail shows that reason together with the remark typed earlier.
        host.tap("审核失败");
        String detail = host.show();
        assertTrue(detail, detail.contains("团购价格须低于车源报价72.00万") && detail.contains("三天团购"));
        host.tap("重新提交审核");
        // The resubmit form reopens with the rejected price formatted to two decimals. The new
        // 70.5 is below the 72.00 quote.
        assertEquals("73.00", fieldText("et_price"));
        host.type("et_price", "70.5");
        host.tap("提交审核");
        assertTrue(host.show().contains("提交成功，等待审核"));
        host.tap("返回首页");
        host.swipe(true);
        host.swipe(true);
        String upcoming = host.show();
        // After two swipes, the resubmitted group buy shows with its new price as 70.50万.
        assertTrue(upcoming, upcoming.contains("\"宝马 X5 xDrive40i\"") && upcoming.contains("70.50万"));
    }

    @Test
    public void theSellerShowsAHiddenGroupPriceToItsSignedUpBuyer() throws IOException {
        host.logIn("13900000083");
        host.tap("tab_mine");
        host.tap("团购订单");
        host.type("etSearch", "X5");
        host.enter("etSearch");
        // The signed-up buyer first sees the masked price. switchTo then changes the account, so
        // the seller can reveal the price and the buyer sees 69.80万.
        assertTrue(host.show().contains("69.??万"));
        host.switchTo("13900000081");
        host.tap("tab_mine");
        host.tap("团购订单");
        host.type("etSearch", "X5");
        host.enter("etSearch");
        host.tap("显示价格");
        host.tap("确定");
        assertTrue(host.takeMessages().toString().contains("已显示价格"));
        // Once the price is revealed, the seller's reveal button is gone.
        assertFalse(host.show().contains("显示价格"));
        host.switchTo("13900000083");
        host.tap("tab_mine");
        host.tap("团购订单");
        host.type("etSearch", "X5");
        host.enter("etSearch");
        assertTrue(host.show().contains("69.80万"));
    }

    @Test
    public void aSignedUpBuyerJoinsAGuaranteedCarsGroupBuyByPayingItsEarnestWithTheBanksCode() throws IOException {
        host.logIn("13900000002");
        host.tap("tab_mine");
        host.tap("团购订单");
        host.tap("丰田 兰德酷路泽 4.0L 中东版");
        assertTrue(host.show().contains("待买家确认签约"));
        host.tap("确定参与团购");
        // The join form for the guaranteed car opens with the earnest prefilled as 8000.00.
        assertTrue(host.show().contains("et_price  AppCompatEditText  \"8000.00\""));
        host.tap("tv_content");
        host.tap("确定");
        host.type("et_content", "周日下午看车");
        host.tap("btn_check_contract");
        host.tap("btn_create");
        host.tap("个人账户(工商银行0002)");
        host.tap("btn_pay");
        // Payment from the chosen bank account is finished with the SMS code the backend sent to
        // this phone.
        host.type("et_number", AppHost.smsCode("13900000002"));
        assertTrue(host.takeMessages().toString().contains("订单已确认"));
        String order = host.show();
        assertTrue(order, order.contains("\"待卖家确认\"") && order.contains("\"周日下午看车\"") && order.contains("\"8000.00元\"")
                && order.contains("\"成交价\"\n  tv_value  AppCompatTextView  \"74.80万\""));
    }

    @Test
    public void aSignUpFeeThatWeChatCannotPaySignsNobodyUp() throws IOException {
        host.logIn("13900000082");
        host.open("cyqc://groupBuying");
        host.tap("宝马 X5 xDrive40i");
        host.tap("报名");
        host.tap("支付费用报名");
        host.tap("确认支付");
        // With no override set, the payment call fails, and the card still offers sign-up.
        assertTrue(host.takeMessages().toString().contains("支付失败: 未安装微信"));
        assertTrue(host.show().contains("\"报名\""));
        // The backend keeps the sign-up for 3081 as waiting and unpaid, so the failed payment
        // leaves no signed-up state.
        assertTrue(String.join("\n", AppHost.backend().log()).contains("for group buy 3081: waiting, unpaid"));
    }

    /**
     * Matches dump lines of the form id, two spaces, class name, two spaces, quoted text. It
     * returns the first quoted text for that id, or "" when the id is absent, so a later equality
     * check fails with a plain mismatch.
     */
    private String fieldText(String id) {
        Matcher m = Pattern.compile(id + "  \\w+  \"([^\"]*)\"").matcher(host.show());
        return m.find() ? m.group(1) : "";
    }

}
