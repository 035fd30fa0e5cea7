/*
 * Runs a QR scan screen and looks up the decoded text as a region before opening visitor
 * registration. onAttach creates the view model and the Handler that resumes scanning, then asks
 * for camera permission. onViewCreated embeds a CaptureFragment with a custom camera layout and
 * routes its results to analyzeCallback. A non-empty result is stored in the view model and sent
 * to findDistance, and a successful lookup opens the registration screen with the region and
 * closes this one. Decode failures, empty results and error() all post mRunnable two seconds
 * later, which sends a message that calls continueScan.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvarix.ui.activity.viewmodel.VisitorScanCodeViewModel;

/**
 * 拜访登记
 * 扫码
 */
public class VisitorScanCodeFragment extends BaseFragment {

    private LinearLayout mLlFlashLight;
    private LinearLayout mLlManualinput;
    private LinearLayout mLlScancodeInfo;
    private CaptureFragment mCaptureFragment;
    private TextView tvScanCodeInfo;

    private Handler mHandler;
    /**
     * This value is both the delay in milliseconds passed to postDelayed and the message code the
     * Handler matches.
     */
    private static final int SCAN_INTERNAL_TIME = 2000;

    private VisitorScanCodeViewModel mViewModel;

    private boolean isOpen;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new VisitorScanCodeViewModel(getActivity());
        initViewModel(mViewModel);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The callback returns true only for its own message code, so any other message is
                // left unhandled.
                switch (msg.what) {
                    case SCAN_INTERNAL_TIME:
                        continueScan();
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Permission is requested on attach, before onViewCreated adds the camera fragment.
        requestCameraPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.visit_scan);
        initView();
        mCaptureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        // The capture fragment is placed with the activity's fragment manager, not this fragment's
        // child manager, into the fl_scan_camera container.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            if(!TextUtils.isEmpty(result)){
                // The region must be set before findDistance runs, and on success it is forwarded
                // as KEY_VALUE.
                mViewModel.region = result;

                setProgressVisible(true);
                mViewModel.findDistance(ason -> {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_scan_loc_suc));
                    setProgressVisible(false);
                    // SAVE_SUC is the request code for the registration screen.
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE", mViewModel.region)
                            .startParentActivity(getActivity(), VisitorRegistrationFragment.class, VisitorRegistrationFragment.SAVE_SUC);

                    finish();
                });

            } else {
                // Scanning restarts after 2 s on an empty result, or after a failed lookup.
                mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
            }
            // This line logs the result for both branches, including an empty result.
            Log.i("visitor_scan","scanCode is " + result);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLong(getActivity(),getString(R.string.text_scan_code_failure));
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }
    };

    @Override
    public void error(String message) {
        super.error(message);
        // A failed lookup resumes scanning after the same delay.
        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Sending the message lets continueScan run from handleMessage on the thread whose
            // Looper the Handler was created with in onAttach.
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    public void continueScan() {
        // Resuming is skipped while the capture fragment has no handler, and no further retry is
        // scheduled in that case.
        if (mCaptureFragment.getHandler() != null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }

    private void initView() {
        mLlFlashLight = (LinearLayout) findViewById(R.id.ll_flashlight);
        mLlManualinput = (LinearLayout) findViewById(R.id.ll_manual_input);
        mLlScancodeInfo = (LinearLayout) findViewById(R.id.ll_scancode_info);
        tvScanCodeInfo = (TextView) findViewById(R.id.tv_scan_code_info);
        mLlManualinput.setVisibility(View.GONE);
        mLlScancodeInfo.setVisibility(View.VISIBLE);
        setListener();
    }

    private void setListener() {
        mLlFlashLight.setOnClickListener(view -> {
            // isOpen tracks the light state locally and starts false, so the first tap turns the
            // light on and the next tap turns it off.
            if (!isOpen) {
                CodeUtils.isLightEnable(true);
                isOpen = true;
            } else {
                CodeUtils.isLightEnable(false);
                isOpen = false;
            }

        });
    }

    public void requestCameraPermissions() {
        // 使用RxPermissions作权限回调
        new RxPermissions(getBaseActivity())
                .request("android.permission.CAMERA", "android.permission.READ_PHONE_STATE")
                .subscribe(granted -> {
                    // A denial only shows a toast, and the screen and capture fragment are still
                    // set up.
                    if (!granted) {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
