/*
 * Builds and submits a family feast report form. initView adds eighteen labelled input rows and a
 * photo grid to a LinearLayout in code, and bindUiAndData two-way binds those fields to
 * ReportFamilyFeastAddViewModel through Rx streams. Selection screens and pickers return their
 * results through onActivityResult, which fills fields and view-model state such as the apply
 * form, the product codes and the table and product limits. The submit button runs isAllFillIn,
 * then requestSave, then finishes with RESULT_OK. The view model's selectPhotoList is the state
 * shared between the photo grid, the camera results and the image viewer.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.adapter.SimpleStringInfoAdapter;
import com.zenvarix.ui.activity.model.FamilyFeastApplyVo;
import com.zenvarix.ui.activity.model.FamilyFeastItemVo;
import com.zenvarix.ui.activity.viewmodel.ReportFamilyFeastAddViewModel;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds one report form, from building it through validation to submission.
 */
public class ReportFamilyFeastAddFragment extends BaseFragment {

    /**
     * Built once in createTimePickDialog during initData and shown by the hotel-time click. It
     * stays null until initData has run, but clicks can only arrive after that.
     */
    protected TimePickerView mPickerView;
    private ReportFamilyFeastAddViewModel mViewModel;
    private AppCompatButton mSumitBtn;
    private LinearLayout mLayout;

