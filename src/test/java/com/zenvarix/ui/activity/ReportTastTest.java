/*
 * Checks that the tasting and family-feast add screens refuse an empty form, and that their detail
 * screens show the values from the menu action's JSON argument. action builds an action entity,
 * starts it from a plain activity, runs the started screen and then idles before returning. shown
 * joins the visible texts of the content view, one per line.
 */
package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The tasting and family-feast reports, opened from their menu actions. */
@RunWith(RobolectricTestRunner.class)
public class ReportTastTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** Opens the screen the menu action names, as the home screen does. */
    public static ParentActivity action(String name, String para) throws Exception {
        SFAActionEntity entity = new SFAActionEntity();
        entity.actionName = name;
        entity.buildPara = para;
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAIntentBuilder.startAction(from, entity);
        ParentActivity screen = StandIn.next(from);
        // A condition that never holds makes await idle all 300 rounds, about 3 seconds, so the
        // screen's requests are answered before it is returned; StandIn.action returns without
        // this idle.
        StandIn.await(() -> false);
        return screen;
    }

    private static String shown(ParentActivity activity) {
        return StandIn.text(activity.findViewById(android.R.id.content));
    }

    @Test
    public void tastingReportRefusesAnEmptyFormAndItsDetailShowsTheReport() throws Exception {
        ParentActivity add = action("reportTastAdd", null);
        // The signed-in user's full name, set in StandIn.before, already shows in the empty form.
        assertTrue(shown(add).contains("张三"));
        add.findViewById(R.id.btn_report_tast_submit).performClick();
        StandIn.await(() -> false);
        assertEquals(add.getString(R.string.text_check_un_complete), ShadowToast.getTextOfLatestToast());
        // The screen stays open and no save is logged, so an incomplete form never leaves the
        // screen.
        assertFalse(add.isFinishing());
        assertFalse(mStandIn.log().contains("saveTastReport"));

        ParentActivity detail = action("reportTastDetail", "{\"fromNo\":\"TR001\",\"applyNo\":\"AP001\","
                + "\"fullname\":\"张三\",\"franchiserName\":\"南京经销商\",\"hotelName\":\"金陵饭店\","
                + "\"productNameOne\":\"梦之蓝M6\",\"pNumOne\":\"2\"}");
        String text = shown(detail);
        // text() adds a new line after each visible TextView. Requiring one after each value means
        // a value found only inside a longer text fails.
        assertTrue(text, text.contains("AP001\n") && text.contains("南京经销商\n") && text.contains("金陵饭店\n")
                && text.contains("梦之蓝M6\n"));
        // The scan config request carries the apply number as formNo inside an escaped JSON
        // string, hence the backslashed quotes.
        assertTrue(mStandIn.log().contains("getReportScanConfig") && mStandIn.log().contains("\\\"formNo\\\":\\\"AP001\\\""));
    }

    @Test
    public void familyFeastReportRefusesAnEmptyFormAndItsDetailShowsTheReport() throws Exception {
        ParentActivity add = action("familyFeastAdd", null);
        assertTrue(shown(add).contains("张三"));
        add.findViewById(R.id.btn_submit).performClick();
        StandIn.await(() -> false);
        assertEquals(add.getString(R.string.text_check_un_complete), ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("saveFamilyFeast"));

        ParentActivity detail = action("familyFeastDetail", "{\"formNo\":\"FF001\",\"applyNo\":\"AP002\","
                + "\"fullname\":\"张三\",\"customerName\":\"李四\",\"terminalName\":\"玄武烟酒店\",\"tableNum\":10,"
                + "\"productName\":\"梦之蓝M6\",\"productNum\":12}");
        String text = shown(detail);
        // The new lines around 10 and 12 match the table count and product count as whole lines,
        // not as digits inside other values.
        assertTrue(text, text.contains("李四\n") && text.contains("玄武烟酒店\n") && text.contains("AP002\n")
                && text.contains("\n10\n") && text.contains("\n12\n"));
        // The detail screen keeps its submit button visible, which lets the saved report be sent
        // again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_submit).getVisibility());
    }
}
