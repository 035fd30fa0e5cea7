package com.zenvarix.ui.pricecheck;

import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.ResponseJson;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.model.ConfigModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.pricecheck.model.entity.PriceCheckDetailSaveReqVo;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;
import com.zenvarix.ui.visit.VisitsBackend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * J48: a terminal picked from the server's list opens the check list; the list is not sent empty; a new
 * check is opened for that terminal, and the checks it returns are sent for that terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceCheckTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aPickedTerminalsChecksAreSentAndAnEmptyListRefused() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        ResponseJson<List<Map<String, String>>> config = ConfigModel.getConfig().toBlocking().single();
        SFAConfigManager.saveSfaConfig((List) config.data, "1");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SFAIntentBuilder.startAction(home, new SFAActionEntity(new Ason()
                .put("actionType", "native").put("actionName", "priceCheckTerminalSelect")));
        ParentActivity select = Robolectric.buildActivity(ParentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = ((XRecyclerView) select.findViewById(R.id.list)).getRecyclerView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals(PriceCheckAddListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("T1001", ((TerminalInfo) pick.getSerializableExtra("terminal_key")).getTerminalCode());

        PriceCheckAddListActivity list = Robolectric.buildActivity(PriceCheckAddListActivity.class, pick).setup().get();
        list.findViewById(R.id.price_check_add_list_right_rl).performClick();
        assertEquals(list.getString(R.string.text_please_add_new_price_check), ShadowToast.getTextOfLatestToast());
        assertNull(mBackend.lastRequest(R.string.api_save_price_check));

        list.findViewById(R.id.price_check_add_list_add_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PriceCheckAddNewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("T1001", ((TerminalInfo) add.getSerializableExtra("terminal_key")).getTerminalCode());

        PriceCheckDetailSaveReqVo vo = new PriceCheckDetailSaveReqVo();
        vo.setProductTypeDesc("白酒");
        vo.setCheckPrice(128);
        vo.setNote("价格正常");
        Bundle bundle = new Bundle();
        bundle.putSerializable("price_check_detail_key", vo);
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, new Intent("add").putExtras(bundle));
        list.findViewById(R.id.price_check_add_list_right_rl).performClick();
        waitFor(() -> list.isFinishing());
        JSONObject sent = mBackend.lastBody(R.string.api_save_price_check);
        assertEquals("T1001", sent.getString("terminalCode"));
        assertEquals("价格正常", sent.getJSONArray("priceCheckDetailSaveReqVos").getJSONObject(0).getString("note"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_add_suc), ShadowToast.getTextOfLatestToast());
    }
}
