package com.quavivia.app.ui.configure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.application.BaseApplication;
import com.biz.base.ParentActivity;
import com.biz.http.ResponseJson;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.OfflineService;
import com.biz.util.MD5;
import com.quavivia.app.model.ConfigModel;
import com.zenvarix.ui.activity.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The configured store-inspection forms and the offline queue their offline submit feeds. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureFormTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    @Before
    public void saveConfig() {
        ResponseJson<List<Map<String, String>>> config = ConfigModel.getConfig().toBlocking().first();
        SFAConfigManager.saveSfaConfig((List) config.data, MD5.toMD5("md5"));
    }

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

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : StandIn.text(dialog.getWindow().getDecorView());
    }

    @Test
    public void formsShowTheirWidgetsAndRefuseAnEmptyRequiredField() throws Exception {
        for (String form : new String[]{"storeInspectForm", "storeInspectOfflineForm"}) {
            ParentActivity page = ConfigurePagesTest.open("configPage", form);
            String shown = ConfigurePagesTest.shown(page);
            assertTrue(shown, shown.contains("门店名称") && shown.contains("门店类型") && shown.contains("巡检日期")
                    && shown.contains("陈列是否达标") && shown.contains("提交"));

            withText(page.getWindow().getDecorView(), "提交").performClick();
            StandIn.await(() -> dialogText().contains("请填写门店名称"));
            assertTrue(dialogText(), dialogText().contains("请填写门店名称"));
        }
        assertFalse(mStandIn.log(), mStandIn.log().contains("saveStoreInspect"));
    }

    @Test
    public void theOfflineFormQueuesItsSubmitAndTheQueueListsItWithItsState() throws Exception {
        ServiceController<OfflineService> service = Robolectric.buildService(OfflineService.class).create();
        shadowOf(BaseApplication.getAppContext()).setComponentNameAndServiceForBindService(
                new ComponentName(BaseApplication.getAppContext(), OfflineService.class), service.get().onBind(new Intent()));
        OfflineQueueManager.initConnection();
        shadowOf(Looper.getMainLooper()).idle();
        serveFillableForm("storeInspectOfflineForm", true);
        fillAndSubmit("storeInspectOfflineForm");
        StandIn.await(() -> false);
        // Queued (OfflineRequest), not sent.
        assertFalse(mStandIn.log(), mStandIn.log().contains("saveStoreInspect"));

        ParentActivity page = ConfigurePagesTest.open("offLine", "offLine");
        StandIn.await(() -> ConfigurePagesTest.shown(page).contains("待上传"));
        String shown = ConfigurePagesTest.shown(page);
        assertTrue(shown, shown.contains("（失败次数：0次）") && shown.contains("待上传") && shown.contains("未上传（"));
        service.destroy();
    }

    /** Serves a form of the served kind holding only the fields a test can fill (no camera, no map). */
    private void serveFillableForm(String name, boolean offline) throws Exception {
        String form = new Ason().put("title", "门店巡检").put("sourceType", "0").put("widgets", new AsonArray<Ason>()
                .add(new Ason().put("widget", "Input").put("title", "门店名称").put("key", "storeName").put("isShowTitle", "true")
                        .put("isRequired", "true").put("message", "请填写门店名称").put("placeholder", "请输入门店名称"))
                .add(new Ason().put("widget", "Button").put("title", "提交").put("postAction", "api/storeApi/saveStoreInspect")
                        .put("isOffLine", String.valueOf(offline)).put("submitFollowType", "0"))).toString();
        mStandIn.answer("api/configApi/initWidget", new Ason().put("code", 0).put("msg", "").put("data",
                new AsonArray<Ason>().add(new Ason().put("key", name).put("value", form))).toString());
        saveConfig();
    }

    private static void fillAndSubmit(String name) throws Exception {
        ParentActivity page = ConfigurePagesTest.open("configPage", name);
        ((EditText) withHint(page.getWindow().getDecorView(), "请输入门店名称")).setText("玄武便利店");
        withText(page.getWindow().getDecorView(), "提交").performClick();
    }

    @Test
    public void aFilledFormSubmitsItsValues() throws Exception {
        serveFillableForm("storeInspectForm", false);
        fillAndSubmit("storeInspectForm");
        StandIn.await(() -> mStandIn.log().contains("saveStoreInspect"));
        String sent = mStandIn.log().substring(mStandIn.log().indexOf("api/storeApi/saveStoreInspect"));
        assertTrue(sent, sent.contains("storeName") && sent.contains("玄武便利店"));
    }

    static View withHint(View root, String hint) {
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
}
