package com.zenvarix.ui.activity.yhsz.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.http.LocationCache;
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

/** J42, GXH: the open-bottle records of a feast order, one row a scanned bottle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GXHFamilyFeastOpenBottleRecordTest {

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
        LocationCache.getInstance().setLocation("江苏省", "南京市", "鼓楼区", 32.06, 118.78, "江苏省南京市鼓楼区");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private String log() throws IOException {
        return mLog.exists() ? new String(Files.readAllBytes(mLog.toPath()), StandardCharsets.UTF_8) : "";
    }

    private boolean logged(String text) {
        try {
            return log().contains(text);
        } catch (IOException e) {
            return false;
        }
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void recordsOfTheOrderAreListed() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder()
                .putExtra("KEY_ID", "GXH20261210001")
                .startParentActivity(from, GXHFamilyFeastOrderOpenBottleRecordFragment.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        RecyclerView table = (RecyclerView) activity.findViewById(R.id.rcv_table);
        await(() -> table.getAdapter() != null && table.getAdapter().getItemCount() == 2);
        table.measure(0, 0);
        table.layout(0, 0, 1080, 1920);

        assertEquals(2, table.getAdapter().getItemCount());
        assertTrue(log().contains("api/gxhFeastOrderApi/gxhFamilyFeastOpenBotRecord"));
        assertTrue(log().contains("GXH20261210001"));
        View row = table.getLayoutManager().findViewByPosition(1);
        assertEquals("码：GXBX00000002", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("是否异地：是", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
    }
}
