/*
 * Shared scan page. It embeds a ZXing capture fragment, records the current location once into
 * LocationCache, and passes each decoded code to the view model for checking. An accepted code
 * goes back to the caller as KEY_INFO with RESULT_OK, and the page closes. A rejected code or a
 * failed decode waits SCAN_INTERNAL_TIME ms and then resumes scanning through mRunnable and
 * mHandler. Camera and phone-state permissions are requested on attach.
 */
package com.zenvarix.ui.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvarix.ui.activity.viewmodel.ActivityCommonScanCodeViewModel;

/**
 * @ 功能描述: 公用扫码页面
 */

public class ActivityCommonScanCodeFragment extends BaseFragment {

    /**
     * 定时扫描间隔时间
     */
    private static final int SCAN_INTERNAL_TIME = 2000;
    private ActivityCommonScanCodeViewModel mViewModel;
    private CaptureFragment mCaptureFragment;
    private LinearLayout mLlFlashLight;
    private LinearLayout mLlManualinput;
    private LinearLayout mLlScancodeInfo;
    /**
     * Tracks the torch state for the flashlight toggle; starts false, so the first tap turns the
     * light on.
     */
    private boolean isOpen;
    private TextView tvScanCodeInfo;
    private LocationHelper mLocationHelper;
    private Handler mHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityCommonScanCodeViewModel(getActivity());
        initViewModel(mViewModel);
        // The message code reuses SCAN_INTERNAL_TIME (2000) as its what value. Any other message
        // is reported unhandled by returning false.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SCAN_INTERNAL_TIME:
                        continueScan();
                        return true;
                }
                return false;
            }
        });
        // Only a denial has an effect, a toast. A grant needs no follow-up step here.
        requestCameraPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_common_scan_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.scan_code);
        initView();
        // The capture fragment gets its camera layout through CodeUtils arguments, then replaces
        // whatever is in fl_scan_camera. It uses the activity's fragment manager rather than a
        // child manager.
        mCaptureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();
        getCurrentLocation();
    }

    @Override
    public void onDestroyView() {
        // Location updates stop with the view. The helper may still be running if no fix arrived
        // yet.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (mHandler != null) {
            // Passing null removes every pending message and runnable on this handler. This
            // includes a delayed mRunnable, so no scan resume fires after the fragment is
            // detached.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetach();
    }

    public void continueScan(){
        // The capture fragment's handler is null until its decoding loop is set up; resuming is
        // skipped in that state.
        if (mCaptureFragment.getHandler() != null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }

    private void initView() {
        mLlFlashLight = (LinearLayout) findViewById(R.id.ll_flashlight);
        mLlManualinput = (LinearLayout) findViewById(R.id.ll_manual_input);
        mLlScancodeInfo = (LinearLayout) findViewById(R.id.ll_scancode_info);
        tvScanCodeInfo = (TextView) findViewById(R.id.tv_scan_code_info);
        // The manual-input option stays hidden on this page, and the scan info area is always
        // shown.
        mLlManualinput.setVisibility(View.GONE);
        mLlScancodeInfo.setVisibility(View.VISIBLE);
        setListener();
    }

    private void setListener() {
        mLlFlashLight.setOnClickListener(view -> {
            if (!isOpen) {
                CodeUtils.isLightEnable(true);
                isOpen = true;
            } else {
                CodeUtils.isLightEnable(false);
                isOpen = false;
            }
        });
    }

    private void getCurrentLocation() {
        setProgressVisible(true);
        // The helper is stopped inside the callback, so only the first location fix is written to
        // LocationCache.
        mLocationHelper = new LocationHelper(getActivity(), (bdLocation) -> {
            setProgressVisible(false);
            mLocationHelper.stop();
            LocationCache.getInstance().setLocation(bdLocation.getLatitude(),
                    bdLocation.getLongitude(),
                    bdLocation.getAddrStr());
        });
        mLocationHelper.start();
    }

    /**
     * 扫码回调
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String scanCode) {
            // checkCode answers asynchronously with a boolean. On false, scanning resumes after
            // the delay.
            mViewModel.checkCode(scanCode, (result) -> {
                if (result) {
                    Intent resultIntent = new Intent();
                    // ActivityCommonScanHistoryFragment.onActivityResult reads this extra as a
                    // ScanCodeReq under ActivityCommonScanCodeListViewModel.REQUEST_CODE.
                    resultIntent.putExtra("KEY_INFO", mViewModel.getScanInfo());
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    // Resume chain: after 2000 ms mRunnable sends message 2000, and handleMessage
                    // then calls continueScan.
                    mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                }
            });
            Log.i("eawei", "scanCode is " + scanCode);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLong(getActivity(), getString(R.string.text_scan_code_failure));
            // A failed decode shows a toast and then follows the same delayed resume path as a
            // rejected code.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }
    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    public void requestCameraPermissions(){
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        // RxPermissions emits a single boolean for the batch, which is true only when every
        // requested permission is granted.
        rxPermissions.request(permission.CAMERA, permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                        return;
                    }
                });
    }

}
