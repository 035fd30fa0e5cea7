/*
 * Camera scanning screen that reads a card code, checks it through the view model, writes the
 * returned card number into the apply record from the caller, and returns that record. The caller
 * passes the codes already used, the record, a product type code and an operation flag. Flag "2"
 * validates the scanned code as the card and stores the result in giftWineNo. Flag "3" validates
 * the stored giftWineNo with the scanned code as the new card and stores the result in newCardNo.
 * Codes already in the passed list are rejected before any request, and the camera lifecycle,
 * sounds, flashlight and error dialog behave as on the box-code scan page.
 */
package com.zenvarix.ui.giftwine.winecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.biz.util.DialogUtil;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvarix.ui.base.BaseLiveDataFragment;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardPersonalApplySub;
import com.zenvarix.ui.giftwine.winecard.viewmodel.WinecardBindScanCodeViewModel;
import com.zenvarix.ui.scancode.event.RefreshEvent;
import com.zenvarix.ui.scancode.event.ScandCodeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 酒卡扫码页面
 */

public class WinecardBindScanCodeFragment extends BaseLiveDataFragment<WinecardBindScanCodeViewModel> implements QRCodeView.Delegate {
    private ZXingView mScandView;
    private CheckBox cbFlashlight;
    private TextView tvTitle;
    private TextView tvNum;
    private TextView dialogeTv;
    private int mp3Success;
    private int mp3Exception;
    private int mp3Fail;
    private SoundPool soundPool;
    /**
     * Codes already used, from KEY_LIST; a scanned code found here is rejected without a request.
     */
    private List<String> codeList;
    /**
     * Record from the caller; it is updated with the returned cardNo and sent back under KEY_DATA.
     */
    private WinecardPersonalApplySub winecardPersonalApplySub;
    private String productTypeCode;
    /**
     * Operation flag; only "2" and "3" send a request or update a field.
     */
    private String operatFlag;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created before onViewCreated, because initData observes its validation stream.
        initViewModel(WinecardBindScanCodeViewModel.class, this.getClass().getName());
        EventBus.getDefault().register(this);
        codeList = getIntent().getStringArrayListExtra("KEY_LIST");
        winecardPersonalApplySub = getIntent().getParcelableExtra("KEY_DATA");
        productTypeCode = getIntent().getStringExtra("KEY_INFO");
        // All four extras are read once here and used for every scan on this page.
        operatFlag = getIntent().getStringExtra("KEY_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wine_card_bind_scancode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("读取卡");

        mScandView = (ZXingView) findViewById(R.id.zxingview);
        cbFlashlight = (CheckBox) findViewById(R.id.cb_flashlight);
        tvTitle = (TextView) findViewById(R.id.textView1);
        tvNum = (TextView) findViewById(R.id.tv_number);

        initSound();

        mScandView.setDelegate(this);
        //动态获取权限
        requestCameraPermissions();
        initData();
        setListener();
    }

