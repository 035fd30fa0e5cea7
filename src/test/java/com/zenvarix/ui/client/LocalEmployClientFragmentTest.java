package com.zenvarix.ui.client;

import static com.zenvarix.ui.client.ClientFragmentTest.start;
import static com.zenvarix.ui.client.ClientFragmentTest.texts;
import static com.zenvarix.ui.visit.VisitsBackend.locateAt;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The local employ customers menu (customerManageLocalEmploy): a collected terminal is uncollected (a rejected request changes nothing), then collected again; its visits open their records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.biz.sfa.offline.OfflineApplication.class)
public class LocalEmployClientFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void aCollectedTerminalIsUncollectedAndCollectedAgain() throws Exception {
        locateAt(32.05, 118.79, "江苏省南京市玄武区");
        ParentActivity clients = start("customerManageLocalEmploy");
        RecyclerView rows = ((XRecyclerView) clients.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> rows.getChildCount() >= 1 && rows.getChildAt(0).findViewById(R.id.item) != null);
        String row = texts(rows.getChildAt(0));
        // the second tab lists the collected terminals
        RecyclerView collected = ((XRecyclerView) MyTerminalFragmentTest.page(clients.getSupportFragmentManager().getFragments(),
                MyCollectTerminalListFragment.class).findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> texts(collected).contains("鼓楼便利店"));

        rows.getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity terminal = Robolectric.buildActivity(ParentActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        Toolbar toolbar = (Toolbar) terminal.findViewById(R.id.toolbar);
        assertEquals("取消收藏", toolbar.getMenu().getItem(0).getTitle().toString());

        mBackend.answer(R.string.api_collect_or_cancel_terminal, "{\"code\": 1, \"msg\": \"该终端不存在\", \"data\": null}");
        toolbar.getMenu().performIdentifierAction(0, 0);
        waitFor(() -> ShadowToast.showedToast("该终端不存在"));
        assertEquals("取消收藏", toolbar.getMenu().getItem(0).getTitle().toString());

        mBackend.answer(R.string.api_collect_or_cancel_terminal, "{\"code\": 0, \"msg\": \"\", \"data\": {}}");
        toolbar.getMenu().performIdentifierAction(0, 0);
        waitFor(() -> ShadowToast.showedToast("取消收藏成功"));
        JSONObject body = mBackend.lastBody(R.string.api_collect_or_cancel_terminal);
        assertEquals("1", body.getString("flag"));
        assertEquals(true, row.contains(body.getString("terminalCode")));
        assertEquals("收藏", toolbar.getMenu().getItem(0).getTitle().toString());

        toolbar.getMenu().performIdentifierAction(0, 0);
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        assertEquals("0", mBackend.lastBody(R.string.api_collect_or_cancel_terminal).getString("flag"));
        assertEquals("取消收藏", toolbar.getMenu().getItem(0).getTitle().toString());

        // the visit tab lists the terminal's visits; one opens its record
        RecyclerView visits = ((XRecyclerView) MyTerminalFragmentTest.page(terminal.getSupportFragmentManager().getFragments(),
                LocalEmployMyTerminalVisitFragment.class).findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> visits.getChildCount() >= 2);
        assertEquals(body.getString("terminalCode"), mBackend.lastBody(R.string.api_terminal_visit_list).getString("terminalCode"));
        assertTrue(texts(visits).contains("陈列整齐"));
        visits.getChildAt(0).performClick();
        android.content.Intent record = shadowOf(terminal).getNextStartedActivity();
        assertEquals(com.zenvarix.ui.businessletters.VisitFragment.class.getName(), record.getStringExtra(ParentActivity.KEY_FRAGMENT));
        assertEquals("7001", record.getStringExtra("KEY_VISIT_ID"));

        // the nearby tab's distance box: 不限 asks again with no limit
        ((Spinner) MyTerminalFragmentTest.page(clients.getSupportFragmentManager().getFragments(), DealerNearbyFragment.class).findViewById(R.id.spinner)).setSelection(3);
        waitFor(() -> mBackend.log().contains("\\\"distance\\\":10000"));
    }
}
