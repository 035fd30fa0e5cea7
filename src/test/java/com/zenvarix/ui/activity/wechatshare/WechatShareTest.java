/*
 * Opens the share list with KEY_CONFIG_NAME shareInMomentsLotteryList and presses toolbar menu
 * item 0, which asks weChatActivityCheckDate before any add screen opens. The first test uses the
 * rule's default answers to reach the add form. There it waits for the intro text and checks that
 * a save without photos is refused. The second test answers the date check with status false, so
 * the server's message is toasted and no screen is started.
 */
package com.zenvarix.ui.activity.wechatshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat-moments share activities listed and created while the server's period allows it. */
@RunWith(RobolectricTestRunner.class)
public class WechatShareTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Shared first step: both tests need the list loaded, so it waits for a known row title before
     * returning.
     */
    private ParentActivity openList() throws Exception {
        ParentActivity list = StandIn.open(IntentBuilder.Builder()
                .putExtra("KEY_CONFIG_NAME", "shareInMomentsLotteryList"), WechatShareActivtyListFragment.class);
        RecyclerView rows = StandIn.list(list.findViewById(R.id.rcv));
        StandIn.await(() -> StandIn.text(rows).contains("元旦朋友圈抽奖"));
        return list;
    }

    @Test
    public void newShareActivityShowsTheIntroAndNeedsPhotos() throws Exception {
        ParentActivity list = openList();
        StandIn.menu(list, 0);
        // The add screen is started only after the date check replies, so the test waits instead
        // of checking at once.
        StandIn.await(() -> StandIn.startedScreen(list) != null);
        assertEquals(WechatShareActivtyAddFragment.class.getName(), StandIn.startedScreen(list));

        ParentActivity add = StandIn.next(list);
        EditText intro = StandIn.<EditText>views(add.findViewById(R.id.sldv_ll), R.id.widget).get(0);
        // The intro field is filled by a later reply, so its text is awaited before saving.
        StandIn.await(() -> intro.getText().toString().contains("朋友圈集赞"));

        StandIn.menu(add, 0);
        assertEquals(add.getString(R.string.text_please_take_photoes), ShadowToast.getTextOfLatestToast());
        // A save without photos must toast the photo hint and keep weChatActivitySave out of the
        // log.
        assertFalse(mStandIn.log().contains("weChatActivitySave"));
    }

    @Test
    public void outsideTheSharePeriodNothingIsAdded() throws Exception {
        // status false with a message makes the menu action toast that message instead of starting
        // the add screen.
        mStandIn.answer("api/activityRegistrationApi/weChatActivityCheckDate",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":false,\"message\":\"当前不在活动时间内\"}}");
        ParentActivity list = openList();
        StandIn.menu(list, 0);
        StandIn.await(() -> "当前不在活动时间内".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("当前不在活动时间内", ShadowToast.getTextOfLatestToast());
        // A null started screen shows nothing opened, while the log proves the date check itself
        // was asked.
        assertNull(StandIn.startedScreen(list));
        assertTrue(mStandIn.log().contains("weChatActivityCheckDate"));
    }
}
