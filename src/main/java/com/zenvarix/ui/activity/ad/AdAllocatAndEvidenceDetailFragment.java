/*
 * Shows one ad evidence record from the view model as read-only rows and, depending on its status
 * and view type flag, offers an allocation menu action, an editable evidence form with photos and
 * a special remark, or a read-only view of earlier photos and remark. onAttach creates the view
 * model and registers on EventBus, and onViewCreated builds the rows, fills them, then picks the
 * mode. Photos are taken with the camera under request code 2082; onActivityResult passes the file
 * to the view model, whose callback appends it to the view model's image list that both the grid
 * adapter and submit validation read. A successful submit posts RefreshEvent and closes; any
 * RefreshEvent received also closes this screen.
 */
package com.zenvarix.ui.activity.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.ad.viewmodel.AdAllocatAndEvidenceDetailViewModel;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

/**
 * <p>广告分配详情和广告取证详情界面</p>
 */
public class AdAllocatAndEvidenceDetailFragment extends BaseFragment {
    /**
     * Created in onAttach, so it exists before onViewCreated and every later callback reads it.
     */
    private AdAllocatAndEvidenceDetailViewModel mViewModel;

    private LinearLayout mLayout;
    private EditText edMediaName;
    private EditText edNum;
    private EditText edSize;
    private EditText edPublishTime;
    private EditText edBeginTime;
    private EditText edEndTime;
    private EditText edAdress;
    private LinearLayout mEvidenceLayout;

    private LinearLayout mRemarkLayout;
    /**
     * Remark row and its text field stay null until addInput runs, which happens only in the
     * editable evidence mode or in read-only mode when the remark flag is set.
     */
    private InputView mRemakInput;
    private EditText mRemarkEt;

    private Switch mRemarkSw;

    /**
     * Only one of the two adapters is created: the editable one in evidence mode, the display-only
     * one when status is "2".
     */
    private ImageAdapter mImageAdapter;
    private ImageNoAddAdapter mImageNoAddAdapter;
    private GridView mImageGridView;

