package com.quavivia.app;

import com.biz.application.BaseApplication;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.sfa.offline.db.DatabaseLoader;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.db.SFACacheHelper;
import com.zenvarix.ui.model.ClientModel;
import com.quavivia.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import okhttp3.HttpUrl;

/**
 * The backend stand-in: a copy of the shipped data (stubs/server/data) that a test may
 * change, served on the gateway's port; what the app sent is read back from its log.
 */
public class StandIn extends ExternalResource {

    private final TemporaryFolder mFolder = new TemporaryFolder();
    private File mData;
    private File mLog;
    private StubServer mServer;

    @Override
    protected void before() throws Throwable {
        // each test is a fresh start of the app: its process-wide instances go with the old process
        forget(UserModel.class, "mUserModel");
        forget(SFACacheHelper.class, "mSFACacheHelper");
        forget(SFAConfigManager.class, "mSFAConfigManager");
        forget(ClientModel.class, "clientModel");
        DatabaseLoader.getDaoSession().getQueueBeanDao().deleteAll();
        mFolder.create();
        mData = mFolder.newFolder("data");
        Path shipped = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = mData.toPath().resolve(shipped.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        mLog = new File(mFolder.getRoot(), "requests.log");
        int port = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.api_gate_proxy)).port();
        mServer = new StubServer(port, mData, mLog);
        mServer.start();
    }

    private static void forget(Class<?> type, String instance) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(instance);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    protected void after() {
        mServer.stop();
        mFolder.delete();
    }

    /** Answers the path with this envelope from now on. */
    public void answer(String path, String json) throws IOException {
        File file = new File(mData, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests the stand-in received, one JSON line each. */
    public String log() {
        try {
            return mLog.exists() ? new String(Files.readAllBytes(mLog.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** The requests (and socket frames) the stand-in got for that path, oldest first. */
    public List<JSONObject> received(String asked) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        if (mLog.isFile()) {
            for (String line : Files.readAllLines(mLog.toPath(), StandardCharsets.UTF_8)) {
                JSONObject request = new JSONObject(line);
                if (asked.equals(request.getString("asked"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
