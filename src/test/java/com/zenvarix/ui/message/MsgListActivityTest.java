package com.zenvarix.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.application.BaseApplication;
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

/** J08: the message list is filled over the message centre's socket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MsgListActivityTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Test
    public void messagesOfTheSocketListShowWithTitleOrSourceTimeAndContent() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ActivityController<MsgListActivity> controller = Robolectric.buildActivity(MsgListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.msg_rcv);
        StandIn.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        assertEquals("标题：拜访提醒", text(list, 0, R.id.tv_msg_title));
        assertEquals("消息来源：活动系统", text(list, 1, R.id.tv_msg_title));
        assertEquals("消息内容：您提交的家宴申请已审批通过。", text(list, 1, R.id.tv_msg_content));
        assertTrue(text(list, 2, R.id.tv_msg_time).startsWith("时间：2026-12-13 "));

        List<JSONObject> frames = mStandIn.received("MessageCenter/sock/websocket");
        JSONObject first = new JSONObject(frames.get(0).getString("body"));
        assertEquals("list", first.getString("type"));
        assertEquals(1, first.getInt("pageNo"));
        controller.destroy();
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
