/*
 * Tests the advertising media flow from the adAllocatAndEvidenceList action. The evidence list
 * loads media, and its first toolbar item leads a manager through the allocation list, a medium's
 * detail and the staff picker to the saveAdAllocat request. A medium's evidence detail refuses
 * submission without photos. Whether the allocation entry shows depends on the checkManager reply,
 * which the third test turns to false. The tests also check layout: the two status tabs split
 * their row, and the remark note spans its row.
 */
package com.zenvarix.ui.activity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A manager allocates advertising media to staff, other staff get no allocation list;
 * evidence of a medium needs its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    private ParentActivity openEvidenceList() throws Exception {
        // Waiting for a known medium's name ensures the list reply has been bound before any test
        // taps a row or checks the tabs.
        ParentActivity list = StandIn.action("adAllocatAndEvidenceList", null);
        RecyclerView media = StandIn.list(list.findViewById(R.id.rv_ad));
        StandIn.await(() -> StandIn.text(media).contains("中山路户外大牌"));
        return list;
    }

    @Test
    public void managerAllocatesAMediumToTheChosenStaff() throws Exception {
        ParentActivity evidence = openEvidenceList();
        // Index 0 of the toolbar menu is the allocation entry, which the third test shows is
        // absent for staff who are not managers.
        StandIn.menu(evidence, 0);
        assertEquals(AdAllocatListFragment.class.getName(), StandIn.startedScreen(evidence));

        ParentActivity toAllocate = StandIn.next(evidence);
        RecyclerView media = StandIn.list(toAllocate.findViewById(R.id.rv_ad));
        StandIn.await(() -> StandIn.text(media).contains("湖南路灯箱"));
        assertTabsShareTheRow(toAllocate);
        media.getChildAt(0).findViewById(R.id.item).performClick();
        assertEquals(AdAllocatAndEvidenceDetailFragment.class.getName(), StandIn.startedScreen(toAllocate));

        ParentActivity detail = StandIn.next(toAllocate);
        assertTrue(StandIn.text(detail.findViewById(R.id.sldv_ll)).contains("湖南路灯箱"));
        // 1970 is the year a zero epoch timestamp formats to, so its absence shows the detail did
        // not format an empty time.
        assertFalse(StandIn.text(detail.findViewById(R.id.sldv_ll)).contains("1970")); // 发布时间 is the medium's
        StandIn.menu(detail, 0);
        assertEquals(AllocatingAdFragment.class.getName(), StandIn.startedScreen(detail));

        ParentActivity staff = StandIn.next(detail);
        RecyclerView users = StandIn.list(staff.findViewById(R.id.list));
        StandIn.await(() -> StandIn.text(users).contains("李四"));
        // Choosing the first staff row and then the confirm button sends the allocation.
        users.getChildAt(0).findViewById(R.id.choose).performClick();
        staff.findViewById(R.id.btn).performClick();
        StandIn.await(() -> mStandIn.log().contains("saveAdAllocat"));

        String log = mStandIn.log();
        // Searching from where saveAdAllocat first appears keeps earlier log entries from
        // satisfying the checks for lisi and 102.
        String request = log.substring(log.indexOf("saveAdAllocat"));
        assertTrue(request.contains("lisi"));
        assertTrue(request.contains("102"));
    }

    @Test
    public void evidenceWithoutPhotosIsNotSubmitted() throws Exception {
        ParentActivity evidence = openEvidenceList();
        assertTabsShareTheRow(evidence);
        RecyclerView media = StandIn.list(evidence.findViewById(R.id.rv_ad));
        media.getChildAt(0).findViewById(R.id.item).performClick();
        ParentActivity detail = StandIn.next(evidence);
        // the special-remark switch spans its row; switched on, its note opens below it, as wide
        ViewGroup row = detail.findViewById(R.id.remark_ll);
        View remark = detail.findViewById(R.id.remark_sw);
        remark.performClick();
        // The note is taken as the row's last child, since switching on adds it below the switch.
        View note = row.getChildAt(row.getChildCount() - 1);
        // The note has no width until a layout pass after the click, so the wait avoids comparing
        // zero widths.
        StandIn.await(() -> note.getWidth() > 0);
        assertTrue(remark.getWidth() == row.getWidth() && note.getWidth() == row.getWidth());

        StandIn.menu(detail, 0);
        // Submitting with no photo shows the take-photos prompt and never logs updateAdEvidence.
        assertEquals(detail.getString(R.string.text_please_take_photoes), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("updateAdEvidence"));
    }

    /** 未处理 and 已处理 take half the row each. */
    private static void assertTabsShareTheRow(ParentActivity list) {
        // Requiring a positive width stops two tabs that were never laid out, both of width 0,
        // from passing as equal.
        int had = list.findViewById(R.id.tv_had_deal).getWidth();
        assertTrue(had > 0 && had == list.findViewById(R.id.tv_un_deal).getWidth());
    }

    @Test
    public void staffWhoAreNoManagersGetNoAllocationList() throws Exception {
        // Answering checkManager with manager false leaves the toolbar without its allocation
        // entry, so the menu has 0 items.
        mStandIn.answer("api/activityRegistrationApi/checkManager", "{\"code\":0,\"msg\":\"\",\"data\":{\"manager\":false}}");
        ParentActivity evidence = openEvidenceList();

        assertEquals(0, StandIn.toolbar(evidence).getMenu().size());
        assertTrue(mStandIn.log().contains("checkManager"));
    }
}
