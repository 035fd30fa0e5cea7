/*
 * Builds a report entry form row by row inside a vertical container, links each field both ways
 * with ReportTastAddViewModel, and saves the report once the required fields pass validation.
 * onViewCreated creates the view model first, then initView adds the rows, collects the mandatory
 * ones in mTextList, and wires click and text bindings. Choices made in other screens (apply form,
 * product) come back through onActivityResult, which fills fields. For the apply form it also
 * switches the form between manual entry and Yht order lookup through setView. Camera and gallery
 * photos pass through the view model's handlePhoto before joining selectPhotoList, which the image
 * grid shares.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.InputType;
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
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.adapter.SimpleStringInfoAdapter;
import com.zenvarix.ui.activity.model.YhtOrderInfo;
import com.zenvarix.ui.activity.viewmodel.ReportTastAddViewModel;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.DialogUtils;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lives for one report entry; after a successful save it sets RESULT_OK on its host activity and
 * finishes.
 */
public class ReportTastAddFragment extends BaseFragment {

    private EditText edReportUserName;
    private EditText edApplyFormNo;
    private EditText edDate;
    private EditText edTimePeriod;
    private EditText edYhtOrderCode;
    private EditText edYhtLinkman;
    private EditText edHotelName;
    private EditText edHotelAddress;
    private EditText edBox;
    private EditText edPositionTel;
    private EditText edProduct1Name;
    private EditText edProduct1Num;
    private EditText edProduct2Name;
    private EditText edProduct2Num;
    private EditText edProduct3Name;
    private EditText edProduct3Num;
    private EditText edCost;
    /**
     * Whole rows (label plus input) for the Yht order code and link man, kept so setView can show
     * or hide them as a unit.
     */
    private View vYhtOrderCode, vYhtLinkman;

    private LinearLayout mLayout;
    private EditText edDealerName;