    /**
     * Each field is the "widget" EditText inside a row that HorizontalViewHolder appends to
     * mLayout. Fields made non-focusable in touch mode get their text only from pickers, selection
     * screens or view-model bindings, never from the keyboard.
     */
    private EditText edReportUserName, edDate, edTimePeriod, edConsumerName, edConsumerPhone, edHotelName, edHotelTel, edHotelTime,
            edHotelAddress, edTableNum, edApplyFormNo, edProductName, edProductNum, edProduct1Name, edProduct1Num, edProduct2Name,
            edProduct2Num, edRemark;
    private ImageView ivHotelName;
    /**
     * Required fields, checked by isAllFillIn in the order they were added. The two optional
     * product pairs and the remark are left out, so an empty value there does not block
     * submission.
     */
    private List<TextView> mTextList;
    /**
     * Displays selectPhotoList plus one trailing add cell; a click at position == list size means
     * that cell.
     */
    private ImageAdapter mImageAdapter;
    /**
     * Row view for the hotel name, kept so both its text field and its arrow icon can be found.
     */
    private View viewHotelName;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_family_feast_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model must exist before initView, because addImageView and bindUiAndData both
        // read it.
        mViewModel = new ReportFamilyFeastAddViewModel(this);
        initViewModel(mViewModel);
        mTextList = new ArrayList<>();
        initView();
        // initData must follow initView, since createTimePickDialog writes the default date into
        // edHotelTime.
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView() {
        setTitle(getString(R.string.text_family_feast));
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        // mainTitles and hintTitles are read in parallel at indexes 0 to 17, so both arrays need
        // at least 18 entries. The order of the calls below is the order the rows appear on
        // screen.
        String[] mainTitles = getResources().getStringArray(R.array.family_feast_info);
        String[] hintTitles = getResources().getStringArray(R.array.family_feast_hint_info);
        edReportUserName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[0], hintTitles[0], mLayout, true, false).findViewById(R.id.widget);
        // The reporter name is not typed; it arrives from the view model's getReportNameSubj
        // binding.
        edReportUserName.setFocusableInTouchMode(false);
        mTextList.add(edReportUserName);
        edDate = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[1], hintTitles[1], mLayout, true, false).findViewById(R.id.widget);
        edDate.setFocusableInTouchMode(false);
        mTextList.add(edDate);
        edTimePeriod = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[2], hintTitles[2], mLayout, true, true).findViewById(R.id.widget);
        edTimePeriod.setFocusableInTouchMode(false);
        mTextList.add(edTimePeriod);
        edConsumerName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[3], hintTitles[3], mLayout, true, false).findViewById(R.id.widget);
        mTextList.add(edConsumerName);
        edConsumerPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[4], hintTitles[4], mLayout, true, false).findViewById(R.id.widget);
        edConsumerPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTextList.add(edConsumerPhone);
        // The hotel row uses the arrow variant. Tapping the arrow opens the terminal selection
        // screen, whose result fills the name, telephone and address fields.
        viewHotelName = HorizontalViewHolder.addInputWithVerticalLineAndArrow(getActivity(), mainTitles[5], hintTitles[5], mLayout, true, true);
        edHotelName = (EditText) viewHotelName.findViewById(R.id.widget);
        ivHotelName = (ImageView) viewHotelName.findViewById(R.id.iv_arrow);
        mTextList.add(edHotelName);
        edHotelTel = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[6], hintTitles[6], mLayout, true, false).findViewById(R.id.widget);
        edHotelTel.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTextList.add(edHotelTel);
        edHotelAddress = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[7], hintTitles[7], mLayout, true, false).findViewById(R.id.widget);
        mTextList.add(edHotelAddress);
        edHotelTime = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[8], hintTitles[8], mLayout, true, true).findViewById(R.id.widget);
        edHotelTime.setFocusableInTouchMode(false);
        mTextList.add(edHotelTime);
        edApplyFormNo = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[9], hintTitles[9], mLayout, true, true).findViewById(R.id.widget);
        edApplyFormNo.setFocusableInTouchMode(false);
        mTextList.add(edApplyFormNo);
        edTableNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[10], hintTitles[10], mLayout, true, false).findViewById(R.id.widget);
        edTableNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTextList.add(edTableNum);
        // The product name comes from the selected apply item in onActivityResult, so it cannot be
        // edited directly.
        edProductName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[11], hintTitles[11], mLayout, true, false).findViewById(R.id.widget);
        edProductName.setFocusableInTouchMode(false);
        mTextList.add(edProductName);
        edProductNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[12], hintTitles[12], mLayout, true, false).findViewById(R.id.widget);
        edProductNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        mTextList.add(edProductNum);
        // The extra product pairs are not added to mTextList; isAllFillIn validates them
        // separately as name and number pairs.
        edProduct1Name = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[13], hintTitles[13], mLayout, true, true).findViewById(R.id.widget);
        edProduct1Name.setFocusableInTouchMode(false);
        edProduct1Num = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[14], hintTitles[14], mLayout, true, false).findViewById(R.id.widget);
        edProduct1Num.setInputType(InputType.TYPE_CLASS_NUMBER);
        edProduct2Name = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[15], hintTitles[15], mLayout, true, true).findViewById(R.id.widget);
        edProduct2Name.setFocusableInTouchMode(false);
        edProduct2Num = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[16], hintTitles[16], mLayout, true, false).findViewById(R.id.widget);
        edProduct2Num.setInputType(InputType.TYPE_CLASS_NUMBER);
        edRemark = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), mainTitles[17], hintTitles[17], mLayout, true, false).findViewById(R.id.widget);
        // Dividers frame the photo grid. The submit button below comes from the inflated layout,
        // not from HorizontalViewHolder.
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        addImageView();
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        mSumitBtn = (AppCompatButton) findViewById(R.id.btn_submit);
        // Listeners and bindings are attached only after every field above exists, because they
        // reference the fields directly.
        setListener();
        bindUiAndData();
    }


    /**
     * Inflates the photo grid and hands the adapter the view model's selectPhotoList, four columns
     * wide. Tapping the add cell opens the camera unless 25 photos are already held; for example,
     * with 25 photos the add cell shows a limit toast instead. Tapping any other cell opens the
     * full-screen viewer at that index.
     */
    private void addImageView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        TextView textView = (TextView) view.findViewById(R.id.sfa_title);
        textView.setText(getString(R.string.text_scene_photo));
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setList(mViewModel.selectPhotoList);
        gridView.setNumColumns(4);
        gridView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            if (position == adapter.getList().size()) {
                if (mViewModel.selectPhotoList.size() >= 25) {
                    Toast.makeText(getActivity(), getString(R.string.text_take_photo_max_25_tips), Toast.LENGTH_LONG).show();
                } else {
                    goCamera();
                }
            } else {
                showImageDialog(mViewModel.selectPhotoList, position);
            }
        });
        // The delete view carries the photo's index as its tag, which delPhoto reads.
        mImageAdapter.setOnDeleteClickListener(view1 -> delPhoto(view1));
        mLayout.addView(view);
    }


    /**
     * Turns each ImageEntity url into something the viewer can load. A url containing "http" goes
     * through the remote load URI, while anything else is treated as a local file path. Entries
     * with empty urls are skipped. The viewer opens at the tapped position, with zoom and
     * swipe-to-dismiss enabled.
     */
    private void showImageDialog(List<ImageEntity> imageList, int position) {
        List<String> showImageList = Lists.newArrayList();
        if (imageList != null && imageList.size() > 0) {
            for (ImageEntity image : imageList) {
                String url = image.url;
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        showImageList.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        showImageList.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder<>(getActivity(), showImageList)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }


    /**
     * Removes the photo at the tag's index from both the view model's list and the adapter, so the
     * grid and the data to be saved shrink together. Tags that are not Integers are ignored.
     */
    private void delPhoto(View view) {
        if (view.getTag() instanceof Integer) {
            int index = (Integer) view.getTag();
            mViewModel.selectPhotoList.remove(index);
            mImageAdapter.removeItem(index);
        }
    }


    /**
     * Hands the current list to the adapter again so newly added photos appear.
     */
    private void notifyImageAdapter() {
        mImageAdapter.setList(mViewModel.selectPhotoList);
    }


    /**
     * Builds the hotel-time picker with its title; this also sets today's date as the default
     * hotel time.
     */
    private void initData() {
        createTimePickDialog("举办时间");
    }

    /**
     * Wires each click to the action that fills a field. Product selection depends on an apply
     * form being chosen first, because selectProduct reads the franchiser code that the apply-form
     * result stores.
     */
    private void setListener() {
        bindUi(RxUtil.click(edHotelTime), aVoid -> {
            mPickerView.show();
        });

        bindUi(RxUtil.click(edApplyFormNo), aVoid -> {
            selectApply();
        });

        bindUi(RxUtil.click(edTimePeriod), aVoid -> {
            showTimePeriodBottomSheet();
        });

        bindUi(RxUtil.click(ivHotelName), aVoid -> {
            selectArea();
        });

        bindUi(RxUtil.click(edProduct1Name), aVoid -> {
            selectProduct(1);
        });

        bindUi(RxUtil.click(edProduct2Name), aVoid -> {
            selectProduct(2);
        });


        // On submit, nothing is sent unless validation passes. The progress indicator is hidden in
        // the success callback, after which RESULT_OK lets the calling screen know a report was
        // added before this screen closes.
        bindUi(RxUtil.click(mSumitBtn), aVoid -> {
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


    /**
     * The first block pushes every field's text changes into the matching view-model setter, from
     * UI to model. The second block pushes view-model subjects back into fields, from model to UI,
     * for only ten of the fields. Text set programmatically, for example by onActivityResult,
     * therefore also reaches the model through the first block.
     */
    private void bindUiAndData() {
        bindUi(RxUtil.textChanges(edReportUserName), mViewModel.setReportUserName());
        bindUi(RxUtil.textChanges(edDate), mViewModel.setDate());
        bindUi(RxUtil.textChanges(edTimePeriod), mViewModel.setTimePeriod());
        bindUi(RxUtil.textChanges(edConsumerName), mViewModel.setConsumerName());
        bindUi(RxUtil.textChanges(edConsumerPhone), mViewModel.setConsumerPhone());
        bindUi(RxUtil.textChanges(edHotelName), mViewModel.setHotelName());
        bindUi(RxUtil.textChanges(edHotelTel), mViewModel.setHotelTel());
        bindUi(RxUtil.textChanges(edHotelTime), mViewModel.setHotelTime());
        bindUi(RxUtil.textChanges(edHotelAddress), mViewModel.setHotelAddress());
        bindUi(RxUtil.textChanges(edTableNum), mViewModel.setTableNum());
        bindUi(RxUtil.textChanges(edApplyFormNo), mViewModel.setApplyNo());
        bindUi(RxUtil.textChanges(edProductName), mViewModel.setProductName());
        bindUi(RxUtil.textChanges(edProductNum), mViewModel.setProductNum());
        bindUi(RxUtil.textChanges(edProduct1Name), mViewModel.setProduct1Name());
        bindUi(RxUtil.textChanges(edProduct1Num), mViewModel.setProduct1Num());
        bindUi(RxUtil.textChanges(edProduct2Name), mViewModel.setProduct2Name());
        bindUi(RxUtil.textChanges(edProduct2Num), mViewModel.setProduct2Num());
        bindUi(RxUtil.textChanges(edRemark), mViewModel.setRemark());

        bindData(mViewModel.getReportNameSubj(), RxUtil.text(edReportUserName));
        bindData(mViewModel.getConsumerPhoneSubj(), RxUtil.text(edConsumerPhone));
        bindData(mViewModel.getHotelAddressSubj(), RxUtil.text(edHotelAddress));
        bindData(mViewModel.getHotelTelSubj(), RxUtil.text(edHotelTel));
        bindData(mViewModel.getDateSubj(), RxUtil.text(edDate));

        bindData(mViewModel.getProductName1Subj(), RxUtil.text(edProduct1Name));
        bindData(mViewModel.getProductName2Subj(), RxUtil.text(edProduct2Name));
        bindData(mViewModel.getNum1Subj(), RxUtil.text(edProduct1Num));
        bindData(mViewModel.getNum2Subj(), RxUtil.text(edProduct2Num));
        bindData(mViewModel.getRemarkSubj(), RxUtil.text(edRemark));
    }

    /**
     * Stops at the first failure and shows one toast for it. Required fields are checked in
     * mTextList order: any empty one gives the generic incomplete message, and edProductNum must
     * also parse to more than 0. The table count and product count are then capped by limits from
     * the apply item; for example, with a maximum table count of 10, entering 12 fails. Last, each
     * optional product needs both its name and its number, or neither.
     */
    private boolean isAllFillIn() {
        for (TextView textView : mTextList) {
            if (TextUtils.isEmpty(textView.getText().toString())) {
                ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
                return false;
            } else if (textView == edProductNum && Integer.parseInt(edProductNum.getText().toString().trim()) <= 0) {
                ToastUtils.showLong(getActivity(), "用酒数量选项数字必须大于0！");
                return false;
            }
        }

        // getMaxTableNum holds the apply item's activity table count, stored when the apply form
        // was selected.
        if (Integer.parseInt(edTableNum.getText().toString().trim()) > mViewModel.getMaxTableNum()) {
            ToastUtils.showLong(getActivity(), "桌数不能大于" + mViewModel.getMaxTableNum());
            return false;
        }

        if (Integer.parseInt(edProductNum.getText().toString().trim()) > mViewModel.getMaxProductNum()) {
            ToastUtils.showLong(getActivity(), "用酒数量不能大于" + mViewModel.getMaxProductNum());
            return false;
        }

        // Product 1: a name with an empty number, or with a number of 0 or less, is rejected, and
        // so is a number without a name. For example, name set with number "0" fails; both empty
        // passes.
        if (!TextUtils.isEmpty(edProduct1Name.getText().toString().trim())) {
            if (TextUtils.isEmpty(edProduct1Num.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), R.string.text_hint_product1_num);
                return false;
            } else if (Integer.parseInt(edProduct1Num.getText().toString().trim()) <= 0) {
                ToastUtils.showLong(getActivity(), "数量1选项数字必须大于0！");
                return false;
            }
        } else if (TextUtils.isEmpty(edProduct1Name.getText().toString().trim()) && !TextUtils.isEmpty(edProduct1Num.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), R.string.text_hint_product1_name);
            return false;
        }

        // Product 2 follows the same pairing rule, but its numeric check rejects only a value of
        // exactly 0.
        if (!TextUtils.isEmpty(edProduct2Name.getText().toString().trim())) {
            if (TextUtils.isEmpty(edProduct2Num.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), R.string.text_hint_product_num);
                return false;
            } else if (Integer.parseInt(edProduct2Num.getText().toString().trim()) == 0) {
                ToastUtils.showLong(getActivity(), "数量2选项数字必须大于0！");
                return false;
            }
        } else if (TextUtils.isEmpty(edProduct2Name.getText().toString().trim()) && !TextUtils.isEmpty(edProduct2Num.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), R.string.text_hint_product_name);
            return false;
        }
        return true;
    }


    /**
     * Opens the apply-form selection screen under APPLY_FORM_SUC; the chosen form comes back in
     * onActivityResult.
     */
    private void selectApply() {
        IntentBuilder.Builder().startParentActivity(getActivity(), FamilyFeastApplyFormSelectFragment.class, FamilyFeastApplyFormSelectFragment.APPLY_FORM_SUC);
    }


    /**
     * Lists the view model's time-period strings in a bottom dialog. Picking one writes it into
     * edTimePeriod, and the text-change binding forwards it to the model before the dialog closes.
     */
    private void showTimePeriodBottomSheet() {
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();
        SimpleStringInfoAdapter adapter = new SimpleStringInfoAdapter(mViewModel.getTimeInfoList());
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            edTimePeriod.setText(adapter.getItem(position));
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * Requires an apply form first, since the franchiser code sent as KEY_VALUE comes from it. For
     * slot 2, the previous name and code are cleared before the screen opens. The slot number goes
     * out as KEY_INFO and comes back as product_index, which tells onActivityResult which pair to
     * fill.
     */
    private void selectProduct(int index) {
        if (TextUtils.isEmpty(edApplyFormNo.getText().toString().trim())) {
            ToastUtils.showShort(getActivity(), "请先选择申请单！");
        } else {
            if (2 == index) {
                edProduct2Name.setText("");
                mViewModel.setProduct2Code("");
            }
            IntentBuilder.Builder().putExtra("KEY_VALUE", mViewModel.getFamilyFeastReqVo().getFranchiserCode())
                    .putExtra("KEY_INFO", index).startParentActivity(getActivity(), FamilyFeastProductSelectFragment.class, FamilyFeastProductSelectFragment.PRODUCT_SUC);
        }
    }


    /**
     * Sends the current apply number to the terminal selection screen; the result fills the hotel
     * fields.
     */
    private void selectArea() {
        IntentBuilder.Builder().putExtra("KEY_VALUE", mViewModel.getApplyNo())
                .startParentActivity(getActivity(), FamilyFeastTerminalSelectFragment.class, FamilyFeastTerminalSelectFragment.TERMINAL_SUC);
    }


    /**
     * Writes today's date as "yyyy-MM-dd" into edHotelTime as the default, then builds the picker
     * with a null start bound and today as the end bound, so no future date can be chosen. The
     * wheels open on the current date. The built picker is stored in mPickerView and also
     * returned.
     */
    private TimePickerView createTimePickDialog(String title) {
        Date now = new Date();
        edHotelTime.setText(TimeUtil.format(now.getTime(), "yyyy-MM-dd"));
        Calendar calendar = Calendar.getInstance();
        DateTime dateTime = new DateTime(calendar);
        Date minusDate = dateTime.minusMonths(12).toDate();

        // The chosen date is formatted the same way as the default, so the model always receives
        // one date format.
        TimePickerView.Builder timerBuilder = new TimePickerView.Builder(getActivity(), (date, v) -> {//选中事件回调
            edHotelTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
        });

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(minusDate);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(now);
        timerBuilder.setRangDate(null, endDate);
        timerBuilder.setDate(Calendar.getInstance());
        timerBuilder.setTitleText(title);
        timerBuilder.setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2f)
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP);//设置分割线的类型
        mPickerView = timerBuilder.build();

        return mPickerView;
    }


    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // Request code 2082 must match the camera branch in onActivityResult; cropping is turned
        // off.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }


    /**
     * Wraps a processed photo path in an ImageEntity, appends it to the shared list and refreshes
     * the grid.
     */
    private void setPhoto(String photoPath) {
        ImageEntity entity = new ImageEntity();
        entity.url = photoPath;
        mViewModel.selectPhotoList.add(entity);
        notifyImageAdapter();
    }


    /**
     * Dispatches on the request code only when the result is RESULT_OK; cancelled results change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns a single path under "result". It is processed by handlePhoto, and the
        // resulting path is what gets stored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {//拍照
            if (data != null) {
                String resultPath = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, resultPath, result -> {
                    setProgressVisible(false);
                    setPhoto(result);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {//相册
            if (data != null) {
                List<String> resultPaths = data.getStringArrayListExtra("result");
                if (null != resultPaths && resultPaths.size() > 0) {
                    for (int i = 0; i < resultPaths.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, resultPaths.get(i), result -> {
                            setProgressVisible(false);
                            setPhoto(result);
                        });
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && FamilyFeastProductSelectFragment.PRODUCT_SUC == requestCode) {//产品选择
            String productName = data.getStringExtra("product_name");
            String productCode = data.getStringExtra("product_code");
            int index = data.getIntExtra("product_index", 0);
            if (1 == index) {
                edProduct1Name.setText(productName);
                mViewModel.setProduct1Code(productCode);
            } else if (2 == index) {
                edProduct2Name.setText(productName);
                mViewModel.setProduct2Code(productCode);
            }
        } else if (resultCode == Activity.RESULT_OK && FamilyFeastApplyFormSelectFragment.APPLY_FORM_SUC == requestCode) {//申请单选择
            FamilyFeastApplyVo applyForm = (FamilyFeastApplyVo) data.getSerializableExtra("family_feast_apply");
            FamilyFeastItemVo applyItem = (FamilyFeastItemVo) data.getSerializableExtra("family_feast_item");
            edApplyFormNo.setText(applyForm.getApplyNo());
            mViewModel.setApplyNo(applyForm.getApplyNo());
            mViewModel.setFranchiserName(applyForm.getFranchiserName());
            mViewModel.setFranchiserCode(applyForm.getFranchiserCode());
            mViewModel.setFamilyFeastItemVo(applyItem);
            mViewModel.setItemNo(applyItem.getItemNo());
            mViewModel.setItemId(applyItem.getId());
            edProductName.setText(applyItem.getProductName());
            edTableNum.setHint("最大数量:" + applyItem.getActivityTableNum());
            edProductNum.setHint("最大数量:" + applyItem.getBuyNum());
            mViewModel.setProductCode(applyItem.getProductId());
            mViewModel.setMaxProductNum(applyItem.getBuyNum());
            mViewModel.setMaxTableNum(applyItem.getActivityTableNum());
        } else if (resultCode == Activity.RESULT_OK && FamilyFeastTerminalSelectFragment.TERMINAL_SUC == requestCode) {//酒店选择
            String code = data.getStringExtra("terminal_code");
            String name = data.getStringExtra("terminal_name");
            String address = data.getStringExtra("terminal_address");
            String phone = data.getStringExtra("terminal_phone");
            mViewModel.setTerminalCode(code);
            edHotelName.setText(name);
            edHotelAddress.setText(address);
            edHotelTel.setText(phone);
        }
    }


}
