package com.zenvarix.ui.client;

import static com.zenvarix.ui.visit.VisitsBackend.locateAt;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.zenvarix.ui.map.MapActivity;

/** The customers menu (customerManage): nearby, terminal list, dealers, map, add menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.biz.sfa.offline.OfflineApplication.class)
public class ClientFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    /** Opens a menu action through SFAIntentBuilder.startAction, as the home screen does. */
    static ParentActivity start(String actionName) {
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAActionEntity entity = new SFAActionEntity();
        entity.actionName = actionName;
        SFAIntentBuilder.startAction(home, entity);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return Robolectric.buildActivity(ParentActivity.class, intent).setup().get();
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private boolean asked(int api) {
        try {
            return mBackend.lastRequest(api) != null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void customersOpenOnTheTerminalListWithNearbyDealersMapAndAddMenu() throws Exception {
        locateAt(32.05, 118.79, "江苏省南京市玄武区");
        ParentActivity clients = start("customerManage");
        TabLayout tabs = (TabLayout) clients.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        waitFor(() -> asked(R.string.api_terminal_list) && asked(R.string.api_nearby_terminal_list) && asked(R.string.api_dealer_list));
        waitFor(() -> texts(clients.getWindow().getDecorView()).contains("鼓楼便利店"));
        assertEquals(0.5, mBackend.lastBody(R.string.api_nearby_terminal_list).getDouble("distance"), 0);
        ((Spinner) MyTerminalFragmentTest.page(clients.getSupportFragmentManager().getFragments(), NearbyFragment.class).findViewById(R.id.spinner)).setSelection(3); // 不限
        waitFor(() -> mBackend.log().contains("\\\"distance\\\":10000"));

        // the terminal tab's menu: add a terminal natively
        Toolbar toolbar = (Toolbar) clients.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tip = null;
        for (View root : (java.util.List<View>) Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowViews")
                .invoke(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null))) {
            if (root.findViewById(R.id.tv_native_add) != null) tip = root;
        }
        tip.findViewById(R.id.tv_native_add).performClick();
        Intent add = shadowOf(clients).getNextStartedActivity();
        assertEquals(AddNewTerminalFragment.class.getName(), add.getStringExtra(ParentActivity.KEY_FRAGMENT));

        // H5 add: the registration link is shared (to WeChat, else through the chooser)
        toolbar.getMenu().performIdentifierAction(0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_h5_add).performClick();
        Intent chooser = shadowOf(clients).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("H5终端新增任务", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/sfaH5/#/terminal/"));

        // the nearby tab's menu: the map of nearby terminals
        tabs.getTabAt(0).select();
        waitFor(() -> toolbar.getMenu().size() == 1 && "地图".equals(toolbar.getMenu().getItem(0).getTitle().toString()));
        toolbar.getMenu().performIdentifierAction(0, 0);
        Intent map = shadowOf(clients).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // the map of nearby terminals asks for the terminals near its own fix, with the nearby legend
        String asked = mBackend.lastRequest(R.string.api_nearby_terminal_list).toString();
        MapActivity nearby = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        waitFor(() -> {
            try {
                return !asked.equals(mBackend.lastRequest(R.string.api_nearby_terminal_list).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        TextView legend = (TextView) nearby.findViewById(R.id.can_not_received);
        assertEquals(View.VISIBLE, legend.getVisibility());
        assertEquals(nearby.getString(R.string.text_can_not_receive), legend.getText().toString());

        // the dealers tab has no menu
        tabs.getTabAt(2).select();
        waitFor(() -> toolbar.getMenu().size() == 0);
    }
}
