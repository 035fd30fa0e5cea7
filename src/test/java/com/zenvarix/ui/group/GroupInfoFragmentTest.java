package com.zenvarix.ui.group;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J51: the group-purchase menu shows the server's tiles and the unit tile opens the unit list. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theTilesOfTheStandInShowAndTheUnitTileOpensTheUnitList() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(GroupInfoFragment.class, "groupCompanyInfo");
        RecyclerView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 4);
        TextView unitTile = list.getChildAt(1).findViewById(R.id.title);
        assertEquals("团购单位信息", unitTile.getText().toString());

        // The tile opens the list once the stand-in has granted the group right.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens started before this test's tap
        }
        waitFor(() -> list.getChildAt(1).performClick() && shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GroupListFragment.class.getName(),
                shadowOf(activity).getNextStartedActivity().getStringExtra(ParentActivity.KEY_FRAGMENT));
    }

    @Test
    public void scanningIsRefusedUntilAUnitIsChosen() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(GroupInfoFragment.class, "groupCompanyInfo");
        RecyclerView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 4);

        list.getChildAt(0).performClick();
        waitFor(() -> lastFragment(activity) instanceof TDialog && lastFragment(activity).getView() != null);
        View confirm = lastFragment(activity).getView().findViewById(R.id.btn_2);
        confirm.performClick();
        assertEquals("请选择团购单位", ShadowToast.getTextOfLatestToast());
    }

    private static Fragment lastFragment(ParentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }
}
