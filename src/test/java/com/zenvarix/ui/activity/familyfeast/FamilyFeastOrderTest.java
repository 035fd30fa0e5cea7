package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.stub.server.StubServer;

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

/** J42: a feast order's payment code and its open-bottle records, opened from the order detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FamilyFeastOrderTest {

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
    }

    @After
    public void stopServer() {
        mServer.stop();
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

    /** Opens a screen as the order detail does, with the order number under KEY_ID. */
    private static ParentActivity open(Class<? extends Fragment> screen, String id) {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_ID", id).startParentActivity(from, screen);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ParentActivity.class, started).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentCodeShowsTheOrderItsAmountAndTheQrCode() throws Exception {
        ParentActivity activity = open(FamilyFeastOrderCodeFragment.class, "SO20261210001");
        TextView orderNo = (TextView) activity.findViewById(R.id.tv_order_no);
        await(() -> orderNo.getText().length() > 0);

        assertEquals("SO20261210001", orderNo.getText().toString());
        assertEquals("¥8256.00", ((TextView) activity.findViewById(R.id.tv_order_total_amount)).getText().toString());
        assertEquals("梦之蓝M6 500ml x12", ((TextView) activity.findViewById(R.id.tv_order_product)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_order_code)).getDrawable());
        String log = log();
        assertTrue(log.contains("api/feastOrderApi/familyFeastPaymentCode"));
        assertTrue(log.contains("SO20261210001"));
    }

    @Test
    public void openBottleRecordsListTheScannedBottlesOrSayThereAreNone() throws Exception {
        ParentActivity activity = open(FamilyFeastOrderOpenBottleRecordFragment.class, "FO20261210001");
        RecyclerView table = (RecyclerView) activity.findViewById(R.id.rcv_table);
        await(() -> table.getChildCount() == 2);

        assertEquals("码：BX0000000001", text(table.getChildAt(0), R.id.tv_code));
        assertEquals("是否异地：是", text(table.getChildAt(1), R.id.tv_address));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertTrue(log().contains("FO20261210001"));

        Files.write(new File(mData, "api/feastOrderApi/familyFeastOpenBotRecord.json").toPath(),
                "{\"code\":0,\"msg\":\"\",\"data\":[]}".getBytes(StandardCharsets.UTF_8));
        ParentActivity none = open(FamilyFeastOrderOpenBottleRecordFragment.class, "FO20261211002");
        View empty = none.findViewById(R.id.tv_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rcv_table)).getChildCount());
    }
}
