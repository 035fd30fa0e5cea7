/*
 * Queues one image upload and forces its queue row into the error state with the maximum error
 * count. It then checks that the offline screen lists the row as failed, that the retry dialog
 * resets the row, and that starting the queue from the menu uploads it. StandIn records the
 * requests, and setUp and tearDown keep the queue service bound for each test.
 */
package com.quavivia.app.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.ParentActivity;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.OfflineQueueTest;
import com.biz.sfa.offline.OfflineService;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.SFAActionEntity;
import com.quavivia.app.Device;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.zenvarix.ui.activity.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The offline queue screen of the menu: its rows with their states and the retry of a photo that kept failing. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueFragmentTest {

    @Rule
    public StandIn mStandIn = new StandIn();

    private ServiceController<OfflineService> mService;

    @Before
    public void setUp() {
        mService = Device.bindQueueService();
    }

    @After
    public void tearDown() {
        Device.unbindQueueService(mService);
    }

    @Test
    public void aPhotoThatKeptFailingIsOfferedForRetryAndThenUploaded() throws Exception {
        File photo = new File(BaseApplication.getAppContext().getCacheDir(), "door.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // requestImage is expected to add one queue row for the photo, with visit/V2_door.jpg as
        // the name it is uploaded under.
        assertTrue(UploadImageUtil.requestImage(photo.getAbsolutePath(), "visit/V2_door.jpg", "sfaimg", OfflineQueueManager.TYPE_IAMGE));
        StandIn.await(() -> QueueDaoHelper.getInstance().queryList().size() == 1);
        String id = QueueDaoHelper.getInstance().queryList().get(0).getQueueId();
        // Six failed uploads, recorded as OfflineModel records each one.
        QueueDaoHelper.getInstance().updateStatus(id, OfflineQueueManager.STATUS_ERROR);
        // Together with STATUS_ERROR, an error count at MAX_ERROR_NUMBER puts the row in the state
        // for which the screen shows a retry.
        QueueDaoHelper.getInstance().updateErrorNum(id, (long) OfflineQueueManager.MAX_ERROR_NUMBER);

        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // An action entity of type offLine starts the queue screen, which StandIn.next returns.
        SFAIntentBuilder.startAction(from, new SFAActionEntity(new Ason().put("actionType", "offLine").put("actionName", "offLine")));
        ParentActivity page = StandIn.next(from);
        StandIn.await(() -> StandIn.text(page.getWindow().getDecorView()).contains("上传失败"));
        String shown = StandIn.text(page.getWindow().getDecorView());
        // The page must show the pending count, the error count text and the image type label of
        // the row.
        assertTrue(shown, shown.contains("未上传（1）") && shown.contains("（失败次数：3次）") && shown.contains("图片"));

        View retry = StandIn.views(page.getWindow().getDecorView(), R.id.tv_try).get(0);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // The click on retry shows a confirmation dialog whose positive button resets the row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.text(dialog.getWindow().getDecorView()).contains("是否重新上传"));
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        QueueBean bean = QueueDaoHelper.getInstance().getDataById(id);
        assertEquals(OfflineQueueManager.STATUS_UNTREATED, (int) bean.getQueueStatus());
        // The confirmed retry returns the row to STATUS_UNTREATED and clears its timestamp to 0.
        assertEquals(0L, (long) bean.getQueueTs());

        // Menu item 0 starts the offline queue, which the toast confirms.
        StandIn.menu(page, 0);
        assertTrue(ShadowToast.showedToast("离线队列已启动..."));
        OfflineQueueTest.networkUpUntilTheQueueIsEmpty();
        // The uploaded object path is the upload name given to requestImage, sent as a PUT.
        assertTrue(mStandIn.log(), mStandIn.log().contains("\"method\":\"PUT\",\"path\":\"/visit/V2_door.jpg\""));
    }
}
