/*
 * Scans QR or bar codes with a ZXingView and opens CodeInfoFragment with the result under
 * "KEY_VALUE". One button offers manual entry that opens the same screen with the typed text;
 * another closes the page. onAttach builds the view model and requests camera and phone-state
 * permissions. onViewCreated wires the views and listeners, loads the scan sounds and starts a
 * one-shot location lookup stored in LocationCache. Preview and recognition start in onResume and
 * stop in onPause, and onDestroy releases the scanner, the sound pool and the location helper.
 */
package com.zenvarix.ui.code;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvarix.ui.code.viewmodel.ScanCodeInfoViewModel;
import com.zenvarix.ui.util.DialogUtils;

/**
 * 功能描述：二维码/条形码扫描
 */
public class ScanCodeInfoFragment extends BaseFragment implements QRCodeView.Delegate {

    private ZXingView mScanView;
    private Button mBtn1;
    private Button mBtn2;
    private CheckBox mCbFlashlight;

    /**
     * Sound IDs returned by SoundPool.load; they only mean something while mSoundPool is non-null.
     */
    private int mMp3Success;
    private int mMp3Exception;
    private int mMp3Fail;
    private SoundPool mSoundPool;

    private ScanCodeInfoViewModel mViewModel;
    //获取当前定位
    private LocationHelper mLocationHelper;

    private int mInputType = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ScanCodeInfoViewModel(getActivity());
        initViewModel(mViewModel);
        //动态权限检测
        requestCameraPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_scan_code_info_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("扫码");
        initView();
        // setListener must follow initView, which looks up the views it binds.
        setListener();
        initSound();
        getCurrentLocation();
    }

    private void initView() {
        mScanView = (ZXingView) findViewById(R.id.zxing_view);
        mBtn1 = (Button) findViewById(R.id.btn_1);
        mBtn2 = (Button) findViewById(R.id.btn_2);
        mCbFlashlight = (CheckBox) findViewById(R.id.cb_flashlight);

        // Makes this fragment receive the scanner's success, brightness and camera-error
        // callbacks.
        mScanView.setDelegate(this);
    }

    private void setListener() {
        bindUi(RxUtil.checkBox(mCbFlashlight), isCheck -> {
            if (isCheck) {
                mScanView.openFlashlight();
            } else {
                mScanView.closeFlashlight();
            }
        });
        // Manual entry and scanning both end in CodeInfoFragment with the code under "KEY_VALUE".
        bindUi(RxUtil.click(mBtn1), v -> showInputDialog());
        bindUi(RxUtil.click(mBtn2), v -> finish());
    }

    private void showInputDialog() {
        // 手动输入码
        DialogUtils.showInputDialog(getBaseActivity(), "", cancel -> {
            // 取消

        }, confirm -> {
            // 确认
            IntentBuilder
                    .Builder()
                    .putExtra("KEY_VALUE", confirm)
                    .startParentActivity(getActivity(), CodeInfoFragment.class);
        });
    }

    /**
     * 初始化声音池
     */
    private void initSound() {
        // SoundPool.Builder exists from API 21. On older systems the class is missing, the error
        // is swallowed and mSoundPool stays null, so playSound then does nothing.
        try {
            // sdk21 以上
            mSoundPool = new SoundPool.Builder().build();
            // Each load uses priority 1 and returns the ID later handed to play.
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Exception = mSoundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {
        }
    }

    /**
     * 播放指定音频
     *
     * @param sound
     */
    private void playSound(int sound) {
        if (null != mSoundPool) {
            // Plays at half volume on both channels, stream priority 0, loop 0 (play once), rate 1
            // (normal speed).
            mSoundPool.play(sound, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    /**
     * 震动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms.
        vibrator.vibrate(200);
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.print("onStart");

    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.print("onStop");
    }

    @Override
    public void onResume() {
        // Runs on every resume, which also restarts recognition after the user returns from the
        // detail screen opened in onScanQRCodeSuccess.
        super.onResume();

        mScanView.startCamera();// 打开后置摄像头开始预览，但是并未开始识别
        mScanView.startSpotAndShowRect();// 显示扫描框，并开始识别
    }

    @Override
    public void onPause() {
        mScanView.stopCamera();// 关闭摄像头预览，并且隐藏扫描框
        mScanView.stopSpot(); // 停止识别

        super.onPause();
        LogUtil.print("onPause");
    }

    @Override
    public void onDestroy() {
        mScanView.onDestroy();      // 销毁二维码扫描控件
        // Setting the field to null after release keeps playSound from using a released pool.
        if (null != mSoundPool) {
            mSoundPool.release();
            mSoundPool = null;
        }
        // Stops the helper in case no location arrived before the page closed; otherwise the
        // location callback has already stopped it.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }

        super.onDestroy();
    }

    /**
     * 二维码扫描成功
     *
     * @param result 扫描结果
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);

        // 播放音频
        playSound(mMp3Success);
        // 震动
        vibrate();

        // Recognition stops before the detail screen opens, so the same code is not reported again
        // meanwhile; onResume starts it again.
        mScanView.stopSpot();
        IntentBuilder
                .Builder()
                .putExtra("KEY_VALUE", result)
                .startParentActivity(getActivity(), CodeInfoFragment.class);
    }

    /**
     * 环境光线较暗的时候
     *
     * @param isDark
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mScanView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // The hint is added only once. For example, a tip "Align" becomes "Align" followed by
            // the hint while the scene stays dark.
            if (!tipText.contains(ambientBrightnessTip)) {
                mScanView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts from the start of the hint, which restores "Align"; any text after the hint
                // is dropped as well.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mScanView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void error(String msg) {
        DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
            // Confirming restarts recognition, which may have been stopped by an earlier
            // successful scan.
            mScanView.startSpot();
            dialog.dismiss();
        }, R.string.text_confirm);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    /**
     * Called from onAttach. A denial only shows a toast, and a grant only asks the user to reopen
     * the page; nothing here restarts the camera.
     */
    public void requestCameraPermissions() {//动态权限申请
        new RxPermissions(getBaseActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(aBoolean -> {
                    if (!aBoolean) {//权限被拒绝
                        Toast.makeText(getActivity(), R.string.text_error_permission_photo, Toast.LENGTH_LONG).show();
                    } else {//权限被允许
                        Toast.makeText(getActivity(), "请重新打开此页面", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 获取当前定位
     */
    private void getCurrentLocation() {
        setProgressVisible(true);
        // The first location callback hides progress and stops the helper, so only one fix is
        // stored in LocationCache, with latitude, longitude and address text.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            setProgressVisible(false);
            mLocationHelper.stop();
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
        });

        mLocationHelper.start();
    }
}
