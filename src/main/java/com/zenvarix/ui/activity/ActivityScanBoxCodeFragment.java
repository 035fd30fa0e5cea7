/*
 * Runs an embedded camera scanner that hands each decoded code to the view model and then pauses
 * before scanning again. The Handler built in onAttach and mRunnable form a delay chain. Every
 * success or failure posts mRunnable after SCAN_INTERNAL_TIME ms; it sends a message whose what is
 * that same value, and the handler resumes scanning through continueScan. onViewCreated builds the
 * view, binds the scanned-count text to the view model, mounts the CaptureFragment and requests
 * materiel data.
 */
package com.zenvarix.ui.activity;

import android.Manifest;
import android.content.Context;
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
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvarix.ui.activity.viewmodel.ActivityScanBoxCodeViewModel;

/**
 * Description:扫码页面
 */
public class ActivityScanBoxCodeFragment extends BaseFragment {

    //扫描一次后的延迟时间
    private static final int SCAN_INTERNAL_TIME = 2000;

    private ActivityScanBoxCodeViewModel mViewModel;
    //扫码页面
    private CaptureFragment mCaptureFragment;
    private LinearLayout mLlFlashLight, mLlManualinput, mLlScancodeInfo;
    private TextView tvScanCodeInfo;
    private boolean isOpen;
    /**
     * Created in onAttach; mRunnable and the scan callbacks use it, so the pause-and-resume chain
     * depends on attach having run first.
     */
    private Handler mHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityScanBoxCodeViewModel(getActivity());
        initViewModel(mViewModel);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // SCAN_INTERNAL_TIME doubles as the message code, so only messages whose what
                    // equals 2000 resume scanning; any other message returns false.
                    case SCAN_INTERNAL_TIME:
                        continueScan();
                        return true;
                }
                return false;
            }
        });
        requestCameraPermissions();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_scan_code_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_family_dinner_box_scan_code);
        initView();
        //二维码
        CodeUtils.setFragmentArgs(mCaptureFragment = new CaptureFragment(), R.layout.fragment_scan_code_camera);
        // The callback is set before the transaction commits, so decodes from this capture
        // fragment reach the view model.
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();

        mViewModel.requestMateriels();
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    /**
     *恢复相机预览
     */
    public void continueScan() {
        // While the capture fragment's handler is still null, the delayed message is dropped
        // without resuming the preview.
        if(mCaptureFragment.getHandler()!=null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }

    private void initView() {
        //手电筒
        mLlFlashLight = findViewById(R.id.ll_flashlight);
        //手动输入
        mLlManualinput = findViewById(R.id.ll_manual_input);
        //扫码信息
        mLlScancodeInfo = findViewById(R.id.ll_scancode_info);
        tvScanCodeInfo = findViewById(R.id.tv_scan_code_info);
        //手动输入　隐藏
        mLlManualinput.setVisibility(View.GONE);
        mLlScancodeInfo.setVisibility(View.VISIBLE);

        setListener();
    }

    private void setListener() {
        /**
         * 打开手电筒
         * */
        mLlFlashLight.setOnClickListener(view -> {
            // isOpen starts false and is the only record of the torch state; each tap flips it and
            // passes the new state to CodeUtils.
            if(!isOpen) {
                CodeUtils.isLightEnable(true);
                isOpen=true;
            }else {
                CodeUtils.isLightEnable(false);
                isOpen=false;
            }
        });

        bindData(mViewModel.getCodeTotalNum(),this::onRefresh);
    }

    private void onRefresh(Object num) {
        // With a nonzero total to scan, shows the tip filled with the total, minimum and ratio,
        // then the scanned count passed in and the names to scan. Otherwise the tip shows zeros
        // for the first two values and only the ratio.
        if (mViewModel.getAllNeedToScanNum() != 0) {
            tvScanCodeInfo.setText(getString(R.string.text_scan_wine_number_tips, mViewModel.getAllNeedToScanNum(), mViewModel.getMinNum(), mViewModel.getRatio()) + "\n"
                    + getString(R.string.text_has_scanned_code_num) + num + "\n" + getString(R.string.text_scan_wine_name) + mViewModel.getNeedScanNames());
        } else {
            tvScanCodeInfo.setText(getString(R.string.text_scan_wine_number_tips, 0,0,
                    mViewModel.getRatio()));
        }
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            mViewModel.setBottleCode(result);
            // Each result schedules exactly one resume 2000 ms later through mRunnable.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
            Log.i("eawei","scanCode is "+result);
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLong(getActivity(), getString(R.string.text_scan_code_failure));
            // A failed decode shows a toast and waits the same 2000 ms before resuming.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }
    };

    /*******************
     * 权限请求
     ********************/
    public void requestCameraPermissions() {
        new RxPermissions(getBaseActivity())
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(hasPermission -> {
                    // A grant needs no further action. RxPermissions reports true only when both
                    // camera and phone-state are granted, so denying either shows the toast.
                    if (hasPermission) {
                    } else {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });
    }
}
