package com.zenvarix.ui.protocol;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J57: the protocol tab lists the stand-in's protocols and a protocol opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolManageFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theProtocolsOfTheStandInShowAndAProtocolOpensItsDetail() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(ProtocolManageFragment.class, "protocolManage");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals("年度陈列协议", ((TextView) list.getChildAt(0).findViewById(R.id.text_line_2_right)).getText().toString());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolDetailFragment.class.getName(), intent.getStringExtra(ParentActivity.KEY_FRAGMENT));
        assertEquals("XY2026001", intent.getStringExtra("KEY_ID"));
    }
}
