package com.zenvarix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.LocationCache;
import com.biz.util.IntentBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.stub.server.StubServer;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.HttpUrl;

/** J33: an activity's bottle codes scanned from the activity screen, checked and saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ActivityScanCodeTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File mData;
    private File mLog;
    private StubServer mServer;

    @Before
    public void startServer() throws IOException {
        mData = mFolder.newFolder("data");
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = mData.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        mLog = new File(mFolder.getRoot(), "requests.log");
        int port = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.api_gate_proxy)).port();
        mServer = new StubServer(port, mData, mLog);
        mServer.start();
        UserModel.getInstance().setUserAson(new Ason().put("userId", "U1").put("userCode", "C1")
                .put("username", "zhangsan").put("fullName", "张三").put("defaultPositionCode", "P1"));
        LocationCache.getInstance().setLocation("江苏省", "南京市", "玄武区", 32.05, 118.79, "江苏省南京市玄武区");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private void answer(String path, String json) throws IOException {
        Files.write(new File(mData, path + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private String log() throws IOException {
        return mLog.exists() ? new String(Files.readAllBytes(mLog.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the scan screen as the activity screen's scan button does, once the materials arrived. */
    private ParentActivity openScan() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder()
                .putExtra("PRODUCT_ID", "P1001")
                .putExtra("BUY_NUMBER", 2)
                .putExtra("KEY_VALUE", "F202612001")
                .putExtra("KEY_ID", "I01")
                .startParentActivity(from, ActivityScanCodeFragment.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        await(() -> {
            try {
                return log().contains("getMateriels");
            } catch (IOException e) {
                return false;
            }
        });
        return activity;
    }

    private static void scan(ParentActivity activity, String code) {
        CaptureFragment capture = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_scan_camera);
        capture.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void scannedCodeIsCheckedSavedAndTheCountShown() throws Exception {
        ParentActivity activity = openScan();
        TextView info = (TextView) activity.findViewById(R.id.tv_scan_code_info);

        scan(activity, "6901234567890001");
        await(() -> info.getText().toString().contains("42度典藏白酒500ml"));

        String log = log();
        assertTrue(log.contains("api/activityRegistrationApi/checkCode"));
        assertTrue(log.contains("api/activityRegistrationApi/saveCodeDetail"));
        assertTrue(log.contains("6901234567890001"));
        assertTrue(log.contains("BX0000123"));
        assertTrue(info.getText().toString().contains(activity.getString(R.string.text_has_scanned_code_num) + "1"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeTheServerRejectsIsNotSaved() throws Exception {
        answer("api/activityRegistrationApi/checkCode",
                "{\"code\":0,\"msg\":\"\",\"data\":{\"errcode\":1,\"errmsg\":\"该码不属于本次活动\"}}");
        ParentActivity activity = openScan();

        scan(activity, "6901234567890999");
        await(() -> "该码不属于本次活动".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("该码不属于本次活动", ShadowToast.getTextOfLatestToast());
        assertTrue(log().contains("6901234567890999"));
        assertFalse(log().contains("saveCodeDetail"));
    }
}
