/*
 * Fills and sends a feast order from the familyFeastActivityFragment action. After the first
 * activity is picked, the create form's fields are set by index. Order type and picks go through
 * bottom-sheet dialogs and picker screens whose results are handed back by hand, and a desk is
 * added through its dialog and date wheels. The sent JSON is read back from the StandIn rule's
 * log. The public static helpers are shared, and body is also used by the evidence test, which
 * relies on the same log line format.
 */
package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A feast order made from the activity list of action familyFeastActivityFragment and sent. */
@RunWith(RobolectricTestRunner.class)
public class FamilyFeastOrderSubmitTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /** Views of the given class under root, in layout order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> ofClass(View root, Class<T> type) {
        // Depth-first pre-order walk: the root comes before its children, and a view that is not a
        // ViewGroup ends its branch.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(ofClass(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the given row of the list in the dialog shown last. */
    public static void sheet(int row) throws Exception {
        // The sheet's rows arrive after the dialog opens, so the wait needs more children than the
        // row index, for example at least 2 for row 1.
        RecyclerView rows = StandIn.list(ShadowDialog.getLatestDialog().findViewById(R.id.list));
        StandIn.await(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        StandIn.await(() -> false);
    }

    /** Runs the picker the screen opened for a result, taps the row's view and OK, and hands the result back. */
    public static void pick(ParentActivity from, int rowView) throws Exception {
        // The request code is only peeked, so the started activity stays for StandIn.next to open.
        int request = shadowOf(from).peekNextStartedActivityForResult().requestCode;
        ParentActivity picker = StandIn.next(from);
        RecyclerView rows = StandIn.list(picker.findViewById(R.id.list));
        StandIn.await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(rowView).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        // Robolectric does not pass the picker's result back, so its result code and intent are
        // delivered to the form by hand.
        shadowOf(from).callOnActivityResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StandIn.await(() -> false);
    }

    /** Picks tomorrow in the date dialog shown under the given tag and confirms. */
    public static void pickTomorrow(ParentActivity screen, String tag, String sure) throws Exception {
        StandIn.await(() -> false);
        // The date dialog is a DialogFragment found by its tag, and its Dialog gives the window
        // that holds the wheels.
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        List<NumberPicker> wheels = ofClass(dialog.getWindow().getDecorView(), NumberPicker.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        wheels.get(0).setValue(tomorrow.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so December is 11 and the month wheel gets 12.
        wheels.get(1).setValue(tomorrow.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(tomorrow.get(Calendar.DAY_OF_MONTH));
        // Every TextView whose text equals the confirm label is tapped, not only the first one.
        for (TextView t : ofClass(dialog.getWindow().getDecorView(), TextView.class)) {
            if (sure.equals(t.getText().toString())) t.performClick();
        }
        StandIn.await(() -> false);
    }

    @Test
    public void orderWithTerminalGiftAndDeskIsSentAndItsOrdersOpen() throws Exception {
        // the pay centre tells about the member store when a member-store order is chosen
        mStandIn.answer("api/feastOrderApi/payCenter/api/feastOrderApi/getTermianl",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"code\":\"1\",\"msg\":\"该经销商有会员店：鼓楼会员店\"}}");
        ParentActivity list = StandIn.action("familyFeastActivityFragment", null);
        RecyclerView activities = StandIn.list(list.findViewById(R.id.rv_activity));
        StandIn.await(() -> activities.getChildCount() > 0);
        activities.getChildAt(0).findViewById(R.id.item).performClick();
        StandIn.tapShown(list.getWindow().getDecorView(), "创建订单");
        ParentActivity create = StandIn.next(list);
        List<EditText> f = StandIn.views(create.findViewById(R.id.sldv_ll), R.id.widget);
        StandIn.await(() -> f.get(1).length() > 0);

        f.get(3).performClick(); // 订单类型: 会员店订单
        sheet(0);
        // Choosing the member-store order type triggers getTermianl, whose msg is shown in a
        // dialog.
        StandIn.await(() -> mStandIn.log().contains("getTermianl"));
        TextView tip = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("该经销商有会员店：鼓楼会员店", tip.getText().toString());
        // The token name appears in lower case in the log.
        assertTrue(mStandIn.log().contains("AuthenToken".toLowerCase()));
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(600); // RxUtil.click drops a second tap within 500 ms
        f.get(3).performClick(); // 终端订单, then the terminal
        sheet(1);
        f.get(5).performClick();
        // The terminal picker's first row is 金陵饭店, which the handed-back result puts into field 5.
        pick(create, R.id.rl_item);
        assertEquals("金陵饭店", f.get(5).getText().toString());

        f.get(9).setText("13800001111");
        f.get(12).setText("10");
        // Field 13 is the quantity times the per-case price: 10 × 688.00 = 6880.00元.
        assertEquals("6880.00元", f.get(13).getText().toString());
        f.get(14).performClick();
        pick(create, R.id.rl_item);
        assertEquals("梦之蓝M6 500ml", f.get(14).getText().toString());
        f.get(15).setText("6");
        f.get(20).setText("6880");
        // 1376.00 is 20% of 6880, a share the test never types.
        assertEquals("1376.00", f.get(22).getText().toString());
        f.get(23).setText("李四");
        f.get(24).setText("13900000002");
        f.get(25).setText("王五");
        f.get(26).setText("13900000003");
        f.get(27).setText("朋友");

        // a desk: its place is filled from where the user stands, the rest through the sheets
        StandIn.tapShown(create.findViewById(R.id.ll_add), "宴会信息");
        StandIn.await(() -> false);
        Dialog desk = ShadowDialog.getLatestDialog();
        List<EditText> d = StandIn.views(desk.findViewById(R.id.ll_content), R.id.widget);
        // The place field arrives filled with the user's location before anything is typed.
        assertEquals("江苏省南京市玄武区", d.get(5).getText().toString());
        d.get(0).setText("12");
        d.get(1).performClick();
        pickTomorrow(create, "all", "确认");
        d.get(2).performClick();
        sheet(1);
        d.get(3).performClick();
        sheet(0);
        d.get(6).setText("中山路1号");
        d.get(7).setText("02584711888");
        desk.findViewById(R.id.tv_confirm).performClick();
        // Without the hotel in field 4, the desk dialog refuses to confirm and stays open for the
        // next try.
        assertEquals("请输入家宴地点", ShadowToast.getTextOfLatestToast());
        d.get(4).setText("状元楼酒店");
        desk.findViewById(R.id.tv_confirm).performClick();
        StandIn.await(() -> false);
        assertTrue(StandIn.text(create.findViewById(R.id.ll_items)).contains("状元楼酒店"));

        StandIn.tapShown(create.getWindow().getDecorView(), "提交");
        StandIn.await(() -> create.isFinishing());
        assertTrue(ShadowToast.showedToast(create.getString(R.string.text_submit_success)));
        // body picks the first logged familyFeastSaveFeastOrder line, so these checks read the
        // order as sent, including the FO20261215001 number the form loaded.
        JSONObject sent = body(mStandIn.log(), "familyFeastSaveFeastOrder");
        assertEquals("FO20261215001", sent.getString("orderNo"));
        assertEquals("T2001", sent.getString("terminalCode"));
        assertEquals("P001", sent.getString("giftProductCode1"));
        assertEquals(6, sent.getInt("giftProductNum1"));
        assertEquals("李四", sent.getString("mainPersonName"));
        JSONObject session = sent.getJSONArray("feastSessions").getJSONObject(0);
        assertEquals(12, session.getInt("tableNum"));
        // The sent address joins the located place and the typed street with no separator:
        // 江苏省南京市玄武区 + 中山路1号.
        assertEquals("江苏省南京市玄武区中山路1号", session.getString("feastHotelAddress"));
        assertEquals(FamilyFeastOrdersFragment.class.getName(), StandIn.startedScreen(create));
    }

    /** The body the stand-in received on the given path. */
    public static JSONObject body(String log, String path) throws Exception {
        // Each log line is a JSON object whose body field is itself a JSON string, so it is parsed
        // twice. The first line containing path wins, and null means no such request was logged.
        for (String l : log.split("\n")) if (l.contains(path)) return new JSONObject(new JSONObject(l).getString("body"));
        return null;
    }
}
