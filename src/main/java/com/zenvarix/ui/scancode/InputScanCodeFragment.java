/*
 * Runs the inbound scanning screen. The camera decodes a code, the view model validates it, and
 * each accepted case is added to an in-memory list that is handed to the detail screen. With key
 * 1977 it skips validation and returns the raw scan text to the calling activity. Results arrive
 * through the getValidateCode observer. When a code has several contacts, a dialog makes the user
 * pick a contact and then a dealer, loaded through queryGroupDealer, before addScanCode runs.
 * Recognition pauses on each scan and restarts once the result is handled.
 */
package com.zenvarix.ui.scancode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.biz.base.FragmentBackHelper;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.base.BaseLiveDataFragment;
import com.zenvarix.ui.group.entity.GroupUnitEntity;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.scancode.event.RefreshEvent;
import com.zenvarix.ui.scancode.event.ScandCodeEvent;
import com.zenvarix.ui.scancode.model.BoxCodeAllEntity;
import com.zenvarix.ui.scancode.model.CodeInfo;
import com.zenvarix.ui.scancode.model.GroupEntity;
import com.zenvarix.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.ui.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputScanCodeFragment  extends BaseLiveDataFragment<InputScanCodeViewModel>
        implements QRCodeView.Delegate , FragmentBackHelper {
    //扫码界面
    private ZXingView mScandView ;
    //手动输入
    private Button btnInput ;
    //提交明细
    private Button btnDetaile ;
    /**
     * 角色id
     */
    private String roleId ;
    /**
     * 采购单位信息
     */
    private GroupUnitEntity.VosBean vosBean;
    /**
     * Read from the KEY2 extra and only passed on to the detail screen; this screen reads none of
     * its fields.
     */
    private GroupUnitEntity.OutBean outBean ;
    /**
     * 是否打开闪关灯
     */
    private CheckBox cbFlashlight;
    private TextView tvTitle , tvNum  ;
    /**
     *提示音
     */
    private SoundPool soundPool;
    /**
     * Sample ids returned by soundPool.load. When the builder throws in initSound, soundPool stays
     * null and playSound does nothing.
     */
    private int mp3Success;
    private int mp3Exception;
    private int mp3Fail;
    /**
     * 弹出dialoge 选择框
      */
    private BottomSheetDialog bottomSheetDialog ;

    private GroupEntity groupEntity;  //扫码返回的联系人
    /**
     * Both are cleared on every successful validation and whenever another contact is picked. When
     * they are empty, addScanCode adds no dealer keys.
     */
    private String supplyDealerCode,supplyDealerName;//扫码返回的经销商
    //当前经销商名称
    private TextView dialogeTv;
    //页面来源类型，1977 时只扫码并返回结果
    private int fragmentKey = -1 ;
    //联系人集合
    private List<GroupEntity> mGroups = Lists.newArrayList();
    //当前类型 ， 0 扫码输入 ， 1 手动输入
    private int inputType = 0 ;
    //当前箱码信息
    private CodeInfo mCodeInfo = new CodeInfo() ;
    //当前扫码信息
    private ArrayList<CodeInfo> scanInfos = Lists.newArrayList();

    /**
     * Created once and reused. It is started on each onViewCreated and stopped after the first
     * location fix or in onDestroy.
     */
    private LocationHelper locationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(InputScanCodeViewModel.class  , getClass().getName());
        // The subscription lasts until onDestroy, so list and refresh events are also received
        // while the screen is stopped.
        EventBus.getDefault().register(this);
        // The extras are read here, before any view exists, because onViewCreated and both scan
        // paths depend on fragmentKey, roleId and vosBean.
        this.fragmentKey = getIntent().getIntExtra("KEY" , -1);
        this.roleId = getIntent().getStringExtra("KEY_ID");
        this.vosBean = getIntent().getParcelableExtra("KEY1");
        this.outBean = getIntent().getParcelableExtra("KEY2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_scancode_layout , container , false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("入库扫码");
        if(fragmentKey ==  1977){
            setTitle("扫码查询");
        }

        mScandView = (ZXingView ) findViewById(R.id.zxingview) ;
        btnInput = findViewById(R.id.btn_1);
        btnDetaile = findViewById(R.id.btn_2);
        cbFlashlight = findViewById(R.id.cb_flashlight) ;
        tvTitle = findViewById(R.id.textView1);
        tvNum = findViewById(R.id.tv_number) ;

        initSound();
        mScandView.setDelegate(this);

        // Key 1977 is scan-only lookup mode, so the manual-input and detail buttons and the
        // counter are hidden.
        if (fragmentKey == 1977) {
            btnInput.setVisibility(View.GONE);
            btnDetaile.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);

        } else {

            btnInput.setVisibility(View.VISIBLE);
            btnDetaile.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);

        }
        tvTitle.setVisibility(fragmentKey == 1977 ? View.GONE : View.VISIBLE);
        // The permission result only shows a toast; the camera itself is started in onResume.
        requestCameraPermissions();

        initLocation();
        // initData subscribes to the view model results that drive the rest of the flow;
        // setListener then wires the flashlight and the two buttons.
        initData();
        setListener();
    }

    private void showInputDialog(){
        DialogUtils.showInputDialog(getBaseActivity(), "", s -> {

        }, str -> {
            setProgressVisible(true);
            // Manual entry follows the same validation path as a camera scan, with inputType set
            // to 1; vosBean must be present here too.
            inputType = 1 ;
            mViewModel.validateCode(roleId ,str , vosBean.purchaseUnitCode , null ,null ,null);
        });
    }
    /**
     * 获取音频文件
     */
    private void initSound() {
        try {
            // NoClassDefFoundError is caught so that a platform without SoundPool.Builder runs
            // without sounds instead of crashing.
            soundPool = new SoundPool.Builder().build();
            mp3Success = soundPool.load(getContext(), R.raw.scan_code_success, 1);
            mp3Exception = soundPool.load(getContext(), R.raw.scan_code_exceptions, 1);
            mp3Fail = soundPool.load(getContext(), R.raw.scan_code_fail, 1);
        } catch (NoClassDefFoundError e) {}
    }

    private void playSound(int soundId){
        // Plays at volume 0.5 on both channels, with priority 0, no loop and normal rate.
        if(soundPool != null)
        soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1);
    }

    private void initLocation(){
        if(locationHelper == null) {
            // The callback writes the fix to the view model and to the shared LocationCache, then
            // stops the helper, so each start takes only one fix.
            locationHelper = new LocationHelper(getActivity(), location -> {
                mViewModel.setLatitude(location.getLatitude());
                mViewModel.setLongitude(location.getLongitude());
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        mViewModel.getValidateCode.observe(this ,json -> {
            setProgressVisible(false);
            if(json.isOk()){
                mCodeInfo.codeInfo = json.data.codeInfo ;
                // On success, the previous contact and dealer choice is reset before the groups
                // are checked. With no groups the case is added at once with no contact. With
                // exactly one group, that group becomes the contact. With more than one, the
                // picker dialog opens, and it calls addScanCode only after its checks pass.
                groupEntity = new GroupEntity() ;
                supplyDealerCode = "" ;
                supplyDealerName = "" ;
                if(json.data.groups.size() == 0){
                    addScanCode();
                } else if(json.data.groups.size()>1){
                    mGroups = json.data.groups ;
                    showDialoge();
                } else {
                    groupEntity = json.data.groups.get(0) ;
                    addScanCode();
                }
            } else {
                // A failed validation plays the fail tone and shows the message; confirming the
                // error dialog restarts recognition.
                playSound(mp3Fail);
                error(json.msg);
            }
        });

        // The dealer list for the chosen contact arrives here. A tap on a row stores its code and
        // name and writes the name into the picker dialog's dealer field. This relies on
        // showDialoge having already set dialogeTv.
        mViewModel.getGroupDealer.observe(this ,list ->{
            setProgressVisible(false);
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择经销商",
                    new CommonAdapter<>(R.layout.item_single_text_layout, list , (holder, os) -> {
                        holder.setText(R.id.text ,os.name  );
                        RxUtil.click(holder.itemView).subscribe(o -> {
                            bottomSheetDialog.dismiss();
                            dialogeTv.setText(os.name);
                            supplyDealerCode = os.code ;
                            supplyDealerName = os.name ;
                        });
                    }));

        });
    }

    private void addScanCode(){

        // Duplicates are detected by boxCode. A repeat plays the fail tone and leaves the list
        // unchanged, and confirming the error dialog restarts recognition.
        if (isContains(mCodeInfo.codeInfo)) {
            playSound(mp3Fail);
            error(getString(R.string.text_no_repeat));
            return;
        } else{
            playSound(mp3Success);
        }
        // Recognition resumes after 2000 ms, which gives a pause before the next code is read.
        mScandView.postDelayed(() -> mScandView.startSpot(), 2000);
        ToastUtils.showLong(getContext(), "已成功扫码一箱" + mCodeInfo.codeInfo.get("productName"));
        CodeInfo codeInfo =  new CodeInfo() ;
        // The new entry shares the same map as mCodeInfo, so the contact and dealer keys added
        // below also land in mCodeInfo.codeInfo. The next validation replaces that map, which
        // keeps the entries apart.
        codeInfo.codeInfo = mCodeInfo.codeInfo ;
        //补充联系人信息
        if(!TextUtils.isEmpty(groupEntity.keyManFullName)){
            codeInfo.codeInfo.put("keyManFullName", groupEntity.keyManFullName);
        }
        if(!TextUtils.isEmpty(groupEntity.keyManMobile)){
            codeInfo.codeInfo.put("keyManMobile", groupEntity.keyManMobile);
        }
        if(!TextUtils.isEmpty(supplyDealerCode)){
            codeInfo.codeInfo.put("supplyDealerCode", supplyDealerCode);
            codeInfo.codeInfo.put("supplyDealerName", supplyDealerName);
        }
        scanInfos.add( codeInfo) ;
        // The counter shows the list size; for example, the third accepted case shows 3.
        tvNum.setText(scanInfos.size()+"");
        isNext();
    }

    /**
     *是否包含
     */
    private Boolean isContains(Map map) {
        // Every entry's boxCode is compared with the candidate's as a string, and the method
        // returns true if any of them match. Objects.toString turns a missing value into "null",
        // so two codes that both lack boxCode count as the same.
        boolean contains = false;
        for (CodeInfo info : scanInfos) {
            if (TextUtils.equals(Objects.toString(info.codeInfo.get("boxCode")), Objects.toString(map.get("boxCode")))) {
                contains = true;
            }
        }
        return contains;
    }

    private void isNext(){
        // The detail button is enabled only while at least one case is held.
        if(scanInfos.size()>0){
            btnDetaile.setEnabled(true);
        } else {
            btnDetaile.setEnabled(false);
        }
    }
    /**
     * 事件设置
     */
    private void setListener(){
        // Checking the box turns the torch on, and unchecking it turns the torch off.
        bindUi(RxUtil.checkBox(cbFlashlight), aBoolean -> {
            if(aBoolean) {
                mScandView.openFlashlight() ;
            } else {
                mScandView.closeFlashlight() ;
            }
        }) ;

        bindUi(RxUtil.click(btnInput) , o -> {
            showInputDialog();
        });

        bindUi(RxUtil.click(btnDetaile) , o -> {
            // The whole list goes to the detail screen under KEY_DATA, along with the same role,
            // unit and outBean extras this screen received.
            IntentBuilder.Builder()
                    .putExtra("KEY_ID",roleId)
                    .putExtra("KEY1",vosBean)
                    .putExtra("KEY2",outBean)
                    .putParcelableArrayListExtra("KEY_DATA" , scanInfos)
                    .startParentActivity(getActivity(), InputScanDetailFragment.class);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scanCodeEvent(ScandCodeEvent event) {
        // The event's list replaces the local one outright, and the counter and detail button
        // follow it. For example, an event with two entries sets the count to 2 even if five cases
        // had been scanned.
        scanInfos.clear();
        scanInfos.addAll( event.getCodeInfos()) ;
        tvNum.setText(scanInfos.size()+"");
        isNext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RefreshEvent event) {
        // Any RefreshEvent closes this screen.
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
        super.onResume();
        mScandView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mScandView.startSpotAndShowRect(); // 显示扫描框，并且延迟开始识别
    }

    @Override
    public void onPause() {
        mScandView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        mScandView.stopSpot();
        super.onPause();
        LogUtil.print("onPause");
    }

    @Override
    public void onDestroy() {
        // The scanner, sound pool and location helper are released first; unregistering from the
        // event bus comes last, after super.onDestroy.
        mScandView.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("扫描结果：" + result);
        //0 扫码输入
        inputType = 0 ;
        // Recognition stops on every result so that only one scan is handled at a time. Each later
        // path restarts it, apart from key 1977, which finishes the screen.
        mScandView.stopSpot();
        if(fragmentKey == 1977){
            Intent intent = new Intent();
            intent.putExtra("KEY_DATA" , result);
            // The raw decoded text goes back to the caller under KEY_DATA with RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            setProgressVisible(true);
            // Validation needs the unit code from the KEY1 extra; the three trailing arguments are
            // passed as null.
            mViewModel.validateCode(roleId ,result , vosBean.purchaseUnitCode , null ,null ,null);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mScandView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        // The hint is appended only once and cut off again when the scene is bright. For example,
        // with a tip of "X", dark gives "X" followed by the hint, and bright brings back "X".
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mScandView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mScandView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void error(String msg) {
        // Every error appears in a one-button dialog whose confirm restarts recognition before the
        // dialog closes.
        DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
            mScandView.startSpot();
            dialog.dismiss();
        },R.string.text_confirm);

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        //打开相机出错
        LogUtil.print("打开相机出错");
    }
    //动态权限设置
    public void requestCameraPermissions() {
        // Camera and phone-state permissions are requested together, and the single boolean is
        // true only when both are granted.
        RxPermissions rxPermissions = new RxPermissions(getBaseActivity());
        rxPermissions .request(Manifest.permission.CAMERA ,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Toast.makeText(getActivity(), "请重新发开此页面", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.text_error_permission_photo, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     *多个联系人选择弹出dialoge
     */
    private void showDialoge(){
        // The dialog cannot be closed by tapping outside it. It ends through cancel, which
        // restarts recognition, or through confirm, which needs both a contact and a dealer before
        // addScanCode runs.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_unit_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(),0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.btn_1 ,R.id.btn_2 ,R.id.textView2 ,R.id.textView3 ,R.id.textView4)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.textView1 ,  Objects.toString(mCodeInfo.codeInfo.get("productName") ,"") );
                    viewHolder.setText(R.id.textView22 ,"联系人：");
                    viewHolder.setText(R.id.textView33 ,"手机号：");
                    viewHolder.setText(R.id.btn_1 ,"取消");
                    viewHolder.setText(R.id.btn_2 ,"确认");
                    viewHolder.setText(R.id.tvTitle, "此产品对应多个联系人，请选择单位受益联系人");
                    TextView textView1 = viewHolder.getView(R.id.textView1) ;
                    TextView textView3 = viewHolder.getView(R.id.textView3) ;
                    dialogeTv = viewHolder.getView(R.id.textView4) ;
                    textView1.setCompoundDrawables(null ,null ,null ,null);
                    // Compound drawables are cleared on the product and mobile fields.
                    textView3.setCompoundDrawables(null ,null ,null ,null);
                }).setOnViewClickListener((viewHolder, view, tDialog) -> {
            switch (view.getId()){
                case R.id.btn_1 :
                    tDialog.dismiss();
                    mScandView.startSpot();
                    break;
                case R.id.btn_2 :
                    // Until a contact is picked, groupEntity is the empty one set in the
                    // validation observer, so this check blocks confirm.
                    if(TextUtils.isEmpty(groupEntity.keyManFullName)){
                        error( "请选择联系人");
                        return ;
                    }
                    if(TextUtils.isEmpty(supplyDealerCode)){
                        error("请选择经销商" );
                        return ;
                    }
                    tDialog.dismiss();
                    addScanCode();
                    break;
                case R.id.textView2 :
                    // Picking a contact fills the name and mobile fields and clears any dealer
                    // choice, because the dealer list is loaded for that contact's mobile number.
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择联系人",
                            new CommonAdapter<>(R.layout.item_single_text_layout, mGroups , (holder2, os) -> {
                                holder2.setText(R.id.text ,os.keyManFullName  );
                                RxUtil.click(holder2.itemView).subscribe(o -> {
                                    bottomSheetDialog.dismiss();
                                    groupEntity = os ;
                                    viewHolder.setText(R.id.textView2, os.keyManFullName);
                                    viewHolder.setText(R.id.textView3, os.keyManMobile);
                                    supplyDealerCode = "" ;
                                    supplyDealerName =  "" ;
                                    dialogeTv.setText("");
                                });
                            }));
                    break;
                case R.id.textView4 :

                    setProgressVisible(true);
                    // Loads dealers for the unit, the selected contact's mobile number and the
                    // product code; the list comes back through the getGroupDealer observer.
                    mViewModel.queryGroupDealer(vosBean.purchaseUnitCode  , groupEntity.keyManMobile , Objects.toString(mCodeInfo.codeInfo.get("productCode")));
                    break;
            }

        }).create().show();
    }

    @Override
    public boolean onBackPressed() {
        // With nothing scanned, returning false lets the default back handling run. Otherwise the
        // press is consumed and a dialog shows the count: its confirm button finishes the screen
        // and its cancel button only closes the dialog.
        if(scanInfos.size()==0){
            return false;
        }
        DialogUtil.createDialogView(getContext(), R.string.text_prompt,String.format(getString(R.string.text_is_back), scanInfos.size()), (di, i) -> {
            di.dismiss();
        }, R.string.text_cancel, (di, i) -> {
            di.dismiss();
            finish();
        }, R.string.text_confirm_ok);
        return true;
    }
}