    /**
     * Created lazily on the first getCurrentLocation call and reused afterwards; stopped in
     * onDestroy if it was ever created.
     */
    private LocationHelper locationHelper;
    /**
     * Overwritten on every getCurrentLocation call; the location callback reads this field, so the
     * latest caller's action is the one notified.
     */
    private Action1<Boolean> locationAction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new AdAllocatAndEvidenceDetailViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_allocat_and_evidence_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Builds seven rows from indexes 0 to 6 of the string array, so the array must hold at least
     * seven entries. Every row is made non-focusable in touch mode so tapping does not open the
     * keyboard.
     */
    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        String[] stringArray = getResources().getStringArray(R.array.ad_allocat_and_evidence);
        //媒体名称
        View inputMediaName = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , stringArray[0]
                , ""
                , mLayout
                , true
                , false);
        edMediaName = inputMediaName.findViewById(R.id.widget);
        edMediaName.setFocusableInTouchMode(false);
        //数量
        View inputNum = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , stringArray[1]
                , ""
                , mLayout
                , true
                , false);
        edNum = inputNum.findViewById(R.id.widget);
        edNum.setFocusableInTouchMode(false);
        //规格尺寸
        View inputSize = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , stringArray[2]
                , ""
                , mLayout
                , true
                , false);
        edSize = inputSize.findViewById(R.id.widget);
        edSize.setFocusableInTouchMode(false);
        //发布时间
        View inpuPublishTime = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , stringArray[3]
                , ""
                , mLayout
                , true
                , false);
        edPublishTime = inpuPublishTime.findViewById(R.id.widget);
        edPublishTime.setFocusableInTouchMode(false);
        //开始时间
        View inpuclosingBeginTime = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , stringArray[4]
                , ""
                , mLayout
                , true
                , false);
        edBeginTime = inpuclosingBeginTime.findViewById(R.id.widget);
        edBeginTime.setFocusableInTouchMode(false);
        //结束时间
        View inpuclosingEndTime = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , stringArray[5]
                , ""
                , mLayout
                , true
                , false);
        edEndTime = inpuclosingEndTime.findViewById(R.id.widget);
        edEndTime.setFocusableInTouchMode(false);
        //投放地点
        View inpuclosingAddress = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , stringArray[6]
                , ""
                , mLayout
                , true
                , false);
        edAdress = inpuclosingAddress.findViewById(R.id.widget);
        edAdress.setFocusableInTouchMode(false);

        mEvidenceLayout = (LinearLayout) findViewById(R.id.edit_ll);
        mRemarkLayout = (LinearLayout) findViewById(R.id.remark_ll);
        mRemarkSw = (Switch) findViewById(R.id.remark_sw);

        // Fields are filled before viewOrEdit so the form already shows the record when the
        // mode-specific views are added.
        fetchData();
        viewOrEdit();
    }

    /**
     * 填充取证/分配详情数据
     */
    private void fetchData() {
        // With no record the rows stay blank. Number and size are turned into text by appending an
        // empty string.
        if (null != mViewModel.getAdEvidence()) {
            edMediaName.setText(mViewModel.getAdEvidence().mediaName);
            edNum.setText(mViewModel.getAdEvidence().num + "");
            edSize.setText(mViewModel.getAdEvidence().size + "");
            edPublishTime.setText(TimeUtil.format(mViewModel.getAdEvidence().startTime, "yyyy-MM-dd HH:mm:ss"));

            // A begin or closing date of 0 is treated as unset and its row left blank; the publish
            // time is formatted without this check.
            if (0L != mViewModel.getAdEvidence().beginDate) {
                edBeginTime.setText(TimeUtil.format(mViewModel.getAdEvidence().beginDate, "yyyy-MM-dd HH:mm:ss"));
            }
            if (0L != mViewModel.getAdEvidence().closingDate) {
                edEndTime.setText(TimeUtil.format(mViewModel.getAdEvidence().closingDate, "yyyy-MM-dd HH:mm:ss"));
            }
            edAdress.setText(mViewModel.getAdEvidence().address);
        }
    }

    private void viewOrEdit() {
        // Default title set first, so a status and flag pair matching no branch below, such as
        // status "0" for a non-manager, still shows the allocation title.
        setTitle(getString(R.string.text_ad_allocat));
        if (mViewModel.getAdEvidence().status.equals("0") && mViewModel.isManager()) {
            setTitle(getString(R.string.text_ad_allocat));
            // The menu is cleared before adding so item id 0 is the only entry the click listener
            // handles.
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_distribution_task)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == 0) {
                    // The allocation screen is started for a result with the view model's request
                    // code, passing the manager flag and the current record.
                    IntentBuilder.Builder()
                            .putExtra("KEY_BOOLEAN", mViewModel.isManager())
                            .putExtra("KEY_INFO", mViewModel.getAdEvidence())
                            .startParentActivity(getActivity(), AllocatingAdFragment.class, AdAllocatAndEvidenceDetailViewModel.REQUEST_CODE);
                }
                return true;
            });

        } else if (mViewModel.getAdEvidence().status.equals("1") && mViewModel.getViewTypeFlag().equals("0")) {
            setTitle(getString(R.string.text_ad_evidence));
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_submit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == 0) {
                    if (valiBeforeSubmit()) {
                        // On success: toast, hide progress, post RefreshEvent so list screens
                        // reload, then finish. This fragment's own RefreshEvent subscriber also
                        // calls finish.
                        mViewModel.requestSave(() -> {
                            ToastUtils.showShort(getActivity(), getString(R.string.text_submit_success));
                            setProgressVisible(false);
                            EventBus.getDefault().post(new RefreshEvent());
                            finish();
                        });
                    }
                }
                return true;
            });

        } else if (mViewModel.getAdEvidence().status.equals("1") && mViewModel.getViewTypeFlag().equals("1")) {
            setTitle(getString(R.string.text_ad_evidence));

        } else if (mViewModel.getAdEvidence().status.equals("2") && mViewModel.getViewTypeFlag().equals("0")) {

            setTitle(getString(R.string.text_ad_evidence));

        } else if (mViewModel.getAdEvidence().status.equals("2") && mViewModel.getViewTypeFlag().equals("1")) { //已完成
            setTitle(getString(R.string.text_ad_allocat));
        }

        // Second pass over the same status values: status "1" with flag "0" is the only editable
        // case, and status "2" shows stored evidence read-only whatever the flag.
        if (mViewModel.getAdEvidence().status.equals("1") && mViewModel.getViewTypeFlag().equals("0")) {
            mEvidenceLayout.setVisibility(View.VISIBLE);
            initPhotoView();
            // The remark row is created here but hidden at once; it only appears after the switch
            // is turned on.
            addInput(true);
            mRemakInput.setVisibility(View.GONE);
            // Writes normal "1" or "0" into the request. Turning it on copies the current remark
            // text into point; turning it off clears point so a hidden remark is not sent. While
            // on, the TextWatcher in addInput keeps point in step with typing.
            mRemarkSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        mViewModel.getAdEvidenceReq().setNormal("1");
                        mRemakInput.setVisibility(View.VISIBLE);
                        mViewModel.getAdEvidenceReq().setPoint(mRemarkEt.getText().toString().trim());
                    } else {
                        mViewModel.getAdEvidenceReq().setNormal("0");
                        mRemakInput.setVisibility(View.GONE);
                        mViewModel.getAdEvidenceReq().setPoint("");
                    }
                }
            });
        } else if (mViewModel.getAdEvidence().status.equals("2")) {
            mEvidenceLayout.setVisibility(View.VISIBLE);
            initShowPhotoView();
            // Not clickable, so the user cannot toggle it; setChecked below still sets it from
            // code.
            mRemarkSw.setClickable(false);
            // An empty normal value leaves the switch at its default and adds no remark row; any
            // value other than "0" checks it and shows the stored remark as non-focusable text.
            if (!TextUtils.isEmpty(mViewModel.getAdEvidence().normal)) {
                if (mViewModel.getAdEvidence().normal.equals("0")) {
                    mRemarkSw.setChecked(false);
                } else {
                    mRemarkSw.setChecked(true);
                    addInput(false);
                }
            }
        }
    }

    /**
     * 提交之前判断图片是否拍摄和特殊备注填写
     */
    private boolean valiBeforeSubmit() {
        //必须要拍摄照片
        if (mViewModel.getImageEntityList() == null || mViewModel.getImageEntityList().isEmpty()) {
            // Submission is blocked while the view model's image list is null or empty.
            ToastUtils.showShort(getActivity(), R.string.text_please_take_photoes);
            return false;
        }
        //如果有特殊备注,备注不能为空
        if (!TextUtils.isEmpty(mViewModel.getAdEvidenceReq().getNormal()) && mViewModel.getAdEvidenceReq().getNormal().equals("1")) {
            // The remark is checked only when normal is "1". The text is not trimmed here, so a
            // remark of only spaces passes this check.
            if (mRemarkEt != null && TextUtils.isEmpty(mRemarkEt.getText().toString())) {
                ToastUtils.showShort(getActivity(), R.string.please_input_remark);
                return false;
            }
        }
        // Reached when at least one photo exists and either no special remark is flagged or the
        // remark text is non-empty.
        return true;
    }

    /**
     * 特殊备注
     */
    private void addInput(boolean edit) {
        // The remark row is added into the remark container; its field is cast to
        // MaterialEditText.
        mRemakInput = HorizontalViewHolder.addInputViewMore(
                getActivity()
                , getString(R.string.text_innote)
                , mRemarkLayout);
        mRemarkEt = (MaterialEditText) mRemakInput.findViewById(R.id.sfa_widget);
        TextView title = mRemakInput.findViewById(R.id.sfa_title);
        title.setText(getString(R.string.text_innote));
        // Filled before the TextWatcher is attached, so the stored remark is not written into the
        // request by this initial setText.
        mRemarkEt.setText(mViewModel.getAdEvidence().point);
        if (!edit) {
            // In read-only mode the field cannot take focus, so the user cannot type into it.
            mRemarkEt.setFocusable(false);
        }
        mRemarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the full text into the request's point on each change; the submit path
                // reads this value.
                mViewModel.getAdEvidenceReq().setPoint(editable.toString());
            }
        });

    }

    /**
     * 取证可编辑状态
     */
    private void initPhotoView() {
        // Editable grid backed by the view model's image list, four columns wide.
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setOnItemClickListener((list, clickPos) -> {
            // A tap on position equal to the current count is the slot after the last photo: below
            // maxPhotoNum it opens the camera, at maxPhotoNum it shows a toast. For example with
            // maxPhotoNum 4, tapping position 2 with two photos opens the camera, and tapping
            // position 4 with four photos shows the limit.
            if (clickPos == list.getList().size() && clickPos < mViewModel.maxPhotoNum) {
                //拍摄画面
                goCamera();
            } else if (clickPos == list.getList().size() && clickPos == mViewModel.maxPhotoNum) {
                ToastUtils.showShort(getActivity(), "最大允许数量为" + mViewModel.maxPhotoNum);
            } else {
                // Any other tap previews the photos, skipping entries with an empty url, starting
                // at the tapped position.
                List<String> urlList = Lists.newArrayList();
                for (ImageEntity e : mViewModel.getImageEntityList()) {
                    if (!TextUtils.isEmpty(e.url)) {
                        urlList.add(e.url);
                    }
                }
                showImageDialog(urlList, clickPos);
            }
        });
        //删除事件
        mImageAdapter.setOnDeleteClickListener(v -> {
            // The delete button carries its position as an Integer tag; the same index is removed
            // from the view model list and the adapter so both stay aligned.
            if (v.getTag() instanceof Integer) {
                int pos = (int) v.getTag();
                mViewModel.getImageEntityList().remove(pos);
                mImageAdapter.removeItem(pos);
            }
        });
        //设置集合
        mImageAdapter.setList(mViewModel.getImageEntityList());
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageAdapter);
    }

    /**
     * 取证不可编辑状态
     */
    private void initShowPhotoView() {
        // Display-only grid backed by the view model's last image list: no add slot or delete, a
        // tap only opens the preview.
        mImageGridView = (GridView) findViewById(R.id.image_gridview);
        mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
        mImageNoAddAdapter.setOnItemClickListener((list, clickPos) -> {
            List<String> urlList = Lists.newArrayList();
            for (ImageEntity e : mViewModel.getLastImageEntityList()) {
                if (!TextUtils.isEmpty(e.url)) {
                    urlList.add(e.url);
                }
            }
            showImageDialog(urlList, clickPos);
        });
        mImageNoAddAdapter.setList(mViewModel.getLastImageEntityList());
        mImageGridView.setNumColumns(4);
        mImageGridView.setAdapter(mImageNoAddAdapter);
    }

    /**
     * 更新照片预览集合
     */
    private void notifyImageAdapter(String url) {
        // Appends a new entry with the given url to the view model list, then hands that list to
        // the adapter again so the grid redraws.
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = url;

        //添加图片
        mViewModel.getImageEntityList().add(imageEntity);
        mImageAdapter.setList(mViewModel.getImageEntityList());
    }

    /**
     * 打开相机
     */
    private void goCamera() {
        // Cropping is off; the request code here must match the 2082 check in onActivityResult.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();

        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    private void showImageDialog(List<String> imageList, int index) {

        // Empty strings are skipped. Paths starting with "http" go through load() and its URI;
        // anything else goes through loadFile() as a local file. A null or empty input gives the
        // viewer an empty list.
        List<String> url = Lists.newArrayList();
        if (imageList != null && imageList.size() > 0) {
            for (String str : imageList) {
                if (!TextUtils.isEmpty(str)) {
                    if (str.startsWith("http")) {
                        url.add(LoadImageUtil
                                .Builder()
                                .load(str)
                                .getImageLoadUri()
                                .toString());
                    } else {
                        url.add(LoadImageUtil
                                .Builder()
                                .loadFile(str)
                                .getImageLoadUrl());
                    }
                }
            }
        }

        // Opens the viewer at the given index, with zoom, swipe to dismiss and the watermark
        // option on.
        new ImageViewer.Builder<>(getActivity(), url)
                .setStartPosition(index)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    private void setPhoto(String path) {
        // 选择图片回调
        ImageEntity entity = new ImageEntity();
        entity.url = path;

        //更新照片预览集合
        notifyImageAdapter(path);
        // Hides progress again after adding the photo, though the onActivityResult callback has
        // already hidden it.
        setProgressVisible(false);
    }

    @Override
    public void error(int code, String message) {
        // Hides the spinner left on by a failed save or photo step before delegating the rest to
        // the base class.
        super.error(code, message);
        setProgressVisible(false);
    }

    /**
     * Every RefreshEvent closes this screen, including the one this fragment posts after a
     * successful submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onAttach so the destroyed fragment no longer receives events.
        EventBus.getDefault().unregister(this);
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful camera results with data are handled; the "result" extra holds the
        // captured file path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2082 && data != null) {
                String file = data.getStringExtra("result");

                setProgressVisible(true);
                // Progress stays visible while the view model processes the photo; its callback
                // hides it and adds the returned path to the grid.
                mViewModel.handlePhoto(true, true, file, path -> {
                    setProgressVisible(false);
                    setPhoto(path);
                });
            }
        }
    }

    /**
     * 获取当前位置
     */
    public void getCurrentLocation(Action1<Boolean> action) {
        // The helper is created once; each call starts it again. On a fix it stores latitude,
        // longitude and address in LocationCache, emits true to the action stored in
        // locationAction, then stops until the next call.
        locationAction = action;
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {

                LocationCache.getInstance().setLocation(bdLocation.getLatitude(),
                        bdLocation.getLongitude(),
                        bdLocation.getAddrStr());

                Observable.just(true).subscribe(locationAction);
                locationHelper.stop();
            });
        }

        locationHelper.start();
    }
}
