package com.zenvarix.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.group.showEditor.ShowGroupDetaileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J51: from the group-purchase menu the unit list, a unit's detail with its contacts and supply
 * protocols, the swipe menu of a row, and the application records.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** The group-purchase menu with its four tiles from the stand-in. */
    private static ParentActivity openMenu() throws Exception {
        ParentActivity menu = StandIn.action("groupCompanyInfo", null);
        RecyclerView tiles = menu.findViewById(android.R.id.list);
        StandIn.await(() -> tiles.getChildCount() == 4);
        return menu;
    }

    /** Taps a tile until it opens its screen: the group right arrives after the tiles. */
    private static ParentActivity tap(ParentActivity menu, int tile) throws Exception {
        RecyclerView tiles = menu.findViewById(android.R.id.list);
        StandIn.await(() -> tiles.getChildAt(tile).performClick() && StandIn.startedScreen(menu) != null);
        return StandIn.next(menu);
    }

    private static RecyclerView rows(ParentActivity screen, String shown) throws Exception {
        RecyclerView rows = StandIn.list(screen.findViewById(R.id.recyclerView));
        StandIn.await(() -> StandIn.text(rows).contains(shown));
        return rows;
    }

    @Test
    public void theUnitTileListsTheUnitsAndARowShowsItsContactsAndProtocols() throws Exception {
        ParentActivity menu = openMenu();
        assertTrue(StandIn.text(menu.findViewById(android.R.id.list)).contains("团购单位信息"));
        ParentActivity units = tap(menu, 1);
        assertEquals("团购单位信息", StandIn.toolbar(units).getTitle().toString());
        RecyclerView rows = rows(units, "南湖机械有限公司");
        assertTrue(StandIn.text(rows).contains("东港物流集团"));

        rows.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        StandIn.await(() -> StandIn.startedScreen(units) != null);
        assertEquals(ShowGroupDetaileFragment.class.getName(), StandIn.startedScreen(units));
        assertTrue(mStandIn.log().contains("GU0001"));
        ParentActivity detail = StandIn.next(units);
        View content = detail.findViewById(android.R.id.content);
        StandIn.await(() -> StandIn.text(content).contains("李明"));
        String shown = StandIn.text(content);
        assertTrue(shown, shown.contains("杭州市西湖区文三路100号"));
        assertTrue(shown, shown.contains("李明") && shown.contains("13900002222"));
        assertTrue(shown, shown.contains("年度团购协议") && shown.contains("西湖酒业经销部"));
    }

    @Test
    public void theSwipeMenuStopsAnApprovedUnitButNotOneUnderReview() throws Exception {
        ParentActivity units = tap(openMenu(), 1);
        RecyclerView rows = rows(units, "东港物流集团");

        rows.getChildAt(1).findViewById(R.id.btn_dealer).performClick();
        assertTrue(ShadowToast.showedToast("此单位信息目前正在审核中，不能进行停用"));
        assertFalse(mStandIn.log().contains("agentGroup/apply"));

        rows.getChildAt(0).findViewById(R.id.btn_dealer).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> mStandIn.log().contains("agentGroup/apply"));
        String log = mStandIn.log();
        String apply = log.substring(log.indexOf("agentGroup/apply"));
        assertTrue(apply, apply.contains("\\\"applyType\\\":2") && apply.contains("GU0001"));
    }

    @Test
    public void theRecordTileListsTheApplications() throws Exception {
        ParentActivity records = tap(openMenu(), 2);
        assertEquals("申请记录", StandIn.toolbar(records).getTitle().toString());
        assertTrue(StandIn.text(rows(records, "AP20261201001")).contains("南湖机械有限公司"));
    }

    @Test
    public void scanningIsRefusedUntilAUnitIsChosen() throws Exception {
        ParentActivity menu = openMenu();
        ((RecyclerView) menu.findViewById(android.R.id.list)).getChildAt(0).performClick();
        StandIn.await(() -> lastFragment(menu) instanceof TDialog && lastFragment(menu).getView() != null);
        View confirm = lastFragment(menu).getView().findViewById(R.id.btn_2);
        confirm.performClick();
        assertTrue(ShadowToast.showedToast("请选择团购单位"));
        assertEquals(null, StandIn.startedScreen(menu));
    }

    private static Fragment lastFragment(ParentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
