/*
 * Robolectric tests for the live features: watching and chatting in a room, gifts paid with wallet
 * coins, booking and following rooms, search and playback, running one's own room, short videos
 * and wallet withdrawal. The helpers split the work. openLiveZone logs in and waits for the zone
 * to load, and watch enters a room past the network prompt. roomMessage injects chat messages
 * through the Tencent IM manager as if another user sent them. uploaded recovers the key of the
 * last stored upload from the backend log. Several tests check both the UI and the backend, either
 * through AppHost.call or its log, after closeAll and launch restart the app.
 */
package com.melrinix.marketing.ui;

import com.melrinix.marketing.AppContext;
import com.melrinix.marketing.app.AppHolder;
import com.melrinix.marketing.host.AppHost;
import com.melrinix.marketing.ui.auth.AuthActivity;
import com.melrinix.marketing.ui.common.SimplePlayActivity;
import com.melrinix.marketing.ui.live.LiveHistoryVideoActivity;
import com.melrinix.marketing.ui.live.LiveManageActivity;
import com.melrinix.marketing.ui.live.MyFollowLiveActivity;
import com.melrinix.marketing.ui.live.SearchLiveActivity;
import com.melrinix.marketing.ui.live.WalletActivity;
import com.melrinix.marketing.ui.live.play.LivePlayActivity;
import com.melrinix.marketing.ui.live.push.LivePushActivity;
import com.melrinix.marketing.ui.setting.SettingActivity;
import com.melrinix.marketing.ui.shop.ShopActivity;
import com.melrinix.marketing.ui.source.SourceDetailActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Live rooms: watching, running one's own room, short videos, the coin wallet. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * The seeded live room's title, used both as a tap label and as text expected in lists.
     */
    private static final String LIVE_ROOM = "天津港现车直播 平行进口酷路泽";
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

    /** Logged in, the home icon's live zone: the location lookup times out, so the city is Tianjin. */
    private void openLiveZone(String phone) throws IOException {
        host.logIn(phone);
        host.tap("直播");
        // waitFor gives the zone up to 30 seconds, enough to get past the location lookup before
        // its content is read.
        host.waitFor(Duration.ofSeconds(30));
    }

    /** Opens a room; off Wi-Fi the player asks first, and plays on 确定. */
    private void watch(String title) {
        assertTrue(host.tap(title));
        assertTrue(host.tap("确定"));
    }

    /** A message from another user to the room's IM group (the room's id is its anchor's user id). */
    private static void roomMessage(String room, String sender, String name, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        msg.setSenderNickname(name);
        // The message is delivered on the group conversation whose peer is the room id, with the
        // given sender as author.
        TIMManager.getInstance().receive(sender, TIMConversationType.Group, room, msg);
    }

    /** The key of the last file the Qiniu stand-in stored. */
    private static String uploaded() throws IOException {
        String key = null;
        // The key is the fourth space-separated token (index 3) of each matching line. The last
        // such line wins, and the result is null if there is none.
        for (String line : AppHost.backend().log()) if (line.startsWith("Qiniu stand-in stored ")) key = line.split(" ")[3];
        return key;
    }

    @Test
    public void aNewDealerWatchesTheLiveRoomChatsWithTheAnchorAndSeesItsCarsButMustCertifyToFollow() throws Exception {
        openLiveZone("13821000201");
        String zone = host.show();
        // The zone counts two local dealers and lists the live room and the upcoming one.
        assertTrue(zone, zone.contains("本地商家总计: 2家") && zone.contains("直播中") && zone.contains(LIVE_ROOM) && zone.contains("周末新车到店 宝马X5"));

        watch(LIVE_ROOM);
        assertEquals(LivePlayActivity.class, host.top().getClass());
        // The player's stream URL points at the backend's own port on the loopback address.
        assertTrue(host.show().contains("rtmp://127.0.0.1:" + AppHost.backend().port() + "/live/"));
        assertTrue(host.tap("btn_message_input"));
        assertTrue(host.type("et_input_message", "酷路泽还有现车吗"));
        assertTrue(host.tap("发送"));
        String room = null;
        // Entering the room joined its IM group, so the first group conversation's peer is the
        // room id.
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            if (room == null && c.getType() == TIMConversationType.Group) room = c.getPeer();
        }
        host.pause(); // the room's listener comes a second after joining
        host.pause();
        // settle runs pending work after the two pauses, so the room's listener is in place before
        // the message arrives.
        host.settle();
        // The sender equals the room id, which makes the message come from the anchor.
        roomMessage(room, room, "张伟", "有现车, 欢迎来看");
        host.settle();
        String chat = host.show();
        // The user's own line is prefixed with 我 and a colon, while others show their nickname and
        // a colon.
        assertTrue(chat, chat.contains("我:酷路泽还有现车吗") && chat.contains("张伟: 有现车, 欢迎来看"));

        assertTrue(host.tap("畅销车型"));
        String cars = host.show();
        assertTrue(cars, cars.contains("奔驰 GLE GLE 450 4MATIC") && cars.contains("丰田 兰德酷路泽 4.0L 中东版"));
        assertTrue(host.tap("奔驰 GLE GLE 450 4MATIC"));
        assertEquals(SourceDetailActivity.class, host.top().getClass());
        assertTrue(host.show().contains("tv_price  AppCompatTextView  \"82.50万\""));
        host.back();
        assertTrue(host.tap("公司介绍"));
        assertTrue(host.show().contains("天津港保税区现车"));

        assertTrue(host.tap("tv_nick"));
        assertTrue(host.tap("btn_follow"));
        // Following needs certification, so an uncertified dealer is sent to AuthActivity.
        assertEquals(AuthActivity.class, host.top().getClass());
    }

    @Test
    public void coinsArriveOnlyOnceARechargeIsPaidThenAGiftSpendsThemAndBothShowInTheBills() throws Exception {
        openLiveZone("13821000202");
        watch(LIVE_ROOM);
        assertTrue(host.tap("btn_gift"));
        assertTrue(host.tap("鲜花"));
        assertTrue(host.tap("btn_send"));
        assertTrue(host.takeMessages().toString().contains("金币不足"));
        assertTrue(host.tap("充值"));
        assertTrue(host.tap("60"));
        assertTrue(host.tap("微信"));
        // The recharge payment fails, so the gift panel still shows 0 coins.
        assertTrue(host.takeMessages().toString().contains("支付失败: 未安装微信"));
        host.pause();
        assertTrue(host.tap("btn_gift"));
        assertTrue(host.show().contains("tv_coins  AppCompatTextView  \"0金币\""));
        host.back();

        // payRecharges marks this phone's pending recharge paid, and the panel then shows 60
        // coins. One flower takes 10 coins, leaving 50; the bill lists it as −￥1.00.
        AppHost.backend().payRecharges("13821000202");
        host.pause();
        assertTrue(host.tap("btn_gift"));
        assertTrue(host.show().contains("tv_coins  AppCompatTextView  \"60金币\""));
        assertTrue(host.tap("鲜花"));
        assertTrue(host.tap("btn_send"));
        assertTrue(host.show().contains("tv_coins  AppCompatTextView  \"50金币\""));

        // closeAll and launch restart the app, so the wallet is read from a fresh start.
        host.closeAll();
        host.launch();
        assertTrue(host.tap("tab_mine"));
        assertTrue(host.tap("btn_wallet"));
        assertTrue(host.show().contains("tv_coins  AppCompatTextView  \"50\""));
        assertTrue(host.tap("账单"));
        String bills = host.show();
        assertTrue(bills, bills.contains("送出礼物：鲜花") && bills.contains("-￥1.00") && bills.contains("钱包充值 60金币"));
        host.back();
        assertTrue(host.tap("btn_withdraw"));
        assertTrue(host.takeMessages().toString().contains("请绑定微信"));
        // A withdrawal with no bound payout account is refused and opens SettingActivity.
        assertEquals(SettingActivity.class, host.top().getClass());
    }

    @Test
    public void aRoomCanBeBookedAndFollowedAndTheFollowedRoomsListUnfollows() throws Exception {
        openLiveZone("13821000001");
        assertTrue(host.tap("预约"));
        assertTrue(host.takeMessages().toString().contains("预约成功"));
        assertTrue(host.tap("取消预约"));
        assertTrue(host.takeMessages().toString().contains("预约已取消"));
        // After the booking is cancelled, the button reads 预约 again.
        assertTrue(host.show().contains("\"预约\""));

        watch(LIVE_ROOM);
        assertTrue(host.tap("tv_nick"));
        assertTrue(host.tap("btn_follow"));
        String card = host.show();
        // Following updates the card at once: it shows as followed with 1 fan.
        assertTrue(card, card.contains("已关注") && card.contains("tv_fans_num  AppCompatTextView  \"1\""));
        assertTrue(host.tap("btn_dealer"));
        assertEquals(ShopActivity.class, host.top().getClass());

        host.closeAll();
        host.launch();
        assertTrue(host.tap("tab_mine"));
        assertTrue(host.tap("btn_follow_live"));
        assertEquals(MyFollowLiveActivity.class, host.top().getClass());
        assertTrue(host.show().contains(LIVE_ROOM));
        assertTrue(host.tap("取消关注"));
        assertFalse(host.show().contains(LIVE_ROOM));
        // The unfollow is also checked on the backend list, not only on the screen.
        assertFalse(AppHost.call("live/followLiveRoomList?page=1&size=20", null).contains(LIVE_ROOM));
    }

    @Test
    public void groupsAndSearchFindTheEndedRoomWhichPlaysItsLatestPlayback() throws Exception {
        openLiveZone("13821000203");
        assertTrue(host.tap("全国精选"));
        String national = host.show();
        // The national group shows the other city's room but not the local live one.
        assertTrue(national, national.contains("苏州精品二手车专场") && !national.contains(LIVE_ROOM));

        assertTrue(host.tap("搜索直播"));
        assertEquals(SearchLiveActivity.class, host.top().getClass());
        assertTrue(host.tap("搜索"));
        // An empty search is refused with a toast.
        assertTrue(host.takeMessages().toString().contains("请输入搜索关键字"));
        assertTrue(host.type("etSearch", "二手"));
        host.pause();
        assertTrue(host.tap("搜索"));
        String found = host.show();
        assertTrue(found, found.contains("苏州精品二手车专场") && !found.contains(LIVE_ROOM));

        watch("苏州精品二手车专场");
        // The ended room plays its latest playback from the seeded files.
        assertTrue(host.show().contains("/files/seed/playback-"));
        assertTrue(host.tap("视频回放"));
        // Splitting on the label yields one more piece than the label's count when it sits inside
        // the text. Here that means two playback entries.
        assertEquals(2, host.show().split("查看视频").length - 1);
    }

    @Test
    public void aDealerCreatesARoomWithACoverGoesLiveHearsViewersAndFindsTheSessionInTheHistory() throws Exception {
        // The gallery is emptied and given one 640×360 image, so album item #1 is that cover.
        AppHost.emptyGallery();
        AppHost.galleryImage("cover.png", 640, 360, 0x3366cc);
        host.logIn("13821000301");
        assertTrue(host.tap("tab_mine"));
        assertTrue(host.tap("btn_live_manage"));
        assertTrue(host.tap("我的直播间"));
        assertTrue(host.tap("ivCover"));
        assertTrue(host.tap("iv_album_content_image#1"));
        assertTrue(host.tap("创建"));
        // Creating without a title is refused.
        assertTrue(host.takeMessages().toString().contains("请输入直播主题"));
        assertTrue(host.type("et_name", "滨海周末直播"));
        assertTrue(host.tap("预告时间"));
        // Drags the time picker's current-year column before confirming the preview time.
        assertTrue(host.drag(Calendar.getInstance().get(Calendar.YEAR) + "年", true));
        assertTrue(host.tap("确定"));
        assertTrue(host.tap("选择分类"));
        assertTrue(host.tap("平行进口"));
        host.pause();
        assertTrue(host.tap("创建"));
        assertEquals(LiveManageActivity.class, host.top().getClass());
        assertTrue(host.show().contains("滨海周末直播"));
        String cover = uploaded();
        // The app fetched the uploaded cover back from the backend with a 200.
        assertTrue(AppHost.backend().log().contains("GET /files/" + cover + " -> 200"));
        // The room's cover URL is built from the base-URL property, then files/, then the stored
        // key.
        assertTrue(AppHost.call("live/allList?page=1&size=20&keywords=滨海周末直播", null).contains("\"coverImageUrl\":\"" + System.getProperty(AppContext.KEY_BASE_URL) + "files/" + cover));

        assertTrue(host.tap("开播"));
        assertEquals(LivePushActivity.class, host.top().getClass());
        assertTrue(host.show().contains("前置摄像头预览"));
        // Going live turns the room's itemType to LIVE in the backend list.
        assertTrue(AppHost.call("live/allList?page=1&size=20&keywords=滨海周末直播", null).contains("\"itemType\":\"LIVE\""));
        // A viewer's message to the dealer's own room, whose id is the logged-in user's id.
        roomMessage(AppHolder.INSTANCE.getUserId(), "90001", "李四", "能看看内饰吗");
        host.settle();
        assertTrue(host.show().contains("李四: 能看看内饰吗"));

        assertTrue(host.tap("btn_close"));
        // Cancelling the close dialog keeps the room live. Only confirming ends it and removes
        // LIVE from its itemType.
        assertTrue(host.tap("取消"));
        assertEquals(LivePushActivity.class, host.top().getClass());
        assertTrue(AppHost.call("live/allList?page=1&size=20&keywords=滨海周末直播", null).contains("\"itemType\":\"LIVE\""));
        assertTrue(host.tap("btn_close"));
        assertTrue(host.tap("确定"));
        assertEquals(LiveManageActivity.class, host.top().getClass());
        assertFalse(AppHost.call("live/allList?page=1&size=20&keywords=滨海周末直播", null).contains("\"itemType\":\"LIVE\""));
        assertTrue(host.tap("btn_history"));
        assertTrue(host.show().contains("滨海周末直播"));
        assertTrue(host.tap("回放"));
        assertEquals(LiveHistoryVideoActivity.class, host.top().getClass());
        assertTrue(host.tap("删除"));
        assertTrue(host.tap("确定"));
        // Deleting from the history removes the session from the list.
        assertFalse(host.show().contains("滨海周末直播"));
    }

    @Test
    public void aDealerUploadsAShortVideoThatPlaysFromItsListAndFromItsRoomsShortVideos() throws Exception {
        // 200 KiB of bytes from a Random seeded with 38, so the file is identical on every run. It
        // is written as the only gallery file, so it becomes item #1.
        byte[] video = new byte[200 * 1024];
        new Random(38).nextBytes(video);
        Files.write(new File(AppHost.emptyGallery(), "a6.mp4").toPath(), video);
        host.logIn("13900000003");
        assertTrue(host.tap("tab_mine"));
        assertTrue(host.tap("btn_video_manage"));
        assertTrue(host.show().contains("二手车检测流程"));
        assertTrue(host.tap("添加视频"));
        assertTrue(host.type("et_name", "苏州店新到奥迪A6"));
        assertTrue(host.tap("创建"));
        assertTrue(host.takeMessages().toString().contains("请上传视频"));
        assertTrue(host.tap("ivCover"));
        assertTrue(host.tap("iv_album_content_image#1"));
        // The playback URL is built from the stored upload's key right after the pick, before the
        // video is created.
        String url = System.getProperty(AppContext.KEY_BASE_URL) + "files/" + uploaded();
        host.pause();
        assertTrue(host.tap("创建"));
        assertTrue(host.show().contains("苏州店新到奥迪A6"));
        assertTrue(host.tap("苏州店新到奥迪A6"));
        assertEquals(SimplePlayActivity.class, host.top().getClass());
        assertTrue(host.show().contains(url));

        host.closeAll();
        host.launch();
        host.tap("直播");
        host.waitFor(Duration.ofSeconds(30));
        assertTrue(host.tap("全国精选"));
        watch("苏州精品二手车专场");
        assertTrue(host.tap("短视频"));
        String videos = host.show();
        assertTrue(videos, videos.contains("苏州店新到奥迪A6") && videos.contains("二手车检测流程"));
        assertTrue(host.tap("苏州店新到奥迪A6"));
        // From the room's short videos, the new video plays the same uploaded file.
        assertTrue(host.show().contains(url));
    }

    @Test
    public void aDealerWithWeChatBoundWithdrawsIncomeWithTheSmsCode() throws Exception {
        host.logIn("13821000001");
        assertTrue(host.tap("tab_mine"));
        assertTrue(host.tap("btn_wallet"));
        assertEquals(WalletActivity.class, host.top().getClass());
        // Withdrawing 20 from ￥36.50 leaves ￥16.50, and the bill shows the withdrawal as pending.
        assertTrue(host.show().contains("￥36.50"));
        assertTrue(host.tap("btn_withdraw"));
        assertTrue(host.type("et_price", "20"));
        assertTrue(host.tap("获取验证码"));
        String code = AppHost.smsCode("13821000001");
        // 1111 is typed when the real code is 0000, otherwise 0000, so the first commit is always
        // refused.
        assertTrue(host.type("et_auth", "0000".equals(code) ? "1111" : "0000"));
        assertTrue(host.tap("btn_commit"));
        assertTrue(host.takeMessages().toString().contains("验证码错误"));
        assertTrue(host.type("et_auth", code));
        host.pause();
        assertTrue(host.tap("btn_commit"));
        assertTrue(host.takeMessages().toString().contains("提现成功"));
        assertTrue(host.show().contains("￥16.50"));
        assertTrue(host.tap("账单"));
        assertTrue(host.show().contains("钱包提现（处理中）"));
    }
}
