/*
 * Scans box codes from the camera, or reads them from a typed-in number, and records each one
 * against a feast order, either as shipped out or as returned depending on the view model's
 * scanFlag. An embedded CaptureFragment decodes codes and hands them to mAnalyzeCallback. The
 * callback sends each code to the view model, then updates the scanned count, plays a sound and
 * shows a toast. After each result scanning stays paused until one of two things resumes it: a
 * delayed Handler message, or the user dismissing the error dialog. On setup the fragment also
 * loads the order's existing scan count, takes one location fix into LocationCache, and asks for
 * the camera and phone-state permissions.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.content.DialogInterface;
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
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastBox;
import com.zenvarix.ui.activity.yhsz.familyfeast.event.GXHFFRefreshEvent;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastScanCodeViewModel;
import com.zenvarix.ui.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description :扫码
 */
public class GXHFamilyFeastScanCodeFragment extends BaseFragment implements FragmentBackHelper {
    private GXHFamilyFeastScanCodeViewModel mViewModel;
    /**
     * The shown code never reads this field; only its initial value of 0 is set.
     */
    private int mInputType = 0;
    /**
     * Used both as the delay in milliseconds before scanning resumes and as the Message.what code
     * that mHandler reacts to.
     */
    private final static int SCAN_INTERNAL_TIME = 2000;  // 连续扫码间隔时间
    private TextView mNumberTv;
    private CheckBox mCbFlashlight;
    private CaptureFragment mCaptureFragment;
    private LocationHelper mLocationHelper;
    /**
     * Stays null if initSound could not build it, and is set back to null in onDestroyView.
     * playSound checks for null before using it.
     */
    private SoundPool mSoundPool;
    private int mMp3Success;
    private int mMp3Fail;
    private int mMp3Exception;
    private Button mBtn1;
    private Button mBtn2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GXHFamilyFeastScanCodeViewModel(getActivity());
        initViewModel(mViewModel);
        // The permission request starts at attach time, before the camera fragment is added in
        // onViewCreated. A denied request only shows a toast.
        requestCameraPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_scan_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCaptureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(mAnalyzeCallback);
        // The camera fragment is added through the activity's fragment manager into
        // fl_scan_camera. It is not added through this fragment's child manager.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scan_camera, mCaptureFragment).commit();
        if (TextUtils.equals(mViewModel.scanFlag, "0")) {
            setTitle("扫码退货");
        } else {
            setTitle("扫码出库");
        }
        initView();
        // Buttons and the checkbox must be found by initView first, because the listeners bound
        // here use them.
        setListener();
        initSound();
        //获取当前位置信息
        getCurrentLocation();
        //获取已经扫码的数量
        getScanedNum();
    }

    private void initView() {
        mNumberTv = (TextView) findViewById(R.id.tv_number);
        mBtn1 = (Button) findViewById(R.id.btn_1);
        mBtn2 = (Button) findViewById(R.id.btn_2);
        mCbFlashlight = (CheckBox) findViewById(R.id.cb_flashlight);

    }

    private void setListener() {
        // 闪光灯
        bindUi(RxUtil.checkBox(mCbFlashlight), isChecked -> {
            if (isChecked) {
                // The checkbox state is passed straight to CodeUtils: checked switches the light
                // on and unchecked switches it off.
                CodeUtils.isLightEnable(true);
            } else {
                CodeUtils.isLightEnable(false);
            }
        });
        // 手工输入
        bindUi(RxUtil.click(mBtn1), aVoid -> showInputDialog());
        // 查看详情
        bindUi(RxUtil.click(mBtn2), aVoid -> {
            // This screen is closed before the detail screen opens. The order number, scan flag
            // and product fields go along as extras.
            finish();
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", mViewModel.orderNo)
                    .putExtra("KEY_TYPE", mViewModel.scanFlag)
                    .putExtra("KEY1", mViewModel.productCode)
                    .putExtra("KEY2", mViewModel.productName)
                    .startParentActivity(getActivity(), GXHFamilyFeastScanCodeDetailFragment.class);
        });
    }


    private void showInputDialog() {
        // The first callback runs on cancel and only resumes the camera. The second runs on
        // confirm with the typed number and saves it like a scanned code.
        DialogUtils.showInputNumDialog(getBaseActivity(), "", number -> {
            continueScan();
        }, number -> { // 确定处理
            setProgressVisible(true);
            // A flag of "1" records a shipment out. Any other value records a return.
            if (TextUtils.equals(mViewModel.scanFlag, "1")) {
                mViewModel.saveFeastOrderOutScan(number, (success, result) -> {
                    setProgressVisible(false);
                    if (success) {
                        // After any successful save, the details button is enabled and turned
                        // blue. The count shown comes from the result of the save.
                        mBtn2.setEnabled(true);
                        mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                        mNumberTv.setText("" + result);
                        ToastUtils.showLong(getActivity(), "已成功扫码!");
                        playSound(mMp3Success);
                        // Scanning resumes after SCAN_INTERNAL_TIME (2000 ms) through mRunnable
                        // and mHandler.
                        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                    } else {
                        playSound(mMp3Fail);
                        // On failure, scanning resumes only after the dialog shown by error() is
                        // confirmed.
                        error(result);
                    }
                });
            } else {
                mViewModel.saveFeastOrderReturnScan(number, (success, result) -> {
                    setProgressVisible(false);
                    if (success) {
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

    /**
     * 异常信息
     */
    @Override
    public void error(String msg) {
        // The dialog's confirm button both dismisses it and resumes scanning. This is the only way
        // scanning resumes after a failed save.
        DialogUtil.createDialogView(getActivity(), msg, (DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.dismiss();
            continueScan();
        }, R.string.text_confirm);
    }

    /**
     * 继续扫描
     */
    public void continueScan() {
        // Resuming is skipped while the capture fragment has no decode handler, for example before
        // its camera is ready.
        if (mCaptureFragment.getHandler() != null) {
            CodeUtils.continueScan(mCaptureFragment);
        }
    }

    /**
     * 判断该订单的状态状态的数量
     */
    private void getScanedNum() {
        // Counts the boxes already recorded for this order, so the number shown starts from the
        // existing total.
        mViewModel.requestFeastOrderScanList(list -> {
            int countOut = 0;
            int countBack = 0;
            // The details button is enabled only when at least one box exists. Boxes with a status
            // other than 1 or 0 are counted in neither total.
            if (list.size() > 0) {
                mBtn2.setEnabled(true);
                mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                for (GXHFamilyFeastBox box : list) {
                    if (box.operateStatus == 1) {
                        countOut = countOut + 1;
                    } else if (box.operateStatus == 0) {
                        countBack = countBack + 1;
                    }
                }
            }
            // Example: statuses 1,0,1 with flag "1" show 2 and store 2 in hasScanNum. With any
            // other flag the same list shows 1.
            if (TextUtils.equals(mViewModel.scanFlag, "1")) {
                mNumberTv.setText("" + countOut);
                mViewModel.hasScanNum = countOut;
            } else {
                mNumberTv.setText("" + countBack);
                mViewModel.hasScanNum = countBack;
            }
        });
    }

    /**
     * 获取当前位置信息
     */
    private void getCurrentLocation() {
        // Progress stays visible until the first location arrives. A new helper is built on each
        // call.
        setProgressVisible(true);
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            setProgressVisible(false);
            // The helper is stopped on the first fix, so only one location is cached.
            mLocationHelper.stop();
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(),
                    location.getAddrStr());
        });
        mLocationHelper.start();
    }

    //声音资源文件初始化
    private void initSound() {
        try {
            // SoundPool.Builder is missing on older platforms. In that case the catch below leaves
            // mSoundPool null and the screen runs silently.
            mSoundPool = new SoundPool.Builder().build();
            // load returns sound IDs right away, but loading finishes in the background. A play
            // call made before it finishes produces no sound.
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Exception = mSoundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError err) {

        }
    }

    //播放声音
    private void playSound(int mp3Id) {
        // Plays at half volume on both channels, with priority 0, no loop (0) and normal rate (1).
        if (mSoundPool != null)
            mSoundPool.play(mp3Id, 0.5f, 0.5f, 0, 0, 1);
    }

    /**
     * Runs on the thread that creates the fragment. Only messages whose what equals
     * SCAN_INTERNAL_TIME resume scanning; all others return false.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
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


    // 扫码结果处理
    CodeUtils.AnalyzeCallback mAnalyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Each decoded code pauses further decoding until continueScan is called from the
            // delayed message or from the error dialog.
            setProgressVisible(true);
            if (TextUtils.equals(mViewModel.scanFlag, "1")) {
                mViewModel.saveFeastOrderOutScan(result, (success, resultMsg) -> {
                    setProgressVisible(false);
                    if (success) {
                        mBtn2.setEnabled(true);
                        mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                        mNumberTv.setText("" + resultMsg);
                        ToastUtils.showLong(getActivity(), "出库成功!");
                        playSound(mMp3Success);
                        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                    } else {
                        playSound(mMp3Fail);
                        error(resultMsg);
                    }
                });
            } else {
                mViewModel.saveFeastOrderReturnScan(result, (success, resultMsg) -> {
                    setProgressVisible(false);
                    if (success) {
                        mBtn2.setEnabled(true);
                        mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                        mNumberTv.setText("" + resultMsg);
                        ToastUtils.showLong(getActivity(), "退货成功!");
                        playSound(mMp3Success);
                        mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
                    } else {
                        playSound(mMp3Fail);
                        error(resultMsg);
                    }
                });
            }
        }

        @Override
        public void onAnalyzeFailed() {
            ToastUtils.showLong(getActivity(), getString(R.string.text_scan_code_failure));
            // After a failed decode, the camera retries after the same 2000 ms delay as after a
            // successful save.
            mHandler.postDelayed(mRunnable, SCAN_INTERNAL_TIME);
        }
    };
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends an empty message with what set to SCAN_INTERNAL_TIME, which mHandler turns
            // into continueScan.
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    /**
     * 请求摄像机权限
     */
    public void requestCameraPermissions() {
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        rxPermissions
                .request("android.permission.CAMERA", "android.permission.READ_PHONE_STATE")
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Removes any pending resume, so continueScan cannot run on a capture fragment after this
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        if (mSoundPool != null) {
            // Releasing frees the loaded sounds. Setting the field to null makes later playSound
            // calls do nothing.
            mSoundPool.release();
            mSoundPool = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Posts a refresh event so that subscribers can reload after scanning. Returns false and
        // does not handle back itself.
        EventBus.getDefault().post(new GXHFFRefreshEvent());
        return false;
    }
}
