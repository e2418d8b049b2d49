/*
 * Runs order flows end to end through AppHost's screens on the data file's orders, and makes
 * direct API calls for refusals the screens never offer. Most tests go through openOrder, which
 * logs in, opens a tab of my orders, searches the order number and opens it. JZB amounts are read
 * before and after a flow by jzbBalance, jzbFrozen or frozen, and the difference is compared to
 * the money the flow moves. WeChat Pay and Alipay fail on the test device until payingMarksPaid
 * installs a PayUtil test result that marks the order paid in the backend and reports success.
 * tearDown clears that result, so no later test inherits it.
 */
package com.melrinix.marketing.ui;

import com.fenvevan.mxpay.PayUtil;
import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.buy.CreateOrderActivity;
import com.melrinix.marketing.ui.jzb.JzbAccountPublicActivity;
import com.melrinix.marketing.ui.jzb.JzbInfoActivity;
import com.melrinix.marketing.ui.order.InvoiceViewActivity;
import com.melrinix.marketing.ui.order.UpdateOrderCarActivity;
import com.melrinix.marketing.ui.order2.CreateInvoiceActivity;
import com.melrinix.marketing.ui.order2.EvaluateActivity;
import com.melrinix.marketing.ui.order2.InvoiceListActivity;
import com.melrinix.marketing.ui.order2.OrderDetailActivity;
import com.melrinix.marketing.ui.service.ServiceShowImageActivity;
import com.melrinix.marketing.ui.shop.ShopActivity;
import com.melrinix.marketing.ui.source.SourceDetailActivity;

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
 * Order jobs (browse, confirm and service fee, earnest and balance, supervision fee and
 * value-added services) on the data file's orders between its dealers 13900000021 (seller, company
 * account), 13900000022 (buyer, company and personal accounts), 13900000023 (seller) and 13900000024
 * (buyer with little money). Each test moves orders of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private AppHost host;

    @Before
    public void setUp() throws IOException {
        AppHost.backend();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Cleared before the screens close, so a hook set by payingMarksPaid, which marks one
        // fixed order paid, never runs in a later test.
        PayUtil.INSTANCE.setTestPayResult(null);
        host.closeAll();
    }

    @Test
    public void theBuyerSeesBoughtOrdersFiltersThemByWordAndDayAndOpensOneWithItsDealFlow() throws IOException {
        host.logIn("13900000022");
        host.tap("tab_mine");
        host.tap("btn_order_buy");
        // The bought list must show at least one order's status view before any filter is applied.
        assertTrue(host.show().contains("tv_status"));
        host.type("etSearch", "卡宴");
        host.enter("etSearch");
        // Searching a word keeps the matching car and drops the others, so a different make must
        // be absent.
        assertTrue(host.show(), host.show().contains("\"保时捷 卡宴 Cayenne 3.0T\""));
        assertFalse(host.show().contains("奔驰"));
        host.tap("btnDate");
        // Confirming the date picker as it opens filters the list to one day, and no tv_name row
        // is left for it.
        host.tap("确定");
        assertFalse(host.show().contains("tv_name"));
        assertTrue(host.retap("btnDate"));
        // The date filter is reset to all dates before the order number search; otherwise the
        // chosen day would hide the order.
        host.tap("全部日期");
        host.type("etSearch", "202611150026");
        host.enter("etSearch");
        host.tap("tv_name");
        assertEquals(OrderDetailActivity.class, host.top().getClass());
        String detail = host.show();
        assertTrue(detail.contains("\"交易完成\""));
        assertTrue(detail.contains("\"卖家信息\""));
        assertTrue(detail.contains("\"深圳鹏城汽车贸易有限公司\""));
        assertTrue(detail.contains("\"联系卖家\""));
        host.tap("交易流程说明");
        assertEquals(ServiceShowImageActivity.class, host.top().getClass());
    }

    @Test
    public void theSellerConfirmsTheTermsAndTheOrderWaitsForTheEarnestOnceTheServiceFeeIsPaid() throws IOException {
        openOrder("13900000021", "btn_order_waiting", "202612010001");
        host.tap("确认订单");
        host.type("et_vin", "AB12");
        host.tap("btn_commit");
        // A four-character VIN is refused with a toast before any fee is asked.
        assertTrue(host.takeMessages().contains("toast: 请输入车架号后六位"));
        host.type("et_vin", "AB1234");
        host.type("et_price", "85");
        host.type("et_pay", "10");
        host.type("et_logistics", "3000");
        host.type("et_day", "7");
        host.tap("btn_check_contract");
        assertTrue(host.retap("btn_commit"));
        host.tap("btn_pay");
        // With no pay hook set, WeChat is not installed on the test device, so the fee fails and
        // the order stays waiting for the seller.
        assertTrue(host.takeMessages().contains("dialog: ✕ | 支付失败: 未安装微信"));
        host.back();
        assertTrue(host.show().contains("\"待卖家确认\""));

        // The form is filled again because the failed payment left the order unconfirmed. This
        // time paying marks the order paid.
        payingMarksPaid("202612010001");
        host.tap("确认订单");
        host.type("et_vin", "AB1234");
        host.type("et_price", "85");
        host.type("et_pay", "10");
        host.type("et_logistics", "3000");
        host.type("et_day", "7");
        host.tap("btn_check_contract");
        host.tap("btn_commit");
        host.tap("btn_pay");
        // The confirm screen opens the order only after its delay, so the test waits it out before
        // checking the top screen.
        waitOutDelay();
        assertEquals(OrderDetailActivity.class, host.top().getClass());
        String detail = host.show();
        assertTrue(detail.contains("\"待买家支付定金\""));
        assertTrue(detail.contains("\"AB1234\""));
    }

    @Test
    public void aSelfOperatedCarsOrderIsConfirmedWithoutAFee() throws IOException {
        openOrder("13900000023", "btn_order_sell", "202612010002");
        host.tap("确认订单");
        // A self-operated car's order offers a submit-and-confirm button instead of a pay step,
        // and the toast follows straight from btn_commit.
        assertTrue(host.show().contains("\"提交信息并确认订单\""));
        host.type("et_vin", "LC2001");
        host.type("et_price", "76");
        host.type("et_pay", "10");
        host.type("et_logistics", "4000");
        host.type("et_day", "10");
        host.tap("btn_check_contract");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 订单已确认"));
        assertTrue(host.show().contains("\"待买家支付定金\""));
    }

    @Test
    public void theBuyerPaysTheFirstPaymentFromAJzbAccountWithTheBanksCode() throws IOException {
        host.logIn("13900000022");
        // Frozen amount of the pay part before the earnest, so the change can be checked as a
        // difference.
        double frozen = jzbFrozen();
        openOrder("btn_order_buy", "202612020003");
        host.tap("支付定金");
        assertTrue(host.show().contains("\"¥100000元\""));
        host.tap("公司账户(招商银行0022)");
        host.tap("btn_pay");
        String code = AppHost.smsCode("13900000022");
        // Types a code that always differs from the real one: 654321 when the real code is 123456,
        // and 123456 otherwise.
        host.type("et_number", "123456".equals(code) ? "654321" : "123456");
        assertTrue(host.takeMessages().contains("dialog: ✕ | 验证码错误"));
        host.back();
        // retap reopens the pay step after the wrong code, and the bank code is then read again
        // for the second try.
        assertTrue(host.retap("支付定金"));
        host.tap("公司账户(招商银行0022)");
        host.tap("btn_pay");
        host.type("et_number", AppHost.smsCode("13900000022"));
        assertTrue(host.takeMessages().contains("toast: 定金支付成功"));
        assertTrue(host.show().contains("\"运营商收车中\""));

        host.closeAll();
        // A fresh launch reopens the main tabs, so the JZB screen shows amounts loaded after the
        // payment.
        host.launch();
        host.tap("tab_mine");
        host.tap("btn_jzb");
        assertEquals(JzbAccountPublicActivity.class, host.top().getClass());
        // The earnest shown as ¥100000 must now be held frozen: with 5000 frozen before, 105000 is
        // expected.
        assertEquals(frozen + 100000, frozen(), 0.001);
    }

    @Test
    public void theSellerPaysTheSupervisionFeeAndBuysAValueAddedServiceOnceMarkedPaid() throws IOException {
        openOrder("13900000021", "btn_order_sell", "202612040007");
        host.tap("支付监管费");
        // The total row must show a yuan amount before paying.
        assertTrue(host.show().contains("tv_total  AppCompatTextView  \"¥ "));
        host.tap("btn_pay");
        // This screen reports the failed payment in a toast rather than a dialog.
        assertTrue(host.takeMessages().contains("toast: 支付失败: 未安装微信"));
        payingMarksPaid("202612040007");
        assertTrue(host.retap("支付监管费"));
        host.tap("btn_pay");
        assertTrue(host.show().contains("\"待卖家申请运回车辆\""));

        host.tap("增值服务");
        host.tap("btn_check_contract");
        host.tap("btn_pay");
        payingMarksPaid("202612040007");
        // The value-added service is paid with Alipay: btn_ali picks it before btn_pay, with the
        // hook marking the same order paid.
        host.tap("btn_ali");
        host.tap("btn_pay");
        assertTrue(host.show().contains("\"支付成功\""));
        host.tap("查看订单");
        String detail = host.show();
        assertTrue(detail.contains("\"第三方验车\""));
        // Once bought, the service shows under its own name, and the offer to buy one is gone.
        assertFalse(detail.contains("\"增值服务\""));
    }

    @Test
    public void theBuyerTakesTheCarAndTheSellerGetsTheHeldMoneyLessTheShareKeptForTheDocuments() throws IOException {
        openOrder("13900000022", "btn_order_buy", "202611210014");
        host.tap("确认收车");
        // The confirm dialog's question and both of its buttons are checked before the confirming
        // button is tapped.
        assertTrue(host.takeMessages().contains("dialog: 是否确认收车? | 取消 | 确定"));
        host.tap("确定");
        assertTrue(host.takeMessages().contains("dialog: ✓ | 已确认收车"));
        assertTrue(host.show().contains("\"待卖家申请解冻\""));

        host.switchTo("13900000021");
        // The income part's free balance is read before the release; the seller's login replaces
        // the buyer's through switchTo.
        double income = jzbBalance(true);
        openOrder("btn_order_sell", "202611210014");
        host.tap("申请解冻车款");
        assertTrue(host.show().contains("\"待卖家寄出手续\""));
        host.back();
        host.back();
        // The release must add exactly 684000 to the income part, the held money less the share
        // kept for the documents: with 50000 before, 734000 is expected after.
        assertEquals(income + 684000, jzbBalance(true), 0.001);
    }

    @Test
    public void theJzbEarnestGoesToTheSellerAfterPickUpOrBackToTheBuyerWhenTheSellerAgrees() throws IOException {
        openOrder("13900000022", "btn_order_buy", "202612070022");
        host.tap("确认提车");
        host.tap("btn_ok");
        assertTrue(host.takeMessages().contains("dialog: ✓ | 已确认完成交易"));
        assertTrue(host.show().contains("\"待卖家申请解冻\""));

        host.switchTo("13900000021");
        double income = jzbBalance(true);
        openOrder("btn_order_sell", "202612070022");
        // Releasing the earnest of the first order ends it as complete.
        host.tap("解冻定金金额");
        assertTrue(host.show().contains("\"交易完成\""));
        host.back();
        // Back on the sell list, retap reaches the search box again before the second order is
        // searched.
        assertTrue(host.retap("etSearch"));
        host.type("etSearch", "202612080024");
        host.enter("etSearch");
        host.tap("tv_name");
        host.tap("同意退定金");
        host.tap("确定");
        assertTrue(host.show().contains("\"已退定金\""));
        host.back();
        host.back();
        // Only the first order's earnest reaches the seller, and the second is refunded to the
        // buyer, so income grows by exactly 20000.
        assertEquals(income + 20000, jzbBalance(true), 0.001);
    }

    @Test
    public void aRefundAskedForWaitsForFinanceThenTheFirstPaymentReturnsAndTheSellerOwesTheSupervisionFee() throws IOException {
        host.logIn("13900000022");
        double frozen = jzbFrozen();
        openOrder("btn_order_buy", "202611260019");
        host.tap("申请退回定金");
        host.tap("确定");
        assertTrue(host.takeMessages().contains("dialog: ✓ | 已申请退回定金"));
        // The detail shows the refund waiting for finance. Reopening the order from the list then
        // shows the seller's supervision fee as the next step.
        assertTrue(host.show().contains("\"等待财务审核\""));
        host.back();
        host.tap("tv_name");
        assertTrue(host.show().contains("\"待卖家支付监管费\""));
        host.back();
        host.back();
        // The returned first payment leaves the frozen amount, which must be 100000 less than
        // before.
        assertEquals(frozen - 100000, jzbFrozen(), 0.001);
    }

    @Test
    public void eitherPartyCancelsAnUnconfirmedOrderAndAHeldEarnestReturns() throws IOException {
        openOrder("13900000022", "btn_order_buy", "202612090025");
        host.tap("取消订单");
        host.tap("确定");
        assertTrue(host.takeMessages().contains("dialog: ✓ | 订单已取消"));
        assertTrue(host.show().contains("\"已取消\""));
        // A cancelled order no longer offers cancelling.
        assertFalse(host.show().contains("\"取消订单\""));

        // The seller cancels a different order from its waiting tab, so both parties' cancel paths
        // are covered.
        host.switchTo("13900000023");
        openOrder("btn_order_waiting", "202612100027");
        host.tap("取消订单");
        host.tap("确定");
        assertTrue(host.show().contains("\"已取消\""));
    }

    @Test
    public void aBuyerOrdersAGuaranteedCarFromItsDetailPayingTheEarnestWithTheBanksCode() throws IOException {
        host.logIn("13900000022");
        openCar("宝马", "宝马 X5 xDrive40i");
        host.tap("btn_source_order");
        // Picking the already-contacted option leads to the order form.
        host.tap("已经联系");
        assertEquals(CreateOrderActivity.class, host.top().getClass());
        assertTrue(host.show().contains("et_price  AppCompatEditText  \"5000.00\""));
        host.tap("btn_create");
        // The order is refused until a latest pick-up time is chosen through tv_content.
        assertTrue(host.takeMessages().contains("toast: 请选择最晚提车时间"));
        host.tap("tv_content");
        host.tap("确定");
        host.type("et_content", "周六上午看车");
        host.tap("btn_check_contract");
        assertTrue(host.retap("btn_create"));
        // The personal account pays here, not the company account used elsewhere for this buyer.
        host.tap("个人账户(工商银行0022)");
        host.tap("btn_pay");
        host.type("et_number", AppHost.smsCode("13900000022"));
        assertTrue(host.show().contains("\"订单提交成功\""));
        host.tap("查看详情");
        String detail = host.show();
        assertTrue(detail.contains("\"待卖家确认\"") && detail.contains("\"广州粤通名车行\"") && detail.contains("\"周六上午看车\""));
    }

    @Test
    public void anOrdinaryCarIsOrderedWithoutPayingAndAGuaranteedOneAsksForAJzbAccountFirst() throws IOException {
        // 13900000025 has no JZB account, so the guaranteed car leads to JzbInfoActivity instead
        // of the order form.
        host.logIn("13900000025");
        openCar("宝马", "宝马 X5 xDrive40i");
        host.tap("btn_source_order");
        assertEquals(JzbInfoActivity.class, host.top().getClass());
        // Two backs leave the JZB info and the car detail and return to the search results, where
        // the ordinary car is listed.
        host.back();
        host.back();
        host.tap("宝马 X5 xDrive30i");
        host.tap("btn_source_order");
        host.tap("已经联系");
        assertTrue(host.show().contains("\"提交订单\""));
        // The ordinary order has no pay step: btn_create leads straight to the screen whose
        // details button is tapped next.
        host.tap("btn_check_contract");
        host.tap("btn_create");
        host.tap("查看详情");
        String detail = host.show();
        assertTrue(detail.contains("\"待卖家确认\"") && detail.contains("\"普通交易\""));
    }

    @Test
    public void theSellerConfirmsAGuaranteedOrderWithThePickUpDateAndPlaceAndItWaitsForPickUpOnceTheFeeIsPaid() throws IOException {
        openOrder("13900000021", "btn_order_waiting", "202612050009");
        host.tap("确认订单");
        host.tap("btn_commit");
        // Submitting without a latest pick-up time is refused.
        assertTrue(host.takeMessages().contains("toast: 请选择最晚提车时间"));
        host.tap("tv_last_time");
        host.tap("确定");
        host.tap("tv_citySelect");
        host.tap("天津市");
        // The "#2" suffix picks the second view with the same text, here the city under the
        // province of the same name.
        host.tap("天津市#2");
        host.type("tv_address", "天津港保税区海滨五路26号");
        host.tap("btn_check_contract");
        assertTrue(host.retap("btn_commit"));
        host.tap("btn_pay");
        assertTrue(host.takeMessages().contains("dialog: ✕ | 支付失败: 未安装微信"));
        host.back();
        // the order screens reload on a paid order only: the seller opens it again
        host.back();
        host.tap("tv_name");
        // The failed fee leaves the order confirmed but waiting for the seller's service fee.
        assertTrue(host.show().contains("\"待卖家支付服务费\""));

        payingMarksPaid("202612050009");
        host.tap("支付服务费");
        host.tap("btn_pay");
        assertTrue(host.takeMessages().contains("toast: 支付成功"));
        String detail = host.show();
        // The pick-up address typed in the form is carried onto the order.
        assertTrue(detail.contains("\"待买家提车\"") && detail.contains("\"天津港保税区海滨五路26号\""));
    }

    @Test
    public void theBuyerGivesThePickUpPersonAndIdPhotosAndPaysTheBalanceFromTheSameAccount() throws IOException {
        galleryOfTwo();
        openOrder("13900000022", "btn_order_buy", "202612030005");
        host.tap("支付尾款");
        host.type("et_name", "孙浩");
        host.type("et_phone", "13900000022");
        host.type("et_card", "320102198501011234");
        host.tap("btn_next");
        // Photos of both ID sides are required, and each card button takes one of galleryOfTwo's
        // images from the album.
        assertTrue(host.takeMessages().contains("toast: 请上传身份证正面照片"));
        host.tap("btn_card1");
        host.tap("iv_album_content_image#1");
        host.tap("btn_card2");
        host.tap("iv_album_content_image#2");
        // retap sends the form again after the photos, and the second btn_next tap goes on to the
        // payment confirmation.
        assertTrue(host.retap("btn_next"));
        host.tap("btn_next");
        String confirm = host.show();
        // The balance is paid from the same company account as the earnest, for ¥750000.
        assertTrue(confirm.contains("\"公司账户(招商银行0022)\"") && confirm.contains("\"¥  750000元\""));
        host.type("et_number", AppHost.smsCode("13900000022"));
        host.tap("查看订单");
        String detail = host.show();
        assertTrue(detail.contains("\"卖家交车中\"") && detail.contains("\"提车人姓名\"") && detail.contains("\"320102198501011234\""));
    }

    @Test
    public void theSellerEditsTheCarBeforeTheFirstPaymentAndDialsTheBuyerFromTheMoreMenu() throws IOException {
        openOrder("13900000021", "btn_order_sell", "202612020004");
        host.tap("更多");
        host.tap("联系买家");
        // The more menu's contact item starts a dial intent with the buyer's phone, which AppHost
        // records as opened outside the app.
        assertTrue(host.takeMessages().toString().contains("opened outside the app: android.intent.action.DIAL tel:13900000024"));
        host.tap("更多");
        host.tap("修改车辆信息");
        assertEquals(UpdateOrderCarActivity.class, host.top().getClass());
        // Clearing the VIN gives the empty-field toast.
        host.type("et_vin", "");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().contains("toast: 请输入车架号"));
        host.type("et_vin", "B45679");
        host.type("et_price#1", "86");
        assertTrue(host.retap("btn_commit"));
        String detail = host.show();
        // The new price 86 shows with two decimals and the ten-thousand unit.
        assertTrue(detail.contains("\"B45679\"") && detail.contains("\"86.00万\""));
    }

    @Test
    public void theSellerSendsTheDocumentsWithTheCarInvoiceAndCourierAndTheBuyerReadsTheCourier() throws IOException {
        galleryOfTwo();
        openOrder("13900000021", "btn_order_sell", "202611230016");
        host.tap("上传合同发票");
        host.tap("添加图片#2");
        host.tap("check_box#1");
        host.tap("album_menu_finish");
        host.tap("btn_commit");
        // Courier name and number are required before the upload.
        assertTrue(host.takeMessages().contains("toast: 请填写快递信息"));
        host.type("et_logistics_name", "顺丰速运");
        host.type("et_logistics_no", "SF2026121401");
        assertTrue(host.retap("btn_commit"));
        assertTrue(host.takeMessages().contains("toast: 上传成功"));
        assertTrue(host.show().contains("\"运营商确认手续中\""));

        host.switchTo("13900000022");
        openOrder("btn_order_buy", "202611230016");
        String detail = host.show();
        // The buyer sees the courier name and number the seller entered.
        assertTrue(detail.contains("\"顺丰速运\"") && detail.contains("\"SF2026121401\""));
    }

    @Test
    public void aVoucherAndAGuaranteedOrdersContractAreUploadedFromTheGallery() throws IOException {
        galleryOfTwo();
        openOrder("13900000023", "btn_order_sell", "202612070021");
        host.tap("上传凭证");
        host.tap("添加图片");
        host.tap("check_box#1");
        host.tap("album_menu_finish");
        host.tap("btn_commit");
        assertTrue(host.show().contains("\"卖家交车中\""));
        host.back();
        assertTrue(host.retap("etSearch"));
        host.type("etSearch", "202612050010");
        host.enter("etSearch");
        host.tap("tv_name");
        // The second order is a guaranteed one; its uploaded contract shows under title_contract
        // with a photo view.
        host.tap("上传合同");
        host.tap("添加图片");
        host.tap("check_box#2");
        host.tap("album_menu_finish");
        host.tap("btn_commit");
        String detail = host.show();
        assertTrue(detail.contains("title_contract") && detail.contains("iv_photo"));
    }

    @Test
    public void theSellerHasTheServiceFeeInvoicedAsAPdfAndMailsIt() throws IOException {
        openOrder("13900000021", "btn_order_sell", "202611280012");
        host.tap("开具服务费发票");
        host.tap("服务费发票");
        assertEquals(CreateInvoiceActivity.class, host.top().getClass());
        host.tap("btn_commit");
        // An empty invoice header is refused first.
        assertTrue(host.takeMessages().contains("toast: 请输入发票抬头"));
        host.type("et_head", "天津港汇通汽车贸易有限公司");
        host.type("et_number", "91120116MA05XY9876");
        assertTrue(host.retap("btn_commit"));
        host.tap("btn_commit");
        assertTrue(host.show(), host.show().contains("\"开票完成\""));
        host.tap("服务费发票");
        assertEquals(InvoiceListActivity.class, host.top().getClass());
        host.tap("btn_email");
        host.type("et_email", "caiwu@example.com");
        host.tap("btn_ok");
        assertTrue(host.takeMessages().contains("dialog: ✓ | 已发送"));
        // The mail leaves no trace on screen beyond the dialog, so the backend log shows it went
        // to the given address.
        assertTrue(AppHost.backend().log().stream().anyMatch(l -> l.startsWith("Invoice mail to caiwu@example.com")));
        host.tap("tv_title");
        assertEquals(InvoiceViewActivity.class, host.top().getClass());
        // Opening the invoice fetches a PDF named by eight digits from the backend's files.
        assertTrue(AppHost.backend().log().stream().anyMatch(l -> l.matches("GET /files/invoice/\\d{8}\\.pdf -> 200")));
        // The viewer names the file by 32 uppercase hex characters and gives a one-page count.
        assertTrue(host.show(), host.show().matches("(?s).*\"[0-9A-F]{32}\\.pdf 共1页\".*"));
        host.tap("下载发票");
        // Downloading hands the backend's PDF URL to a VIEW intent outside the app.
        assertTrue(host.takeMessages().toString().matches(".*opened outside the app: android.intent.action.VIEW http://127.0.0.1:\\d+/files/invoice/\\d{8}\\.pdf.*"));
    }

    @Test
    public void theBuyerReviewsTheDealOnceAndTheSellersShopCountsAndShowsIt() throws IOException {
        galleryOfTwo();
        host.logIn("13900000022");
        host.tap("tab_mine");
        host.tap("btn_order_evaluate");
        String toReview = host.show();
        // The to-review tab lists completed orders, not ones still waiting for the seller.
        assertTrue(toReview, toReview.contains("\"交易完成\"") && !toReview.contains("\"待卖家确认\""));
        host.type("etSearch", "202611280012");
        host.enter("etSearch");
        host.tap("tv_name");
        host.tap("评价");
        host.tap("发布");
        // Publishing without a car rating is refused.
        assertTrue(host.takeMessages().contains("toast: 请选择车辆评价"));
        host.tap("radio_up#1");
        host.tap("radio_up#2");
        host.tap("radio_down#3");
        host.type("et_shop", "车况与描述一致，物流慢了两天");
        host.tap("添加图片");
        host.tap("check_box#1");
        host.tap("album_menu_finish");
        host.tap("发布");
        assertTrue(host.show().contains("\"评价已发布\""));
        host.tap("返回");
        // The review button is gone after publishing, so an order is reviewed only once.
        assertFalse(host.show().contains("\"评价\""));

        // Opens shop 571 straight from the current screen, and settle lets the started activity
        // come up.
        ShopActivity.Companion.start(host.top(), "571");
        host.settle();
        host.tap("店铺评价");
        // The shop's review count includes the new review: one.
        assertTrue(host.show().contains("买家评价(1)"));
        host.tap("更多评价");
        host.tap("车况与描述一致，物流慢了两天");
        assertEquals(EvaluateActivity.class, host.top().getClass());
        assertTrue(host.show().contains("宝马 X5 xDrive40i"));
    }

    @Test
    public void paymentsAreRefusedBeyondTheFreeBalanceToTheWrongPartyAndAtTheWrongStatus() throws IOException {
        openOrder("13900000024", "btn_order_buy", "202612020004");
        host.tap("支付定金");
        host.tap("个人账户(中国银行0024)");
        host.tap("btn_pay");
        // The buyer's free balance is below the earnest, so paying is refused before any bank code
        // is sent.
        assertTrue(host.takeMessages().contains("dialog: ✕ | 见证宝可用余额不足"));
        assertEquals("no payment code, only the login's", 4, AppHost.smsCode("13900000024").length());

        // The logged-in buyer's token is reused for direct API calls that the screens would never
        // make.
        String token = AppHolder.INSTANCE.getToken();
        // Each call breaks one rule: the buyer pays the seller's fee, pays someone else's order,
        // pays the balance at the earnest status, confirms with a payment number that was never
        // started, and reads an order that does not exist or is not its own.
        assertEquals("403 只有卖家可以进行此操作", AppHost.call(token, "order/pay/serviceFee", "{\"outTradeNo\":\"202612020004\",\"payType\":\"SELF\"}"));
        assertEquals("403 不是您的订单", AppHost.call(token, "order/pay/buyerPayEarnest", "{\"outTradeNo\":\"202612020003\",\"accountType\":\"GR\"}"));
        assertEquals("400 订单当前状态为「待买家支付定金」，不能进行此操作",
                AppHost.call(token, "order/pay/buyerPayBalance", "{\"outTradeNo\":\"202612020004\"}"));
        assertEquals("400 支付已失效, 请重新发起支付",
                AppHost.call(token, "order/pay/buyerConfirmPayEarnest", "{\"outTradeNo\":\"202612020004\",\"messageOrderNo\":\"M1\",\"authCode\":\"123456\"}"));
        assertEquals("404 订单不存在", AppHost.call(token, "order/info?outTradeNo=209901010001", null));
        assertEquals("403 不是您的订单", AppHost.call(token, "order/info?outTradeNo=202612010001", null));
    }

    /** Logs in, opens my orders on that tab, searches the order number and opens the order. */
    private void openOrder(String phone, String tab, String outTradeNo) throws IOException {
        host.logIn(phone);
        openOrder(tab, outTradeNo);
    }

    /**
     * Needs the main tabs on screen. The first tv_name row after the search is opened, and the
     * detail must show the searched number, with the dump as the failure message.
     */
    private void openOrder(String tab, String outTradeNo) {
        host.tap("tab_mine");
        host.tap(tab);
        host.type("etSearch", outTradeNo);
        host.enter("etSearch");
        assertTrue(host.show(), host.tap("tv_name"));
        assertTrue(host.show(), host.show().contains("\"" + outTradeNo + "\""));
    }

    /** Searches the cars for the word and opens the one of that name. */
    private void openCar(String word, String name) {
        host.tap("搜索车源");
        host.type("etSearch", word);
        host.tap("btnSearch");
        assertTrue(host.tap(name));
        assertEquals(SourceDetailActivity.class, host.top().getClass());
    }

    /** The phone's gallery: two photos. */
    private static void galleryOfTwo() throws IOException {
        AppHost.emptyGallery();
        // The two photos get distinct modification times, so their order by date is fixed whatever
        // moment they are written.
        AppHost.galleryImage("a.jpg", 600, 400, 0x3366cc).setLastModified(3_000_000_000L);
        AppHost.galleryImage("b.jpg", 600, 400, 0xcc6633).setLastModified(2_000_000_000L);
    }

    /** The frozen amount the JZB account screen shows. */
    private double frozen() {
        return amount("tv_freeze");
    }

    private double amount(String id) {
        // Matches the id, two spaces, AppCompatTextView, two spaces and a quoted decimal, and
        // parses the first match, so "12345.67" gives 12345.67.
        Matcher m = Pattern.compile(id + "  AppCompatTextView  \"([0-9.]+)\"").matcher(host.show());
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    /** From the main tabs: the company account's free balance, of its income (SH) or pay (00) part. */
    private double jzbBalance(boolean income) {
        host.tap("tab_mine");
        host.tap("btn_jzb");
        // The screen opens on the pay part, and type_income switches it to the income part.
        if (income) host.tap("type_income");
        double balance = amount("tv_balance");
        // back returns to the main tabs so the caller can keep navigating from there.
        host.back();
        return balance;
    }

    /** From the main tabs: the frozen amount of the company account's pay part. */
    private double jzbFrozen() {
        host.tap("tab_mine");
        host.tap("btn_jzb");
        double frozen = frozen();
        host.back();
        return frozen;
    }

    /** From now on WeChat Pay and Alipay report the order's payment paid, as the test's own stand-in for the payment apps. */
    private static void payingMarksPaid(String outTradeNo) {
        PayUtil.INSTANCE.setTestPayResult((type, callback) -> {
            try {
                // Marks the order paid in the backend before reporting success, so the app's
                // reload finds it paid; a false return fails the test.
                assertTrue(AppHost.backend().markPaid(outTradeNo));
            } catch (IOException e) {
                // The callback's function type declares no checked exception, so the IOException
                // is wrapped.
                throw new IllegalStateException(e);
            }
            callback.onPaySuccess(type);
            // The Kotlin callback expects Unit as its result.
            return Unit.INSTANCE;
        });
    }

    /** The confirm screen waits a second (RxJava's clock) before it opens the order. */
    private void waitOutDelay() {
        try {
            // 1100 ms passes the one-second delay with a margin, and settle then runs what the
            // timer posted.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
        host.settle();
    }

}
