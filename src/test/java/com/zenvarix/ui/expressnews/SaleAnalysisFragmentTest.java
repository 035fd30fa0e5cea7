package com.zenvarix.ui.expressnews;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J58: the sales table of the first company, amoeba and position, with the totals row. */
@RunWith(RobolectricTestRunner.class)
public class SaleAnalysisFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void theTableOfTheFirstPositionHasItsTotals() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ParentActivity activity = open(SaleAnalysisFragment.class, "saleAnalysis");
        ViewGroup bottom = activity.findViewById(R.id.bottomSum);
        waitFor(() -> "18".equals(((TextView) bottom.getChildAt(2)).getText().toString()));
        assertEquals("27", ((TextView) bottom.getChildAt(1)).getText().toString());
        assertEquals("P1001", mBackend.lastBody(R.string.api_get_express_saleAnalysis_list).getString("jobCode"));
    }
}
