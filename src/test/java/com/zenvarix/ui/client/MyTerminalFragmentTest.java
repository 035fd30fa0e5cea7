/*
 * Exercises the terminal profile under Robolectric against the StandIn rule, which answers API
 * paths and logs each request as one JSON line, with the upload-queue rule bound alongside. Shared
 * helpers find pages in nested fragments, rows and text views by their text, form fields by their
 * row title, and sheet entries by position. They also read the last logged body for an api_*
 * string, so each test acts through the UI and then checks what was sent. The tests cover claiming
 * a nearby terminal, refused and then accepted with its category kept. They also cover stopping
 * use with a required reason, photo and category; choosing labels, sending an invitation and
 * navigating without a map app; and editing a terminal and adding a new one, each with a map
 * address and list choices.
 */
package com.zenvarix.ui.client;

import static com.zenvarix.ui.activity.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.date.visit.VisitPhotoCollectTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A terminal's profile from the customer lists: claim, tabs, operations (stop use with reason, photo and category), labels, invitation, navigation; its edit from the operations and a new terminal from the add menu. */
@RunWith(RobolectricTestRunner.class)
public class MyTerminalFragmentTest {

    /**
     * Serves the canned answers (overridable per path through answer) and records every request in
     * its log.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /** The upload queue's service, bound as MainActivity binds it at the app's start. */
    @Rule
    public VisitPhotoCollectTest.UploadQueue mQueue = new VisitPhotoCollectTest.UploadQueue();

