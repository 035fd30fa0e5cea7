/*
 * Runs a camera code scanner for an inspection and shows how many codes have been read. The
 * embedded CaptureFragment reports each result or failure to analyzeCallback. A result goes to the
 * view model as a bottle code, and in either case scanning resumes 2 seconds later through
 * mRunnable, mHandler and continueScan. The view model's scanned count drives the info text,
 * together with the required count, minimum, ratio and names that requestMateriels loads. A
 * flashlight toggle is provided, and camera and phone state permissions are requested on attach.
 */
package com.zenvarix.ui.supervise;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvarix.ui.supervise.viewmodel.SuperviseScanCodeViewModel;

public class SuperviseScanCodeFragment extends BaseFragment {

    private LinearLayout mLlFlashLight;
    private LinearLayout mLlManualinput;
    private LinearLayout mLlScancodeInfo;

    private SuperviseScanCodeViewModel mViewModel;

    private CaptureFragment mCaptureFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SuperviseScanCodeViewModel(getActivity());
        initViewModel(mViewModel);

        // Created in onAttach, before any scan callback can post to it; it acts only on messages
        // whose what equals SCAN_INTERNAL_TIME.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == SCAN_INTERNAL_TIME) {
                    continueScan();
                    return true;
                }
                return false;
            }
        });
        requestCameraPermissions();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.supervise_scan_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        setTitle(R.string.text_family_dinner_scan_code);
        initView();

        // The capture fragment is placed in fl_scan_camera through the activity's fragment
        // manager, and its callback is attached before the transaction commits.
        CodeUtils.setFragmentArgs(mCaptureFragment = new CaptureFragment(), R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();
        mViewModel.requestMateriels();
    }

    @Override
    public void onDestroyView() {
        // Drops both the pending delayed runnable and any queued message, so continueScan does not
        // run after the view is gone.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeMessages(SCAN_INTERNAL_TIME);
        super.onDestroyView();
    }


    /**
     * Used both as the delay in milliseconds and as the message code that mHandler checks.
     */
    private static final int SCAN_INTERNAL_TIME = 2000;
    private Handler mHandler;
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            //扫码信息处理
            mViewModel.setBottleCode(result);
            // Scanning resumes 2000 ms after each result, whether the read succeeded or failed.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
            Log.i("scan", "scanCode is " + result);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLong(getActivity(), getString(R.string.text_scan_code_failure));
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }
    };

    /**
     * Runs on mHandler after the delay and sends a message instead of calling continueScan
     * directly.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    public void continueScan() {
        // Resumes scanning only when the capture fragment's handler exists.
        if (mCaptureFragment.getHandler() != null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }

    /**
     * Tracks the flashlight state that the toggle flips; it starts false, so the first tap turns
     * the light on.
     */
    private boolean isOpen;

    private TextView tvScanCodeInfo;

    @SuppressLint("SetTextI18n")
    private void initView() {
        mLlFlashLight = (LinearLayout) findViewById(R.id.ll_flashlight);
        mLlManualinput = (LinearLayout) findViewById(R.id.ll_manual_input);
        mLlScancodeInfo = (LinearLayout) findViewById(R.id.ll_scancode_info);
        tvScanCodeInfo = (TextView) findViewById(R.id.tv_scan_code_info);

        // Hides the manual input row and shows the scan info row.
        mLlManualinput.setVisibility(View.GONE);
        mLlScancodeInfo.setVisibility(View.VISIBLE);
        setListener();
    }

    @SuppressLint("SetTextI18n")
    private void setListener() {
        mLlFlashLight.setOnClickListener(v -> {
            if (!isOpen) {
                //打开闪光灯
                CodeUtils.isLightEnable(true);
                isOpen = true;
            } else {
                //关闭闪光灯
                CodeUtils.isLightEnable(false);
                isOpen = false;
            }
        });

        //已扫码数量
        bindData(mViewModel.getCodeTotalNum(), data -> {
            // When the required count is zero, the tips show zero counts and only the ratio,
            // without the scanned count or the names.
            if (mViewModel.getAllNeedToScanNum() != 0) {
                tvScanCodeInfo.setText(
                        getString(R.string.text_scan_wine_number_tips
                                , mViewModel.getAllNeedToScanNum()
                                , mViewModel.getMinNum()
                                , mViewModel.getRatio())
                                + "\n"
                                + getString(R.string.text_has_scanned_code_num) + data + "\n"
                                + getString(R.string.text_scan_wine_name) + mViewModel.getNeedScanNames());
            } else {
                tvScanCodeInfo.setText(getString(R.string.text_scan_wine_number_tips, 0, 0, mViewModel.getRatio()));
            }

        });
    }

    /**
     * 请求照相权限
     */
    public void requestCameraPermissions() {
        // A denial only shows a toast; nothing else in this fragment checks the result.
        RxPermissions rxPermission = new RxPermissions(getBaseActivity());
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
            if (!granted) {
                // 用户拒绝了权限
                ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
            }
        });
    }
}
