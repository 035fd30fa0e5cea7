/*
 * Runs a back-camera preview on a SurfaceView and records it to an MP4 file with MediaRecorder.
 * setSurfaceView registers a holder callback, so the camera is opened and configured in initCamera
 * when the surface is created and released when it is destroyed. record() unlocks that camera and
 * hands it to a new or reset MediaRecorder that writes to mVideoFile. stop() ends recording,
 * releases the recorder and then the camera. Camera failures go to CameraErrorListener and
 * recording failures go to the RecordErrorListener given to record().
 */
package com.biz.sfa.widget.video;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.biz.util.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

public class RecordUtil {
    private Context context;
    private CameraErrorListener cameraErrorListener;
    //分辨率：
    private int mVideoWidth;
    private int mVideoHeight;
    //预览分辨率
    private int mDisplayWidth;
    private int mDisplayHeight;
    //SurfaceView
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    //视频输出存放位置
    private File mVideoFile;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    /**
     * Cached camera parameters, re-read after startPreview; toggleFlashMode reads the current
     * flash mode from this cache and not from the camera.
     */
    private Camera.Parameters mParams;

    public RecordUtil(Context context) {
        this.context = context;
    }

    public File getVideoFile() {
        return mVideoFile;
    }

    public void setVideoFile(File videoFile) {
        this.mVideoFile = videoFile;
    }

    public void setCameraErrorListener(CameraErrorListener cameraErrorListener) {
        this.cameraErrorListener = cameraErrorListener;
    }

    /**
     * Must be called before the surface exists, so that surfaceCreated can trigger initCamera;
     * record() also uses the holder stored here.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        this.mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new CustomCallBack());
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        //后台渲染
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Ties the camera's lifetime to the surface: open on create, release on destroy; the recorder
     * is not touched here.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.print("surfaceCreated");
            initCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.print("-----------surfaceChanged---------------format:" + format + " width:" + width + " height:" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            freeCameraResource();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 初始化Camera
     */
    public void initCamera() {
        LogUtil.print("摄像头初始化......");
        // Releases a camera that is already open, because opening it twice would fail.
        if (null != this.mCamera) {//避免Camera重复开启
            freeCameraResource();
        }
        try {
            this.mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            LogUtil.print("摄像头打开成功！");
        } catch (Exception e) {
            e.printStackTrace();
            // When open throws, mCamera stays null, so the check below reports the error and skips
            // configuration.
            freeCameraResource();
        }
        if (null == this.mCamera) {
            if (null != cameraErrorListener) {
                cameraErrorListener.onError();
            }
            return;
        }
        this.mParams = this.mCamera.getParameters();

        this.mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        float screenProp = DisplayUtil.getScreenRate(getContext());
        // Picks a supported picture size for the screen ratio, and then a preview size using that
        // ratio and the chosen picture dimensions.
        Camera.Size pictureSize = CameraParaUtil.getInstance().getPropPictureSize(mParams.getSupportedPictureSizes(),
                screenProp, 800);
        LogUtil.print("--------------------------pictureSize:" + new Gson().toJson(pictureSize));
        this.mParams.setPictureSize(pictureSize.width, pictureSize.height);
        Camera.Size previewSize = CameraParaUtil.getInstance().getPropPreviewSize(mParams.getSupportedPreviewSizes(),
                screenProp, 800, pictureSize.width, pictureSize.height);
        LogUtil.print("--------------------------previewRate:" + new Gson().toJson(previewSize));
        this.mParams.setPreviewSize(previewSize.width, previewSize.height);
        //这里要求的是固定值
        this.mCamera.setDisplayOrientation(90);
        this.mCamera.setParameters(this.mParams);
        try {
            this.mCamera.setPreviewDisplay(mSurfaceHolder);//SurfaceView
        } catch (IOException e) {
            e.printStackTrace();
            // stop() releases the camera, so a later surfaceCreated can open it again from
            // scratch.
            stop();
            if (null != cameraErrorListener) {
                cameraErrorListener.onError();
            }
            return;
        }
        this.mCamera.setParameters(mParams);
        this.mCamera.startPreview();
        // Re-reads the parameters so that the sizes stored below are the ones the driver actually
        // applied.
        this.mParams = this.mCamera.getParameters();
        LogUtil.print("最终设置:PreviewSize--With = " + this.mParams.getPreviewSize().width
                + "Height = " + this.mParams.getPreviewSize().height);
        LogUtil.print("最终设置:PictureSize--With = " + this.mParams.getPictureSize().width
                + "Height = " + this.mParams.getPictureSize().height);

        mVideoWidth = this.mParams.getPictureSize().width;
        mVideoHeight = this.mParams.getPictureSize().height;
        mDisplayHeight = this.mParams.getPreviewSize().height;
        mDisplayWidth = this.mParams.getPreviewSize().width;

        setSurfaceViewDisplay();
    }


    /**
     * SurfaceView显示
     */
    public void setSurfaceViewDisplay() {

        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        // Precondition: the SurfaceView's parent must be a FrameLayout, or this cast throws
        // ClassCastException.
        FrameLayout.LayoutParams linearly = (FrameLayout.LayoutParams) params;
        // The preview is rotated, so its height maps to the screen width. For example, a
        // 1080-pixel-wide screen and a 1280x720 preview give 1080/720 = 1.5000, and 1.5 × 1280
        // gives a view 1920 pixels high.
        BigDecimal divide = new BigDecimal(getContext().getResources().getDisplayMetrics().widthPixels)
                .divide(new BigDecimal(mDisplayHeight), 4, BigDecimal.ROUND_DOWN);
        int multiply = divide.multiply(new BigDecimal(mDisplayWidth)).intValue();
        LogUtil.print("setSurfaceViewDisplay :height:" + multiply + "| width" + getContext().getResources().getDisplayMetrics().widthPixels);
        linearly.width = getContext().getResources().getDisplayMetrics().widthPixels;
        linearly.height = multiply;
    }