    /** The body of the last request the stand-in received for the path of an api_* string, or null. */
    public static JSONObject body(StandIn standIn, int api) {
        // Api strings hold paths, so the resource is resolved to the path that log lines name
        // under "asked".
        String path = RuntimeEnvironment.getApplication().getString(api);
        JSONObject found = null;
        for (String line : standIn.log().split("\n")) {
            try {
                // Blank lines are skipped. Each later match overwrites found, so the last request
                // to the path wins; with none, null is returned.
                if (!line.isEmpty() && path.equals(new JSONObject(line).optString("asked"))) {
                    // The body is logged as a JSON string, so it is parsed a second time into an
                    // object. A malformed line fails the test through the RuntimeException below.
                    found = new JSONObject(new JSONObject(line).getString("body"));
                }
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return found;
    }

    private JSONObject body(int api) {
        return body(mStandIn, api);
    }

    /** The rows of the list under root once it shows at least count of them. */
    private static RecyclerView rows(View root, int count) throws InterruptedException {
        // await returns even when its wait runs out, so the assertion after it turns a timeout
        // into a failure.
        RecyclerView rows = StandIn.list(root);
        await(() -> rows.getChildCount() >= count);
        assertTrue(rows.getChildCount() >= count);
        return rows;
    }

    /** The row of the list that shows the given text, scrolled to. */
    private static View row(RecyclerView list, String text) {
        // Walks adapter positions rather than attached children, because positions off screen have
        // no holder. Each position is scrolled to and the looper idled so it is laid out before
        // its text is read; null means no position showed the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && StandIn.text(holder.itemView).contains(text)) return holder.itemView;
        }
        return null;
    }

    /** The view of the page of the given class among the fragments the activity shows. */
    public static View page(java.util.List<android.support.v4.app.Fragment> fragments, Class<?> page) {
        // Searches depth first: each fragment is tested, then its child fragments, and the first
        // match's view is returned. It returns null when no fragment matches, or when the match
        // has no view yet.
        for (android.support.v4.app.Fragment fragment : fragments) {
            if (page.isInstance(fragment)) return fragment.getView();
            View found = page(fragment.getChildFragmentManager().getFragments(), page);
            if (found != null) return found;
        }
        return null;
    }

    /** The category dialog once shown: none chosen is refused, then the first is chosen and confirmed. */
    private static void chooseFirstCategory() throws InterruptedException {
        // Both the dialog and its list arrive asynchronously, so the dialog is awaited by its
        // rcv_category view and then the list by its first row.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_category) != null);
        Dialog categories = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.rcv_category);
        await(() -> list.getChildCount() >= 1);
        // Confirming before any selection must be refused with a toast.
        categories.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast("请选择品类属性！"));
        // Marks the first category through its select icon, then confirms.
        list.getChildAt(0).findViewById(R.id.iv_select).performClick();
        categories.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void aNearbyTerminalIsClaimedWithItsCategory() throws Exception {
        // Reads the stub file relative to the working directory, as UTF-8.
        String nearby = new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/data/api/clientApi/nearbyTerminalList.json")), "UTF-8");
        // The app receives the nearby list with "canReceive" in place of every quoted F2002 in the
        // file.
        mStandIn.answer("api/clientApi/nearbyTerminalList", nearby.replace("\"F2002\"", "\"canReceive\""));
        // The fixed location has to be in place before the nearby page asks for its list.
        com.zenvarix.ui.visit.VisitsBackend.locateAt(32.05, 118.79, "江苏省南京市玄武区");
        ParentActivity clients = StandIn.action("customerManage", null);
        ((TabLayout) clients.findViewById(R.id.tabs)).getTabAt(0).select();
        RecyclerView list = StandIn.list(page(clients.getSupportFragmentManager().getFragments(), NearbyFragment.class));
        // Waits on the adapter count because row then scrolls through positions that may not be
        // attached yet.
        await(() -> list.getAdapter().getItemCount() >= 2);
        View second = row(list, "新街口烟酒行");
        second.findViewById(R.id.item).performClick();
        ParentActivity terminal = StandIn.next(clients);
        assertEquals("新街口烟酒行", ((TextView) terminal.findViewById(R.id.tv_terminal_name)).getText().toString());
        assertEquals(terminal.getString(R.string.text_receive), StandIn.toolbar(terminal).getMenu().getItem(0).getTitle().toString());

        // a claim the server refuses leaves the terminal open with its message
        mStandIn.answer("api/clientApi/claimTerminal", "{\"code\": 1, \"msg\": \"该终端已被认领\", \"data\": null}");
        // The first toolbar item opens the category dialog before the claim is sent.
        StandIn.menu(terminal, 0);
        chooseFirstCategory();
        await(() -> ShadowToast.showedToast("该终端已被认领"));
        assertTrue(ShadowToast.showedToast("该终端已被认领"));
        // A refused claim leaves the profile open with the server's msg shown.
        assertFalse(terminal.isFinishing());

        // claimed again: the chosen category is kept
        mStandIn.answer("api/clientApi/claimTerminal", "{\"code\": 0, \"msg\": \"\", \"data\": {}}");
        // Keeps the dialog that was just used, so the wait below can recognise a newly shown one.
        Dialog refused = ShadowDialog.getLatestDialog();
        StandIn.menu(terminal, 0);
        await(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        // Confirms without choosing again; the body checks below expect the category chosen
        // earlier, C01.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(terminal::isFinishing);
        assertTrue(ShadowToast.showedToast(terminal.getString(R.string.claim_success)));
        // The last claim body names the terminal opened from the list and its chosen category.
        JSONObject claim = body(R.string.api_claim_terminal);
        assertEquals("T1002", claim.getString("terminalCode"));
        assertEquals("C01", claim.getJSONArray("categorys").getString(0));
    }

    /** Opens the first terminal of the terminal list (the tab customerManage opens on). */
    private ParentActivity openMyTerminal() throws InterruptedException {
        ParentActivity clients = StandIn.action("customerManage", null);
        // Waits for at least one row of the terminal list before clicking the first.
        RecyclerView list = rows(page(clients.getSupportFragmentManager().getFragments(), TerminalListFragment.class), 1);
        list.getChildAt(0).findViewById(R.id.item).performClick();
        return StandIn.next(clients);
    }

    /** Taps an entry of the operations popup under the toolbar. */
    private static void operation(ParentActivity terminal, int entry) {
        // The first toolbar item opens a popup window; the entry is then found in the latest
        // popup's content.
        StandIn.menu(terminal, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    @Test
    public void aTerminalIsStoppedWithAReasonAPhotoAndItsCategory() throws Exception {
        ParentActivity terminal = openMyTerminal();
        assertEquals("鼓楼便利店", ((TextView) terminal.findViewById(R.id.tv_terminal_name)).getText().toString());
        TabLayout tabs = (TabLayout) terminal.findViewById(R.id.tabs);
        // The profile shows three tabs; the visit page is checked first, then the third tab's
        // activities.
        assertEquals(3, tabs.getTabCount());
        // its visits and, on the third tab, its activities
        View visits = page(terminal.getSupportFragmentManager().getFragments(), MyTerminalVisitFragment.class);
        await(() -> StandIn.text(visits).contains("陈列整齐"));
        assertTrue(StandIn.text(visits).contains("陈列整齐"));
        // The visit list was asked for this terminal's code.
        assertEquals("T1001", body(R.string.api_terminal_visit_list).getString("terminalCode"));
        tabs.getTabAt(2).select();
        // The activity page may not exist until its tab is selected, so the wait checks for null
        // before reading its text.
        await(() -> page(terminal.getSupportFragmentManager().getFragments(), MyTerminalActivityFragment.class) != null
                && StandIn.text(page(terminal.getSupportFragmentManager().getFragments(), MyTerminalActivityFragment.class)).contains("冬季品鉴会"));
        assertTrue(StandIn.text(page(terminal.getSupportFragmentManager().getFragments(), MyTerminalActivityFragment.class)).contains("冬季品鉴会"));
        assertEquals("T1001", body(R.string.api_terminal_activity_list).getString("terminalCode"));

        // operations: the sheet lists what the server allows; stop use
        // the sheet opens once the operations have arrived
        await(() -> { operation(terminal, R.id.textView3); return ShadowDialog.getLatestDialog() instanceof android.support.design.widget.BottomSheetDialog; });
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet holds at least two buttons; the first is stop and the second is edit.
        RecyclerView buttons = rows(sheet.getWindow().getDecorView(), 2);
        assertEquals("停用", StandIn.text(buttons.getChildAt(0)).trim());
        buttons.getChildAt(0).performClick();
        ParentActivity stop = StandIn.next(terminal);
        assertEquals(terminal.getString(R.string.text_stop_use), StandIn.toolbar(stop).getTitle().toString());

        // a reason and a photo are required
        View submit = stop.findViewById(R.id.btn_submit);
        // Submitting with an empty reason is refused before any photo check.
        submit.performClick();
        assertTrue(ShadowToast.showedToast("原因不能为空！"));
        ((EditText) stop.findViewById(R.id.edit)).setText("门店装修");
        await(() -> { submit.performClick(); return ShadowToast.showedToast("照片不能为空！"); }); // taps closer than 500 ms count once
        assertTrue(ShadowToast.showedToast("照片不能为空！"));

        // Neither refused submit sent the stop request.
        assertNull(body(R.string.api_start_or_stop_use));

        // a photo from the camera, then the categories: the stop is sent with the queued photo's address
        GridView photos = (GridView) stop.findViewById(R.id.gridview);
        // Taps the last grid cell to start the camera, then delivers a photo file from the cache
        // directory.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        VisitPhotoCollectTest.takePhoto(stop, new java.io.File(stop.getCacheDir(), "shop.jpg"));
        // The adapter count reaches 2 once the photo has been taken.
        await(() -> photos.getAdapter().getCount() == 2);
        assertEquals(2, photos.getAdapter().getCount());
        // Submit is tapped on each poll until the category dialog is shown.
        await(() -> { submit.performClick(); return ShadowDialog.getLatestDialog().findViewById(R.id.rcv_category) != null; });
        chooseFirstCategory();
        await(stop::isFinishing);
        assertTrue(stop.isFinishing());
        JSONObject sent = body(R.string.api_start_or_stop_use);
        assertEquals("unuse", sent.getString("optCodeDesc"));
        assertEquals("门店装修", sent.getString("remark"));
        assertEquals("T1001", sent.getString("terminalCode"));
        assertEquals("C01", sent.getJSONArray("categorys").getString(0));
        // The photo is queued for upload, and the first queued row gives the address that must
        // appear as addressImgUrl.
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        assertEquals(VisitPhotoCollectTest.uploaded(stop, queued), sent.getString("addressImgUrl"));
    }

    @Test
    public void aLabelIsChosenAndSavedAnInvitationSentAndTheDetailNavigates() throws Exception {
        ParentActivity terminal = openMyTerminal();
        // a terminal that may be invited as a member: the invitation is sent and confirmed
        View[] invite = new View[1];
        // The menu is reopened on each poll until the invitation entry turns visible, which
        // depends on data loaded after the profile opens.
        await(() -> {
            StandIn.menu(terminal, 0);
            invite[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView2);
            return invite[0].getVisibility() == View.VISIBLE;
        });
        invite[0].performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && StandIn.text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("已向终端【鼓楼便利店】成功发送邀请"));
        assertTrue(StandIn.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已向终端【鼓楼便利店】成功发送邀请"));
        assertEquals("T1001", body(R.string.api_invitation_member_terminal).getString("terminalCode"));
        // The invitation body carries no queryButtonFlag, or carries it as JSON null.
        assertTrue(body(R.string.api_invitation_member_terminal).isNull("queryButtonFlag"));
        // Dismissing the dialog keeps it from being taken for the label dialog below.
        ShadowDialog.getLatestDialog().dismiss();

        operation(terminal, R.id.textView1);
        ParentActivity labels = StandIn.next(terminal);
        ViewGroup table = (ViewGroup) labels.findViewById(R.id.ll_select_table);
        // Waits for the single label row to load before reading its title.
        await(() -> table.getChildCount() == 1);
        assertEquals("客群-主要客群", ((TextView) table.findViewById(R.id.tv_label_title)).getText().toString());
        table.findViewById(R.id.rl_label_content).performClick();
        RecyclerView choices = rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 2);
        // Picks the second choice; the row then shows it as its content.
        choices.getChildAt(1).performClick();
        assertEquals("商务人群", ((TextView) table.findViewById(R.id.tv_label_content)).getText().toString());
        labels.findViewById(R.id.tv_submit).performClick();
        await(labels::isFinishing);
        String saved = body(R.string.api_save_terminal_tags).toString();
        // The saved body is checked only for containing both codes, not for their positions; on
        // failure the message shows the whole body.
        assertTrue(saved, saved.contains("A101") && saved.contains("B102"));

        // the detail's navigation asks for the map app when none is installed
        terminal.findViewById(R.id.layout).performClick();
        // Clicking the layout area opens the terminal's detail.
        ParentActivity detail = StandIn.next(terminal);
        // The toolbar gets its single item only after loading.
        await(() -> StandIn.toolbar(detail).getMenu().size() == 1);
        View label = StandIn.views(detail.findViewById(android.R.id.content), R.id.sfa_title).get(0); // 终端名称 beside its value
        // The first title view and its row's widget must share a top edge, keeping the label
        // beside its value.
        assertEquals(label.getTop(), ((View) label.getParent()).findViewById(R.id.sfa_widget).getTop());
        StandIn.menu(detail, 0);
        // With no map app installed, the menu starts no activity and only shows the toast.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("请先安装百度地图"));
    }

    /** The text view under root that shows the text. */
    public static View shown(View root, String text) {
        // Compares the whole text exactly, depth first, and returns the first match or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anEditedTerminalTakesItsAddressFromTheMapAndItsChannelAndTypeFromTheirLists() throws Exception {
        com.zenvarix.ui.visit.VisitsBackend.locateAt(32.05, 118.79, "江苏省南京市玄武区");
        ParentActivity terminal = openMyTerminal();
        // the sheet opens once the operations have arrived
        await(() -> { operation(terminal, R.id.textView3); return ShadowDialog.getLatestDialog() instanceof android.support.design.widget.BottomSheetDialog; });
        // The second sheet button opens the edit form.
        RecyclerView buttons = rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 2);
        assertEquals("编辑", StandIn.text(buttons.getChildAt(1)).trim());
        buttons.getChildAt(1).performClick();
        ParentActivity edit = StandIn.next(terminal);
        View form = edit.getWindow().getDecorView();
        // Waits for the particulars request and the submit button, then idles the looper so the
        // form has finished binding.
        await(() -> body(R.string.api_terminal_particular_info) != null && shown(form, "提交") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // relocating puts the map on the detailed address
        android.widget.Switch relocate = (android.widget.Switch) form.findViewById(R.id.sw);
        // The relocation switch's row must be visible before it is turned on.
        assertEquals(View.VISIBLE, ((View) relocate.getParent()).getVisibility());
        relocate.setChecked(true);
        // The row is the parent of its title view, and its icon opens the map.
        View address = (View) shown(form, edit.getString(R.string.text_detailed_address)).getParent();
        address.findViewById(R.id.icon).performClick();
        ParentActivity map = StandIn.next(edit);
        await(() -> StandIn.list(map.findViewById(R.id.list)).getChildCount() >= 1);
        StandIn.menu(map, 0);
        assertTrue(map.isFinishing());
        // Hands the map's result back to the form by hand, since activities started in the test do
        // not return results on their own.
        shadowOf(edit).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The chosen address comes from the fixed location.
        assertEquals("江苏省南京市玄武区", ((TextView) address.findViewById(R.id.widget)).getText().toString());

        // the channel and the outlet type come from their lists
        choose(form, edit.getString(R.string.text_channel_type_), 1);
        // Both list choices come through choose, and the form then shows the chosen entries.
        choose(form, edit.getString(R.string.text_dot_type), 2);
        assertTrue(StandIn.text(form).contains("烟酒店\n") && StandIn.text(form).contains("餐饮\n"));

        shown(form, "提交").performClick();
        await(() -> body(R.string.api_add_or_update_terminal) != null);
        JSONObject sent = body(R.string.api_add_or_update_terminal);
        assertEquals("T1001", sent.getString("terminalCode"));
        // The message argument prints the whole body if extChar18 does not hold the map address.
        assertEquals(sent.toString(), "江苏省南京市玄武区", sent.getString("extChar18"));
        assertEquals("32.05", sent.getString("latitude"));
        // The expected codes are those of the entries picked at positions 1 and 2.
        assertEquals("12", sent.getString("channelType"));
        assertEquals("13", sent.getString("terminalType"));
    }

    /** Waits as StandIn.await does, up to five times as long (the new terminal's form reads the large area list), and fails when the condition never holds. */
    private static void within(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // A one-element array lets the lambda record the result; up to five waits run, and the
        // loop stops at the first success.
        boolean[] held = {false};
        for (int i = 0; i < 5 && !held[0]; i++) await(() -> held[0] = condition.getAsBoolean());
        // On failure the message shows the latest toast, which helps explain why the condition
        // never held.
        assertTrue("the latest toast: " + ShadowToast.getTextOfLatestToast(), held[0]);
    }

    /** The text field of the form row with the given title. */
    public static TextView field(View form, String title) {
        // The title view and its input share a parent row, and the input is found there by
        // R.id.widget.
        return (TextView) ((View) shown(form, title).getParent()).findViewById(R.id.widget);
    }

    /** Picks the entry at position of the sheet the form row with the given title opens, once its list has arrived. */
    public static void choose(View form, String title, int position) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        // Each poll clicks the field again and takes the latest dialog. It succeeds only once the
        // list has more children than position, so that entry exists.
        await(() -> {
            field(form, title).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            list[0] = sheet == null ? null : StandIn.list(sheet.getWindow().getDecorView());
            return list[0] != null && list[0].getChildCount() > position;
        });
        list[0].getChildAt(position).performClick();
    }

    @Test
    public void aNewTerminalIsAddedWithItsMapAddressShopPhotoAndCategory() throws Exception {
        // The map address below comes from this fixed location.
        com.zenvarix.ui.visit.VisitsBackend.locateAt(32.05, 118.79, "江苏省南京市玄武区");
        ParentActivity clients = StandIn.action("customerManage", null);
        StandIn.menu(clients, 0);
        // The add entry lives in the popup opened by the first toolbar item.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_native_add).performClick();
        ParentActivity add = StandIn.next(clients);
        View form = add.getWindow().getDecorView();
        // Uses within because this form reads the large area list.
        within(() -> shown(form, "提交") != null);

        field(form, add.getString(R.string.text_terminal_name)).setText("玄武烟酒店");
        choose(form, add.getString(R.string.text_channel_type_), 1);
        choose(form, add.getString(R.string.text_dot_type), 0);
        choose(form, add.getString(R.string.text_is_vipshop), 0);
        choose(form, add.getString(R.string.text_undefined_status), 0);
        field(form, add.getString(R.string.text_main_link_man)).setText("王强");
        field(form, add.getString(R.string.text_main_link_man_mobile)).setText("13912345678");
        field(form, add.getString(R.string.text_position_desc)).setText("店主");

        // the address and the area from the map
        ((View) shown(form, add.getString(R.string.text_detailed_address)).getParent()).findViewById(R.id.icon).performClick();
        ParentActivity map = StandIn.next(add);
        within(() -> StandIn.list(map.findViewById(R.id.list)).getChildCount() >= 1);
        StandIn.menu(map, 0);
        // Returns the map's result to the form by hand, which fills both the detailed address and
        // the area.
        shadowOf(add).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        within(() -> !field(form, add.getString(R.string.text_address)).getText().toString().isEmpty()); // the area list is read and parsed twice

        // without a shop photo it is refused; the photo comes from the camera
        within(() -> { shown(form, "提交").performClick(); return ShadowToast.showedToast(add.getString(R.string.text_update_shop_photo)); });
        assertTrue(ShadowToast.showedToast(add.getString(R.string.text_update_shop_photo)));
        // The second avatar1 view opens the camera for the shop photo.
        StandIn.<View>views(form, R.id.avatar1).get(1).performClick();
        VisitPhotoCollectTest.takePhoto(add, new java.io.File(add.getCacheDir(), "front.jpg"));
        // The second icon1 view turns visible once the shop photo is in place.
        View shopIcon = StandIn.<View>views(form, R.id.icon1).get(1);
        within(() -> shopIcon.getVisibility() == View.VISIBLE);

        // Submit is retried until the category dialog is shown.
        within(() -> { shown(form, "提交").performClick(); return ShadowDialog.getLatestDialog().findViewById(R.id.rcv_category) != null; });
        chooseFirstCategory();
        within(add::isFinishing);
        assertTrue(ShadowToast.showedToast("新增终端成功"));
        JSONObject sent = body(R.string.api_add_or_update_terminal);
        assertEquals("玄武烟酒店", sent.getString("terminalName"));
        assertEquals("12", sent.getString("channelType"));
        assertEquals("江苏省南京市玄武区", sent.getString("extChar18"));
        assertEquals("32.05", sent.getString("latitude"));
        QueueBean queued = QueueDaoHelper.getInstance().queryList().get(0);
        // extChar3 holds the uploaded address of the queued photo followed by a comma.
        assertEquals(VisitPhotoCollectTest.uploaded(add, queued) + ",", sent.getString("extChar3"));
    }
}
