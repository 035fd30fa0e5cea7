package com.zenvarix.ui.supervise;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J56: an inspection task shows the stand-in's counts, asked for the task's id. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseTaskFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theTaskCountsOfTheStandInShow() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(SuperviseTaskFragment.class, "inspectBaseInfo", "KEY_CONFIG_PARA",
                "{\"formNo\":\"BB2026120001\",\"formType\":\"1\",\"inspectId\":\"7\",\"activityTypeCodeSub\":\"211001\"}");
        TextView undo = activity.findViewById(R.id.text4);
        String expected = activity.getString(R.string.text_task_un_do_num, "1");
        waitFor(() -> expected.equals(undo.getText().toString()));
        assertEquals(7, mBackend.lastBody(R.string.api_supervise_task_total).getInt("inspectId"));
    }
}
