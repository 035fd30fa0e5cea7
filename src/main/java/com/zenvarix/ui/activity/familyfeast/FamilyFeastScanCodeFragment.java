/*
 * Runs a barcode scanning screen for an order. An embedded CaptureFragment decodes codes, and each
 * decoded or hand-typed code goes to the view model's saveScan. The result updates the scanned
 * count and plays a sound, then either resumes scanning after a delay or shows an error dialog.
 * The view model's scanFlag chooses return or outbound wording. Scanning resumes through
 * continueScan, which is reached from the delayed Runnable and Handler message or from the error
 * dialog. The location helper, the sound pool and any pending Handler work are torn down in
 * onDestroyView.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastScanCodeViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.util.DialogUtils;

import org.greenrobot.eventbus.EventBus;

public class FamilyFeastScanCodeFragment extends BaseFragment implements FragmentBackHelper {

    private CheckBox mCbFlashlight;
    private Button mBtn1, mBtn2;
    private TextView mNumberTv;

    private CaptureFragment mCaptureFragment;
    private FamilyFeastScanCodeViewModel mViewModel;
    private LocationHelper mLocationHelper;

    private SoundPool mSoundPool;
    private int mMp3Success;
    private int mMp3Exception;
    private int mMp3Fail;
    /**
     * Delay in milliseconds before scanning resumes; the same value is also used as the
     * Message.what code that mHandler matches.
     */
    private static final int SCAN_INTERNAL_TIME = 2000;

    private int mInputType = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to exist before onViewCreated reads scanFlag, orderNo and productCode
        // from it.
        mViewModel = new FamilyFeastScanCodeViewModel(getActivity());
        initViewModel(mViewModel);
        // Permissions are requested at attach time, before the camera fragment is added.
        requestCameraPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_out_staock_scan_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mCaptureFragment = new CaptureFragment();
        // The capture fragment gets its camera layout before it is attached, and every decode
        // result then reaches mAnalyzeCallback.
        CodeUtils.setFragmentArgs(mCaptureFragment, R.layout.fragment_scan_code_camera);
        mCaptureFragment.setAnalyzeCallback(mAnalyzeCallback);
        // The camera fragment is placed through the activity's fragment manager, replacing
        // whatever occupies fl_scan_camera.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_scan_camera, mCaptureFragment).commit();

        // scanFlag "0" selects the return title; any other value, including null, gets the
        // outbound title.
        if(TextUtils.equals(mViewModel.scanFlag,"0")){
            setTitle("扫码退货");
        }
        else {
            setTitle("扫码出库");
        }
        initView();
        setListener();
        initSound();
        getCurrentLocation();
        // Seeds the counter with boxNum from the server list and enables the detail button once at
        // least one box is recorded.
        getHasScanedNum();

    }

    private void initView() {
        mNumberTv =(TextView) findViewById(R.id.tv_number);
        mBtn1 =(Button) findViewById(R.id.btn_1);
        mBtn2 =(Button) findViewById(R.id.btn_2);
        mCbFlashlight =(CheckBox) findViewById(R.id.cb_flashlight);

    }


    private void setListener() {

        // The flashlight simply follows the checkbox state.
        bindUi(RxUtil.checkBox(mCbFlashlight), isChecked -> {
            if (isChecked)
                CodeUtils.isLightEnable(true);
            else
                CodeUtils.isLightEnable(false);
        });

        bindUi(RxUtil.click(mBtn1), aVoid -> {
            showInputDialog();
        });

        // finish() runs first, but the lambda still holds the view model, so order number, product
        // code and scanFlag are still available as extras for the detail screen.
        bindUi(RxUtil.click(mBtn2),  aVoid ->{
            finish();
            IntentBuilder.Builder()
                    .putExtra("KEY_ID",mViewModel.orderNo)
                    .putExtra("KEY_VALUE",mViewModel.productCode)
                    .putExtra("KEY_TYPE",mViewModel.scanFlag)
                    .startParentActivity(getActivity(), FamilyFeastScanCodeDetailNewFragment.class);
        });

    }

    private void showInputDialog() {
        // Manual entry. One callback only resumes camera scanning, and the other sends the typed
        // code through the same saveScan handling the camera uses.
        DialogUtils.showInputNumDialog(getBaseActivity(),"",(str) -> {
            continueScan();
        },(str) -> {
            setProgressVisible(true);
            // On success, mode is shown as the new scanned count. On failure, it becomes the
            // message of the error dialog.
            mViewModel.saveScan(str, (isSuccess, mode) -> {
                setProgressVisible(false);
                if (isSuccess){
                    mNumberTv.setText(mode+"");
                    if(!TextUtils.equals(mViewModel.scanFlag,"0")){
                        ToastUtils.showLong(getActivity(), "出库成功!");
                    }
                    else
                    {
                        ToastUtils.showLong(getActivity(), "退货成功!");
                    }

                    mBtn2.setEnabled(true);
                    mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                    //播放成功音频
                    playSound(mMp3Success);
                    // Scanning restarts SCAN_INTERNAL_TIME ms later: mRunnable fires, mHandler
                    // receives the message, and continueScan runs.
                    mHandler.postDelayed(mRunnable,SCAN_INTERNAL_TIME);
                }else {
                    playSound(mMp3Fail);
                    error(mode);
                }
            });
        });
    }

    //设置扫描回调
    CodeUtils.AnalyzeCallback mAnalyzeCallback = new CodeUtils.AnalyzeCallback() {
        // Camera decode path with the same handling as the manual path in showInputDialog, so any
        // change to success or failure behavior has to be made in both places.
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            setProgressVisible(true);
            mViewModel.saveScan(result, (isSuccess, mode) -> {
                setProgressVisible(false);
                if (isSuccess){
                    mNumberTv.setText(mode+"");
                    if(!TextUtils.equals(mViewModel.scanFlag,"0")){
                        ToastUtils.showLong(getActivity(), "出库成功!");
                    }
                    else
                    {
                        ToastUtils.showLong(getActivity(), "退货成功!");
                    }
                    mBtn2.setEnabled(true);
                    mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
                    //播放成功音频
                    playSound(mMp3Success);
                    mHandler.postDelayed(mRunnable,SCAN_INTERNAL_TIME);
                }else {
                    // After a failed save, scanning stays paused until the user confirms the error
                    // dialog, which calls continueScan.
                    playSound(mMp3Fail);
                    error(mode);
                }
            });
        }
        @Override
        public void onAnalyzeFailed() {
            // An undecodable frame shows only a toast, and scanning resumes by itself after the
            // same delay.
            ToastUtils.showLong(getActivity(), getString(R.string.text_scan_code_failure));
            mHandler.postDelayed(mRunnable,SCAN_INTERNAL_TIME);
        }
    };

    /**
     * Turns the delayed post into a Message whose what equals SCAN_INTERNAL_TIME, which mHandler
     * maps to continueScan.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(SCAN_INTERNAL_TIME);
        }
    };

    @Override
    public void error(String mode) {
        // mode is used as the dialog text. Confirming dismisses the dialog and restarts scanning.
        DialogUtil.createDialogView(getActivity(),mode,(dialog, which) -> {
            dialog.dismiss();
            continueScan();
        },R.string.text_confirm);
    }

    @Override
    public boolean onBackPressed() {
        // EventBus subscribers are told to refresh before the screen is left. The false return
        // goes back to whatever calls this hook.
        EventBus.getDefault().post(new RefreshEvent());
        return false;
    }

    public void continueScan(){
        // When the capture fragment reports no handler, the call is skipped, so an early or late
        // resume does nothing.
        if (mCaptureFragment.getHandler() != null)
            CodeUtils.continueScan(mCaptureFragment);
    }


    /**
     * Returns true only for the resume message; any other what value is left unhandled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean flag = false;
            switch (msg.what){
                case SCAN_INTERNAL_TIME:
                    continueScan(); // 间隔2秒后继续扫描
                    flag = true;
                    break;
            }
            return flag;
        }
    });


    private void getHasScanedNum(){

        mViewModel.requestFeastOrderScanList(mode -> {
            // With boxNum zero, the detail button keeps its state from the layout.
            if(mode.boxNum>0){
                mBtn2.setEnabled(true);
                mBtn2.setBackgroundResource(R.drawable.shape_corner_4_blue_all_background);
            }
            mNumberTv.setText(mode.boxNum+"");
        });
    }

    private void getCurrentLocation() {
        setProgressVisible(true);
        // Only the first fix is used: the helper is stopped inside its own callback, and the
        // coordinates and address go into the LocationCache singleton.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            setProgressVisible(false);
            mLocationHelper.stop();
            //缓存位置信息
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
        });
        mLocationHelper.start();
    }



    private void initSound() {
        // SoundPool.Builder does not exist before API 21. There the NoClassDefFoundError is
        // swallowed, mSoundPool stays null, and playSound does nothing.
        try {
            mSoundPool = new SoundPool.Builder().build();
            mMp3Success = mSoundPool.load(getContext(), R.raw.scan_code_success, 1);
            mMp3Exception = mSoundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mMp3Fail = mSoundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {

        }
    }

    private void playSound(int sound) {
        if (mSoundPool != null) {
            //播放哔哔音效
            mSoundPool.play(sound, 0.5F, 0.5F, 0, 0, 1.0F);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops any pending resume so continueScan cannot run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            // Setting the field to null after release makes any later playSound call skip the
            // pool.
            mSoundPool = null;
        }
        super.onDestroyView();
    }

    public void requestCameraPermissions(){

        // RxPermissions emits a single true only when both permissions are granted. On a grant
        // nothing more happens; on a denial a toast is shown.
        new RxPermissions(getBaseActivity()).request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted){

                    }else {
                        ToastUtils.showShort(getActivity(), R.string.text_error_permission_photo);
                    }
                });

    }

}
