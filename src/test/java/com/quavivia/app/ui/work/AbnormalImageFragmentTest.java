/*
 * Runs the failed-photo screen against a StubServer that logs each request as a JSON line in a
 * temporary file, with the offline queue service bound for the queue steps. Each test lays out
 * photo files under the upload cache path, inside a category folder and a registration folder. It
 * opens the screen through IntentBuilder and clicks down the list by row name. The first test then
 * re-queues the folder and checks both the queue rows and the replacement request read back from
 * the log.
 */
package com.quavivia.app.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.offline.OfflineService;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.Device;
import com.quavivia.app.R;
import com.quavivia.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

/** Replacing the photos of a registration whose uploads failed: the upload record screen and its re-queue. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalImageFragmentTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private File mLog;
    private StubServer mServer;
    private ServiceController<OfflineService> mService;

    @Before
    public void setUp() throws Exception {
        mLog = new File(mFolder.getRoot(), "requests.log");
        // The server takes its port from the gate proxy URL resource, along with a data folder and
        // the log file that the tests read back.
        mServer = new StubServer(HttpUrl.get(BaseApplication.getAppContext().getString(R.string.api_gate_proxy)).port(),
                mFolder.newFolder("data"), mLog);
        mServer.start();
        mService = Device.bindQueueService();
    }

    @After
    public void tearDown() {
        // Teardown reverses setUp: the service is unbound before the server stops.
        Device.unbindQueueService(mService);
        mServer.stop();
    }

    /**
     * The row at position must already be laid out, which is why callers idle the main looper
     * before reading it.
     */
    private static String rowName(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString();
    }

    @Test
    public void failedPhotosOfARegistrationAreQueuedAgainAndTheirNewUrlsSentForReplacement() throws Exception {
        File folder = new File(UploadImageUtil.getCachePath() + "/活动登记/A202612150");
        folder.mkdirs();
        // The photo files are named with no dot before jpg; the queued upload names below show
        // them as 101.jpg and 102.jpg.
        Files.write(new File(folder, "101jpg").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(folder, "102jpg").toPath(), new byte[]{4, 5, 6});

        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().startParentActivity(from, AbnormalImageFragment.class);
        Intent started = shadowOf(from).getNextStartedActivity();
        // Robolectric only records the start, so the intent is replayed to build the screen.
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, started).setup().get();
        RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
        shadowOf(Looper.getMainLooper()).idle();
        // The list first shows the category folder; opening it lists the registration folder,
        // whose checkbox is visible.
        assertEquals("活动登记", rowName(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A202612150", rowName(list, 0));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox).getVisibility());

        // A one-element array lets the callback lambda set the flag, because captured locals must
        // be effectively final.
        boolean[] done = {false};
        new AbnormalImageViewModel(activity).addQueue(Collections.singletonList(folder), () -> done[0] = true);
        // Polls at most 100 times with a 50 ms sleep, about 5 seconds in all, until the callback
        // has run and both photos are queue rows. The main looper is idled each round so posted
        // work runs.
        for (int i = 0; i < 100 && !(done[0] && QueueDaoHelper.getInstance().queryList().size() == 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done[0]);
        List<String> queued = new ArrayList<>();
        for (QueueBean bean : QueueDaoHelper.getInstance().queryList()) {
            queued.add(bean.getQueueImageUploadName());
        }
        // Sorting makes the check independent of the order in which the two files were queued.
        Collections.sort(queued);
        assertEquals("[failurePhotograph/A202612150/101.jpg, failurePhotograph/A202612150/102.jpg]", queued.toString());

        JSONObject replace = null;
        // Each log line is a JSON object; the last one whose asked field equals the replace-photo
        // URL resource is kept.
        for (String line : Files.readAllLines(mLog.toPath(), StandardCharsets.UTF_8)) {
            JSONObject json = new JSONObject(line);
            if (BaseApplication.getAppContext().getString(R.string.api_replace_photo_url).equals(json.getString("asked"))) {
                replace = json;
            }
        }
        JSONArray photos = new JSONObject(replace.getString("body")).getJSONArray("photoList");
        assertEquals(2, photos.length());
        // The expected prefix is the head URL plus the bucket plus the upload folder, so each new
        // URL must end in one of the two queued names.
        String head = BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
                + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/failurePhotograph/A202612150/";
        for (int i = 0; i < photos.length(); i++) {
            String newUrl = photos.getJSONObject(i).getString("newPhotoUrl");
            assertTrue(newUrl, newUrl.equals(head + "101.jpg") || newUrl.equals(head + "102.jpg"));
        }
    }

    @Test
    public void aRegistrationFolderHoldingAPhotoWithATenCharacterNameOpens() throws Exception {
        File folder = new File(UploadImageUtil.getCachePath() + "/活动登记/A202612151");
        folder.mkdirs();
        Files.write(new File(folder, "1234567jpg").toPath(), new byte[]{1, 2, 3});

        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        IntentBuilder.Builder().startParentActivity(from, AbnormalImageFragment.class);
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = ((XRecyclerView) activity.findViewById(R.id.list)).getRecyclerView();
        // Row positions are not assumed: the looper is idled, then rows are scanned until the
        // wanted name is found and clicked, first the category and then the registration.
        for (String name : new String[]{"活动登记", "A202612151"}) {
            shadowOf(Looper.getMainLooper()).idle();
            int row = 0;
            while (!name.equals(rowName(list, row))) {
                row++;
            }
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the folder lists the photo under its stored ten-character name, without the dot
        // that the queue names add.
        assertEquals("1234567jpg", rowName(list, 0));
    }
}
