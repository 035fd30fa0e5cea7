package com.zenvarix.ui.scancode;

import static com.zenvarix.ui.visit.VisitsBackend.open;
import static com.zenvarix.ui.visit.VisitsBackend.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.biz.base.ParentActivity;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.uuzuche.lib_zxing.generate.GenerateQr;
import com.zenvarix.ui.group.entity.GroupUnitEntity;
import com.zenvarix.ui.visit.VisitsBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** J52: a box code scanned for a group unit is validated by the stand-in and counted. */
@RunWith(RobolectricTestRunner.class)
public class InputScanCodeFragmentTest {

    @Rule
    public VisitsBackend mBackend = new VisitsBackend();

    @Test
    public void aScannedBoxIsValidatedAndCounted() throws Exception {
        UserModel.login("zhangming", "123456").toBlocking().single();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Gson gson = new Gson();
        ParentActivity activity = open(InputScanCodeFragment.class, null, "KEY_ID", "1",
                "KEY1", gson.fromJson("{\"purchaseUnitCode\":\"GU0001\",\"purchaseUnit\":\"南湖机械有限公司\"}", GroupUnitEntity.VosBean.class),
                "KEY2", gson.fromJson("{\"key\":1,\"value\":\"团购入库\"}", GroupUnitEntity.OutBean.class));
        TextView count = activity.findViewById(R.id.tv_number);

        ((ZXingView) activity.findViewById(R.id.zxingview)).decodeQRCode(GenerateQr.generateBitmap("BOX20261215001", 300, 300));
        waitFor(() -> "1".equals(count.getText().toString()));
        assertTrue(activity.findViewById(R.id.btn_2).isEnabled());
    }
}
