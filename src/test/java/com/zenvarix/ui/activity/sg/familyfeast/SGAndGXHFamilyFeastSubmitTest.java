/*
 * Robolectric tests that fill the SG and GXH create-order forms and submit them. The field helpers
 * pick, sheet, pickTomorrow, body and ofClass are shared from FamilyFeastOrderSubmitTest. The form
 * is reached by opening an action's activity list, selecting its first row and pressing create.
 * Form fields are addressed by their index among the widget EditTexts under sldv_ll, so adding or
 * moving a row shifts every index used here. The SG test has the server refuse the first submit,
 * checks that the screen stays open, then lets the retry succeed and reads the sent JSON. The GXH
 * tests add a desk through the ll_add dialog, whose fields are indexed separately under
 * ll_content.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import static com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderSubmitTest.body;
import static com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderSubmitTest.ofClass;
import static com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderSubmitTest.pick;
import static com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderSubmitTest.pickTomorrow;
import static com.zenvarix.ui.activity.familyfeast.FamilyFeastOrderSubmitTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** In its SG and GXH forms, the feast order filled through its pickers, sheets and area picker, then sent. */
@RunWith(RobolectricTestRunner.class)
public class SGAndGXHFamilyFeastSubmitTest {

    /**
     * answer() changes a path's reply partway through a test, and body() reads a sent request back
     * from log().
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** The action's activity list, its first activity, then 创建订单. */
    private static ParentActivity createOrderScreen(String actionName) throws Exception {
        // The second argument is passed as null; the returned list is the action's activity list.
        ParentActivity list = StandIn.action(actionName, null);
        RecyclerView rows = StandIn.list(list.findViewById(R.id.rv_activity));
        // Waits for at least one activity row, because the first row must be selected before
        // create can open the form.
        StandIn.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        list.findViewById(R.id.tv_create_order).performClick();
        return StandIn.next(list);
    }

