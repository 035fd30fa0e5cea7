/*
 * Displays a stored report held by ReportTastDetailViewModel as a column of read-only rows, adds a
 * photo grid and, when the server asks for it, a code-scan row, and lets the user resubmit.
 * onViewCreated must create the view model before initView, because initView fills the rows from
 * mViewModel.tastReport and picks the photo adapter from its creation date. initData then asks for
 * the scan config. Changes are allowed only when the report's creation date string contains
 * mViewModel.mCurrentDate; otherwise the submit button is hidden, the grid has no add cell and
 * scanning opens in view mode. New photos come back through onActivityResult, pass through the
 * view model and are appended to mViewModel.selectPhotoList, which the grid shows and submission
 * requires.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.viewmodel.ReportTastDetailViewModel;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.exhibit.ImageNoAddAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 品鉴酒信息登记
 */

public class ReportTastDetailFragment extends BaseFragment {
    /**
     * Holds tastReport, selectPhotoList, mCurrentDate and scanInfo, which this fragment reads
     * directly; created in onViewCreated, so no method may use it earlier.
     */
    private ReportTastDetailViewModel mViewModel;

    private AppCompatButton mSumitBtn;

    private LinearLayout mLayout;

    /**
     * Built only when changes are allowed (see addImageView); delPhoto and notifyImageAdapter use
     * this adapter, not mImageNoAddAdapter.
     */
    private ImageAdapter mImageAdapter;

    /**
     * Built only in view-only mode; its grid has no add cell and no delete callback.
     */
    private ImageNoAddAdapter mImageNoAddAdapter;

    /**
     * Rows that isAllFillIn requires to be non-empty. The two conditional rows and the second
     * product's name and count rows are never added, so they may stay empty on submit.
     */
    private List<TextView> mTextList;

    /**
     * Every row is made non-focusable, not long-clickable and not selectable in initView, so its
     * text only comes from setData.
     */
    private EditText
            edReportUserName,
            edApplyFormNo,
            edDealerName,
            edDate,
            edTimePeriod,
            edYhtOrderCode,
            edYhtLinkman,
            edHotelName,
            edHotelAddress,
            edBox,
            edPositionTel,
            edProduct1Name,
            edProduct2Name,
            edProduct3Name,
            edProduct1Num,
            edProduct2Num,
            edProduct3Num,
            edCost;
    /**
     * Whole row views for the order code and contact; hidden in initView and shown by setData only
     * when the report's input way is "1".
     */
    private View vYhtOrderCode, vYhtLinkman;

    /**
     * Inflated at most once by setQRCodeView and appended below the photo grid.
     */
    private View codeScanView;
    private TextView codeScanTitleTv;

