package com.zenvarix.ui.fightfake;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J47: the region picker offers the server's regions; a report with required fields left empty is not sent. */
@RunWith(RobolectricTestRunner.class)
public class FightFakeAddFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void regionIsPickedFromTheServersListAndAnIncompleteReportIsRefused() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(FightFakeAddFragment.class, "fightFakeAddUseNative");
        waitFor(() -> {
            try {
                return mBackend.lastRequest(R.string.api_search_org_area) != null;
            } catch (Exception e) {
                return false;
            }
        });
        List<TextView> fields = new ArrayList<>();
        collect(activity.findViewById(R.id.sldv_ll), fields);
        TextView region = fields.get(4);
        region.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = ((XRecyclerView) dialog.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertEquals("华东大区", region.getText().toString());

        fields.get(0).setText("发现假酒");
        activity.findViewById(R.id.btn_fight_fake_submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_check_un_complete),
                ShadowToast.getTextOfLatestToast());
        assertNull(mBackend.lastRequest(R.string.api_add_fight_fake));
    }

    private static void collect(View view, List<TextView> out) {
        if (view.getId() == R.id.widget && view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
