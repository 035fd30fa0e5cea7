/*
 * Tests the offline request queue end to end under Robolectric. Each test starts a StubServer on
 * the port of the api_gate_proxy URL, which answers from a temporary data folder and logs each
 * request as one JSON line, then binds OfflineService through Device. A test submits a form or
 * photo, waits for its row to appear in the queue table, then either sends the network broadcast
 * or calls OfflineModel.asWork itself, and finally checks the queue rows and the logged requests.
 * tearDown destroys the service, empties the queue table and stops the server, so each test begins
 * with an empty queue.
 */
package com.biz.sfa.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.quavivia.app.Device;
import com.quavivia.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ProxySelector;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

/** The offline queue as the app runs it: OfflineService bound by OfflineApplication, the backend stand-in on the gateway's port. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {

    /**
     * Gives each test a fresh data folder and log file, removed after the test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File mData;
    private File mLog;
    private StubServer mServer;
    private ServiceController<OfflineService> mService;

    @Before
    public void setUp() throws Exception {
        mData = mFolder.newFolder("data");
        mLog = new File(mFolder.getRoot(), "requests.log");
        // The port comes from the app's gateway URL so the app's gateway requests reach this
        // server; it answers from mData and writes one JSON line per request to mLog, which
        // logged() reads back.
        mServer = new StubServer(HttpUrl.get(BaseApplication.getAppContext().getString(R.string.api_gate_proxy)).port(), mData, mLog);
        mServer.start();
        // bindQueueService first deletes every queue row, so no row from an earlier test is
        // counted by the size checks below.
        mService = Device.bindQueueService();
    }

    @After
    public void tearDown() {
        Device.unbindQueueService(mService);
        mServer.stop();
    }

    /**
     * A path such as a/b is answered from mData/a/b.json; parent folders are created because the
     * path may contain slashes.
     */
    private void answer(String path, String json) throws Exception {
        File file = new File(mData, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Keeps the logged requests whose "path" field equals the given path, which includes its
     * leading slash; gives an empty list when nothing has been logged yet and the log file does
     * not exist.
     */
    private List<JSONObject> logged(String path) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        if (mLog.exists()) {
            for (String line : Files.readAllLines(mLog.toPath(), StandardCharsets.UTF_8)) {
                JSONObject json = new JSONObject(line);
                if (json.getString("path").equals(path)) {
                    list.add(json);
                }
            }
        }
        return list;
    }

    /**
     * Up to 200 rounds of running main-looper work and sleeping 50 ms, so roughly ten seconds; the
     * final assertTrue makes a timeout fail the test instead of letting it pass silently.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** As a configured form with offline submit sends its values (BaseSubmitViewModel). */
    private ResponseAson submitOffline(String postAction, Ason body) {
        // Blocks for the single response of a POST_SFA request for user U1; in these tests that
        // response is ok while the request ends up as a queue row, not on the network.
        return OfflineRequest.builder().url(postAction).userId("U1").restMethod(RestMethodEnum.POST_SFA)
                .addBody(body).requestPI().toBlocking().single();
    }

    @Test
    public void queuedRequestIsSentThroughTheOfflineGatewayAndLeavesTheQueue() throws Exception {
        ResponseAson queued = submitOffline("api/visitApi/saveVisitReport", new Ason().put("remark", "门头整洁"));
        assertTrue(queued.isOk());
        // The row appears after the response, so the test waits for it rather than checking at
        // once.
        await(() -> QueueDaoHelper.getInstance().queryList().size() == 1);
        QueueBean bean = OfflineQueueManager.getQueueList().get(0);
        assertEquals(QueueTypeEnum.DATA.name(), bean.getQueueType());
        assertEquals(OfflineQueueManager.STATUS_UNTREATED, (int) bean.getQueueStatus());

        // The connectivity broadcast is what sets the bound service working off the queue; the row
        // is deleted once sent.
        Device.networkUp();
        await(() -> QueueDaoHelper.getInstance().queryList().isEmpty());

        List<JSONObject> sent = logged("/" + BaseApplication.getAppContext().getString(R.string.api_gate_offline));
        assertEquals(1, sent.size());
        // The request goes to the offline gateway path, and its body wraps the original: uri holds
        // the form's action, while data and globalParam are JSON strings holding the form values
        // and the userId.
        JSONObject body = new JSONObject(sent.get(0).getString("body"));
        assertEquals("api/visitApi/saveVisitReport", body.getString("uri"));
        assertEquals("门头整洁", new JSONObject(body.getString("data")).getString("remark"));
        assertEquals("U1", new JSONObject(body.getString("globalParam")).getString("userId"));
    }

    @Test
    public void refusedRequestStaysQueuedWithErrorStatusAndIsPutBackForRetry() throws Exception {
        // The gateway answers code 500 here, so the send counts as a failure.
        answer(BaseApplication.getAppContext().getString(R.string.api_gate_offline), "{\"code\":500,\"msg\":\"服务器繁忙\"}");
        submitOffline("api/visitApi/saveVisitReport", new Ason().put("remark", "补录"));
        await(() -> QueueDaoHelper.getInstance().queryList().size() == 1);
        String id = QueueDaoHelper.getInstance().queryList().get(0).getQueueId();

        // Runs one pass of the queue directly; it yields true because a row was processed, and the
        // failed row stays with STATUS_ERROR.
        assertTrue(OfflineModel.asWork().toBlocking().single());
        assertEquals(OfflineQueueManager.STATUS_ERROR, (int) QueueDaoHelper.getInstance().getDataById(id).getQueueStatus());
        assertEquals(1, QueueDaoHelper.getInstance().queryList().size());

        // the next tick finds nothing to run and puts the failed row back (its failure count stays below the limit)
        assertFalse(OfflineModel.asWork().toBlocking().single());
        assertEquals(OfflineQueueManager.STATUS_UNTREATED, (int) QueueDaoHelper.getInstance().getDataById(id).getQueueStatus());
    }

    @Test
    public void compressedPhotoIsUploadedToTheStorageStandInUnderItsName() throws Exception {
        File photo = mFolder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 1600 by 1200 JPEG so the compression step has a file to work on.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String compressed = UploadImageUtil.compressImage(1024, photo.getAbsolutePath(), entity -> entity)
                .toBlocking().single().replace("file://", "");
        // Queues the upload with the object name visit/V1_door.jpg for sfaimg; the call returns
        // true and the row shows up asynchronously.
        assertTrue(UploadImageUtil.requestImage(compressed, "visit/V1_door.jpg", "sfaimg", OfflineQueueManager.TYPE_IAMGE));
        await(() -> QueueDaoHelper.getInstance().queryList().size() == 1);
        QueueBean bean = QueueDaoHelper.getInstance().queryList().get(0);
        assertEquals("图片", bean.getQueueNote());
        // The queue row refers to a file other than the compressed one passed in, so the upload
        // size is checked against the row's file below.
        assertFalse(bean.getQueueImagePath().equals(compressed));

        networkUpUntilTheQueueIsEmpty();

        List<JSONObject> put = logged("/visit/V1_door.jpg");
        assertEquals(1, put.size());
        // The Host header starts with sfaimg., so the upload was addressed to a name under the
        // storage host, which the proxy selector routes to the stub server.
        assertTrue(put.get(0).getJSONObject("headers").getString("host").startsWith("sfaimg."));
        assertEquals("PUT", put.get(0).getString("method"));
        // The stub server logs the PUT body as its byte count, which must equal the length of the
        // file the queue row names.
        assertEquals("@(" + new File(bean.getQueueImagePath()).length() + " bytes)", put.get(0).getString("body"));
    }

    /** The network comes up: the service works off the queue (storage names routed to the stand-in) until it is empty. */
    public static void networkUpUntilTheQueueIsEmpty() throws InterruptedException {
        // The default ProxySelector is process-wide, so it is restored in finally even when await
        // fails, leaving later tests unaffected.
        ProxySelector previous = Device.routeStorageNamesToTheStandIn();
        try {
            Device.networkUp();
            await(() -> QueueDaoHelper.getInstance().queryList().isEmpty());
        } finally {
            ProxySelector.setDefault(previous);
        }
    }
}
