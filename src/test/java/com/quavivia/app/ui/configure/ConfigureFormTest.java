/*
 * Drives the store-inspection forms opened through ConfigurePagesTest.open under Robolectric,
 * giving each widget its input the way a user taps it and checking what the form shows, refuses
 * and sends. The StandIn rule's log holds one JSON object per line, and requests filters it by its
 * asked path to read back what the app sent. Every test starts with the configuration loaded and
 * the OfflineService bound, and ends by unbinding it, so
 * OfflineQueueTest.networkUpUntilTheQueueIsEmpty can flush whatever a submit queued. The view
 * lookups walk the tree depth first and return the first match, so only the first of two
 * same-class widgets or two same-text views is ever reached.
 */
package com.quavivia.app.ui.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.ParentActivity;
import com.biz.imageselector.MultiImageSelectorActivity;
import com.biz.sfa.offline.OfflineQueueTest;
import com.biz.sfa.offline.OfflineService;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.widget.image.UploadImageView;
import com.biz.sfa.widget.input.MultipleListDialogView;
import com.biz.sfa.widget.list.TableView;
import com.biz.sfa.widget.input.SingleListDialogView;
import com.biz.sfa.widget.map.LocationView;
import com.biz.sfa.widget.picker.DatePickerView;
import com.biz.sfa.widget.picker.DateTimePickerView;
import com.biz.sfa.widget.picker.PickerView;
import com.biz.sfa.widget.picker.PositionView;
import com.biz.sfa.widget.picker.TimePickerView;
import com.biz.sfa.widget.tag.TagListView;
import com.biz.sfa.widget.text.CheckBoxView;
import com.biz.sfa.widget.text.RadioView;
import com.biz.widget.tag.TagFlowLayout;
import com.quavivia.app.Device;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.StandIn;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The configured store-inspection forms and the offline queue their offline submit feeds. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureFormTest {

    /**
     * The log this rule keeps is what requests and the saveStoreInspect checks read.
     */
    @Rule
    public StandIn mStandIn = new StandIn();

    /**
     * The controller bound in saveConfig is kept so that stopService unbinds that same one.
     */
    private ServiceController<OfflineService> mService;

    @Before
    public void saveConfig() {
        StandIn.loadConfig();
        mService = Device.bindQueueService();
    }

    @After
    public void stopService() {
        Device.unbindQueueService(mService);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; Button and
     * EditText match too, being TextView subclasses. It returns null when nothing matches, so a
     * caller's performClick on a missing label throws.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The opaque colour a view is drawn on: its own plain background or that of the nearest parent. */
    private static int behind(View view) {
        // Only an opaque ColorDrawable ends the walk: a colour such as 0x80FFFFFF has alpha 128
        // and defers to the parent, as does a view with no background.
        Drawable back = view.getBackground();
        if (back instanceof ColorDrawable && Color.alpha(((ColorDrawable) back).getColor()) == 255) {
            return ((ColorDrawable) back).getColor();
        }
        // There is no other stop, so some ancestor must carry an opaque colour.
        return behind((View) view.getParent());
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown this is empty, so the contains checks polled by StandIn.await keep
        // failing quietly until one appears.
        return dialog == null ? "" : StandIn.text(dialog.getWindow().getDecorView());
    }

    @Test
    public void formsShowTheirWidgetsAndRefuseAnEmptyRequiredField() throws Exception {
        // Both forms must list the same fields and refuse the same empty store name.
        for (String form : new String[]{"storeInspectForm", "storeInspectOfflineForm"}) {
            ParentActivity page = ConfigurePagesTest.open("configPage", form);
            String shown = ConfigurePagesTest.shown(page);
            assertTrue(shown, shown.contains("门店名称") && shown.contains("门店类型") && shown.contains("巡检日期")
                    && shown.contains("陈列是否达标") && shown.contains("提交"));

            // Submitting with nothing entered.
            withText(page.getWindow().getDecorView(), "提交").performClick();
            StandIn.await(() -> dialogText().contains("请填写门店名称"));
            assertTrue(dialogText(), dialogText().contains("请填写门店名称"));
        }
        // Neither refusal reaches the network: across both forms no saveStoreInspect request is
        // logged.
        assertFalse(mStandIn.log(), mStandIn.log().contains("saveStoreInspect"));
    }

    @Test
    public void theServedFormTakesInputInEveryWidgetRefusesAMissingPhotoAndSubmitsItsValues() throws Exception {
        ParentActivity page = fill("storeInspectForm");
        for (String value : new String[]{"玄武便利店", "请如实填写门店巡检情况"}) {
            // drawn in the configuration's dark textColor (not the default white), readable on the light page
            TextView shownValue = (TextView) withText(page.getWindow().getDecorView(), value);
            assertEquals(Color.parseColor("#333333"), shownValue.getCurrentTextColor());
            // 4.5 is the WCAG minimum contrast ratio for normal text, measured against the colour
            // found by behind.
            assertTrue(ColorUtils.calculateContrast(shownValue.getCurrentTextColor(), behind(shownValue)) >= 4.5);
        }
        String shown = ConfigurePagesTest.shown(page);
        assertTrue(shown, shown.contains("02584561234") && shown.contains("江苏省 南京市") && shown.contains("南京分公司 南京分公司 业务代表:张明")
                && shown.contains("近三月销量") && shown.contains("库存走势") && shown.contains("品项占比") && shown.contains("竞品价格"));
        TableView table = widget(page.getWindow().getDecorView(), TableView.class);
        // The first TableView in the tree has two rows.
        assertEquals(2, StandIn.list(table).getAdapter().getItemCount());

        withText(page.getWindow().getDecorView(), "提交").performClick();
        StandIn.await(() -> dialogText().contains("请拍摄门头照片"));
        assertTrue(dialogText(), dialogText().contains("请拍摄门头照片"));
        // The missing photo stops the submit before any request goes out.
        assertTrue(requests("api/storeApi/saveStoreInspect").isEmpty());

        addPhoto(page);
        withText(page.getWindow().getDecorView(), "提交").performClick();
        StandIn.await(() -> dialogText().contains("提交成功"));
        assertTrue(dialogText(), dialogText().contains("提交成功"));
        // The earliest logged saveStoreInspect request is read.
        JSONObject body = new JSONObject(requests("api/storeApi/saveStoreInspect").get(0).getString("body"));
        assertEquals("玄武便利店", body.getString("storeName"));
        // The body holds codes rather than labels: the single list chose row 1 in fill, and the
        // multi list rows 0 and 2.
        assertEquals("CVS", body.getString("storeType"));
        assertEquals("[\"P01\",\"P03\"]", body.getJSONArray("products").toString());
        // These come from the second radio and second checkbox child clicked in fill, and the
        // first tag chosen.
        assertEquals("0", body.getString("displayOk"));
        assertEquals("[\"B\"]", body.getJSONArray("problems").toString());
        assertEquals("[\"T1\"]", body.getJSONArray("tags").toString());
        // The date and time pickers were only confirmed, never turned, so only a positive epoch
        // value is required, not a particular one.
        for (String time : new String[]{"inspectDate", "arriveTime", "nextTime"}) {
            assertTrue(time, Long.parseLong(body.getString(time)) > 0);
        }
        assertEquals("3201", body.getJSONObject("area").getString("cityId"));
        assertEquals("P1001", body.getString("org"));
        // The address set by locateAt in fill, which the relocate button brought in.
        assertEquals("江苏省南京市玄武区中山路1号", body.getJSONObject("location").getString("address"));
        // The photo goes by its name into the body and by the queue to the storage.
        String photo = body.getJSONObject("doorPhoto").getJSONArray("fileNames").getString(0);
        // A name under inspect/ with digits only and a .jpg suffix.
        assertTrue(photo, photo.matches("inspect/\\d+\\.jpg"));
        assertEquals("门头清晰", body.getJSONObject("doorPhoto").getString("description"));
        // (the form reads its values again after the answer, and each read queues the photo again)
        List<QueueBean> queued = QueueDaoHelper.getInstance().queryList();
        assertFalse(queued.isEmpty());
        // Every queue entry carries the same upload name as the body.
        for (QueueBean bean : queued) {
            assertEquals(photo, bean.getQueueImageUploadName());
        }
        OfflineQueueTest.networkUpUntilTheQueueIsEmpty();
        // Flushing the queue uploads the photo with a PUT to its name.
        assertEquals("PUT", requests("/" + photo).get(0).getString("method"));
    }

    @Test
    public void theOfflineFormGoesThroughTheQueueWithItsPhoto() throws Exception {
        ParentActivity page = fill("storeInspectOfflineForm");
        addPhoto(page);
        withText(page.getWindow().getDecorView(), "提交").performClick();
        // The offline submit is complete once exactly two queue entries exist.
        StandIn.await(() -> QueueDaoHelper.getInstance().queryList().size() == 2);
        // Queued (OfflineRequest), not sent while the network is down.
        assertTrue(requests("api/storeApi/saveStoreInspect").isEmpty());

        // The queue page lists what is waiting.
        ParentActivity queue = ConfigurePagesTest.open("offLine", "offLine");
        StandIn.await(() -> ConfigurePagesTest.shown(queue).contains("待上传"));
        String shown = ConfigurePagesTest.shown(queue);
        // No failures yet, and the pending count shown equals the number of queue entries.
        assertTrue(shown, shown.contains("（失败次数：0次）") && shown.contains("图片")
                && shown.contains("未上传（" + QueueDaoHelper.getInstance().queryList().size() + "）"));

        OfflineQueueTest.networkUpUntilTheQueueIsEmpty();
        // The offline gate receives the request wrapped: uri names the endpoint, and data carries
        // the form body as a JSON string that is parsed a second time.
        JSONObject sent = new JSONObject(requests("/" + BaseApplication.getAppContext().getString(R.string.api_gate_offline)).get(0).getString("body"));
        assertEquals("api/storeApi/saveStoreInspect", sent.getString("uri"));
        JSONObject data = new JSONObject(sent.getString("data"));
        assertEquals("玄武便利店", data.getString("storeName"));
        String photo = data.getJSONObject("doorPhoto").getJSONArray("fileNames").getString(0);
        assertEquals("PUT", requests("/" + photo).get(0).getString("method"));
    }

    @Test
    public void theGalleryShowsItsFirstPhotoInAFullCell() throws Exception {
        ParentActivity page = ConfigurePagesTest.open("configPage", "storeInspectForm");
        // Laid out so the photo grid has child cells.
        ConfigurePagesTest.shown(page);
        GridView form = widget(page.getWindow().getDecorView(), UploadImageView.class).findViewById(R.id.gridview);
        // The last grid cell opens the image selector.
        form.getChildAt(form.getChildCount() - 1).performClick();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "door.jpg");
        // One MediaStore image gives the selector something to list.
        page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // The selector is built from the very intent the page started.
        Activity gallery = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = widget(gallery.getWindow().getDecorView(), GridView.class);
        ShadowLooper.idleMainLooper();
        // The first cell is as tall as a column is wide, so it is square.
        assertEquals(grid.getColumnWidth(), grid.getChildAt(0).getHeight());
    }

    /**
     * Each non-empty log line is parsed, and those whose asked field equals the path exactly are
     * kept in log order, so get(0) is the earliest. The photo paths are asked with a leading slash
     * to match how they are logged.
     */
    private List<JSONObject> requests(String asked) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String line : mStandIn.log().split("\n")) {
            if (!line.isEmpty() && asked.equals(new JSONObject(line).optString("asked"))) found.add(new JSONObject(line));
        }
        return found;
    }

    static View withHint(View root, String hint) {
        // The null check matters because String.contentEquals throws on a null argument.
        if (root instanceof TextView && ((TextView) root).getHint() != null
                && hint.contentEquals(((TextView) root).getHint())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens a served form and gives every widget its input as the user does. */
    private ParentActivity fill(String name) throws Exception {
        // Set before opening, so the relocate tap at the end resolves to this address.
        VisitsBackend.locateAt(32.05, 118.79, "江苏省南京市玄武区中山路1号");
        ParentActivity page = ConfigurePagesTest.open("configPage", name);
        View root = page.getWindow().getDecorView();
        // Laid out first: adapter-backed views such as the photo grid have no children until they
        // are.
        ConfigurePagesTest.shown(page);
        ((EditText) withHint(root, "请输入门店名称")).setText("玄武便利店");
        pick(widget(root, SingleListDialogView.class), 1);
        pick(widget(root, MultipleListDialogView.class), 0, 2);
        ((ViewGroup) widget(root, RadioView.class).findViewById(R.id.sfa_widget)).getChildAt(1).performClick();
        ((ViewGroup) widget(root, CheckBoxView.class).findViewById(R.id.sfa_widget)).getChildAt(1).performClick();
        widget(root, TagListView.class).findViewById(R.id.sfa_title).performClick();
        View tags = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        widget(tags, TagFlowLayout.class).getChildAt(0).performClick();
        confirm("确定");
        // confirm acts on the latest dialog, so each picker waits for a dialog other than the one
        // open before the tap; otherwise it would confirm the previous one again.
        for (Class<? extends View> picker : Arrays.asList(DatePickerView.class, TimePickerView.class, DateTimePickerView.class,
                PickerView.class, PositionView.class)) {
            Dialog before = ShadowDialog.getLatestDialog();
            widget(root, picker).findViewById(R.id.sfa_widget).performClick();
            StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
            confirm("确定");
        }
        ImageButton locate = widget(root, LocationView.class).findViewById(R.id.btn);
        assertTrue(locate.getDrawable() != null); // the relocate button shows its image
        locate.performClick();
        // The relocation is asynchronous; this waits until the widget's text holds the address.
        StandIn.await(() -> StandIn.text(widget(root, LocationView.class)).contains("中山路1号"));

        return page;
    }

    /** Picks a photo from the gallery for the photo widget. */
    private static void addPhoto(ParentActivity page) throws Exception {
        // A real 800x600 JPEG is written so the widget has a readable file at the path returned.
        File photo = new File(page.getCacheDir(), "door.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ConfigurePagesTest.shown(page);
        GridView grid = widget(page.getWindow().getDecorView(), UploadImageView.class).findViewById(R.id.gridview);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent selector = shadowOf(page).getNextStartedActivityForResult().intent;
        // The selector's result arrives as if a photo had been chosen, its path under
        // select_result.
        shadowOf(page).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getAbsolutePath()))));
        StandIn.await(() -> grid.getAdapter().getCount() == 2);
        EditText description = widget(page.getWindow().getDecorView(), UploadImageView.class).findViewById(R.id.sfa_edit_desc);
        // Visible only now that a photo has been added.
        assertTrue(description.isShown());
        description.setText("门头清晰");
    }

    private static <T extends View> T widget(View root, Class<T> type) {
        // Exact class equality: a subclass of the type is not matched. The cast is unchecked but
        // holds after the class test.
        if (type == root.getClass()) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = widget(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a list field and chooses the given rows of its dialog. */
    private static void pick(View field, int... rows) throws Exception {
        // Captured so the wait can tell when the tap opens a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        field.findViewById(R.id.sfa_widget).performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Rows are clicked in the order given; in a multi-choice list each click toggles that row.
        for (int row : rows) dialog.clickOnItem(row);
        // Dismissed explicitly, since clicking items alone does not close the list.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    private static void confirm(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        // Runs what the click posted to the main looper before the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
