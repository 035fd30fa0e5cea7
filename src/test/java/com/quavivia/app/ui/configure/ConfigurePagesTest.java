/*
 * Opens configured pages the way the app's action dispatch does, and reads what they show as text.
 * open starts an action from a plain BaseActivity through SFAIntentBuilder.startAction and returns
 * the ParentActivity that call launched; shown lays it out at a fixed 480 by 2000 pixels before
 * collecting its text. ConfigureFormTest and FormPickerTest reuse both.
 */
package com.quavivia.app.ui.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The configured pages of the store-inspection menu, opened as the menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurePagesTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Before
    public void saveConfig() {
        StandIn.loadConfig();
    }

    static ParentActivity open(String actionType, String actionName) throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAIntentBuilder.startAction(from, new SFAActionEntity(new Ason()
                .put("actionType", actionType).put("actionName", actionName)));
        ParentActivity page = StandIn.next(from);
        // The condition never holds, so this returns only once await stops waiting, giving the
        // page's loading time to finish.
        StandIn.await(() -> false);
        return page;
    }

    static String shown(ParentActivity page) {
        View root = page.getWindow().getDecorView();
        // A fixed size makes every page lay out alike, so the text gathered does not depend on the
        // default screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        return StandIn.text(root);
    }

    @Test
    public void menuListTableAndTabsShowWhatTheConfigurationNames() throws Exception {
        // The home screen's application menu leads to the store-inspection menu.
        ParentActivity apps = open("listMenu", "appMenu");
        shown(apps);
        ConfigureFormTest.withText(apps.getWindow().getDecorView(), "门店巡检").performClick();
        // startedScreen reports the fragment the tap launched.
        assertEquals(ListMenuFragment.class.getName(), StandIn.startedScreen(apps));
        ParentActivity menuPage = open("listMenu", "storeInspectMenu");
        String menu = shown(menuPage);
        assertTrue(menu, menu.contains("门店列表") && menu.contains("库存表") && menu.contains("门店巡检(离线)"));
        // A tapped item opens its page as the action names it.
        ConfigureFormTest.withText(menuPage.getWindow().getDecorView(), "门店巡检(离线)").performClick();
        assertEquals(ConfigureUIFragment.class.getName(), StandIn.startedScreen(menuPage));

        ParentActivity stores = open("listPage", "storeList");
        String list = shown(stores);
        assertTrue(list, list.contains("玄武便利店") && list.contains("鼓楼烟酒行") && list.contains("S001"));
        // the search button shows its magnifier, and a typed keyword is sent under the key the configuration names
        assertTrue(((ImageView) stores.findViewById(R.id.search_button)).getDrawable() != null);
        ((EditText) stores.findViewById(R.id.edit_search)).setText("玄武");
        stores.findViewById(R.id.search_button).performClick();
        // Splitting on the marker gives more than two pieces once the log holds two findStoreList
        // requests: the first load and the search.
        StandIn.await(() -> mStandIn.log().split("\"asked\":\"api/storeApi/findStoreList").length > 2);
        List<JSONObject> asked = mStandIn.received("api/storeApi/findStoreList");
        // The newest request is the search.
        assertEquals("玄武", new JSONObject(asked.get(asked.size() - 1).getString("body")).getString("keyWord"));
        // the answer keeps the rows that hold it
        StandIn.await(() -> !shown(stores).contains("鼓楼烟酒行"));
        list = shown(stores);
        assertTrue(list, list.contains("玄武便利店") && !list.contains("鼓楼烟酒行") && !list.contains("秦淮超市"));

        String table = shown(open("tablePage", "stockTable"));
        assertTrue(table, table.contains("安全库存") && table.contains("柔和白酒") && table.contains("500ml*6"));

        String tabs = shown(open("tabPage", "inspectRecordTab"));
        assertTrue(tabs, tabs.contains("门店") && tabs.contains("库存") && tabs.contains("玄武便利店"));
    }
}