    /**
     * Fields that must be non-empty before submit, checked in insertion order by isAllFillIn;
     * initView fills it and setView adds or removes the two Yht rows.
     */
    private List<TextView> mTextList;
    private AppCompatButton mSumitBtn;
    /**
     * Shows mViewModel.selectPhotoList plus a trailing add cell; delPhoto and setPhoto keep the
     * adapter in step with that list.
     */
    private ImageAdapter mImageAdapter;
    private ReportTastAddViewModel mViewModel;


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
        // The view model must exist before initView, because addImageView hands its photo list to
        // the adapter and bindUiAndData subscribes to its setters and subjects.
        mViewModel = new ReportTastAddViewModel(this);
        initViewModel(mViewModel);
        // Created before initView, since every required row is appended to it while the rows are
        // built.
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
        // Titles and hints are paired by index across two arrays, so both arrays must keep their
        // order for the indices used below.
        String[] titleStr = getResources().getStringArray(R.array.report_tast_info);
        String[] hintStr = getResources().getStringArray(R.array.report_tast_hint_info);
        View reportUserNameView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[0], hintStr[0], mLayout, true, false);
        edReportUserName = reportUserNameView.findViewById(R.id.widget);
        // Not focusable in touch mode, so a tap opens no keyboard; the value arrives from the view
        // model's report name subject in bindUiAndData.
        edReportUserName.setFocusableInTouchMode(false);
        mTextList.add(edReportUserName);

        View applyFormView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[1], hintStr[1], mLayout, true, true);
        edApplyFormNo = applyFormView.findViewById(R.id.widget);
        // Filled only from the apply form picker, which the click listener in setListener opens.
        edApplyFormNo.setFocusableInTouchMode(false);
        mTextList.add(edApplyFormNo);

        View dealerNameView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[2], hintStr[2], mLayout, true, false);
        edDealerName = dealerNameView.findViewById(R.id.widget);
        // Filled from the franchiser name returned with the apply form selection in
        // onActivityResult.
        edDealerName.setFocusableInTouchMode(false);
        mTextList.add(edDealerName);

        View dateView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[3], hintStr[3], mLayout, true, false);
        edDate = dateView.findViewById(R.id.widget);
        // Set from the view model's date subject or, in order lookup mode, from the order info.
        edDate.setFocusableInTouchMode(false);
        mTextList.add(edDate);

        View timePeriodView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[4], hintStr[4], mLayout, true, true);
        edTimePeriod = timePeriodView.findViewById(R.id.widget);
        // Chosen from a bottom sheet list, or copied from the order info, never typed.
        edTimePeriod.setFocusableInTouchMode(false);
        mTextList.add(edTimePeriod);

        // Both Yht rows start hidden and out of mTextList; setView shows them and makes them
        // required only when the input way is "1".
        vYhtOrderCode = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[5], hintStr[5], mLayout, true, true);
        edYhtOrderCode = vYhtOrderCode.findViewById(R.id.widget);
        edYhtOrderCode.setFocusableInTouchMode(false);
        vYhtOrderCode.setVisibility(View.GONE);

        vYhtLinkman = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[6], hintStr[6], mLayout, true, false);
        edYhtLinkman = vYhtLinkman.findViewById(R.id.widget);
        edYhtLinkman.setFocusableInTouchMode(false);
        vYhtLinkman.setVisibility(View.GONE);


        // Hotel name, address, box and phone are typed by hand and required; setView locks them
        // when the order lookup supplies them.
        View hotelNameView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[7], hintStr[7], mLayout, true, false);
        edHotelName = hotelNameView.findViewById(R.id.widget);
        mTextList.add(edHotelName);

        View hotelAddressView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[8], hintStr[8], mLayout, true, false);
        edHotelAddress = hotelAddressView.findViewById(R.id.widget);
        mTextList.add(edHotelAddress);

        View boxView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[9], hintStr[9], mLayout, true, false);
        edBox = boxView.findViewById(R.id.widget);
        mTextList.add(edBox);

        View PositionTelView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[10], hintStr[10], mLayout, true, false);
        edPositionTel = PositionTelView.findViewById(R.id.widget);
        mTextList.add(edPositionTel);

        // Product 1 name comes from the product picker, opened with index 1 so the result returns
        // to this field.
        View product1View = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[11], hintStr[11], mLayout, true, true);
        edProduct1Name = product1View.findViewById(R.id.widget);
        edProduct1Name.setFocusableInTouchMode(false);
        mTextList.add(edProduct1Name);

        View num1View = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[12], hintStr[12], mLayout, true, false);
        edProduct1Num = num1View.findViewById(R.id.widget);
        // Numeric keyboard, because isAllFillIn runs Integer.parseInt on this text to reject zero.
        edProduct1Num.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTextList.add(edProduct1Num);

        // Product 2 rows are left out of mTextList: they are optional, and isAllFillIn checks name
        // and quantity as a pair instead.
        View product2View = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[13], hintStr[13], mLayout, true, true);
        edProduct2Name = product2View.findViewById(R.id.widget);
        edProduct2Name.setFocusableInTouchMode(false);

        View num2View = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[14], hintStr[14], mLayout, true, false);
        edProduct2Num = num2View.findViewById(R.id.widget);
        edProduct2Num.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The cost row reads index 17 of both arrays, so the arrays must keep cost at that
        // position.
        View costView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titleStr[17], hintStr[17], mLayout, true, false);
        edCost = costView.findViewById(R.id.widget);
        mTextList.add(edCost);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // The photo grid sits between two dividers, after all input rows.
        addImageView();
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        mSumitBtn = (AppCompatButton) findViewById(R.id.btn_report_tast_submit);
        // Both calls reference every field created above, so they must run after the rows exist.
        setListener();
        bindUiAndData();
    }

    private void addImageView() {
        // The grid shows four photos per row under a scene-photo title.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gridView = view.findViewById(R.id.gridview);
        TextView textView = view.findViewById(R.id.sfa_title);
        textView.setText(getString(R.string.text_scene_photo));
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setList(mViewModel.selectPhotoList);
        gridView.setNumColumns(4);
        gridView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            // The position equal to the list size is the add cell after the last photo. With three
            // photos, position 3 opens the camera, while positions 0 to 2 open the viewer at that
            // photo.
            if (position == adapter.getList().size()) {
                // With nine photos already present, the add cell shows a tip instead of opening
                // the camera.
                if (mViewModel.selectPhotoList.size() >= 9) {
                    Toast.makeText(getActivity(), getString(R.string.text_take_photo_max_tips), Toast.LENGTH_LONG).show();
                    return;
                }
                goCamera();
            } else {
                showImageDialog(mViewModel.selectPhotoList, position);
            }
        });
        // The delete button of each cell passes its own view, whose tag holds the photo index.
        mImageAdapter.setOnDeleteClickListener(view1 -> delPhoto(view1));
        mLayout.addView(view);
    }

    private void showImageDialog(List<ImageEntity> imgList, int position) {
        // Collects a display string for each photo, and the viewer then opens at the tapped
        // position.
        List<String> objects = Lists.newArrayList();
        if (imgList != null && imgList.size() > 0) {
            for (ImageEntity e : imgList) {
                String url = e.url;
                if (!TextUtils.isEmpty(url)) {
                    // URLs containing "http" are loaded as remote URIs; any other non-empty URL is
                    // treated as a local file path.
                    if (url.contains("http")) {
                        objects.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        objects.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder(getActivity(), objects)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    private void delPhoto(View view) {
        int i = 0;
        // Only an Integer tag is read as an index. The photo at that index is removed from the
        // view model's list and from the adapter, while any other tag leaves both unchanged.
        if (view.getTag() instanceof Integer) {
            i = (int) view.getTag();
            mViewModel.selectPhotoList.remove(i);
            mImageAdapter.removeItem(i);
        }
    }

    private void notifyImageAdapter() {
        // Re-hands the shared list to the adapter so a newly appended photo shows up.
        mImageAdapter.setList(mViewModel.selectPhotoList);
    }

    private void setListener() {
        bindUi(RxUtil.click(edApplyFormNo), a -> {
            // Opens the apply form picker; the selection returns through onActivityResult under
            // APPLY_FORM_SUC.
            showApplyFormBottomSheet();
        });
        bindUi(RxUtil.click(edTimePeriod), a -> {
            // Starts in manual mode, where the time period is picked from a list; setView binds
            // another handler for order lookup mode.
            showTimePeriodBottomSheet(true);
        });
        bindUi(RxUtil.click(edYhtOrderCode), a -> {
            // Tapping the order code opens a text dialog whose entry triggers the order lookup.
            showInputDialog();
        });
        bindUi(RxUtil.click(edProduct1Name), a -> {
            // The argument is the product slot, echoed back as product_index so the result reaches
            // the right field.
            showProductBottomSheet(1);
        });
        bindUi(RxUtil.click(edProduct2Name), a -> {
            showProductBottomSheet(2);
        });
        bindUi(RxUtil.click(mSumitBtn), a -> {
            // Nothing is sent unless validation passes; progress is shown until the save callback
            // runs, then the host gets RESULT_OK and closes.
            if (isAllFillIn()) {
                setProgressVisible(true);
                mViewModel.requestSave(() -> {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_add_suc));
                    setProgressVisible(false);
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                });
            }
        });
    }

    private void bindUiAndData() {
        // Each text change is pushed into the matching view model setter, so the view model always
        // holds the latest typed or set value.
        bindUi(RxUtil.textChanges(edReportUserName), mViewModel.setReportUserName());
        bindUi(RxUtil.textChanges(edApplyFormNo), mViewModel.setApplyNo());
        bindUi(RxUtil.textChanges(edDate), mViewModel.setDate());
        bindUi(RxUtil.textChanges(edTimePeriod), mViewModel.setTimePeriod());
        bindUi(RxUtil.textChanges(edHotelName), mViewModel.setHotelName());
        bindUi(RxUtil.textChanges(edHotelAddress), mViewModel.setHotelAddress());
        bindUi(RxUtil.textChanges(edBox), mViewModel.setBox());
        bindUi(RxUtil.textChanges(edPositionTel), mViewModel.setPositionTel());
        bindUi(RxUtil.textChanges(edProduct1Name), mViewModel.setProduct1Name());
        bindUi(RxUtil.textChanges(edProduct1Num), mViewModel.setProduct1Num());
        bindUi(RxUtil.textChanges(edProduct2Name), mViewModel.setProduct2Name());
        bindUi(RxUtil.textChanges(edProduct2Num), mViewModel.setProduct2Num());
        bindUi(RxUtil.textChanges(edCost), mViewModel.setCost());


        // Reverse direction: values the view model emits are written into these fields. The date,
        // phone, product names, quantities and cost therefore flow both ways.
        bindData(mViewModel.getReportNameSubj(), RxUtil.text(edReportUserName));
        bindData(mViewModel.getDateSubj(), RxUtil.text(edDate));
        bindData(mViewModel.getPhoneSubj(), RxUtil.text(edPositionTel));
        bindData(mViewModel.getProductName1Subj(), RxUtil.text(edProduct1Name));
        bindData(mViewModel.getProductName2Subj(), RxUtil.text(edProduct2Name));
        bindData(mViewModel.getNum1Subj(), RxUtil.text(edProduct1Num));
        bindData(mViewModel.getNum2Subj(), RxUtil.text(edProduct2Num));
        bindData(mViewModel.getCostSubj(), RxUtil.text(edCost));
    }

    /**
     * Walks mTextList in order and stops at the first empty field with a single incomplete-form
     * toast. The product 1 quantity must also not parse to 0, so "0" or "00" is rejected.
     */
    private boolean isAllFillIn() {
        for (TextView e : mTextList) {
            if (TextUtils.isEmpty(e.getText().toString())) {
                ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
                return false;
            } else if (e == edProduct1Num) {
                if (Integer.parseInt(edProduct1Num.getText().toString().trim()) == 0) {
                    ToastUtils.showLong(getActivity(), "数量1选项数字必须大于0！");
                    return false;
                }
            }
        }
        // Product 2 is all-or-nothing. With a name and an empty quantity, the method asks for the
        // quantity. With a name and quantity "0", it rejects. With a name and quantity "3", it
        // passes.
        if (!TextUtils.isEmpty(edProduct2Name.getText().toString().trim())) {
            if (TextUtils.isEmpty(edProduct2Num.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), R.string.text_hint_product_num);
                return false;
            } else {
                if (Integer.parseInt(edProduct2Num.getText().toString().trim()) == 0) {
                    ToastUtils.showLong(getActivity(), "数量2选项数字必须大于0！");
                    return false;
                }
            }
        } else if (TextUtils.isEmpty(edProduct2Name.getText().toString().trim()) && !TextUtils.isEmpty(edProduct2Num.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), R.string.text_hint_product_name);
            return false;
        }
        return true;
    }


    private void initData() {

    }

    private void showDealerBottomSheet() {
        // Opens the franchiser picker in a parent activity, with FRANCHISER_SUC as the request
        // code.
        IntentBuilder.Builder().startParentActivity(getActivity(), FranchiserSelectFragment.class, FranchiserSelectFragment.FRANCHISER_SUC);
    }

    private void setView(String inputWay) {
        // Input way "1": the banquet details come from the order lookup and are read-only
        if (!TextUtils.isEmpty(inputWay) && inputWay.equals("1")) {
            // Order lookup mode fills date, hotel fields and phone from setYhtOrderInfo, so touch
            // focus is turned off to keep them from being edited.
            vYhtOrderCode.setVisibility(View.VISIBLE);
            vYhtLinkman.setVisibility(View.VISIBLE);
            edDate.setFocusableInTouchMode(false);
            edHotelName.setFocusableInTouchMode(false);
            edHotelName.setFocusable(false);
            edHotelAddress.setFocusableInTouchMode(false);
            edHotelAddress.setFocusable(false);
            edBox.setFocusableInTouchMode(false);
            edBox.setFocusable(false);
            edPositionTel.setFocusableInTouchMode(false);
            edPositionTel.setFocusable(false);
            // The contains checks stop duplicates when the apply form is chosen more than once in
            // this mode.
            if (!mTextList.contains(edYhtOrderCode)) {
                mTextList.add(edYhtOrderCode);
            }
            if (!mTextList.contains(edYhtLinkman)) {
                mTextList.add(edYhtLinkman);
            }
            // In this mode the time period comes from the order, so a tap only prompts for an
            // order number while the field is still empty.
            bindUi(RxUtil.click(edTimePeriod), a -> {
                showTimePeriodBottomSheet(false);
            });
        } else {
            vYhtOrderCode.setVisibility(View.GONE);
            vYhtLinkman.setVisibility(View.GONE);
            edHotelName.setFocusableInTouchMode(true);
            edHotelName.setFocusable(true);
            edHotelAddress.setFocusableInTouchMode(true);
            edHotelAddress.setFocusable(true);
            edBox.setFocusableInTouchMode(true);
            edBox.setFocusable(true);
            edPositionTel.setFocusableInTouchMode(true);
            edPositionTel.setFocusable(true);
            // Leaving lookup mode makes the hotel fields editable again and drops the Yht rows
            // from the required set; removing an absent element changes nothing.
            mTextList.remove(edYhtOrderCode);
            mTextList.remove(edYhtLinkman);
            bindUi(RxUtil.click(edTimePeriod), a -> {
                showTimePeriodBottomSheet(true);
            });
        }
    }

    private void setYhtOrderInfo(YhtOrderInfo orderInfo) {
        // The order number and link man go straight into the view model, since these two fields
        // have no text binding in bindUiAndData.
        mViewModel.setYhtOrderNo(orderInfo.getOrderId());
        mViewModel.setLinkMan(orderInfo.getName());
        // Setting these texts also feeds the view model, through the text change bindings on date,
        // time period, hotel fields, box and phone.
        edDate.setText(orderInfo.getPointDate());
        edTimePeriod.setText(orderInfo.getPointTime());
        edYhtLinkman.setText(orderInfo.getName());
        edHotelName.setText(orderInfo.getHotelName());
        edHotelAddress.setText(orderInfo.getHotelAddress());
        edBox.setText(orderInfo.getHotelRoom());
        edPositionTel.setText(orderInfo.getHotelTel());
    }

    private void showInputDialog() {
        // The first callback is left empty. The second receives the entered order number, shows it
        // in the code field and requests the order info.
        DialogUtils.showCommonInputDialog(getBaseActivity(), "", a -> {

        }, b -> {
            edYhtOrderCode.setText(b);
            setProgressVisible(true);
            mViewModel.requestYhtOrderInfo(b, a -> {
                // Progress is hidden before parsing; the response string is parsed with Gson into
                // YhtOrderInfo, and a null result leaves the form unchanged.
                setProgressVisible(false);
                YhtOrderInfo orderInfo = (YhtOrderInfo) GsonUtil.fromJson(a, new TypeToken<YhtOrderInfo>() {
                }.getType());
                if (orderInfo != null) {
                    setYhtOrderInfo(orderInfo);
                }
            });
        });
    }

    private void showApplyFormBottomSheet() {
        // Result handled in onActivityResult under APPLY_FORM_SUC, which fills the form number,
        // dealer and input way.
        IntentBuilder.Builder().startParentActivity(getActivity(), ApplyFormSelectFragment.class, ApplyFormSelectFragment.APPLY_FORM_SUC);
    }


    /**
     * isFocus true means manual mode, where the list comes from getTimeInfoList and a tapped item
     * becomes the field text. False means order lookup mode, where the method only reminds the
     * user while the field is empty.
     */
    private void showTimePeriodBottomSheet(boolean isFocus) {
        if (isFocus) {
            BottomStyleDialog bottomSheetDialog = new BottomStyleDialog(getActivity(), getActivity());
            XRecyclerView recyclerView = bottomSheetDialog.getxRecyclerView();
            SimpleStringInfoAdapter listInfoAdapter = new SimpleStringInfoAdapter(mViewModel.getTimeInfoList());
            recyclerView.setAdapter(listInfoAdapter);
            listInfoAdapter.setOnItemClickListener((adapter, view, i) -> {
                edTimePeriod.setText(listInfoAdapter.getItem(i));
                bottomSheetDialog.dismiss();
            });
            bottomSheetDialog.show();
        } else {
            if (TextUtils.isEmpty(edTimePeriod.getText())) {
                ToastUtils.showShort(getActivity(), "请输入宴会通订单号获取时间段");
            }
        }
    }

    private void showProductBottomSheet(int i) {
        // A product can only be picked after an apply form, because the picker is scoped by the
        // form number.
        if (TextUtils.isEmpty(edApplyFormNo.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请先选择申请单！");
        } else {
            // Choosing product 2 again clears the old name and code first, so a cancelled pick
            // leaves the slot empty.
            if (2 == i) {
                edProduct2Name.setText("");
                mViewModel.setProduct2Code("");
            }
            // Passes the form number, dealer code, slot index and the newOrOldFlag from
            // requestTastFlag; the picker returns under PRODUCT_SUC.
            IntentBuilder.Builder().putExtra("KEY_ID", edApplyFormNo.getText().toString().trim())
                    .putExtra("KEY_VALUE", mViewModel.getDealerCode())
                    .putExtra("KEY_INFO", i)
                    .putExtra("KEY_TYPE", mViewModel.newOrOldFlag)
                    .startParentActivity(getActivity(), ReportTastProductSelectFragment.class, ReportTastProductSelectFragment.PRODUCT_SUC);
        }
    }

    private void showPhotoAndCameraBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_photo_camera_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        bottomSheetDialog.setContentView(view);
        TextView mCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView mPhoto = (TextView) view.findViewById(R.id.tv_photo);
        // The gallery option is hidden, so only camera and cancel are offered; the click handlers
        // are bound after the sheet is shown.
        mPhoto.setVisibility(View.GONE);
        TextView mCancel = (TextView) view.findViewById(R.id.tv_cancel);
        bottomSheetDialog.show();
        bindUi(RxUtil.click(mCamera), a -> {
            goCamera();
            bottomSheetDialog.dismiss();
        });
        bindUi(RxUtil.click(mPhoto), a -> {
            goPhotos();
            bottomSheetDialog.dismiss();
        });
        bindUi(RxUtil.click(mCancel), a -> {
            bottomSheetDialog.dismiss();
        });
    }

    private void goCamera() {
        // Takes one photo without cropping; request code 2082 is matched in onActivityResult.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    private void goPhotos() {
        // Multi-select gallery picker of up to six images without a camera tile, with request code
        // 2083 matched in onActivityResult.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(Color.parseColor("#349EEF"))
                .btnTextColor(Color.WHITE)
                .statusBarColor(Color.parseColor("#349EEF"))
                .backResId(R.drawable.ic_back)
                .title("选择照片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#349EEF"))
                .maxNum(6)
                .needCamera(false)
                .build();
        ISNav.getInstance().toListActivity(this, config, 2083);
    }

    private void setPhoto(String path) {
        // Wraps the processed path in an ImageEntity, appends it to the shared list and refreshes
        // the grid.
        ImageEntity imageItem = new ImageEntity();
        imageItem.url = path;
        mViewModel.selectPhotoList.add(imageItem);
        notifyImageAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the single photo path is in the "result" extra and is processed through
        // handlePhoto before it joins the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String photoPath = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, photoPath, path -> {
                    setProgressVisible(false);
                    setPhoto(path);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            if (data != null) {
                // Gallery result: each selected path is processed separately, each with its own
                // progress show and hide, and appended in callback order.
                List<String> photoPathList = data.getStringArrayListExtra("result");
                if (photoPathList != null && photoPathList.size() > 0) {
                    for (int i = 0; i < photoPathList.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, photoPathList.get(i), path -> {
                            setProgressVisible(false);
                            setPhoto(path);
                        });
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && ReportTastProductSelectFragment.PRODUCT_SUC == requestCode) {
            String product_name = data.getStringExtra("product_name");
            String product_code = data.getStringExtra("product_code");
            // product_index echoes the KEY_INFO slot sent by showProductBottomSheet; the name goes
            // to the field and the code to the view model.
            int product_index = data.getIntExtra("product_index", 0);
            if (1 == product_index) {
                edProduct1Name.setText(product_name);
                mViewModel.setProduct1Code(product_code);
            } else if (2 == product_index) {
                edProduct2Name.setText(product_name);
                mViewModel.setProduct2Code(product_code);
            } else if (3 == product_index) {
                edProduct3Name.setText(product_name);
                mViewModel.setProduct3Code(product_code);
            }
        } else if (resultCode == Activity.RESULT_OK && ApplyFormSelectFragment.APPLY_FORM_SUC == requestCode) {
            String franchiserName = data.getStringExtra("franchiser_name");
            String franchiserCode = data.getStringExtra("franchiser_code");
            data.getStringExtra("apply_form_name");
            String formCode = data.getStringExtra("apply_form_code");
            String inputWay = data.getStringExtra("input_way");
            // Apply form result fills the form number and dealer, and stores dealer code, name,
            // form number and input way in the view model for later requests.
            edApplyFormNo.setText(formCode);
            edDealerName.setText(franchiserName);
            mViewModel.setDealerCode(franchiserCode);
            mViewModel.setDealerName(franchiserName);
            mViewModel.setApplyNo(formCode);
            mViewModel.setInputWay(inputWay);
            // The returned flag is kept in newOrOldFlag and later passed to the product picker as
            // KEY_TYPE.
            mViewModel.requestTastFlag(formCode, a -> {
                mViewModel.newOrOldFlag = a;
            });
            // Switches the form into or out of order lookup mode according to the input way of the
            // chosen apply form.
            setView(inputWay);
        }
    }
}
