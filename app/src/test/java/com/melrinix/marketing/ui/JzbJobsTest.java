/*
 * Robolectric tests that drive the escrow account screens through AppHost: each logs in one seeded
 * dealer, taps views by id or visible text, types into fields, then reads toasts and dialogs with
 * takeMessages and the rendered view tree with show. Most flows first submit a bad value, check
 * the error message, then correct it and press the same button again with retap, which shows the
 * form still works after a rejection. SMS codes come from AppHost.smsCode. The micro-deposit
 * amount is read back from the backend log by lastLogWord.
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.jzb.JzbAccountPrivateActivity;
import com.melrinix.marketing.ui.jzb.JzbAccountPublicActivity;
import com.melrinix.marketing.ui.jzb.JzbSupplementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * JZB escrow account jobs (open and use) against the stand-in's ledger. Seed dealers of the
 * data file: 13900000011/12 (ACTIVE, no account), 13900000013 (company account due for the upgrade
 * check), 13900000014 (personal), 13900000015 (company and personal, the personal one default).
 */
@RunWith(RobolectricTestRunner.class)
public class JzbJobsTest {
    /**
     * A fresh host is built before each test, so no screen state carries between tests.
     */
    private AppHost host;

    @Before
    public void setUp() throws IOException {
        // Called before any host exists and its result is dropped, so only its side effect matters
        // here.
        AppHost.backend();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failed ones, so each test's screens are
        // closed before the next setUp.
        host.closeAll();
    }

    @Test
    public void anActiveDealerOpensACompanyAccountFromTheDialogWithTheMicroDepositAndTheCode() throws IOException {
        host.logIn("13900000011");
        assertTrue(host.tap("btn_jzb"));
        assertTrue(host.tap("开通企业见证宝"));
        host.type("et_name", "天津滨海恒通汽车销售有限公司");
        host.type("et_globalid", "91120116MA05XY1234");
        host.type("et_legal_name", "赵磊");
        host.type("et_legal_card", "120101198001011234");
        host.type("et_account", "12345678901234");
        host.type("et_phone", "13900000011");
        host.tap("btn_bank");
        assertTrue(host.tap("平安银行"));
        host.tap("btn_check_contract");
        host.tap("btn_next");
        // A wrong amount comes first, so the commit must fail with the incorrect-amount message
        // before the real amount is tried.
        host.type("et_price", "9.99");
        host.type("et_message", AppHost.smsCode("13900000011"));
        host.tap("btn_commit");
        assertTrue(host.takeMessages().toString().contains("转账金额不正确"));

        // The real amount is whatever follows the prefix on the last matching backend log line.
        host.type("et_price", lastLogWord("JZB micro-deposit for 13900000011: "));
        assertTrue(host.retap("btn_commit"));
        assertTrue(host.show().contains("见证宝已成功开通"));
        host.tap("btn_right");
        assertEquals(MainActivity.class, host.top().getClass());
        host.tap("btn_jzb");
        assertEquals(JzbAccountPublicActivity.class, host.top().getClass());
        assertTrue(host.show().contains("\"平安银行\""));
        // The masked number ends in the last four digits of the typed account 12345678901234.
        assertTrue(host.show().contains("**** **** **** 1234"));
    }

    @Test
    public void aPersonalAccountOpensWithTheSmsCodeAfterAWrongOne() throws IOException {
        host.logIn("13900000012");
        host.tap("btn_jzb");
        host.tap("开通个人见证宝");
        host.tap("btn_next");
        // Pressing next before an account type is picked gives the type prompt, and the form stays
        // open.
        assertTrue(host.takeMessages().toString().contains("请选择个人账户类型"));
        host.tap("tv_type");
        host.tap("个人商户");
        host.type("et_name", "陈静");
        host.type("et_idcard", "330102199001011234");
        host.type("et_account", "6222020200001234567");
        host.type("et_phone", "13900000012");
        host.tap("btn_bank");
        host.tap("工商银行");
        host.tap("btn_check_contract");
        assertTrue(host.retap("btn_next"));
        String code = AppHost.smsCode("13900000012");
        // This always types a wrong code: if the real code is 1234 it types 4321, and otherwise it
        // types 1234.
        host.type("et_message", "1234".equals(code) ? "4321" : "1234");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().toString().contains("验证码错误"));

