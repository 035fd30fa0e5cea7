/*
 * Full-screen video recording screen: it reads maximum and minimum record times from the launching
 * intent and hands them to a RecordView. When recording completes, it copies the recorded file to
 * a timestamped .mp4 in the view's record directory and writes a .jpg thumbnail beside it. Both
 * paths go back to the caller as an OK result. The view is initialised only through a posted
 * runnable, and its sensor listener stays registered only when the "KEY_BOOLEAN" extra is true;
 * back press and destroy cancel recording, while pause stops it.
 */
package com.zenvarix.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.biz.base.BaseActivity;
import com.biz.sfa.widget.video.FileUtils;
import com.biz.sfa.widget.video.Mp4Util;
import com.biz.sfa.widget.video.RecordCompleteListener;
import com.biz.sfa.widget.video.RecordView;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.quavivia.app.R;

import java.io.File;

public class VideoActivity extends BaseActivity {

    public static final String VIDEO_KEY_PATH = "VIDEO_KEY_PATH";
    public static final String VIDEO_KEY_THUMBNAIL_PATH = "VIDEO_KEY_THUMBNAIL_PATH";
    public static final String VIDEO_KEY_MAX_TIME = "VIDEO_KEY_MAX_TIME";
    public static final String VIDEO_KEY_MIN_TIME = "VIDEO_KEY_MIN_TIME";
    public static final int DEF_MAX_TIME = 20;
    public static final int DEF_MIN_TIME = 1;
    private RecordView recordView;
    private boolean isExhibit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView. The mask also covers
        // FLAG_TRANSLUCENT_NAVIGATION while the value sets only FLAG_FULLSCREEN, so fullscreen is
        // switched on and translucent navigation is cleared.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        isExhibit = getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        setContentView(R.layout.camera_layout);
        int maxTime;
        int minTime;
        recordView = (RecordView) findViewById(R.id.record_view);
        maxTime = getIntent().getIntExtra(VIDEO_KEY_MAX_TIME, DEF_MAX_TIME);
        // A missing, zero or negative extra falls back to the default, e.g. an extra of -5 gives a
        // maximum of 20.
        if (maxTime <= 0) {
            maxTime = DEF_MAX_TIME;
        }
        recordView.setRecordMaxTime(maxTime);
        minTime = getIntent().getIntExtra(VIDEO_KEY_MIN_TIME, DEF_MIN_TIME);
        // Same fallback for the minimum, so 0 becomes 1.
        if (minTime <= 0) {
            minTime = DEF_MIN_TIME;
        }
        recordView.setRecordMinTime(minTime);
        recordView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recordView.setRecordCompleteListener(new RecordCompleteListener() {
            @Override
            public void onComplete(String path) {
                // The millisecond timestamp gives each copy its own name, e.g. record-1700.mp4, so
                // an earlier recording in the same directory is not overwritten.
                String outPutFileName = recordView.getRecordFileFileDir() + File.separator + "record-" + System.currentTimeMillis() + ".mp4";
                FileUtils.fileCopy(path, outPutFileName);
                LogUtil.print("onComplete:" + outPutFileName);
                // The thumbnail name is the full video name plus ".jpg", e.g. record-1700.mp4.jpg.
                String thumbnailPath = outPutFileName + ".jpg";
                Mp4Util.saveVideoThumbnail(outPutFileName, thumbnailPath);

                Intent intent = new Intent();
                intent.putExtra(VideoActivity.VIDEO_KEY_PATH, outPutFileName);
                intent.putExtra(VideoActivity.VIDEO_KEY_THUMBNAIL_PATH, thumbnailPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // init runs from the view's message queue rather than straight away in onCreate, after the
        // view has been attached.
        recordView.post(new Runnable() {
            @Override
            public void run() {
                recordView.init();
                // Without the "KEY_BOOLEAN" extra the sensor listener is removed right after init.
                if (!isExhibit){
                    recordView.unRegisterSensorEventListener();
                }
            }
        });
        recordView.setGuideClickListener(v -> {
            IntentBuilder.Builder().startParentActivity(VideoActivity.this, GuideFragment.class);
        });
    }

    @Override
    public void onBackPressed() {
        // Recording is cancelled before super, which finishes the activity.
        recordView.recordCancel();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Any recording in progress is stopped whenever the screen leaves the foreground.
        recordView.stopRecord();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the record_view lookup in onCreate returned null.
        if (recordView != null) {
            recordView.recordCancel();
        }
    }
}
