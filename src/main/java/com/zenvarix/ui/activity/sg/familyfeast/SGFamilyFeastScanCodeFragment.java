/*
 * Drives a barcode-scan screen that records boxes of an order either as shipped out or as
 * returned, depending on the view model's scanFlag ("1" for outbound, otherwise return). An
 * embedded capture fragment decodes codes, and a number typed into an input dialog takes the same
 * path. Both are sent to the view model, whose callback updates the count label and plays a sound.
 * On success, scanning resumes after a delay through mRunnable and mHandler; on failure, a dialog
 * resumes it once confirmed. On start the fragment also loads the count already scanned, caches
 * one location fix in LocationCache and asks for camera permission.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastScanCodeViewModel;
import com.zenvarix.ui.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;

public class SGFamilyFeastScanCodeFragment extends BaseFragment implements FragmentBackHelper {

    /**
     * Delay in milliseconds before scanning resumes after a result; the same value is also the
     * message code that mRunnable sends and mHandler matches.
     */
    private static final int SCAN_INTERNAL_TIME = 2000;

    private SGFamilyFeastScanCodeViewModel mViewModel;

    private CheckBox mCbFlashlight;
    private TextView mNumberTv;
    private Button mBtn1;
    private Button mBtn2;

    private int mInputType = 0;

    private LocationHelper mLocationHelper;

    private CaptureFragment mCaptureFragment;

    private SoundPool mSoundPool;
    /**
     * Sound IDs returned by SoundPool.load; if initSound fails, mSoundPool stays null and
     * playSound ignores these IDs.
     */
    private int mMp3Success;
    private int mMp3Exception;
    private int mMp3Fail;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGFamilyFeastScanCodeViewModel(getActivity());
        initViewModel(mViewModel);
        // Permission is requested on attach, before the camera view exists; a denial only shows a
        // toast and does not close the screen.
        requestCameraPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_sg_ff_out_staock_scan_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The capture fragment goes into fl_scan_camera through the activity's fragment manager
        // rather than a child manager, and every decoded result reaches mAnalyzeCallback.
        mCaptureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(mAnalyzeCallback);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();

        if (TextUtils.equals(mViewModel.scanFlag, "0")) {
            setTitle("扫码退货");
        } else {
            setTitle("扫码出库");
        }

        initView();
        setListener();
        initSound();

        getCurrentLocation();

        // Loads the count already recorded for this order, so the label matches the server before
        // any new scan.
        getScanedNum();
    }

    private void initView() {
        mNumberTv = (TextView) findViewById(R.id.tv_number);
        mBtn1 = (Button) findViewById(R.id.btn_1);
        mBtn2 = (Button) findViewById(R.id.btn_2);

        mCbFlashlight = (CheckBox) findViewById(R.id.cb_flashlight);
    }

    private void setListener() {
        // The checkbox state maps directly onto the torch, so toggling it turns the light on or
        // off.
        bindUi(RxUtil.checkBox(mCbFlashlight), isChecked -> {
            if (isChecked) {
                CodeUtils.isLightEnable(true);
            } else {
                CodeUtils.isLightEnable(false);
            }
        });

        bindUi(RxUtil.click(mBtn1), click -> {
            showInputDialog();
        });

        // Finishes this screen and opens the detail screen with the order number, scan flag,
        // product code and product name; this path does not post the refresh event that
        // onBackPressed posts.
        bindUi(RxUtil.click(mBtn2), click -> {
            finish();
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", mViewModel.orderNo)
                    .putExtra("KEY_TYPE", mViewModel.scanFlag)
                    .putExtra("KEY1", mViewModel.productCode)
                    .putExtra("KEY2", mViewModel.productName)
                    .startParentActivity(getActivity(), SGFamilyFeastScanCodeDetailNewFragment.class);
        });
    }

    private void showInputDialog() {
        // The first listener only resumes scanning; the second submits the typed number through
        // the same save calls as a decoded code, with the same success and failure handling.
        DialogUtils.showInputNumDialog(getBaseActivity(), "", inputNum -> {
            continueScan();
        }, inputNum -> {
            setProgressVisible(true);

            if (TextUtils.equals(mViewModel.scanFlag, "1")) {
                mViewModel.saveFeastOrderOutScan(inputNum, (isSuccess, result) -> {
                    setProgressVisible(false);

                    if (isSuccess) {
                        mBtn2.setEnabled(true);
                        mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                        // The view model's result replaces the count label; on failure the same
                        // value is the message that error() shows.
                        mNumberTv.setText("" + result);
                        ToastUtils.showLong(getActivity(), "已成功扫码!");
                        playSound(mMp3Success);

                        // The camera stays paused for SCAN_INTERNAL_TIME (2000 ms) after a success
                        // before mRunnable resumes it.
                        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                    } else {
                        playSound(mMp3Fail);
                        error(result);
                    }
                });
            } else {
                mViewModel.saveFeastOrderReturnScan(inputNum, (isSuccess, result) -> {
                    setProgressVisible(false);

                    if (isSuccess) {
                        mBtn2.setEnabled(true);
                        mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                        mNumberTv.setText("" + result);
                        ToastUtils.showLong(getActivity(), "退货成功!");
                        playSound(mMp3Success);

                        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                    } else {
                        playSound(mMp3Fail);
                        error(result);
                    }
                });
            }
        });
    }

    @Override
    public void error(String message) {
        // Confirming dismisses the dialog and resumes scanning, so after a failure the camera
        // stays paused until the user taps the button.
        DialogUtil.createDialogView(getActivity(), message, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            continueScan();
        }, R.string.text_confirm);
    }

    public void continueScan() {
        // CodeUtils.continueScan is skipped while the capture fragment has no handler, for example
        // before its camera has started.
        if (mCaptureFragment.getHandler() != null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }

    private void getScanedNum() {
        // Counts boxes by operateStatus and shows only the count for the current mode. Example:
        // two OUT_FLAG boxes and one BACK_FLAG box show 2 when scanFlag is "1" and 1 otherwise.
        // The detail button is enabled whenever the list is non-empty, even if the current mode's
        // count is 0.
        mViewModel.requestFeastOrderScanList(orderList -> {
            int operateStatus1Num = 0;
            int operateStatus2Num = 0;

            int size = orderList.size();
            if (size > 0) {
                mBtn2.setEnabled(true);
                mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);

                for (SGFamilyFeastBox orderItem : orderList) {
                    if (orderItem.operateStatus == SGFamilyFeastBox.OUT_FLAG) {
                        operateStatus1Num++;
                    } else if (orderItem.operateStatus == SGFamilyFeastBox.BACK_FLAG) {
                        operateStatus2Num++;
                    }
                }
            }

            if (TextUtils.equals(mViewModel.scanFlag, "1")) {
                mNumberTv.setText("" + operateStatus1Num);
                mViewModel.hasScanNum = operateStatus1Num;
            } else {
                mNumberTv.setText("" + operateStatus2Num);
                mViewModel.hasScanNum = operateStatus2Num;
            }
        });
    }

    private void getCurrentLocation() {
        // Progress stays visible until the first location arrives; the helper is then stopped, so
        // only that first fix and its address are cached.
        setProgressVisible(true);

        mLocationHelper = new LocationHelper(getActivity(), location -> {
            setProgressVisible(false);
            mLocationHelper.stop();

            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
        });
        mLocationHelper.start();
    }

    private void initSound() {
        try {
            // SoundPool.Builder needs API 21; if the class cannot be loaded, the error is caught
            // and mSoundPool stays null, which playSound checks.
            mSoundPool = new SoundPool.Builder().build();
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Exception = mSoundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {

        }
    }

    private void playSound(int music) {
        if (mSoundPool != null) {
            // Plays at half volume on both channels, at priority 0, with no loop and at normal
            // rate.
            mSoundPool.play(music, 0.5f, 0.5f, 0, 0, 1f);
        }
    }

    CodeUtils.AnalyzeCallback mAnalyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Progress is shown while the save runs; scanning resumes only through mRunnable after
            // a success or through the error dialog after a failure.
            setProgressVisible(true);

            if (TextUtils.equals(mViewModel.scanFlag, "1")) {
                mViewModel.saveFeastOrderOutScan(result, (isSuccess, value) -> {
                    setProgressVisible(false);

                    if (isSuccess) {
                        mBtn2.setEnabled(true);
                        mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                        mNumberTv.setText("" + value);
                        ToastUtils.showLong(getActivity(), "出库成功!");
                        playSound(mMp3Success);

                        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                    } else {
                        playSound(mMp3Fail);
                        error(value);
                    }
                });
            } else {
                mViewModel.saveFeastOrderReturnScan(result, (isSuccess, value) -> {
                    setProgressVisible(false);

                    if (isSuccess) {
                        mBtn2.setEnabled(true);
                        mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                        mNumberTv.setText("" + value);
                        ToastUtils.showLong(getActivity(), "退货成功!");
                        playSound(mMp3Success);

                        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                    } else {
                        playSound(mMp3Fail);
                        error(value);
                    }
                });
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode shows a toast and resumes after the same delay, without playing any
            // sound.
            ToastUtils.showLong(getActivity(), getString(R.string.text_scan_code_failure));
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }
    };

    /**
     * Because the resume goes from mRunnable to a queued message, removeCallbacksAndMessages(null)
     * in onDestroyView clears both a pending runnable and a queued message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SCAN_INTERNAL_TIME) {
                continueScan();
                return true;
            } else {
                return false;
            }
        }
    });

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    public void requestCameraPermissions() {
        RxPermissions rxPermission = new RxPermissions(getBaseActivity());
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {

                    } else {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Clears any pending resume so continueScan cannot run after the view is gone; the
        // location helper and the sound pool are released here too.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Posts SGFFRefreshEvent on every back press for EventBus subscribers, then returns false.
        EventBus.getDefault().post(new SGFFRefreshEvent());
        return false;
    }
}
