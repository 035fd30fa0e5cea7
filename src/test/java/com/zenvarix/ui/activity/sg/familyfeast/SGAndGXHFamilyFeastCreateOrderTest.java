/*
 * Robolectric tests for creating feast orders in the SG and GXH flows, starting from the action's
 * activity list. `startAction` opens an action by name the way the home menu does.
 * `createOrderScreen` then picks the first activity and taps 创建订单. The form's inputs are reached
 * by their position among the `widget` views inside `sldv_ll`, so the indices used here depend on
 * the order of the form's fields. The tests check prefilled values, the rules that stop a submit
 * before any request, the body of the save request, and, for the GXH apply list, the paging
 * request and an over-long quantity.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.activity.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** In its SG and GXH forms, a feast order is created from an activity chosen in the action's list. */
@RunWith(RobolectricTestRunner.class)
public class SGAndGXHFamilyFeastCreateOrderTest {

    /**
     * A new instance for each test, so the request log starts empty. The `assertFalse(... contains
     * ...)` checks rely on that.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** Opens the action from the home screen's menu as the app does. */
    static ParentActivity startAction(String actionName) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAActionEntity entity = new SFAActionEntity();
        entity.actionName = actionName;
        SFAIntentBuilder.startAction(from, entity);
        return StandIn.next(from);
    }

    /** Picks the first activity of the list and taps 创建订单: the create-order screen opens. */
    private static ParentActivity createOrderScreen(String actionName) throws Exception {
        ParentActivity list = startAction(actionName);
        RecyclerView rows = StandIn.list(list.findViewById(R.id.rv_activity));
        StandIn.await(() -> rows.getChildCount() > 0);
        // Taps the row's `rl_item` rather than the row itself, since that view holds the click
        // listener the test relies on.
        rows.getChildAt(0).findViewById(R.id.rl_item).performClick();
        StandIn.tapShown(list.getWindow().getDecorView(), "创建订单");
        return StandIn.next(list);
    }

    @Test
    public void sgOrderIsSentWithItsDeskAndAddressOrRefusedBelowFiveDesks() throws Exception {
        ParentActivity screen = createOrderScreen("sgFamilyFeastActivityFragment");
        List<EditText> f = StandIn.views(screen.findViewById(R.id.sldv_ll), R.id.widget);
        assertEquals("南京双沟商贸有限公司", f.get(0).getText().toString());
        assertEquals("双沟珍宝坊", f.get(5).getText().toString());

        f.get(2).setText("鼓楼烟酒店");
        f.get(7).setText("6");
        // Four desks is below the minimum of five, so the submit is expected to stop before
        // sending.
        f.get(9).setText("4");
        f.get(10).setText("2026-12-20");
        f.get(11).setText("中午");
        f.get(12).setText("婚宴");
        f.get(13).setText("金陵饭店");
        f.get(14).setText("江苏省南京市鼓楼区");
        f.get(15).setText("汉中路2号");
        f.get(16).setText("02584711888");
        f.get(19).setText("李四");
        f.get(20).setText("13900000002");
        f.get(21).setText("王五");
        f.get(22).setText("13900000003");
        f.get(23).setText("朋友");
        StandIn.tapShown(screen.getWindow().getDecorView(), "提交");
        // The toast appears at once, with no wait, because the check runs before any request.
        assertEquals("家宴桌数不能低于5桌", ShadowToast.getTextOfLatestToast());
        assertFalse(mStandIn.log().contains("sgFamilyFeastSaveFeastOrder"));

        f.get(9).setText("12");
        // The sleep outlasts the debounce so the second tap is not dropped.
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        StandIn.tapShown(screen.getWindow().getDecorView(), "提交");
        StandIn.await(() -> mStandIn.log().contains("sgFamilyFeastSaveFeastOrder"));
        String log = mStandIn.log();
        assertTrue(log.contains("sgFamilyFeastSaveFeastOrder"));
        // SGA20261201001 was never typed. It comes from the chosen activity, which shows the save
        // request carries the activity's number.
        assertTrue(log.contains("SGA20261201001"));
        // The request joins province/city/district (field 14) and street (field 15) into one
        // address: 江苏省南京市鼓楼区 + 汉中路2号.
        assertTrue(log.contains("江苏省南京市鼓楼区汉中路2号"));
        assertTrue(log.contains("李四"));
    }

    @Test
    public void gxhOrderWithoutFeastSessionsIsNotSent() throws Exception {
        ParentActivity screen = createOrderScreen("gxhFamilyFeastActivityFragment");
        List<EditText> f = StandIn.views(screen.findViewById(R.id.sldv_ll), R.id.widget);
        // The GXH form fills in only after its answer loads, so field 0 being non-empty marks that
        // point.
        StandIn.await(() -> f.get(0).length() > 0);
        assertEquals("个性化家宴12月活动", f.get(0).getText().toString());
        assertEquals("宿迁洋河商贸有限公司", f.get(1).getText().toString());

        // Submitting with no feast sessions entered should stop at the form's check.
        StandIn.tapShown(screen.getWindow().getDecorView(), "提交");
        assertEquals("请填写宴会信息！", ShadowToast.getTextOfLatestToast());
        // Matches any save endpoint whose path contains SaveFeastOrder, so no variant of the save
        // was sent.
        assertFalse(mStandIn.log().contains("SaveFeastOrder"));
    }

    @Test
    public void gxhApplyListAsksForItsNextPageWithTheCursor() throws Exception {
        ParentActivity list = startAction("gxhFamilyFeastActivityFragment");
        RecyclerView rows = StandIn.list(list.findViewById(R.id.rv_activity));
        // The footer text appears only after the list has asked for its last page.
        StandIn.await(() -> StandIn.text(rows).contains("没有更多数据了"));
        List<JSONObject> asked = mStandIn.received("api/gxhFeastOrderApi/findGxhFeastApplyList");
        // Exactly two requests: the first page and one next page. A third request would mean the
        // list kept paging.
        assertEquals(2, asked.size());
        // The body doubles as the failure message, so a failing run prints what was actually sent.
        assertTrue(asked.get(1).getString("body"), asked.get(1).getString("body").contains("\"lastFlag\":\"1\""));
    }

    /** A purchase quantity past the integer range is typed into the GXH order: the screen stays up. */
    @Test
    public void gxhPurchaseQuantityOfElevenDigitsDoesNotCrashTheScreen() throws Exception {
        ParentActivity screen = createOrderScreen("gxhFamilyFeastActivityFragment");
        List<EditText> f = StandIn.views(screen.findViewById(R.id.sldv_ll), R.id.widget);
        StandIn.await(() -> f.get(0).length() > 0);
        EditText buyNum = f.get(10);
        // The title of the field's parent confirms that index 10 is the purchase quantity before
        // text is typed into it.
        assertEquals("购买数量（箱）", ((TextView) ((View) buyNum.getParent()).findViewById(R.id.title)).getText().toString());
        // Eleven digits is past int's largest value, 2147483647, which has ten digits.
        buyNum.setText("12345678901");
        assertEquals("12345678901", buyNum.getText().toString());
        // The text is kept as typed, and the activity has not started finishing.
        assertFalse(screen.isFinishing());
    }
}