        host.type("et_message", code);
        assertTrue(host.retap("btn_commit"));
        host.tap("btn_right");
        host.tap("btn_jzb");
        assertEquals(JzbAccountPrivateActivity.class, host.top().getClass());
        // The mask shows 4567, the last four digits of 6222020200001234567.
        assertTrue(host.show().contains("**** **** **** 4567"));
    }

    @Test
    public void aWithdrawalUpToTheFreeBalanceLowersItAndShowsInTheFilteredEntries() throws IOException {
        host.logIn("13900000015");
        host.tap("tab_mine");
        host.tap("btn_jzb");
        assertTrue(host.show().contains("tv_balance  AppCompatTextView  \"150000.00\""));
        host.tap("btn_withdraw");
        // Asking for the whole 150000 is refused as over the available balance.
        host.type("et_money", "150000");
        host.tap("btn_withdraw");
        assertTrue(host.takeMessages().toString().contains("可用余额不足"));
        host.type("et_money", "1000");
        assertTrue(host.retap("btn_withdraw"));
        assertTrue(host.takeMessages().toString().contains("提现申请已提交"));
        assertEquals(JzbAccountPublicActivity.class, host.top().getClass());
        // 148999.00 is 150000 − 1000 − 1.00, the fee entry checked below.
        assertTrue(host.show().contains("\"148999.00\""));

        host.tap("btn_detail");
        assertTrue(host.show().contains("\"-1000.00\""));
        host.tap("btn_status");
        host.tap("提现手续费");
        String entries = host.show();
        assertTrue(entries.contains("\"-1.00\""));
        // Filtering by the fee type leaves only the −1.00 entry, without the withdrawal or the
        // +150000.00 deposit.
        assertFalse(entries.contains("\"-1000.00\""));
        assertFalse(entries.contains("\"+150000.00\""));
    }

    @Test
    public void anotherAccountBecomesTheDefaultAndItsButtonGoes() throws IOException {
        host.logIn("13900000015");
        host.tap("tab_mine");
        host.tap("btn_jzb");
        assertTrue(host.tap("btnDefault"));
        assertTrue(host.takeMessages().toString().contains("设置成功"));
        // Once the account is the default, its set-default button is gone from the view tree.
        assertFalse(host.show().contains("btnDefault"));
    }

    @Test
    public void unbindingTheCardTakesItsSmsCodeAndThenAWithdrawalAsksForACard() throws IOException, InterruptedException {
        host.logIn("13900000014");
        host.tap("tab_mine");
        host.tap("btn_jzb");
        host.tap("btn_unbind");
        // once the 60 s countdown (real time here) has run out, the code can be sent again
        Thread.sleep(61_000);
        // Lets the UI catch up after the long sleep so the resend button can be tapped.
        host.waitFor(Duration.ofSeconds(1));
        assertTrue(host.tap("btn_resend"));
        // Exactly two code requests are logged: one from the unbind tap and one from the resend.
        assertEquals(2, Collections.frequency(AppHost.backend().log(), "GET /jzb/getUnbindBankCardAuthCode -> 200"));
        String code = AppHost.smsCode("13900000014");
        host.type("et_number", "1234".equals(code) ? "4321" : "1234");
        host.tap("btn_commit");
        assertTrue(host.takeMessages().toString().contains("验证码错误"));
        host.type("et_number", code);
        assertTrue(host.retap("btn_commit"));
        assertTrue(host.tap("返回账户"));
        host.tap("btn_jzb");
        // With no card bound, the page offers to add one, and a withdrawal is refused.
        assertTrue(host.show().contains("btn_add_card"));
        host.tap("btn_withdraw");
        assertTrue(host.takeMessages().toString().contains("无银行卡无法提现"));
    }

    @Test
    public void anAccountDueForTheUpgradeOpensItsCheckOnceUntilTheCodeIsGiven() throws IOException {
        host.logIn("13900000013");
        // This dealer lands straight on the upgrade check at login.
        assertEquals(JzbSupplementActivity.class, host.top().getClass());
        host.type("et_message", AppHost.smsCode("13900000013"));
        host.tap("btn_commit");
        // A valid code alone is refused until the contract box is ticked.
        assertTrue(host.takeMessages().toString().contains("请阅读并同意相关协议"));
        host.tap("btn_check_contract");
        assertTrue(host.retap("btn_commit"));
        assertTrue(host.show().contains("升级成功"));
        host.tap("返回首页");
        host.tap("tab_home");
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void aNewDealerIsNotOfferedTheOpeningDialog() throws IOException {
        // This phone is not among the seeded dealers, and no opening dialog with a close button
        // appears.
        host.logIn("13817000001");
        assertEquals(MainActivity.class, host.top().getClass());
        assertFalse(host.show().contains("btn_close"));
    }

    /**
     * Scans the whole log and keeps the text after the prefix from the last matching line, so a
     * later line for the same phone wins; returns null if no line matches.
     */
    private static String lastLogWord(String prefix) throws IOException {
        String word = null;
        for (String line : AppHost.backend().log()) {
            if (line.startsWith(prefix)) word = line.substring(prefix.length());
        }
        return word;
    }
}
