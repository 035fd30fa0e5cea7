/*
 * Shows a camera scanner for shipping goods out against one delivery order and keeps a running
 * count of accepted codes. Each decoded code is trimmed and checked against the shared
 * SingletonScanProductInfo list. A new code is passed to ScanCodeViewModel for server validation,
 * and an accepted result is stored in that list and updates the counter. After every decode
 * attempt, mRunnable is posted with a delay and sends a message to mHandler, which resumes the
 * camera. The toolbar submit item opens ScanCodeDetailFragment for a result, and a success result
 * closes this screen with RESULT_OK.
 */
package com.zenvarix.ui.scancodeoutput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zenvarix.ui.scancodeoutput.model.SingletonScanProductInfo;
import com.zenvarix.ui.scancodeoutput.viewmodel.ScanCodeViewModel;

/**
 * 扫码出库应用界面
 */
public class ScanCodeFragment extends BaseFragment {

    /**
     * Used both as the delay in milliseconds and as the message code. mRunnable is posted 2000 ms
     * after a decode and sends message 2000, which the handler answers with continueScan().
     */
    private final int SCAN_INTERNAL_TIME = 2000;
    /**
     * 成功扫码提交列表页面，返回成功标识
     */
    private final static int SUBMIT_SCAN_CODE_INFO = 3003;

    /**
     * Read from the host activity's "KEY_VALUE" extra in onAttach, then handed to the view model
     * and passed on to the detail and manual input screens.
     */
    public String mDeliveryCode;//发货单号
    private ScanCodeViewModel mViewModel;

    private CaptureFragment mCaptureFragment;
    private Handler mHandler;

    /**
     * Static, so the flashlight state is shared by all instances. It is reset when the view is
     * created, since a new camera starts with the light off, and otherwise only the flashlight
     * toggle changes it.
     */
    public static boolean isOpen = false;
    /**
     * True until the user leaves for the detail or manual input screen, so the first onResume
     * neither refreshes the counter nor resumes scanning.
     */
    private boolean mIsFirstEnter = true;

    private String mHeaderStr;
    private String mHeaderUnitStr;

    private LinearLayout mLlFlashlight;
    private LinearLayout mLlManualinput;
    private LinearLayout mLlScancodeInfo;
    private TextView mTvScanCodeInfo;


