/*
 * Records a short camera video into a timestamped MP4 under the public DCIM directory, showing
 * elapsed seconds on a label and a progress bar. Constructors only build the empty layout; init()
 * must run once before use to inflate children, wire the buttons, register the sensor listener and
 * open the camera through RecordUtil on the surface view. The record button switches between
 * startRecord and stopRecord using isRecord, and a Timer posts one message per second to mHandler,
 * which advances mProgressIndex and stops automatically at mRecordMaxTime. A finished file's path
 * reaches RecordCompleteListener from the Next button or the auto-stop. While recording, sensor
 * errors are counted and reaching ERROR_MAX_COUNT stops the take.
 */
package com.biz.sfa.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.sfa.widget.R;
import com.biz.sfa.widget.video.sensor.CameraSensorErrorListener;
import com.biz.sfa.widget.video.sensor.CameraSensorEventListener;
import com.biz.util.LoadImageUtil;
import com.biz.util.LogUtil;
import com.biz.widget.CustomDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍摄视频控件
 */
public class RecordView extends LinearLayout {
    /**
     * Message.what that the timer task sends each second; mHandler acts only on messages carrying
     * this value.
     */
    public static final int PROGRESS_INDEX = 17;//进度条
    /**
     * Number of sensor errors during one recording that ends it; startRecord, stopRecord and
     * recordCancel all reset the counter to 0.
     */
    public static final int ERROR_MAX_COUNT = 3;
    private int mErrorCount;

    private CameraSensorEventListener cameraSensorEventListener;
    /**
     * Whole seconds recorded in the current take, raised by one on each timer tick and compared
     * against the min and max limits.
     */
    private int mProgressIndex; //已录制时长
    private SurfaceView mSurfaceView;
    private ProgressBar mProgressBar;
    private CheckBox mCheckBoxLed, mCheckBoxSensor;
    private Button mBtnRecord; // 录制视频按钮
    private ImageView mBtnBack;
    private TextView mBtnNext, mTextTime,mTvGuide; //完成 时间
    private CustomDraweeView mAvatar;   //播放图片

    /**
     * File for the current take; null until the first recording, then replaced by a new file on
     * each start and deleted on restart, cancel or a too-short take.
     */
    private File mVideoFile = null;
   
    /**
     * In seconds, since the timer ticks once per second; init copies it into the progress bar max,
     * so set it before init, although the handler reads it again on every tick.
     */
    private int mRecordMaxTime = 20;// 最大录制时间
    /**
     * A take stopped with fewer ticks than this is deleted and the Next button stays hidden.
     */
    private int mRecordMinTime = 1; // 最小录制时间，达到才可以点击完成
    private boolean isRecord;// 是否录制
    private RecordUtil mRecordUtil;
    private Timer timer;  //计时器
    private OnClickListener onBackClickListener;
    private OnClickListener onGuideClickListener;
    private RecordCompleteListener recordCompleteListener;
    private Toast toast;
    /**
     * Used only to cancel the sensor error toast after a delay.
     */
    private Handler handler = new Handler();

    public void setRecordMaxTime(int recordMaxTime) {
        this.mRecordMaxTime = recordMaxTime;
    }

