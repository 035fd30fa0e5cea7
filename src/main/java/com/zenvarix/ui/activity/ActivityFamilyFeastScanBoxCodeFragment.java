/*
 * Runs the camera scan for the box codes of one product. A zxing CaptureFragment is placed into
 * the layout, and each decoded code is passed to the view model. After each success or failure, a
 * runnable is posted with a 2-second delay. It sends a message that the Handler turns into
 * continueScan, so codes are read one at a time with a pause between them. The hint line shows
 * needed and scanned counts and is refreshed whenever the view model's already-scanned subject
 * emits. Save returns the view model's ScanBoxInfo as "scan_info" with RESULT_OK, which the
 * calling screen uses to replace its entry for this product.
 */
package com.zenvarix.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.zenvarix.ui.activity.viewmodel.ActivityFamilyFeastScanBoxCodeViewModel;

/**
 * 扫描箱码（家宴）
 */
public class ActivityFamilyFeastScanBoxCodeFragment extends BaseFragment {

    private ActivityFamilyFeastScanBoxCodeViewModel mViewModel;
    private LinearLayout mLlFlashLight;//闪光灯按钮
    private CaptureFragment mCaptureFragment;
    /**
     * Tracks whether the flashlight is on, so each tap switches it to the other state.
     */
    private boolean isOpen;
    private LinearLayout mLlManualinput;//手动输入按钮样式
    private LinearLayout mLlScancodeInfo;//扫码样式
    private TextView tvScanCodeInfo;


    /**
     * 扫码结果回调
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        /**
         * 扫码成功回调
         */
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The raw decoded text goes to the view model; the count display is updated through
            // getAlreadyScanSubj, not here.
            mViewModel.setBoxCode(result);
            // Scanning is resumed only after this delay, through mRunnable and then the Handler,
            // which keeps one code from being read repeatedly.
            mHandler.postDelayed(mRunnable, 2000);
            Log.i("sfa_debug", "scanCode is " + result);
        }

        /**
         * 扫码失败回调
         */
        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLong(getActivity(), getString(R.string.text_scan_code_failure));
            mHandler.postDelayed(mRunnable, 2000);
        }
    };


    private Handler mHandler;
    /**
     * Used as the message's what code that the Handler maps to continueScan, not as the delay
     * itself.
     */
    private static final int SCAN_INTERNAL_TIME = 2000;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityFamilyFeastScanBoxCodeViewModel(getActivity());
        initViewModel(mViewModel);
        // Created in onAttach, before any scan result can post mRunnable. It uses the current
        // thread's looper, so continueScan runs on that thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages with any other what code return false and are left unhandled here.
                boolean result = false;
                switch (msg.what) {
                    case SCAN_INTERNAL_TIME:
                        continueScan();
                        result = true;
                        break;
                }
                return result;
            }
        });
        // Requested in onAttach, before the camera fragment is added in onViewCreated.
        requestCameraPermissions();//获取相机权限
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_family_feast_scan_box_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_family_dinner_box_scan_code);
        mToolbar.getMenu().add(0, 0, 0, R.string.text_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent();
            intent.putExtra("scan_info", mViewModel.getScanBoxInfo());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        });
        initView();
        // The capture fragment gets the custom camera layout and this screen's callback, then
        // replaces the contents of fl_scan_camera through the activity's fragment manager.
        mCaptureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();
    }

    public void continueScan() {
        // The capture fragment's handler is null until its camera is set up; in that case the
        // resume request is skipped.
        if (mCaptureFragment.getHandler() != null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }

    private void initView() {
        mLlFlashLight = (LinearLayout) findViewById(R.id.ll_flashlight);
        mLlManualinput = (LinearLayout) findViewById(R.id.ll_manual_input);
        mLlScancodeInfo = (LinearLayout) findViewById(R.id.ll_scancode_info);
        tvScanCodeInfo = (TextView) findViewById(R.id.tv_scan_code_info);
        // Only the scan-count hint is shown; manual entry stays hidden on this screen.
        mLlManualinput.setVisibility(View.GONE);
        mLlScancodeInfo.setVisibility(View.VISIBLE);
        tvScanCodeInfo.setText(getString(R.string.text_scan_box_wine_number_tips, mViewModel.getNeedScanNum(), mViewModel.getAlreadyScanNum()));

        setListener();
    }

    private void setListener() {
        mLlFlashLight.setOnClickListener(v -> {
            if (!isOpen) {
                CodeUtils.isLightEnable(true);
                isOpen = true;
            } else {
                CodeUtils.isLightEnable(false);
                isOpen = false;
            }
        });
        // The emitted value is not used; both needed and scanned counts are read again from the
        // view model.
        bindData(mViewModel.getAlreadyScanSubj(), alreadyScanNum -> {
            if (mViewModel.getNeedScanNum() != 0) {
                tvScanCodeInfo.setText(getString(R.string.text_scan_box_wine_number_tips, mViewModel.getNeedScanNum(), mViewModel.getAlreadyScanNum()));
            } else {
                tvScanCodeInfo.setText(getString(R.string.text_scan_box_wine_number_tips, mViewModel.getNeedScanNum(), mViewModel.getAlreadyScanNum()));
            }
        });
    }

    /**
     * 请求Camera权限
     */
    public void requestCameraPermissions() {
        // Requests camera and phone-state permissions together. A denial only shows a toast and
        // does not close the screen.
        new RxPermissions(getBaseActivity())
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(b -> {
                    if (b) {
                        //已获得权限
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });
    }

}