    /**
     * Both flags count as an accepted validation in requestValidate; the one received is stored
     * with the entry.
     */
    private final String normalFlag = "0";
    private final String exceptionFlag = "1";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDeliveryCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        mViewModel = new ScanCodeViewModel(getActivity(), this);
        initViewModel(mViewModel);
        mViewModel.setDeliveryCode(mDeliveryCode);
        // Only the SCAN_INTERNAL_TIME message is consumed; returning false for any other message
        // leaves it to the handler's default handling.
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
        // The result only matters on denial, which shows a toast; scanning is not blocked here.
        requestCameraPermissions();
        mHeaderStr = getString(R.string.text_scan_code_have_success_);
        mHeaderUnitStr = getString(R.string.text_scan_code_unit);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_scan_code_output);
        MenuItem menuItem = mToolbar.getMenu().add(0, 0, 0, R.string.text_submit_delivery_order);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Returning false leaves the click unconsumed after the detail screen has been started
        // with SUBMIT_SCAN_CODE_INFO, whose result onActivityResult handles.
        mToolbar.setOnMenuItemClickListener((item) -> {
            // Cleared so that coming back triggers the refresh and resume in onResume.
            mIsFirstEnter = false;
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mDeliveryCode)
                    .startParentActivity(this, ScanCodeDetailFragment.class, SUBMIT_SCAN_CODE_INFO);
            return false;
        });
        mCaptureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        // Goes through the activity's fragment manager with replace, so a recreated view swaps out
        // any earlier capture fragment in the same container.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();
        initView(view);
        isOpen = false;
        setListener();
    }

    @Override
    public void onDestroyView() {
        // Drops both a pending runnable and an already sent message, so continueScan is not
        // reached after the view is gone.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeMessages(SCAN_INTERNAL_TIME);
        super.onDestroyView();
    }


    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        mLlFlashlight = view.findViewById(R.id.ll_flashlight);
        mLlManualinput = view.findViewById(R.id.ll_manual_input);
        mLlScancodeInfo = view.findViewById(R.id.ll_scancode_info);
        mTvScanCodeInfo = view.findViewById(R.id.tv_scan_code_info);
    }

    /**
     * 设置显示扫码个数
     *
     * @param count
     */
    public void setScancodeCoundInfo(int count) {
        mLlScancodeInfo.setVisibility(View.VISIBLE);
        // The label is built by concatenation, so a count of 3 shows the header text, then "3",
        // then the unit text.
        mTvScanCodeInfo.setText(mHeaderStr + count + mHeaderUnitStr);
    }

    /**
     * 设置监听
     */
    public void setListener() {
        mLlFlashlight.setOnClickListener((view) -> {
            // Each click flips the light and the shared flag together, so the flag keeps matching
            // the last state requested.
            if (!isOpen) {
                CodeUtils.isLightEnable(true);
                isOpen = true;
            } else {
                CodeUtils.isLightEnable(false);
                isOpen = false;
            }

        });

        mLlManualinput.setOnClickListener((view) -> {
            mIsFirstEnter = false;
            // Started without a request code, so no result comes back; the counter is refreshed
            // from the singleton in onResume instead.
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mDeliveryCode)
                    .startParentActivity(getActivity(), ManualInputFragment.class);
        });

    }

    /**
     * 扫码解析回调
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String scanCode) {

            // Keeps only the text after the first "=": "id=ABC123" becomes "ABC123". A code with
            // "http" but no "=" gives indexOf -1, so substring(0) keeps it whole.
            if (scanCode.contains("http") || scanCode.contains("=")) {
                scanCode = scanCode.substring(scanCode.indexOf("=") + 1);
            }

            // Duplicates are rejected locally, before any network request is made.
            if (SingletonScanProductInfo.getInstance().isContained(scanCode)) {
                showToast(getActivity(), getString(R.string.text_scan_code_have_added));
            } else {
                mViewModel.setScancode(scanCode);
                requestValidate();
            }

            // Scheduled whatever the outcome, so scanning resumes after 2 seconds even while
            // validation is still pending.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
            LogUtil.print(ScanCodeFragment.class.getSimpleName() + ":scanCode is " + scanCode);
        }

        @Override
        public void onAnalyzeFailed() {
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
            showToast(getActivity(), getString(R.string.text_scan_code_failure));
        }
    };


    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };


    /**
     * 验证与添加扫码结果
     */
    public void requestValidate() {
        setProgressVisible(true);
        // Captured before the asynchronous call, so a later scan that overwrites the view model's
        // code does not change which code gets stored.
        final String scanCode = mViewModel.getScancode();
        // Flags "0" and "1" are both accepted, and the flag is stored with the entry. Any other
        // flag just shows the server's message.
        mViewModel.requestVallidate((result) -> {
            setProgressVisible(false);
            String flag = result.get("flag");
            if (flag.equals(normalFlag) || flag.equals(exceptionFlag)) {
                Ason jsonObject = result.getJsonObject("resultObj");
                String productCode = jsonObject.getString("productSaleCode");
                String franchiserCode = jsonObject.getString("franchiserCode");
                String message = result.get("message");
                //将对应的扫码信息存入单例List中
                boolean mInsertStatus = SingletonScanProductInfo.getInstance().AddScancodeOrNot(message, scanCode, productCode, franchiserCode, flag);
                if (mInsertStatus) {
                    showToast(getActivity(), getString(R.string.text_scan_code_add_success));
                    // The counter is the size of the shared list, not the number scanned in this
                    // session.
                    setScancodeCoundInfo(SingletonScanProductInfo.getInstance().getProductInfoList().size());
                } else {
                    showToast(getActivity(), getString(R.string.text_scan_code_add_fulled));
                }
            } else {
                showToast(getActivity(), result.get("message"));
            }
        });
    }

    /**
     * 继续扫描
     */
    public void continueScan() {
        // With no capture handler the call is skipped silently; the next decode or onResume tries
        // again.
        if (mCaptureFragment.getHandler() != null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }


    public static void showToast(Context context, CharSequence msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void requestCameraPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        // RxPermissions emits true only when every requested permission is granted.
        rxPermissions.request("android.permission.CAMERA",
                "android.permission.READ_PHONE_STATE")
                .subscribe(granted -> {
                    if (granted) {

                    } else {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when returning from the detail or manual input screen, since either may have
        // changed the shared list.
        if (!mIsFirstEnter) {
            setScancodeCoundInfo(SingletonScanProductInfo.getInstance().getProductInfoList().size());
            continueScan();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the submit screen finishes this screen, and it passes success up
        // to the activity's caller.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SUBMIT_SCAN_CODE_INFO:
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                    break;

            }
        }

    }
}