    public void setRecordMinTime(int recordMinTime) {
        this.mRecordMinTime = recordMinTime;
    }

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setRecordCompleteListener(RecordCompleteListener recordCompleteListener) {
        this.recordCompleteListener = recordCompleteListener;
    }


    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }


    /**
     * Order matters: the progress bar max is taken from mRecordMaxTime here, and the surface view
     * is handed to RecordUtil before initCamera opens the camera.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_record_view,this);
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBtnRecord = (Button) findViewById(R.id.btn_record);
        mTextTime = (TextView) findViewById(R.id.text_time);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);

        mBtnRecord.setText(R.string.record_video_start);
        mCheckBoxLed = (CheckBox) findViewById(R.id.record_camera_led);
        mBtnNext = (TextView) findViewById(R.id.btn_next);
        mAvatar = (CustomDraweeView) findViewById(R.id.avatar);
        mTvGuide = (TextView) findViewById(R.id.tv_guide);

        // The guide listener is read at click time, so setGuideClickListener may be called before
        // or after init.
        mTvGuide.setOnClickListener(view -> {
            if (onGuideClickListener != null){
                onGuideClickListener.onClick(view);
            }
        });

        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels first so the take is stopped, its file deleted, the camera released and
                // the sensor unregistered before the host's back callback runs.
                recordCancel();
                if (onBackClickListener != null) {
                    onBackClickListener.onClick(view);
                }
            }
        });
        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next only becomes visible after a take that met the minimum, so mVideoFile is
                // set here; the camera is released before the path is handed over.
                mRecordUtil.stop();
                if (recordCompleteListener != null) {
                    String path = mVideoFile.getAbsolutePath();
                    recordCompleteListener.onComplete(path);
                }
            }
        });
        // Devices without a flash get no flash toggle at all.
        if(RecordUtil.isSupportCameraLedFlash(getContext().getPackageManager())){
            mCheckBoxLed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRecordUtil!=null)mRecordUtil.toggleFlashMode();
                }
            });
        }else{
            mCheckBoxLed.setVisibility(GONE);
        }

        mCheckBoxSensor =  (CheckBox) findViewById(R.id.record_sensor);
        // The sensor box starts checked and the listener is registered at once; unchecking
        // unregisters and drops it, checking again creates a new one.
        mCheckBoxSensor.setChecked(true);
        registerSensor();
        mCheckBoxSensor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCheckBoxSensor.isChecked()) {
                    if (cameraSensorEventListener != null) {
                        cameraSensorEventListener.unregister();
                        cameraSensorEventListener = null;
                    }
                } else {
                    registerSensor();
                }
            }
        });

        mProgressBar.setMax(mRecordMaxTime);
        mRecordUtil = new RecordUtil(getContext());
        // A camera init failure shows a non-cancelable dialog whose dismissal fires the back
        // listener with mBtnBack as the view, the same route as tapping back.
        mRecordUtil.setCameraErrorListener(new CameraErrorListener() {
            @Override public void onError() {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.hint)
                        .setMessage(R.string.record_camera_init_error)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override public void onDismiss(DialogInterface dialog) {
                                if (onBackClickListener != null) {
                                    onBackClickListener.onClick(mBtnBack);//For callback
                                }
                            }
                        })
                        .setPositiveButton(R.string.record_camera_cancel_dialog_yes, null)
                        .setCancelable(false)
                        .show();
            }
        });
        mRecordUtil.setSurfaceView(mSurfaceView);
        mRecordUtil.initCamera();

        mBtnRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while the start or stop runs and re-enabled right after,
                // both on the UI thread.
                view.setEnabled(false);
                if (!isRecord) { //视频没录制
                    // 清除之前录制的视频
                    deleteRecordTempFile();
                    startRecord();
                    // isRecord only turns true here; stopRecord sets it back to false itself, so
                    // the else branch needs no toggle.
                    isRecord = !isRecord;
                } else { //视频正在录制
                    stopRecord();
                }
                view.setEnabled(true);
            }
        });
        // startRecord cancels and replaces this timer, because a cancelled Timer cannot schedule
        // again.
        timer = new Timer();
    }

    public void setGuideClickListener(OnClickListener listener){
        onGuideClickListener = listener;
    }

    /**
     * Keeps an existing listener and only builds one when none is held, but calls register on
     * every call.
     */
    private void registerSensor() {
        if (cameraSensorEventListener == null) {
            cameraSensorEventListener = new CameraSensorEventListener(getContext());
            cameraSensorEventListener.setCameraSensorErrorListener(new CameraSensorErrorListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.print("error" + errorMsg);
                    // Errors are always shown to the user, but only counted while recording.
                    if (isRecord) {
                        mErrorCount++;
                    }
                    // Cancelling the previous toast keeps repeated errors from queueing; the
                    // delayed task cuts each toast to about one second instead of LENGTH_LONG.
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    toast=Toast.makeText(getContext(),errorMsg,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (toast != null) {
                                toast.cancel();
                                toast = null;
                            }
                        }
                    },1000);
                    if (isRecord) {
                        if (mErrorCount >= ERROR_MAX_COUNT) {
                            // stopRecord resets the count; the sensor stays unregistered while the
                            // dialog is open and registerSensor runs again on dismissal.
                            stopRecord();
                            if (cameraSensorEventListener != null) {
                                cameraSensorEventListener.unregister();
                                cameraSensorEventListener = null;
                            }
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.hint)
                                    .setMessage(R.string.record_camera_error_count_max)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override public void onDismiss(DialogInterface dialog) {
                                            registerSensor();
                                        }
                                    })
                                    .setPositiveButton(R.string.record_camera_cancel_dialog_yes, null)
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                }
            });
        }
        cameraSensorEventListener.register();
    }

    //开始录制
    private void startRecord() {
        mErrorCount = 0;
        mBtnNext.setVisibility(View.GONE);
        mProgressIndex = 0;
        setProgress(0);
        // A new timestamped file is created and passed to RecordUtil before recording starts.
        createRecordFile();
        mRecordUtil.setVideoFile(mVideoFile);
        mRecordUtil.record(new RecordErrorListener() {
            @Override
            public void error(int what, int extra) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.hint)
                        .setMessage(R.string.record_camera_error)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override public void onDismiss(DialogInterface dialog) {
                                if (onBackClickListener != null) {
                                    onBackClickListener.onClick(mBtnBack);//For callback
                                }
                            }
                        })
                        .setPositiveButton(R.string.record_camera_cancel_dialog_yes, null)
                        .setCancelable(false)
                        .show();
            }
        });
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The task runs on the timer's own thread, so it only posts a message and mHandler does
        // the view updates; the first tick comes after 1000 ms and then every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = PROGRESS_INDEX;
                mHandler.sendMessage(msg);
            }
        }, 1000, 1000); //这个是计时器
        mBtnRecord.setText(R.string.record_video_stop);
        mBtnRecord.animate().scaleX(0.8f).scaleY(0.8f).setDuration(500).start();
    }

    /**
     * Full teardown that calls stopRecord whether or not a take is running, then deletes the file,
     * releases the camera and unregisters the sensor.
     */
    public void recordCancel() {
        mErrorCount = 0;
        stopRecord();
        // 清除之前录制的视频
        deleteRecordTempFile();
        mRecordUtil.stop();
        if (cameraSensorEventListener != null) {
            cameraSensorEventListener.unregister();
            cameraSensorEventListener = null;
        }
    }

    //停止录制
    public void stopRecord() {
        mErrorCount = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mRecordUtil.stopRecord();
        LogUtil.print("stopRecord");
        setProgress(0);
        mBtnRecord.setText(R.string.record_video_re);
        // Example with min 1: stopped after 3 ticks, Next and the thumbnail appear and tapping the
        // thumbnail plays the file; stopped before the first tick (index 0), the file is deleted.
        if (mRecordMinTime <= mProgressIndex) {
            mBtnNext.setVisibility(View.VISIBLE);
            //播放短视频
            mAvatar.setVisibility(View.VISIBLE);
            LoadImageUtil.Builder().loadFile(mVideoFile.getAbsolutePath()).build().displayImage(mAvatar);
            // The cast needs the view to be hosted in an Activity context.
            mAvatar.setOnClickListener(view->{Mp4Util.playMp4((Activity) getContext(), mVideoFile.getAbsolutePath());});
        } else {
            deleteRecordTempFile();
            mBtnNext.setVisibility(View.GONE);
            mAvatar.setVisibility(View.GONE);
        }
        isRecord = false;
        mBtnRecord.animate().scaleX(1f).scaleY(1f).setDuration(500).start();
    }

    /**
     * Created on the thread that builds the view, which is where the timer's messages are handled.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PROGRESS_INDEX) {
                mProgressIndex++;
                setProgress(mProgressIndex);
                mProgressBar.setProgress(mProgressIndex);
                // With max 20, the twentieth tick stops the take, releases the camera and reports
                // the file path without a tap on Next.
                if (mProgressIndex >= mRecordMaxTime) {
                    stopRecord();
                    mRecordUtil.stop();
                    if (recordCompleteListener != null) {
                        String path = mVideoFile.getPath();
                        recordCompleteListener.onComplete(path);
                    }
                }
            }
        }
    };

    /**
     * Shows the bar position and the same count as text, e.g. 5 becomes "5s".
     */
    private void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        mTextTime.setText(progress + "s");
    }

    /**
     * The directory is created if missing; since the name carries the current millisecond time,
     * the delete only matters when a file of the same name already exists.
     */
    private void createRecordFile() {
        File file = new File(getRecordFileFileDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            mVideoFile = new File(getRecordFileFileDir() + File.separator + "record-" + System.currentTimeMillis() + ".mp4");
            if (mVideoFile.exists()) {
                mVideoFile.delete();
            }
            mVideoFile.createNewFile();
            LogUtil.print(mVideoFile.getAbsolutePath());
        } catch (IOException e) {

        }
    }

    public static final String SFA_VIDEO_TEMP_DIR = "sfaVideoTemp";

    /**
     * Resolves to a sfaVideoTemp folder inside the public external DCIM directory.
     */
    public String getRecordFileFileDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile() + File.separator + SFA_VIDEO_TEMP_DIR;
    }

    /**
     * Deletes only the current take's file, not earlier files left in the folder.
     */
    private void deleteRecordTempFile() {
        if (mVideoFile != null) {
            mVideoFile.delete();
        }
    }

    /**
     * Unregisters and drops the sensor listener, the same as unchecking the sensor box.
     */
    public void unRegisterSensorEventListener() {
        if (cameraSensorEventListener != null) {
            cameraSensorEventListener.unregister();
            cameraSensorEventListener = null;
        }
    }
}