    /**
     * 释放Camera
     */
    public void freeCameraResource() {
        // The null check makes repeated calls harmless; clearing the preview callback before
        // stopping prevents further frames from being delivered to a released camera.
        if (null != mCamera) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 开始录制视频
     *
     * @param onRecordErrorListener 录制异常后的回调函数
     */
    public void record(final RecordErrorListener onRecordErrorListener) {
        try {

            // A recorder is reused when one exists; reset returns it to its initial state so it
            // can be configured again.
            if (null == mMediaRecorder) {
                // 实例化MediaRecorder
                mMediaRecorder = new MediaRecorder();
                //录像失败监听
                mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        try {
                            // The failing recorder is released, and the field is cleared only if
                            // it still holds that same instance, so a newer recorder is not lost.
                            mr.release();
                        } catch (Exception e) {
                        }
                        if (mr == mMediaRecorder) {
                            mMediaRecorder = null;
                        }
                        if (null != onRecordErrorListener) {
                            onRecordErrorListener.error(what, extra);
                        }
                    }
                });
            } else {
                // 重置MediaRecorder
                mMediaRecorder.reset();
            }
            // 解锁相机
            mCamera.unlock();
            // 将相机赋值给MediaRecorder
            mMediaRecorder.setCamera(mCamera);
            // 设置预览
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            // MediaRecorder requires this order: source, then output format, then sizes and
            // encoder, then the output file, then prepare and start.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //获取配置
            CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            // 设置视频输出朝向
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setVideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
            // 设置比特率
            if (mProfile.videoBitRate > 2 * 1024 * 1024) { // 比特率大于2M
                mMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024); // 设置最大比特率
            } else {
                mMediaRecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
            }
            mMediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
            //设置视频编码
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            //设置输出文件路径
            mMediaRecorder.setOutputFile(mVideoFile.getPath());
            //准备
            mMediaRecorder.prepare();
            //开始录制
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (null != onRecordErrorListener) {
                onRecordErrorListener.error(-1, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != onRecordErrorListener) {
                onRecordErrorListener.error(-1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != onRecordErrorListener) {
                onRecordErrorListener.error(-1, 0);
            }
        }
    }

    /**
     * 结束预览（先停止录制，然后是预览，最后释放相机）
     */
    public void stop() {
        //终止录制
        stopRecord();
        //释放媒体录制器
        releaseRecord();
        //释放相机
        freeCameraResource();
    }

    // 停止录制
    public void stopRecord() {
        try {
            // The listeners are cleared first, so stopping does not fire the error callback
            // registered in record().
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            // stop throws a RuntimeException when no valid data was recorded, for example right
            // after start; the exception is logged and the release below still runs.
            mMediaRecorder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is nulled here, so the releaseRecord call that follows in stop() finds nothing
        // to release.
        if (null != mMediaRecorder) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void releaseRecord() {
        if (null != mMediaRecorder) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaRecorder = null;
    }

    /**
     * 是否支持摄像头LED闪光模式
     */
    static public boolean isSupportCameraLedFlash(PackageManager pm) {
        // Scans the system feature list for FEATURE_CAMERA_FLASH; a null PackageManager or a null
        // feature list gives false.
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) // 判断设备是否支持闪光灯
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 切换闪光灯模式（闪光灯开启，闪光灯关闭，之间切换）
     */
    public boolean toggleFlashMode() {

        if (mCamera != null && mParams != null) {
            try {
                String newMode = mParams.getFlashMode();//获取当前闪光灯模式
                // Toggles using the cached mParams: an empty mode or off switches to torch, and
                // any other mode, including auto or on, switches to off.
                if (TextUtils.isEmpty(newMode) || Camera.Parameters.FLASH_MODE_OFF.equals(newMode)) {
                    newMode = Camera.Parameters.FLASH_MODE_TORCH;//FLASH_MODE_TORCH 手电模式（手电是常亮的）

                } else {
                    newMode = Camera.Parameters.FLASH_MODE_OFF; //FLASH_MODE_OFF 关闭模式
                }
                // Returns true once setFlashMode is reached, whatever it returns.
                setFlashMode(newMode);
                return true;
            } catch (Exception e) {
                Log.e("RecordUtil", "toggleFlashMode", e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 设置闪光灯
     */
    private boolean setFlashMode(String newMode) {
        if (mParams != null && mCamera != null) {
            try {
                // Only torch and off are applied; other modes change nothing but still return
                // true.
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(newMode) || Camera.Parameters.FLASH_MODE_OFF.equals(newMode)) {

                    mParams.setFlashMode(newMode);
                    mCamera.setParameters(mParams);
                    // The preview is restarted after the parameters are applied.
                    mCamera.startPreview();
                }
                return true;
            } catch (Exception e) {
                Log.e("RecordUtil", "setFlashMode", e);
                return false;
            }
        } else {
            return false;
        }
    }
}
