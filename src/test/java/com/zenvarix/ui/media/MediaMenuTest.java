package com.zenvarix.ui.media;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J45: the media menu lists the kinds; a kind opens the server's list of that kind; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MediaMenuTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void aKindListsTheServersMediaAndARowOpensItsDetail() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAIntentBuilder.startAction(home, new SFAActionEntity(new Ason()
                .put("actionType", "native").put("actionName", "mediaMenu")));
        ParentActivity menu = next(home);
        LinearLayout kinds = (LinearLayout) menu.findViewById(R.id.linearlayout);
        assertEquals(11, kinds.getChildCount());

        kinds.getChildAt(3).findViewById(R.id.text).performClick();
        ParentActivity list = next(menu);
        waitFor(() -> {
            try {
                return mBackend.lastRequest(R.string.api_get_media_list) != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("NETWORK", mBackend.lastBody(R.string.api_get_media_list).getString("mediaCategories"));
        RecyclerView rows = ((XRecyclerView) list.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString().endsWith("中山路户外大牌"));

        rows.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("M0001", detail.getStringExtra("KEY_ID"));
    }

    private static ParentActivity next(android.app.Activity from) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
    }
}
