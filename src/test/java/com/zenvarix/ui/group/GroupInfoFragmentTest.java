/*
 * Exercises the group-purchase screens reached from their menu. These are the unit list and a
 * unit's detail, the swipe menu on a row, application and missed-scan records, the unit picker
 * before scanning, the new-unit and supply-protocol forms, and the editor's contact and supply
 * tabs. Helpers chain the screens: openMenu waits for the four tiles, tap keeps tapping a tile
 * until it starts a screen, and StandIn.next moves to the started screen, so each test walks from
 * the menu again. Tests drive taps, bottom sheets and dialogs, then check toasts, shown text and
 * the request log, where answer swaps a server reply before the step that sends it. Fragments
 * still registered on the default EventBus are unregistered after each test.
 */
package com.zenvarix.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.biz.base.FragmentAdapter;
import com.biz.base.ParentActivity;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.group.map.SelectAddressMapFragment;
import com.zenvarix.ui.group.showEditor.EditorGroupDetaileFragment;
import com.zenvarix.ui.group.showEditor.ShowGroupDetaileFragment;
import com.zenvarix.ui.visit.VisitsBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;

/**
 * From the group-purchase menu the unit list, a unit's detail with its contacts and supply
 * protocols, the swipe menu of a row, and the application records.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * Holds every FragmentActivity created during the test, recorded by the lifecycle callback so
     * closeScreens can reach their fragments.
     */
    private final List<FragmentActivity> mScreens = new ArrayList<>();

    /** Screens of earlier tests stay alive; they leave the event bus as a closed screen does. */
    @Before
    public void trackScreens() {
        // Only creation matters here, so every other lifecycle callback is left empty.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {
                // Only FragmentActivity screens have a support fragment manager to walk
                // afterwards.
                if (activity instanceof FragmentActivity) mScreens.add((FragmentActivity) activity);
            }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    @After
    public void closeScreens() {
        for (FragmentActivity screen : mScreens) {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // isRegistered is checked first, so fragments that never subscribed are skipped
                // and only the ones still subscribed are removed.
                if (EventBus.getDefault().isRegistered(fragment)) EventBus.getDefault().unregister(fragment);
            }
        }
    }

    /** The group-purchase menu with its four tiles from the stand-in. */
    private static ParentActivity openMenu() throws Exception {
        // Opens the menu by its action name. Its tiles live in android.R.id.list, and the wait
        // ends only at exactly four children.
        ParentActivity menu = StandIn.action("groupCompanyInfo", null);
        RecyclerView tiles = menu.findViewById(android.R.id.list);
        StandIn.await(() -> tiles.getChildCount() == 4);
        return menu;
    }

    /** Taps a tile until it opens its screen: the group right arrives after the tiles. */
    private static ParentActivity tap(ParentActivity menu, int tile) throws Exception {
        RecyclerView tiles = menu.findViewById(android.R.id.list);
        // Each poll taps again and then asks whether a screen started. performClick returns false
        // when the tile has no click listener yet, and the && then skips the screen check for that
        // poll.
        StandIn.await(() -> tiles.getChildAt(tile).performClick() && StandIn.startedScreen(menu) != null);
        return StandIn.next(menu);
    }

    /**
     * Returns the recyclerView list only once it shows the given text, so later getChildAt lookups
     * find bound rows.
     */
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
        assertFalse(rows.getChildAt(0).findViewById(R.id.ll_apply_code).isShown()); // a unit has no 申请编号

        // A unit opens from its row's linearLayout, and the detail request carries the unit code
        // GU0001.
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
        assertTrue(detail.findViewById(R.id.linearLayout).getBottom() <= detail.findViewById(R.id.tabs).getTop()); // the unit header above the tabs
    }

    @Test
    public void theSwipeMenuStopsAnApprovedUnitButNotOneUnderReview() throws Exception {
        ParentActivity units = tap(openMenu(), 1);
        RecyclerView rows = rows(units, "东港物流集团");

        // Row 1 is under review, so its stop button only shows a toast and sends no apply request.
        // Row 0 is approved, so it asks for confirmation first.
        rows.getChildAt(1).findViewById(R.id.btn_dealer).performClick();
        assertTrue(ShadowToast.showedToast("此单位信息目前正在审核中，不能进行停用"));
        assertFalse(mStandIn.log().contains("agentGroup/apply"));

        rows.getChildAt(0).findViewById(R.id.btn_dealer).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> mStandIn.log().contains("agentGroup/apply"));
        String log = mStandIn.log();
        String apply = log.substring(log.indexOf("agentGroup/apply"));
        // The substring starts at the first apply request, so earlier requests cannot satisfy the
        // check. The body is logged as escaped JSON, hence the backslash-quoted key. Stopping
        // sends applyType 2 for GU0001.
        assertTrue(apply, apply.contains("\\\"applyType\\\":2") && apply.contains("GU0001"));
    }

    @Test
    public void theRecordTileListsTheApplicationsAndARecordShowsItsUnit() throws Exception {
        ParentActivity records = tap(openMenu(), 2);
        assertEquals("申请记录", StandIn.toolbar(records).getTitle().toString());
        RecyclerView rows = rows(records, "AP20261201001");
        assertTrue(StandIn.text(rows).contains("南湖机械有限公司"));

        rows.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        StandIn.await(() -> StandIn.startedScreen(records) != null);
        assertEquals(ResultGroupInfoFragment.class.getName(), StandIn.startedScreen(records));
        ParentActivity record = StandIn.next(records);
        View content = record.findViewById(android.R.id.content);
        StandIn.await(() -> StandIn.text(content).contains("李明"));
        assertTrue(StandIn.text(content).contains("杭州市西湖区文三路100号"));
    }

    @Test
    public void aMissedScanRecordShowsItsBoxesAwaitingReview() throws Exception {
        // Replaces the record list with a single record of applyType 10. That record is shown as
        // the missed-scan review flow and opens MissScanInfoFragment when tapped.
        mStandIn.answer("api/activityApi/groupHead/smpscancodeapi/agentGroup/findAgentGroupUnitVoList", "{\"code\":0,\"msg\":\"\","
                + "\"data\":{\"lastFlag\":\"\",\"records\":[{\"applyCode\":\"AP20261203003\",\"purchaseUnitCode\":\"GU0001\","
                + "\"applyType\":10,\"purchaseUnit\":\"南湖机械有限公司\",\"applyStatus\":10}]}}");
        ParentActivity records = tap(openMenu(), 2);
        RecyclerView rows = rows(records, "漏扫产品审核流程");
        rows.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        assertEquals(MissScanInfoFragment.class.getName(), StandIn.startedScreen(records));
        ParentActivity missed = StandIn.next(records);
        View content = missed.findViewById(android.R.id.content);
        StandIn.await(() -> StandIn.text(content).contains("BOX20261201009"));
        assertTrue(StandIn.text(content).contains("待审核"));
        // The missed-scan screen requests its boxes with the tapped record's applyCode.
        assertTrue(mStandIn.log().contains("AP20261203003"));
    }

    @Test
    public void scanningIsRefusedUntilAUnitIsChosen() throws Exception {
        String unit = "{\"purchaseUnitCode\":\"GU0001\",\"purchaseUnit\":\"南湖机械有限公司\"}";
        // nCopies joins six identical unit objects into vos. Six units is the count that makes the
        // picker offer its searchable list.
        mStandIn.answer("api/activityApi/groupHead/smpscancodeapi/agentGroup/findGroupUnitVoList2", "{\"code\":0,\"msg\":\"\","
                + "\"data\":{\"role\":\"1\",\"vos\":[" + String.join(",", Collections.nCopies(6, unit)) + "],\"out\":[]}}");
        ParentActivity menu = openMenu();
        ((RecyclerView) menu.findViewById(android.R.id.list)).getChildAt(0).performClick();
        // The unit picker is a TDialog fragment, and its view exists only after it is attached, so
        // the wait covers both the type and the view.
        StandIn.await(() -> lastFragment(menu) instanceof TDialog && lastFragment(menu).getView() != null);
        lastFragment(menu).getView().findViewById(R.id.textView2).performClick(); // six units: the list with a search field
        Dialog units = ShadowDialog.getLatestDialog();
        // Cancelling the unit list leaves no unit chosen. Confirming then shows the choose-a-unit
        // toast and starts no screen.
        StandIn.tappable(units.getWindow().getDecorView(), "取消").performClick();
        assertFalse(units.isShowing());
        View confirm = StandIn.tappable(lastFragment(menu).getView(), "确认");
        confirm.performClick();
        assertTrue(ShadowToast.showedToast("请选择团购单位"));
        assertEquals(null, StandIn.startedScreen(menu));
    }

    @Test
    public void aNewUnitNeedsItsDealerAndIsSubmittedWithThePickedUnitContactAndMapAddress() throws Exception {
        // Sets the location used by the map screen, whose place list is then expected to show
        // 中山路1号.
        VisitsBackend.locateAt(32.05, 118.79, "南京市玄武区中山路1号");
        ParentActivity add = openNewUnit();
        Button submit = add.findViewById(R.id.button);
        submit.performClick();
        // Submitting before a dealer is picked shows the dealer prompt in a dialog and sends
        // nothing.
        assertEquals("请输入经销商", shownMessage());
        assertFalse(mStandIn.log().contains("agentGroup/apply"));

        pickDealerUnitAndContact(add);
        // Picking the unit also fills the address field with that unit's address.
        assertEquals("杭州市滨江区江南大道9号", ((TextView) add.findViewById(R.id.editText11)).getText().toString());

        add.findViewById(R.id.textView13).performClick();
        assertEquals(SelectAddressMapFragment.class.getName(), StandIn.startedScreen(add));
        // The map screen is built by hand from the started intent. receiveResult then hands its
        // result back under the request code recorded for that intent.
        Intent toMap = shadowOf(add).getNextStartedActivity();
        ParentActivity map = Robolectric.buildActivity(ParentActivity.class, toMap).setup().get();
        RecyclerView places = StandIn.list(map.findViewById(R.id.recyclerView));
        StandIn.await(() -> StandIn.text(places).contains("中山路1号"));
        ((View) places.getChildAt(0).findViewById(R.id.icon).getParent()).performClick();
        shadowOf(add).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        StandIn.await(() -> ((TextView) add.findViewById(R.id.editText11)).getText().toString().contains("中山路1号"));

        // With the switch on, the button submits directly and opens the record list. Without it,
        // the same button opens AddProtocolInfoFragment, as the protocol tests show.
        add.findViewById(R.id.switch_btn).performClick();
        assertEquals("提交审核", submit.getText().toString());
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        submit.performClick();
        StandIn.await(() -> StandIn.startedScreen(add) != null);
        assertEquals(GroupApplyRecordListFragment.class.getName(), StandIn.startedScreen(add));
        String log = mStandIn.log();
        String apply = log.substring(log.indexOf("agentGroup/apply"));
        // The apply body must carry the picked unit, the contact's name and phone, the map address
        // and the dealer code D001.
        assertTrue(apply, apply.contains("北山电子有限公司") && apply.contains("王芳") && apply.contains("13700003333")
                && apply.contains("中山路1号") && apply.contains("D001"));
    }

    /** The first unit's editor, from its detail's toolbar; gives the page of the tab asked for once it is made. */
    private static View openEditorTab(int tab) throws Exception {
        ParentActivity units = tap(openMenu(), 1);
        rows(units, "南湖机械有限公司").getChildAt(0).findViewById(R.id.linearLayout).performClick();
        StandIn.await(() -> StandIn.startedScreen(units) != null);
        ParentActivity detail = StandIn.next(units);
        StandIn.menu(detail, 0);
        assertEquals(EditorGroupDetaileFragment.class.getName(), StandIn.startedScreen(detail));
        ViewPager pager = StandIn.next(detail).findViewById(R.id.viewpager);
        // The wait ends once the requested tab's fragment has a view. Tests use index 0 for
        // contacts and 1 for supply relations.
        StandIn.await(() -> ((FragmentAdapter) pager.getAdapter()).getItem(tab).getView() != null);
        return ((FragmentAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    @Test
    public void aBankUnitsSupplyTabShowsItsRows() throws Exception {
        String info = "api/activityApi/groupHead/smpscancodeapi/agentGroup/findAgentGroupUnitVoInfo";
        // Reads the recorded reply from stubs/server/data and switches purchaseUnitType from "0"
        // to "1". The replace needs the file's exact spacing; otherwise the reply passes through
        // unchanged.
        String unit = new String(Files.readAllBytes(Paths.get("stubs/server/data", info + ".json")), StandardCharsets.UTF_8);
        mStandIn.answer(info, unit.replace("\"purchaseUnitType\": \"0\"", "\"purchaseUnitType\": \"1\""));
        RecyclerView rows = StandIn.list(openEditorTab(1));
        // The row must be laid out with a non-zero height, not merely bound, before its child
        // sizes are compared.
        StandIn.await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        assertTrue(rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        assertTrue(StandIn.text(rows).contains("西湖酒业经销部"));
        View row = rows.getChildAt(0); // iv_switch, which decides, lies over the switch; 添加 shows its word
        assertTrue(row.findViewById(R.id.iv_switch).getHeight() == row.findViewById(R.id.switch_btn).getHeight()
                && "+ 添加".contentEquals(((TextView) row.findViewById(R.id.textView61)).getText()));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void aSupplyRowIsAddedSwitchedAndDeletedByTapsWhereTheyShow() throws Exception {
        View supply = openEditorTab(1);
        ((ViewPager) supply.getParent()).setCurrentItem(1, false); // the 供货关系 tab
        RecyclerView rows = StandIn.list(supply);
        // row() looks up by adapter position through the layout manager, which returns null until
        // that row is laid out. Hence each lookup is preceded by a wait.
        StandIn.await(() -> row(rows, 0) != null && row(rows, 0).getHeight() > 0);
        touch(row(rows, 0).findViewById(R.id.textView61)); // + 添加
        StandIn.await(() -> row(rows, 1) != null);
        row(rows, 1).findViewById(R.id.editText03).performClick(); // the only dealer, the first row's
        StandIn.await(() -> "D001".equals(((TextView) row(rows, 1).findViewById(R.id.editText03)).getText().toString()));
        touch(row(rows, 1).findViewById(R.id.switch_btn)); // iv_switch lies over it: a shared dealer stays signed
        assertTrue(ShadowToast.showedToast("该经销商已经签署产品协议，选择该经销商时请选择签署产品协议或选择其他经销商！"));
        touch(row(rows, 1).findViewById(R.id.textView62)); // 删除
        // Deleting the added row leaves only the original row.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Scrolls back so row 0 is laid out before it is touched.
        rows.scrollToPosition(0);
        touch(row(rows, 0).findViewById(R.id.switch_btn));
        assertTrue(row(rows, 0).findViewById(R.id.editText01).isEnabled()); // unsigned: its protocol may change
        assertFalse(((Switch) row(rows, 0).findViewById(R.id.switch_btn)).isChecked());
    }

    private static View row(RecyclerView rows, int position) {
        // Returns null for a position that is not currently laid out.
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /** A finger's tap at the middle of the view once the screen has settled, dispatched from the window. */
    private static void touch(View view) {
        // Idling for a second first lets pending layout and animation finish, so the location and
        // size read next are current.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates. For example, a view at (40, 600) that is
        // 100 wide and 48 high is touched at (90, 624).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root view goes through normal hit testing, so whichever view lies
        // on top at that point gets the touch, as iv_switch does over the switch.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event keeps the same down time and is stamped 50 ms later, so the pair forms one
        // tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void anApprovedUnitIsEditedOnlyWithAValidPhone() throws Exception {
        View contacts = openEditorTab(0);
        ParentActivity editor = (ParentActivity) contacts.getContext();
        StandIn.await(() -> StandIn.text(contacts).contains("13900002222"));

        // editText51 holds the contact's phone and editText41 the contact's name, both of which
        // must be visible.
        TextView phone = StandIn.<TextView>views(contacts, R.id.editText51).get(0);
        assertTrue(phone.isShown() && StandIn.views(contacts, R.id.editText41).get(0).isShown());
        // Seven digits fail the phone check: saving through the first menu item shows the phone
        // hint instead of the confirmation dialog.
        phone.setText("1390000");
        StandIn.menu(editor, 0);
        assertEquals(editor.getString(R.string.text_phone_num_hint), shownMessage());

        phone.setText("13900009999");
        StandIn.menu(editor, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> ShadowToast.showedToast("修改成功"));
        // the unit list refreshes after the edit
        StandIn.await(() -> mStandIn.log().split("findAgentGroupUnitVoList\"").length > 2);
        assertTrue(mStandIn.log().split("findAgentGroupUnitVoList\"").length > 2);
        String log = mStandIn.log();
        String edit = log.substring(log.indexOf("agentGroup/apply"));
        // applyType 1 marks the request as an edit of GU0001 carrying the new number.
        assertTrue(edit, edit.contains("\\\"applyType\\\":1") && edit.contains("13900009999") && edit.contains("GU0001"));
    }

    /** The unit list's add button: the new-unit screen. */
    private static ParentActivity openNewUnit() throws Exception {
        ParentActivity units = tap(openMenu(), 1);
        units.findViewById(R.id.btn_1).performClick();
        assertEquals(AddGroupPurchaseInfoFragment.class.getName(), StandIn.startedScreen(units));
        return StandIn.next(units);
    }

    /** Dealer, unit and contact picked from the stand-in's lists, as shown on the new-unit screen. */
    private static void pickDealerUnitAndContact(ParentActivity add) throws Exception {
        // Each field opens a bottom sheet, and the first row is taken. Picking the contact also
        // fills its phone, which is awaited.
        add.findViewById(R.id.editText0).performClick();
        pickFirstOfSheet("西湖酒业经销部");
        add.findViewById(R.id.editText01).performClick();
        pickFirstOfSheet("北山电子有限公司");
        add.findViewById(R.id.editText41).performClick();
        pickFirstOfSheet("王芳");
        StandIn.await(() -> "13700003333".equals(((TextView) add.findViewById(R.id.editText51)).getText().toString()));
        assertEquals("王芳", ((TextView) add.findViewById(R.id.editText41)).getText().toString());
    }

    @Test
    public void supplyProtocolsNeedTheirProtocolAndAnExistingUnitIsCoveredOnConfirm() throws Exception {
        ParentActivity add = openNewUnit();
        pickDealerUnitAndContact(add);
        // Without the switch, the button moves on to the protocol screen instead of submitting.
        add.findViewById(R.id.button).performClick();
        assertEquals(AddProtocolInfoFragment.class.getName(), StandIn.startedScreen(add));
        ParentActivity protocols = StandIn.next(add);
        View submit = protocols.findViewById(R.id.button);
        // Submitting with no protocol picked shows its prompt. The back step asks for confirmation
        // before it clears the page.
        submit.performClick();
        assertEquals("请选择产品协议", shownMessage());
        StandIn.tappable(protocols.getWindow().getDecorView(), "上一步").performClick();
        assertEquals("返回上一步之后将清除本页面信息", shownMessage());

        RecyclerView rows = StandIn.list(protocols.findViewById(R.id.recyclerView));
        // textView1 picks the protocol and textView5 the contact. The product line appears once
        // both are set, and editText1 takes the scan cap.
        rows.getChildAt(0).findViewById(R.id.textView1).performClick();
        pickFirstOfSheet("年度团购协议");
        rows.getChildAt(0).findViewById(R.id.textView5).performClick();
        pickFirstOfSheet("王芳");
        StandIn.await(() -> StandIn.text(rows).contains("珍藏五年"));
        ((TextView) rows.getChildAt(0).findViewById(R.id.editText1)).setText("200");

        // Code 5555 asks whether to cover the existing unit. The reply is switched to success
        // before confirming, so the covering request that follows succeeds.
        mStandIn.answer("api/activityApi/groupHead/smpscancodeapi/agentGroup/apply", "{\"code\":5555,\"msg\":\"该单位已存在，是否覆盖？\"}");
        Thread.sleep(600); // a second tap within 500 ms is dropped (RxUtil.click)
        submit.performClick();
        StandIn.await(() -> "该单位已存在，是否覆盖？".equals(shownMessage()));
        mStandIn.answer("api/activityApi/groupHead/smpscancodeapi/agentGroup/apply", "{\"code\":0,\"msg\":\"\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> StandIn.startedScreen(protocols) != null);
        assertEquals(GroupApplyRecordListFragment.class.getName(), StandIn.startedScreen(protocols));
        String log = mStandIn.log();
        // lastIndexOf selects the covering request. It must carry isCover 1, the protocol P01, the
        // cap 200 and the unit name.
        String cover = log.substring(log.lastIndexOf("agentGroup/apply"));
        assertTrue(cover, cover.contains("\\\"isCover\\\":1") && cover.contains("P01") && cover.contains("200")
                && cover.contains("北山电子有限公司"));
    }

    @Test
    public void aSupplyRowKeepsItsOwnScanCapWhenTheRowAboveIsDeleted() throws Exception {
        ParentActivity add = openNewUnit();
        pickDealerUnitAndContact(add);
        add.findViewById(R.id.button).performClick();
        ParentActivity protocols = StandIn.next(add);
        RecyclerView rows = StandIn.list(protocols.findViewById(R.id.recyclerView));
        // Looks rows up by adapter position through their holders, giving null for rows not laid
        // out, hence the repeated waits.
        IntFunction<View> row = n -> {
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(n);
            return holder == null ? null : holder.itemView;
        };
        ((TextView) row.apply(0).findViewById(R.id.editText1)).setText("200");
        // textView61 adds a second row below the first.
        row.apply(0).findViewById(R.id.textView61).performClick();
        StandIn.await(() -> row.apply(1) != null);
        row.apply(1).findViewById(R.id.textView1).performClick();
        pickFirstOfSheet("年度团购协议");
        StandIn.await(() -> row.apply(1) != null);
        row.apply(1).findViewById(R.id.textView5).performClick();
        pickFirstOfSheet("王芳");
        StandIn.await(() -> row.apply(1) != null && StandIn.text(row.apply(1)).contains("珍藏五年"));
        ((TextView) row.apply(1).findViewById(R.id.editText1)).setText("300");
        rows.scrollToPosition(0);
        StandIn.await(() -> row.apply(0) != null);
        // textView62 deletes row 0, whose cap was 200. The remaining row moves to position 0 and
        // must keep its own 300.
        row.apply(0).findViewById(R.id.textView62).performClick();
        StandIn.await(() -> rows.getAdapter().getItemCount() == 1 && row.apply(0) != null);

        mStandIn.answer("api/activityApi/groupHead/smpscancodeapi/agentGroup/apply", "{\"code\":0,\"msg\":\"\"}");
        protocols.findViewById(R.id.button).performClick();
        StandIn.await(() -> mStandIn.log().contains("agentGroup/apply"));
        String log = mStandIn.log();
        String sent = log.substring(log.lastIndexOf("agentGroup/apply"));
        // scanNumber is sent as a string, so its value appears quoted and escaped in the log.
        assertTrue(sent, sent.contains("\\\"scanNumber\\\":\\\"300\\\""));
    }

    /** Taps the first row of the bottom sheet the last tap opened, once it shows the text. */
    private static void pickFirstOfSheet(String shown) throws Exception {
        // Waits on the latest dialog's text so the sheet opened by the last tap has loaded its
        // rows before the first row is tapped.
        StandIn.await(() -> StandIn.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(shown));
        RecyclerView rows = StandIn.list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        rows.getChildAt(0).performClick();
    }

    /**
     * Gives an empty string when there is no dialog or no standard message view, so assertEquals
     * reports a mismatch instead of throwing.
     */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static Fragment lastFragment(ParentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // get(size - 1) throws when the activity has no fragments at all.
        return fragments.get(fragments.size() - 1);
    }
}