    /** Taps the text of the dialog shown last that reads as given. */
    private static void tap(String text) throws Exception {
        // Only the dialog shown most recently is searched; every TextView whose text matches
        // exactly is clicked, and when nothing matches nothing happens, so the check that follows
        // fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (TextView t : ofClass(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.equals(t.getText().toString())) t.performClick();
        }
        // The condition never holds, so this call is used only to let the click's queued work run
        // before the caller reads the field.
        StandIn.await(() -> false);
    }

    @Test
    public void sgOrderIsSentWithItsTerminalDateAreaAndGiftOrKeptWhenTheServerRefusesIt() throws Exception {
        ParentActivity create = createOrderScreen("sgFamilyFeastActivityFragment");
        List<EditText> f = StandIn.views(create.findViewById(R.id.sldv_ll), R.id.widget);
        // The terminal picker is tapped only after the create-parameter request appears in the
        // log.
        StandIn.await(() -> mStandIn.log().contains("findSgFeastCreateOrderParas"));
        f.get(2).performClick();
        // Picking from a list whose rows carry a choose view is what fills field 2 with the
        // terminal name.
        pick(create, R.id.choose);
        assertEquals("鼓楼烟酒店", f.get(2).getText().toString());
        f.get(7).setText("6");
        f.get(9).setText("8");
        f.get(10).performClick(); // 宴会日期: today, as the picker opens
        tap("确定");
        // The date picker is confirmed without being moved, so the field must equal today's date
        // formatted as yyyy-MM-dd.
        assertEquals(com.biz.util.TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"), f.get(10).getText().toString());
        f.get(11).performClick();
        sheet(1);
        f.get(12).performClick();
        sheet(0);
        f.get(13).setText("金陵饭店");
        f.get(14).performClick(); // the area picker opens at where the user stands
        // The area picker is confirmed as it opens, and the field is expected to hold a
        // three-level area text.
        tap(create.getString(R.string.text_confirm));
        assertEquals("江苏省南京市玄武区", f.get(14).getText().toString());
        f.get(15).setText("中山路1号");
        f.get(16).setText("02584711888");
        f.get(17).performClick();
        pick(create, R.id.rl_item);
        assertEquals("双沟大曲 500ml", f.get(17).getText().toString());
        f.get(18).setText("2");
        f.get(19).setText("李四");
        f.get(20).setText("13900000002");
        f.get(21).setText("王五");
        f.get(22).setText("13900000003");
        f.get(23).setText("朋友");

        // This reply has code 0 but an isSuccess of false, which must show its message as a toast
        // and keep the form open for a retry.
        mStandIn.answer("api/sgFeastOrderApi/sgFamilyFeastSaveFeastOrder",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"isSuccess\":false,\"message\":\"该终端本月家宴已达上限\"}}");
        create.findViewById(R.id.tv_create_order).performClick();
        StandIn.await(() -> ShadowToast.showedToast("该终端本月家宴已达上限"));
        assertTrue(ShadowToast.showedToast("该终端本月家宴已达上限"));
        // Because the form did not finish, every field typed above is still there for the second
        // submit.
        assertFalse(create.isFinishing());

        mStandIn.answer("api/sgFeastOrderApi/sgFamilyFeastSaveFeastOrder", "{\"code\":0,\"msg\":\"\",\"data\":{\"isSuccess\":true}}");
        Thread.sleep(600); // RxUtil.click drops a second tap within 500 ms
        create.findViewById(R.id.tv_create_order).performClick();
        // Success finishes the form, shows the submit-success toast and starts the SG orders
        // fragment.
        StandIn.await(() -> create.isFinishing());
        assertTrue(ShadowToast.showedToast(create.getString(R.string.text_submit_success)));
        assertEquals(SGFamilyFeastOrdersFragment.class.getName(), StandIn.startedScreen(create));
        // body() returns the parsed JSON of the logged request for the save path, and the checks
        // below read fields from it.
        JSONObject sent = body(mStandIn.log(), "sgFamilyFeastSaveFeastOrder");
        assertEquals("SGT001", sent.getString("terminalCode"));
        assertEquals("P102", sent.getString("giftProductCode1"));
        JSONObject session = sent.getJSONArray("feastSessions").getJSONObject(0);
        // The hotel address is the area text from field 14 followed by the street from field 15,
        // with nothing between them.
        assertEquals("江苏省南京市玄武区中山路1号", session.getString("feastHotelAddress"));
        assertEquals("晚上", session.getString("feastTime"));
    }

    @Test
    public void gxhOrderIsSentWithItsTerminalAndADeskFromTheAreaList() throws Exception {
        ParentActivity create = createOrderScreen("gxhFamilyFeastActivityFragment");
        List<EditText> f = StandIn.views(create.findViewById(R.id.sldv_ll), R.id.widget);
        // The GXH form has no parameter path to wait for, so the wait ends once its first field is
        // filled.
        StandIn.await(() -> f.get(0).length() > 0);
        f.get(2).performClick(); // 终端订单, then the terminal
        sheet(1);
        f.get(4).performClick();
        pick(create, R.id.rl_item);
        // The GXH terminal sits at index 4, because choosing the order type in the sheet comes
        // first.
        assertEquals("宿城名酒行", f.get(4).getText().toString());
        f.get(8).setText("13800001111");
        f.get(10).setText("10");
        f.get(12).setText("李四");
        f.get(13).setText("13900000002");
        f.get(14).setText("王五");
        f.get(15).setText("13900000003");
        f.get(16).setText("朋友");

        // a desk whose area is picked from the bundled province list
        create.findViewById(R.id.ll_add).performClick();
        StandIn.await(() -> false);
        Dialog desk = ShadowDialog.getLatestDialog();
        // Desk fields are indexed within the dialog's ll_content, separately from the form's list.
        List<EditText> d = StandIn.views(desk.findViewById(R.id.ll_content), R.id.widget);
        d.get(0).setText("10");
        d.get(1).performClick();
        // The date picker is the dialog fragment tagged "all", and it is confirmed with its 确认
        // button.
        pickTomorrow(create, "all", "确认");
        d.get(2).performClick();
        sheet(0);
        d.get(3).performClick();
        sheet(2);
        d.get(4).setText("宿迁国际饭店");
        d.get(5).performClick();
        tap(create.getString(R.string.text_confirm));
        // The picker opens at the start of its bundled province list, so only the prefix is
        // checked, and the message shows the full text on failure.
        assertTrue(d.get(5).getText().toString(), d.get(5).getText().toString().startsWith("北京市"));
        d.get(6).setText("幸福路8号");
        d.get(7).setText("052784360000");
        // Confirming the dialog adds the desk, which becomes the first entry of feastSessions in
        // the sent body.
        desk.findViewById(R.id.tv_confirm).performClick();
        StandIn.await(() -> false);

        create.findViewById(R.id.tv_create_order).performClick();
        StandIn.await(() -> create.isFinishing());
        assertTrue(ShadowToast.showedToast(create.getString(R.string.text_submit_success)));
        JSONObject sent = body(mStandIn.log(), "gxhFamilyFeastSaveFeastOrder");
        assertEquals("GT001", sent.getString("terminalCode"));
        JSONObject session = sent.getJSONArray("feastSessions").getJSONObject(0);
        // The table count typed as text in the desk's first field is sent as the integer 10.
        assertEquals(10, session.getInt("tableNum"));
        assertEquals("宿迁国际饭店", session.getString("feastHotel"));
        assertEquals("升学宴", session.getString("feastType"));
    }

    /** Today, as the date picker of a GXH desk opens, is taken as the feast date. */
    @Test
    public void gxhDeskTakesTodayAsItsDate() throws Exception {
        ParentActivity create = createOrderScreen("gxhFamilyFeastActivityFragment");
        List<EditText> f = StandIn.views(create.findViewById(R.id.sldv_ll), R.id.widget);
        StandIn.await(() -> f.get(0).length() > 0);
        create.findViewById(R.id.ll_add).performClick();
        StandIn.await(() -> false);
        Dialog desk = ShadowDialog.getLatestDialog();
        List<EditText> d = StandIn.views(desk.findViewById(R.id.ll_content), R.id.widget);
        // Opens the desk's date picker, the same one pickTomorrow uses in the test above.
        d.get(1).performClick();
        StandIn.await(() -> false);
        // The picker's Dialog is taken from the fragment found under the tag "all", not from
        // ShadowDialog, and its 确认 text is clicked without moving the wheels.
        Dialog picker = ((DialogFragment) create.getSupportFragmentManager().findFragmentByTag("all")).getDialog();
        for (TextView t : ofClass(picker.getWindow().getDecorView(), TextView.class)) {
            if ("确认".equals(t.getText().toString())) t.performClick();
        }
        StandIn.await(() -> false);
        // The desk date must equal today's date, formatted as yyyy-MM-dd.
        assertEquals(com.biz.util.TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"), d.get(1).getText().toString());
    }
}
