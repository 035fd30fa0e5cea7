/*
 * Checks the message list, which is filled from frames on the message centre's websocket that
 * StandIn scripts and records. Each test signs in, builds MsgListActivity and waits until the list
 * holds the expected number of rows, both in the adapter and as laid-out views. It then reads row
 * texts or the frames sent. Scripting the listv2 or list frame changes what the list ends with.
 * The activity is destroyed at the end of each test through the controller kept in mController.
 */
package com.zenvarix.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivia.app.R;
import com.quavivia.app.StandIn;
import com.quavivia.app.model.UserModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The message list is filled over the message centre's socket, newest pushed first; a read message leaves it. */
@RunWith(RobolectricTestRunner.class)
public class MsgListActivityTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * The field is set by open and destroyed by each test at its end.
     */
    private ActivityController<MsgListActivity> mController;

    @Test
    @Config(qualifiers = "h1280dp")
    public void messagesOfTheSocketListShowWithTitleOrSourceTimeAndContent() throws Exception {
        RecyclerView list = open(4);

        assertEquals("标题：考勤提醒", text(list, 0, R.id.tv_msg_title));
        assertEquals("标题：拜访提醒", text(list, 1, R.id.tv_msg_title));
        // A message without a title shows its source in the title slot instead.
        assertEquals("消息来源：活动系统", text(list, 2, R.id.tv_msg_title));
        assertEquals("消息内容：您提交的家宴申请已审批通过。", text(list, 2, R.id.tv_msg_content));
        // Only the date prefix is fixed; the time of day after it is not checked.
        assertTrue(text(list, 3, R.id.tv_msg_time).startsWith("时间：2026-12-13 "));

        List<JSONObject> frames = mStandIn.received("MessageCenter/sock/websocket");
        JSONObject first = new JSONObject(frames.get(0).getString("body"));
        assertEquals("list", first.getString("type"));
        // The first frame the screen sends asks for page 1 of the list.
        assertEquals(1, first.getInt("pageNo"));
        mController.destroy();
    }

    /** Signs in and opens the list as the work tab does, until it shows that many rows. */
    private RecyclerView open(int rows) throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        mController = Robolectric.buildActivity(MsgListActivity.class).setup();
        RecyclerView list = mController.get().findViewById(R.id.msg_rcv);
        // The adapter count alone is not enough, since rows can be counted before they are laid
        // out and their texts readable.
        StandIn.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void aMessageTheCentreReportsReadLeavesTheList() throws Exception {
        // A "read" frame naming one message id leaves two rows, with that message gone from the
        // list.
        mStandIn.answer("MessageCenter/sock/websocket/listv2",
                "{\"head\":\"response\",\"type\":\"read\",\"body\":[{\"message_id\":\"M20261214002\"}]}");
        RecyclerView list = open(2);

        assertEquals("标题：拜访提醒", text(list, 0, R.id.tv_msg_title));
        assertEquals("标题：订单已发货", text(list, 1, R.id.tv_msg_title));
        mController.destroy();
    }

    @Test
    public void aFrameWithoutAHeadLeavesTheSocketOpenForTheNext() throws Exception {
        // A frame with no head is scripted on the list path; the list still ends with one row, so
        // the socket went on to read later frames.
        mStandIn.answer("MessageCenter/sock/websocket/list", "{\"type\":\"heartbeat\",\"user_id\":\"heartbeat\"}");
        RecyclerView list = open(1);

        assertEquals("标题：考勤提醒", text(list, 0, R.id.tv_msg_title));
        mController.destroy();
    }
}
