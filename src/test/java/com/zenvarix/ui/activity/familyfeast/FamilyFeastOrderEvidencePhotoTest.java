package com.zenvarix.ui.activity.familyfeast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.util.IntentBuilder;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.stub.server.StubServer;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrdeSessions;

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
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.HttpUrl;

/** J44: the evidence screen of one feast desk, opened from the order's evidence list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FamilyFeastOrderEvidencePhotoTest {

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

    private static void idle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theDeskShowsAndSubmittingWithoutAPhotoIsRefused() throws Exception {
        FamilyFeastOrdeSessions desk = new FamilyFeastOrdeSessions();
        desk.id = 501;
        desk.orderNo = "FO20261210001";
        desk.tableNum = 10;
        desk.feastDate = "2026-12-20";
        desk.feastTime = "晚上";
        desk.feastType = "婚宴";
        desk.feastHotel = "金陵饭店";
        desk.feastHotelPhone = "025-84711888";
        desk.feastHotelAddress = "南京市汉中路2号";
        desk.photos = new ArrayList<>();
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder()
                .putExtra("KEY_ID", desk.orderNo)
                .putExtra("KEY_DATA", desk)
                .startParentActivity(from, FamilyFeastOrderEvidencePhotoFragment.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();

        assertEquals("金陵饭店", ((TextView) activity.findViewById(R.id.tv_hotel)).getText().toString());
        assertEquals("10桌", ((TextView) activity.findViewById(R.id.tv_table_num)).getText().toString());
        assertEquals("婚宴", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(Menu.NONE, 0);
        idle();

        assertEquals("没有照片!", ShadowToast.getTextOfLatestToast());
        assertFalse(log().contains("saveFeastEvidence"));
        assertFalse(activity.isFinishing());
    }
}
