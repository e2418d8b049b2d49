/*
 * Drives the app through AppHost under Robolectric to check messaging. A buyer-side dealer opens a
 * car's chat and sends a line. The seller then switches in and answers. Each side's private
 * conversation list must show the other party and the latest text. The other tests read the
 * message page's order notices and activity list, and feed the IM SDK a forced-offline status to
 * check the sign-out. Every test calls AppHost.backend() and then makes a fresh AppHost, and
 * tearDown closes every screen it opened.
 */
package com.melrinix.marketing.ui;

import android.os.Looper;

import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.login.LoginActivity;
import com.melrinix.marketing.ui.message.ChatUserActivity;
import com.melrinix.marketing.ui.message.MessageActivity;
import com.melrinix.marketing.ui.shop.ShopActivity;
import com.melrinix.marketing.ui.source.SourceDetailActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messages and IM: chats over the IM relay, the conversation list, activity messages and order notices. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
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

    /** The private messages, from the home page's message icon. */
    private String conversations() {
        host.tap("btn_msg");
        host.tap("私信");
        return host.show();
    }

    @Test
    public void aDealerChatsWithACarsSellerWhoRepliesOnceSignedInAndTheChatHeadsBothConversationLists() throws IOException {
        host.logIn("13900000003");
        while (!host.show().contains("丰田 兰德酷路泽 4.0L 中东版")) assertTrue(host.swipeList(true));
        host.tap("丰田 兰德酷路泽 4.0L 中东版");
        host.tap("btn_chat");
        assertEquals(ChatUserActivity.class, host.top().getClass());
        String chat = host.show();
        assertTrue(chat, chat.contains("\"天津港诚汽车贸易有限公司\"") && chat.contains("\"珍珠白/米色\""));
        host.type("输入消息", "还有现车吗?");
        host.tap("发送");
        assertTrue(host.show().contains("\"还有现车吗?\""));
        // Two backs leave the chat and the car detail, so conversations() starts from the home
        // page.
        host.back();
        host.back();
        String mine = conversations();
        // The buyer's list names the conversation "501" and carries the sent text as its latest
        // message.
        assertTrue(mine, mine.contains("\"501\"") && mine.contains("\"还有现车吗?\""));
        host.back();
        host.back();

        host.switchTo("13900000001");
        String sellers = conversations();
        assertTrue(sellers, sellers.contains("\"139****0003\"") && sellers.contains("\"还有现车吗?\""));
        host.tap("139****0003");
        String received = host.show();
        assertTrue(received, received.contains("\"珍珠白/米色\"") && received.contains("\"还有现车吗?\""));
        host.type("输入消息", "有的,欢迎看车");
        host.tap("发送");
        host.tap("珍珠白/米色");
        assertEquals(SourceDetailActivity.class, host.top().getClass());
        host.back();
        host.tap("店铺");
        assertEquals(ShopActivity.class, host.top().getClass());
        host.closeAll();

        // Closing every screen and launching again makes the buyer's conversation list load anew
        // before the seller's reply is checked.
        host.launch();
        host.switchTo("13900000003");
        String replied = conversations();
        assertTrue(replied, replied.contains("\"139****0001\"") && replied.contains("\"有的,欢迎看车\""));
    }

    @Test
    public void theMessagePageShowsTheDealersOrderNoticesAndTheActivityMessagesNewestFirst() throws IOException {
        host.logIn("13822000902");
        host.tap("btn_msg");
        String page = host.show();
        assertTrue(page, page.contains("\"订单202612130035: 待买家支付尾款\"") && page.contains("\"奥迪 Q7 55 TFSI quattro\""));
        host.tap("btn_active_message");
        String active = host.show();
        // Comparing indexOf positions checks the order: the first title must come before the
        // second in the dump.
        assertTrue(active, active.indexOf("见证宝担保交易服务费减半") < active.indexOf("天津站进口车品牌周开幕")
                && active.contains("广州站新春购车节回顾"));
    }

    @Test
    public void theRelaysForcedOfflineNoticeSignsTheDealerOutToLogin() throws IOException {
        host.logIn("13822000001");
        host.tap("btn_msg");
        assertEquals(MessageActivity.class, host.top().getClass());
        assertTrue(host.show().contains("活动消息"));
        // Posts the offline status on the main looper, where the app's UI runs; settle then runs
        // it and any screen change it starts.
        new android.os.Handler(Looper.getMainLooper()).post(() -> TIMManager.getInstance().reportUserStatus(false));
        host.settle();
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(host.takeMessages().contains("toast: 您的账号在其他设备登录"));
        assertFalse(AppHolder.INSTANCE.isLogin());
    }
}