    public ReportTastDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_tast_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before initView, whose helpers read mViewModel.tastReport and selectPhotoList.
        mViewModel = new ReportTastDetailViewModel(this);
        initViewModel(mViewModel);
        // Created before initView because each required row is added to it there.
        mTextList = new ArrayList<>();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle(getString(R.string.text_report_tast));

        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);

        // Titles are taken by fixed index; indexes 0 to 14 and 17 are used, so the array needs at
        // least 18 entries or the last row throws.
        String[] titleArr = getResources().getStringArray(R.array.report_tast_info);
        getResources().getStringArray(R.array.report_tast_hint_info);

        // Each row is a titled input added to mLayout by HorizontalViewHolder; its EditText is
        // found by the shared id R.id.widget and then locked against typing and selection.
        View linearLayout1 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[0], "", mLayout, true, false);
        edReportUserName = (EditText) linearLayout1.findViewById(R.id.widget);
        edReportUserName.setFocusableInTouchMode(false);
        edReportUserName.setLongClickable(false);
        edReportUserName.setTextIsSelectable(false);
        mTextList.add(edReportUserName);

        View linearLayout2 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[1], "", mLayout, true, false);
        edApplyFormNo = (EditText) linearLayout2.findViewById(R.id.widget);
        edApplyFormNo.setFocusableInTouchMode(false);
        edApplyFormNo.setLongClickable(false);
        edApplyFormNo.setTextIsSelectable(false);
        mTextList.add(edApplyFormNo);

        View linearLayout3 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[2], "", mLayout, true, false);
        edDealerName = (EditText) linearLayout3.findViewById(R.id.widget);
        edDealerName.setFocusableInTouchMode(false);
        edDealerName.setLongClickable(false);
        edDealerName.setTextIsSelectable(false);
        mTextList.add(edDealerName);

        View linearLayout4 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[3], "", mLayout, true, false);
        edDate = (EditText) linearLayout4.findViewById(R.id.widget);
        edDate.setFocusableInTouchMode(false);
        edDate.setLongClickable(false);
        edDate.setTextIsSelectable(false);
        mTextList.add(edDate);

        View linearLayout5 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[4], "", mLayout, true, false);
        edTimePeriod = (EditText) linearLayout5.findViewById(R.id.widget);
        edTimePeriod.setFocusableInTouchMode(false);
        edTimePeriod.setLongClickable(false);
        edTimePeriod.setTextIsSelectable(false);
        mTextList.add(edTimePeriod);

        // Kept as a View so setData can show or hide the whole row; this row and the next are not
        // in mTextList.
        vYhtOrderCode = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[5], "", mLayout, true, false);
        edYhtOrderCode = (EditText) vYhtOrderCode.findViewById(R.id.widget);
        edYhtOrderCode.setFocusableInTouchMode(false);
        edYhtOrderCode.setLongClickable(false);
        edYhtOrderCode.setTextIsSelectable(false);
        vYhtOrderCode.setVisibility(View.GONE);

        vYhtLinkman = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[6], "", mLayout, true, false);
        edYhtLinkman = (EditText) vYhtLinkman.findViewById(R.id.widget);
        edYhtLinkman.setFocusableInTouchMode(false);
        edYhtLinkman.setLongClickable(false);
        edYhtLinkman.setTextIsSelectable(false);
        vYhtLinkman.setVisibility(View.GONE);

        View linearLayout6 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[7], "", mLayout, true, false);
        edHotelName = (EditText) linearLayout6.findViewById(R.id.widget);
        edHotelName.setFocusableInTouchMode(false);
        edHotelName.setLongClickable(false);
        edHotelName.setTextIsSelectable(false);
        mTextList.add(edHotelName);

        View linearLayout7 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[8], "", mLayout, true, false);
        edHotelAddress = (EditText) linearLayout7.findViewById(R.id.widget);
        edHotelAddress.setFocusableInTouchMode(false);
        edHotelAddress.setLongClickable(false);
        edHotelAddress.setTextIsSelectable(false);
        mTextList.add(edHotelAddress);

        View linearLayout8 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[9], "", mLayout, true, false);
        edBox = (EditText) linearLayout8.findViewById(R.id.widget);
        edBox.setFocusableInTouchMode(false);
        edBox.setLongClickable(false);
        edBox.setTextIsSelectable(false);
        mTextList.add(edBox);

        View linearLayout9 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[10], "", mLayout, true, false);
        edPositionTel = (EditText) linearLayout9.findViewById(R.id.widget);
        edPositionTel.setFocusableInTouchMode(false);
        edPositionTel.setLongClickable(false);
        edPositionTel.setTextIsSelectable(false);
        mTextList.add(edPositionTel);

        View linearLayout10 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[11], "", mLayout, true, false);
        edProduct1Name = (EditText) linearLayout10.findViewById(R.id.widget);
        edProduct1Name.setFocusableInTouchMode(false);
        edProduct1Name.setLongClickable(false);
        edProduct1Name.setTextIsSelectable(false);
        mTextList.add(edProduct1Name);

        View linearLayout11 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[12], "", mLayout, true, false);
        edProduct1Num = (EditText) linearLayout11.findViewById(R.id.widget);
        edProduct1Num.setFocusableInTouchMode(false);
        edProduct1Num.setLongClickable(false);
        edProduct1Num.setTextIsSelectable(false);
        mTextList.add(edProduct1Num);

        // Unlike the first product, the second product's rows are not added to mTextList, so
        // submission does not require them.
        View linearLayout12 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[13], "", mLayout, true, false);
        edProduct2Name = (EditText) linearLayout12.findViewById(R.id.widget);
        edProduct2Name.setFocusableInTouchMode(false);
        edProduct2Name.setLongClickable(false);
        edProduct2Name.setTextIsSelectable(false);

        View linearLayout13 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[14], "", mLayout, true, false);
        edProduct2Num = (EditText) linearLayout13.findViewById(R.id.widget);
        edProduct2Num.setFocusableInTouchMode(false);
        edProduct2Num.setLongClickable(false);
        edProduct2Num.setTextIsSelectable(false);

        // Takes title 17, skipping titles 15 and 16.
        View linearLayout16 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleArr[17], "", mLayout, true, false);
        edCost = (EditText) linearLayout16.findViewById(R.id.widget);
        edCost.setFocusableInTouchMode(false);
        edCost.setLongClickable(false);
        edCost.setTextIsSelectable(false);
        mTextList.add(edCost);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // The photo grid goes below the divider; the scan row, if any, is added later and so sits
        // after the second divider.
        addImageView();
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        // Looked up after the rows exist, because setData may hide it and setListener binds to it.
        mSumitBtn = (AppCompatButton) findViewById(R.id.btn_report_tast_submit);
        setListener();
        setData();
    }

    private void setData() {
        // With no report every row stays empty, and isAllFillIn then blocks submission at the
        // first required row.
        if (mViewModel.tastReport != null) {
            edReportUserName.setText(mViewModel.tastReport.getFullname());
            edApplyFormNo.setText(mViewModel.tastReport.getApplyNo());
            edDealerName.setText(mViewModel.tastReport.getFranchiserName());
            edDate.setText(mViewModel.tastReport.getCreateDate());
            edTimePeriod.setText(mViewModel.tastReport.getCreateDateSlot());
            // Input way "1" is the only case that shows the order-code and contact rows; any other
            // or empty value leaves them hidden and unfilled.
            if (!TextUtils.isEmpty(mViewModel.tastReport.getInputWay()) && mViewModel.tastReport.getInputWay().equals("1")) {
                vYhtOrderCode.setVisibility(View.VISIBLE);
                vYhtLinkman.setVisibility(View.VISIBLE);
                edYhtOrderCode.setText(mViewModel.tastReport.getYhtOrderNo());
                edYhtLinkman.setText(mViewModel.tastReport.getLinkMan());
            }
            edHotelName.setText(mViewModel.tastReport.getHotelName());
            edHotelAddress.setText(mViewModel.tastReport.getHotelAddress());
            edBox.setText(mViewModel.tastReport.getHotelRoom());
            edPositionTel.setText(mViewModel.tastReport.getBarPhone());
            edProduct1Name.setText(mViewModel.tastReport.getProductNameOne());
            edProduct1Num.setText(mViewModel.tastReport.getpNumOne());
            edProduct2Name.setText(mViewModel.tastReport.getProductNameTwo());
            edProduct2Num.setText(mViewModel.tastReport.getpNumTwo());
            edCost.setText(mViewModel.tastReport.getExpectMeals());
            // View-only test shared with addImageView and the scan icon: a creation date that does
            // not contain mViewModel.mCurrentDate hides the submit button; an empty creation date
            // keeps it shown.
            if (!TextUtils.isEmpty(mViewModel.tastReport.getCreateDate()) && !mViewModel.tastReport.getCreateDate().contains(mViewModel.mCurrentDate)) {
                //只能看
                mSumitBtn.setVisibility(View.GONE);
            }
        }
    }

    private void addImageView() {
        // Inflated with mLayout as parent only for layout params; it is attached by the addView at
        // the end.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView mGridView = ((GridView) view.findViewById(R.id.gridview));
        TextView mTitleTv = ((TextView) view.findViewById(R.id.sfa_title));
        mTitleTv.setText(getString(R.string.text_scene_photo));

        // Same test as in setData: an old report gets the adapter without an add cell, and tapping
        // a photo only opens the viewer.
        if (!TextUtils.isEmpty(mViewModel.tastReport.getCreateDate()) && !mViewModel.tastReport.getCreateDate().contains(mViewModel.mCurrentDate)) {
            mImageNoAddAdapter = new ImageNoAddAdapter(getActivity());
            mImageNoAddAdapter.setList(mViewModel.selectPhotoList);
            mGridView.setNumColumns(4);
            mGridView.setAdapter(mImageNoAddAdapter);
            mImageNoAddAdapter.setOnItemClickListener((adapter, position) -> {
                showImageDialog(mViewModel.selectPhotoList, position);
            });
        } else {
            mImageAdapter = new ImageAdapter(getActivity());
            mImageAdapter.setList(mViewModel.selectPhotoList);
            mGridView.setNumColumns(4);
            mGridView.setAdapter(mImageAdapter);
            mImageAdapter.setOnItemClickListener((adapter, position) -> {
                // A position equal to the list size lies one past the last photo, which this
                // listener treats as the add cell; any smaller position opens the viewer.
                int count = adapter.getList().size();
                if (position == count) {
                    // Caps photos at 9: with 8 photos the camera opens and its result makes 9;
                    // with 9 the tap only shows the limit toast.
                    if (mViewModel.selectPhotoList.size() >= 9) {
                        Toast.makeText(getActivity(), getString(R.string.text_take_photo_max_tips), Toast.LENGTH_LONG).show();
                    } else {
                        goCamera();
                    }
                } else {
                    showImageDialog(mViewModel.selectPhotoList, position);
                }
            });
            // The delete callback passes the tapped view, whose Integer tag delPhoto reads as the
            // photo position.
            mImageAdapter.setOnDeleteClickListener(deleteView -> {
                //删除监听
                delPhoto(deleteView);
            });
        }

        mLayout.addView(view);
    }

    private void showImageDialog(List<ImageEntity> dataList, int currentIndex) {
        List<String> urlList = Lists.newArrayList();
        // Null or empty lists open the viewer with no images; entries with an empty url are
        // skipped.
        if (dataList != null && dataList.size() > 0) {
            for (ImageEntity i : dataList) {
                String url = i.url;
                if (!TextUtils.isEmpty(url)) {
                    // A url containing "http" is loaded as a remote image, any other as a local
                    // file path.
                    if (url.contains("http")) {
                        urlList.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        urlList.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }

        new ImageViewer.Builder<>(getActivity(), urlList)
                .setStartPosition(currentIndex)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    private void delPhoto(View v) {
        // Views without an Integer tag are ignored; otherwise the same index is removed from the
        // view-model list and from the adapter.
        if (v.getTag() instanceof Integer) {
            int postiion = (Integer) v.getTag();
            mViewModel.selectPhotoList.remove(postiion);
            mImageAdapter.removeItem(postiion);
        }
    }

    private void notifyImageAdapter() {
        // Hands the adapter the updated list after setPhoto appends to it.
        mImageAdapter.setList(mViewModel.selectPhotoList);
    }

    private void initData() {
        requestScanConfig();
    }

    private void setListener() {
        // Each tap validates first; on success of requestSave it shows a toast, hides progress,
        // returns RESULT_OK to the caller and closes.
        bindUi(RxUtil.click(mSumitBtn), o -> {
            if (isAllFillIn()) {
                setProgressVisible(true);
                mViewModel.requestSave(() -> {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_modify_suc));
                    setProgressVisible(false);
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                });
            }
        });
    }

    //是否全部填完
    private boolean isAllFillIn() {
        // Stops at the first empty required row: if the hotel name is blank, one toast is shown
        // and the photo check is never reached.
        for (TextView tv : mTextList) {
            if (TextUtils.isEmpty(tv.getText().toString())) {
                ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
                return false;
            }
        }

        // At least one photo is required, even when every row is filled.
        if (mViewModel.selectPhotoList == null || mViewModel.selectPhotoList.size() <= 0) {
            ToastUtils.showShort(getActivity(), R.string.text_hint_photo_need);
            return false;
        }

        return true;
    }

    //请求判断是扫箱码还是扫瓶码
    private void requestScanConfig() {
        // Progress stays visible until the config response arrives.
        setProgressVisible(true);
        mViewModel.requestScanConfig(response -> {
            setProgressVisible(false);
            // Only the bottle and box codes add the scan row; any other code leaves the form
            // without it.
            if (response.getInt("code") == ScanCodeReq.SCAN_CONFIG_BOTTLE || response.getInt("code") == ScanCodeReq.SCAN_CONFIG_BOX) {
                setQRCodeView(true, response.getInt("code"));
            }
        });
    }

    //扫码处理
    private void setQRCodeView(boolean isShow, int code) {
        // Everything happens inside this check, so a second call with an existing row changes
        // nothing, not even its title.
        if (codeScanView == null) {
            codeScanView = LayoutInflater.from(getActivity()).inflate(R.layout.item_qr_code_layout, mLayout, false);
            codeScanTitleTv = (TextView) codeScanView.findViewById(R.id.tv_title);
            AppCompatImageView icon = (AppCompatImageView) codeScanView.findViewById(R.id.icon);
            bindUi(RxUtil.click(icon), o -> {
                // Scanning opens in modify mode only when the report was created on the current
                // date, matching the view-only test in setData.
                if (!TextUtils.isEmpty(mViewModel.tastReport.getCreateDate()) && mViewModel.tastReport.getCreateDate().contains(mViewModel.mCurrentDate)) {
                    goCommonScanCode(true);
                } else {
                    goCommonScanCode(false);
                }
            });

            mLayout.addView(codeScanView);
            // Hidden first and shown only when isShow is true, so a call with false leaves an
            // invisible row in the layout.
            codeScanView.setVisibility(View.GONE);

            if (isShow) {
                codeScanView.setVisibility(View.VISIBLE);
                // Bottle and box codes get their own titles; any other code gets the generic scan
                // title.
                if (code == ScanCodeReq.SCAN_CONFIG_BOTTLE) {
                    codeScanTitleTv.setText(getString(R.string.scan_bottle_code));
                } else if (code == ScanCodeReq.SCAN_CONFIG_BOX) {
                    codeScanTitleTv.setText(getString(R.string.scan_box_code));
                } else {
                    codeScanTitleTv.setText(getString(R.string.scan_code));
                }
            }
        }
    }

    private void goCommonScanCode(boolean isModify) {
        // Passes the report's form number and mViewModel.scanInfo, and starts the scan-history
        // screen with request code 700.
        IntentBuilder.Builder()
                .putExtra("KEY_TYPE", isModify)
                .putExtra("KEY_ID", mViewModel.tastReport.getFromNo())
                .putExtra("KEY_FIELD", "")
                .putExtra("KEY_INFO", mViewModel.scanInfo)
                .startParentActivity(getActivity(), ActivityCommonScanHistoryFragment.class, 700);
    }


    private void goCamera() {
        // Cropping is turned off, so the camera returns the photo path directly.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)    // 裁剪
                .build();
        // Request code 2082 is the one onActivityResult treats as a single camera result.
        ISNav.getInstance().toCameraActivity(this, config, 2082);

    }

    private void goPhotos() {
        // 自由配置选项
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.parseColor("#349EEF"))
                // “确定”按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#349EEF"))
                // 返回图标ResId
                .backResId(R.drawable.ic_back)
                // 标题
                .title("选择照片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#349EEF"))
                // 第一个是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(6)
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, 2083);

    }

    private void setPhoto(String path) {
        // Wraps the processed path in an ImageEntity and appends it, so new photos always go to
        // the end of the grid.
        ImageEntity chooseImageEntity = new ImageEntity();
        chooseImageEntity.url = path;
        mViewModel.selectPhotoList.add(chooseImageEntity);

        notifyImageAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are used; a cancelled camera or picker adds nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String resultPath = data.getStringExtra("result");
                setProgressVisible(true);
                // The camera path is processed by the view model first and only the path it hands
                // back is stored.
                mViewModel.handlePhoto(true, true, resultPath, pathResult -> {
                    setProgressVisible(false);
                    setPhoto(pathResult);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            if (data != null) {
                // Each picked path is processed on its own call; every callback hides progress and
                // appends its photo as it finishes.
                List<String> resultPathList = data.getStringArrayListExtra("result");
                if (resultPathList != null && resultPathList.size() > 0) {
                    for (int i = 0; i < resultPathList.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, resultPathList.get(i), pathResult -> {
                            setProgressVisible(false);
                            setPhoto(pathResult);
                        });
                    }
                }
            }
        }
    }
}
