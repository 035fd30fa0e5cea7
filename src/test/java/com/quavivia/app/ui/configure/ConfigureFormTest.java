package com.quavivia.app.ui.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.ParentActivity;
import com.biz.http.ResponseAson;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.OfflineRequest;
import com.biz.sfa.offline.OfflineService;
import com.biz.util.MD5;
import com.quavivia.app.model.ConfigModel;
import com.quavivia.app.model.UserModel;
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
    public void offlineQueueListsQueuedSubmitsWithTheirState() throws Exception {
        ServiceController<OfflineService> service = Robolectric.buildService(OfflineService.class).create();
        shadowOf(BaseApplication.getAppContext()).setComponentNameAndServiceForBindService(
                new ComponentName(BaseApplication.getAppContext(), OfflineService.class), service.get().onBind(new Intent()));
        OfflineQueueManager.initConnection();
        shadowOf(Looper.getMainLooper()).idle();
        // As the offline form's submit does (BaseSubmitViewModel, isOffLine): queue the request.
        ResponseAson queued = OfflineRequest.builder()
                .url("api/storeApi/saveStoreInspect")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody(new Ason().put("storeName", "玄武便利店"))
                .requestPI().toBlocking().first();
        assertEquals(0, queued.code);

        ParentActivity page = ConfigurePagesTest.open("offLine", "offLine");
        StandIn.await(() -> ConfigurePagesTest.shown(page).contains("待上传"));
        String shown = ConfigurePagesTest.shown(page);
        assertTrue(shown, shown.contains("（失败次数：0次）") && shown.contains("待上传"));
        service.destroy();
    }
}