    /**
     * A NoClassDefFoundError while building the pool is swallowed, which leaves soundPool null and
     * every sound silent.
     */
    private void initSound() {
        try {
            soundPool = new SoundPool.Builder().build();
            //音频资源加进
            mp3Success = soundPool.load(getContext(), R.raw.scan_code_success, 1);
            mp3Exception = soundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mp3Fail = soundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {

        }
    }

    /**
     * Plays once at half volume with no loop; it is skipped when the pool is null.
     */
    private void playSound(int mp3) {
        //调用音频播放方 param1：声音资源 param2:左声道音量 param3:右声道音量 param4:优先级（0最低） param5:循环次数（0不循环，-1无限循环）param6:回放速度，该值在0.5-2.0之间（1为正常速度）
        if (soundPool != null) {
            soundPool.play(mp3, 0.5f, 0.5f, 0, 0, 1.0f);
        }
    }

    private void initData() {
        //检查是否通过
        mViewModel.getValidateCode.observe(this, ason -> {
            // Hides the progress shown by addScanCode, whatever the outcome.
            setProgressVisible(false);
            if (ason.isOk()) {
                //跳转
                if(operatFlag.equals("2")) {
                    winecardPersonalApplySub.giftWineNo = ason.getData().getString("cardNo");
                } else if(operatFlag.equals("3")){
                    winecardPersonalApplySub.newCardNo = ason.getData().getString("cardNo");
                }
                Intent intent = new Intent();
                intent.putExtra("KEY_DATA", winecardPersonalApplySub);
                intent.putExtra("KEY_TYPE", operatFlag);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // On a failed check the error dialog resumes recognition, so the user can scan
                // again.
                playSound(mp3Fail);
                error(ason.msg);
            }
        });
    }

	/**
	 *
	 * 扫码获取信息
	 * @param code 扫描到的卡码
	 */
	private void addScanCode(String code) {
        // For a repeat code, the error dialog's button restarts recognition, since
        // onScanQRCodeSuccess already stopped it.
        if(isContains(code)) {
            playSound(mp3Fail);
            error(getString(R.string.text_no_repeat));
            return;
        }

		ToastUtils.showLong(getActivity(), "已成功扫码");
        setProgressVisible(true);
        // Flag "2" sends the scanned code with an empty second code. Flag "3" sends the previously
        // bound giftWineNo and the scanned code as the new one.
        if(operatFlag.equals("2")) {
            mViewModel.validateCode(productTypeCode, code, "");
        } else if(operatFlag.equals("3")) {
            mViewModel.validateCode(productTypeCode, winecardPersonalApplySub.giftWineNo, code);
        }
        // This sound only means a non-repeat code was read; the validation outcome arrives later
        // in initData.
        playSound(mp3Success);
	}

    /**
     * An empty code never counts as a repeat. Otherwise it is a list membership test: with
     * codeList ["A1","B2"], scanning "B2" gives true and "C3" gives false.
     */
    private Boolean isContains(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        if (codeList.contains(code)) {
            return true;
        } else {
            return false;
        }
    }

	private void setListener() {
		// Each checked-state change of the box switches the flashlight on or off.
		bindUi(RxUtil.checkBox(cbFlashlight), aBoolean -> {
			if (aBoolean) {
				mScandView.openFlashlight();
			} else {
				mScandView.closeFlashlight();
			}
		});
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCodeEvent(ScandCodeEvent event) {

    }

    /**
     * Any RefreshEvent on the bus closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RefreshEvent event) {
        finish();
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
        // Runs on every return to the foreground, so scanning resumes after onPause.
        super.onResume();
        mScandView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mScandView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    public void onPause() {
        // Camera and recognition are stopped before super.onPause.
        mScandView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        mScandView.stopSpot();
        super.onPause();
        LogUtil.print("onPause");
    }


    @Override
    public void onDestroy() {
        mScandView.onDestroy(); // 销毁二维码扫描控件
        // Nulling the pool after release makes later playSound calls no-ops.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /*******************************************************************************************************
     * 扫描二维码成功后的回调，停止识别并校验扫到的码
     ******************************************************************************************************/

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        // Stops recognition so the same code is not reported repeatedly while it is being checked.
        mScandView.stopSpot();
        addScanCode(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 通过修改提示文案来展示环境是否过暗的状态
        String tipText = mScandView.getScanBoxView().getTipText();
        if (isDark) {
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                mScandView.getScanBoxView().setTipText(tipText + "\n环境过暗，请打开闪光灯");
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                String str = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"));
                mScandView.getScanBoxView().setTipText(str);
            }
        }
    }

    @Override
    public void error(String msg) {
        // The single button resumes recognition after a failed or repeat scan.
        DialogUtil.createDialogView(getActivity(), msg,
                ((dialog, which) -> {
                    mScandView.startSpot();
                    dialog.dismiss();
                }), R.string.text_confirm);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("打开相机出错");
    }

    public void requestCameraPermissions() {
        // Either permission answer only shows a toast; camera start in onResume does not wait for
        // it.
        new RxPermissions(getBaseActivity()).request(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        Toast.makeText(getActivity(), "请重新发开此页面", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.text_error_permission_photo, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
