/*
 * Shows one family-feast report as a read-only form, lets the user add on-site photos, and can
 * resubmit or share it. onAttach creates the view model. onViewCreated then runs initView, which
 * adds the input rows and the photo grid to one vertical container, wires the submit button and
 * fills every field from the view model's report object. Photos live in the view model's
 * selectPhotoList, which the grid adapter displays. New shots come back through onActivityResult,
 * pass through the view model's handlePhoto and are appended by setPhoto. Submitting calls
 * requestSave, and only its success callback sets RESULT_OK and closes the screen.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.share.ShareHelper;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.viewmodel.ReportFamilyFeastDetailViewModel;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.ArrayList;
import java.util.List;

public class ReportFamilyFeastDetailFragment extends BaseFragment {
    /**
     * Vertical container that initView fills in order: the input rows, a divider, the photo grid,
     * then a second divider.
     */
    private LinearLayout mLayout;
    private EditText edReportUserName;
    private EditText edDate;
    private EditText edTimePeriod;
    private EditText edConsumerName;
    private EditText edConsumerPhone;
    private EditText edHotelName;
    private EditText edHotelTel;
    private EditText edHotelAddress;
    private EditText edHotelTime;
    private EditText edApplyFormNo;
    private EditText edTableNum;
    private EditText edProductName;
    private EditText edProductNum;
    private EditText edProduct1Name;
    private EditText edProduct1Num;
    private EditText edProduct2Name;
    private EditText edProduct2Num;
    private EditText edRemark;
    private ImageAdapter mImageAdapter;
    private AppCompatButton mSumitBtn;
    private ReportFamilyFeastDetailViewModel mViewModel;

    /**
     * Fields that isAllFillIn requires to be non-empty, filled by initView in display order. Only
     * the first fourteen rows are added; the second product quantity, both gift rows and the
     * remark are not.
     */
    private List<TextView> mTextList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model is built in onAttach, before any view exists, so setData and the photo
        // grid can read its report object and photo list as soon as initView runs.
        mViewModel = new ReportFamilyFeastDetailViewModel(this);
        initViewModel(mViewModel);
        mTextList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_family_feast_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle(getString(R.string.text_family_feast));
        // This is the only menu item added, so the click listener below does not check the item id
        // and treats any toolbar menu click as share.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            share();
            return true;
        });
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        // Row labels and hints are read by index. The name array needs at least 18 entries and the
        // hint array at least 13. Rows 13 to 17 pass an empty hint instead.
        String[] nameList = getResources().getStringArray(R.array.family_feast_info);
        String[] hintList = getResources().getStringArray(R.array.family_feast_hint_info);
        // addInputWithVerticalLine appends a labelled row to mLayout and returns it. The editable
        // widget inside is looked up by its id.
        edReportUserName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[0], hintList[0], mLayout, true, false).findViewById(R.id.widget);
        // Turning off touch focus, long-press and text selection makes the field display-only.
        // Every row below repeats this, so the whole form can only be read.
        edReportUserName.setFocusableInTouchMode(false);
        edReportUserName.setLongClickable(false);
        edReportUserName.setTextIsSelectable(false);
        this.mTextList.add(edReportUserName);


        this.edDate = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[1], hintList[1], mLayout, true, false).findViewById(R.id.widget);
        this.edDate.setFocusableInTouchMode(false);
        this.edDate.setLongClickable(false);
        this.edDate.setTextIsSelectable(false);
        this.mTextList.add(this.edDate);


        this.edTimePeriod = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[2], hintList[2], mLayout, true, false).findViewById(R.id.widget);
        this.edTimePeriod.setFocusableInTouchMode(false);
        this.edTimePeriod.setLongClickable(false);
        this.edTimePeriod.setTextIsSelectable(false);
        this.mTextList.add(this.edTimePeriod);


        this.edConsumerName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[3], hintList[3], mLayout, true, false).findViewById(R.id.widget);
        this.edConsumerName.setFocusableInTouchMode(false);
        this.edConsumerName.setLongClickable(false);
        this.edConsumerName.setTextIsSelectable(false);
        this.mTextList.add(this.edConsumerName);


        this.edConsumerPhone = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[4], hintList[4], mLayout, true, false).findViewById(R.id.widget);
        this.edConsumerPhone.setFocusableInTouchMode(false);
        this.edConsumerPhone.setLongClickable(false);
        this.edConsumerPhone.setTextIsSelectable(false);
        this.mTextList.add(this.edConsumerPhone);


        this.edHotelName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[5], hintList[5], mLayout, true, false).findViewById(R.id.widget);
        this.edHotelName.setFocusableInTouchMode(false);
        this.edHotelName.setLongClickable(false);
        this.edHotelName.setTextIsSelectable(false);
        this.mTextList.add(this.edHotelName);

        this.edHotelTel = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[6], hintList[6], mLayout, true, false).findViewById(R.id.widget);
        this.edHotelTel.setFocusableInTouchMode(false);
        this.edHotelTel.setLongClickable(false);
        this.edHotelTel.setTextIsSelectable(false);
        this.mTextList.add(this.edHotelTel);


        this.edHotelAddress = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[7], hintList[7], mLayout, true, false).findViewById(R.id.widget);
        this.edHotelAddress.setFocusableInTouchMode(false);
        this.edHotelAddress.setLongClickable(false);
        this.edHotelAddress.setTextIsSelectable(false);
        this.mTextList.add(this.edHotelAddress);


        this.edHotelTime = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[8], hintList[8], mLayout, true, false).findViewById(R.id.widget);
        this.edHotelTime.setFocusableInTouchMode(false);
        this.edHotelTime.setLongClickable(false);
        this.edHotelTime.setTextIsSelectable(false);
        this.mTextList.add(this.edHotelTime);


        this.edApplyFormNo = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[9], hintList[9], mLayout, true, false).findViewById(R.id.widget);
        this.edApplyFormNo.setFocusableInTouchMode(false);
        this.edApplyFormNo.setLongClickable(false);
        this.edApplyFormNo.setTextIsSelectable(false);
        this.mTextList.add(this.edApplyFormNo);

        this.edTableNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[10], hintList[10], mLayout, true, false).findViewById(R.id.widget);
        this.edTableNum.setFocusableInTouchMode(false);
        this.edTableNum.setLongClickable(false);
        this.edTableNum.setTextIsSelectable(false);
        this.mTextList.add(this.edTableNum);


        this.edProductName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[11], hintList[11], mLayout, true, false).findViewById(R.id.widget);
        this.edProductName.setFocusableInTouchMode(false);
        this.edProductName.setLongClickable(false);
        this.edProductName.setTextIsSelectable(false);
        this.mTextList.add(this.edProductName);

        this.edProductNum = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[12], hintList[12], mLayout, true, false).findViewById(R.id.widget);
        this.edProductNum.setFocusableInTouchMode(false);
        this.edProductNum.setLongClickable(false);
        this.edProductNum.setTextIsSelectable(false);
        this.mTextList.add(this.edProductNum);

        this.edProduct1Name = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[13], "", mLayout, true, false).findViewById(R.id.widget);
        this.edProduct1Name.setFocusableInTouchMode(false);
        this.edProduct1Name.setLongClickable(false);
        this.edProduct1Name.setTextIsSelectable(false);
        this.mTextList.add(this.edProduct1Name);


        this.edProduct1Num = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[14], "", mLayout, true, false).findViewById(R.id.widget);
        this.edProduct1Num.setFocusableInTouchMode(false);
        this.edProduct1Num.setLongClickable(false);
        this.edProduct1Num.setTextIsSelectable(false);

        this.edProduct2Name = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[15], "", mLayout, true, false).findViewById(R.id.widget);
        this.edProduct2Name.setFocusableInTouchMode(false);
        this.edProduct2Name.setLongClickable(false);
        this.edProduct2Name.setTextIsSelectable(false);

        this.edProduct2Num = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[16], "", mLayout, true, false).findViewById(R.id.widget);
        this.edProduct2Num.setFocusableInTouchMode(false);
        this.edProduct2Num.setLongClickable(false);
        this.edProduct2Num.setTextIsSelectable(false);

        this.edRemark = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), nameList[17], "", mLayout, true, false).findViewById(R.id.widget);
        this.edRemark.setFocusableInTouchMode(false);
        this.edRemark.setLongClickable(false);
        this.edRemark.setTextIsSelectable(false);
        // The dividers go before and after the photo grid, so the grid sits below the last text
        // row.
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        addImageView();
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // The button is looked up before setData runs, because setData may hide it.
        mSumitBtn = (AppCompatButton) findViewById(R.id.btn_submit);
        setListener();
        bindUiAndData();
        setData();
    }

    /**
     * Builds a share link carrying the report's formNo, itemNo and a ts value taken from
     * SysTimeUtil. The title and message list the venue, the consumer's name and the feast date,
     * all read from the view model's report object.
     */
    private void share() {
        // shares a link to the report page via WeChat
        ShareHelper shareHelper = new ShareHelper(getBaseActivity())
                .url("http://share.example/jyh5/jybbIndex.html"
                        + "?formNo=" + mViewModel.getFamilyFeastReqVo().getFormNo()
                        + "&itemNo=" + mViewModel.getFamilyFeastReqVo().getItemNo()
                        + "&ts=" + SysTimeUtil.getSysTime(getActivity()))
                .shareTitle("家宴临时报备")
                .message("宴会地点：" + mViewModel.getFamilyFeastReqVo().getTerminalName()
                        + "\n消费者姓名:" + mViewModel.getFamilyFeastReqVo().getCustomerName()
                        + "\n举办时间：" + mViewModel.getFamilyFeastReqVo().getFeastDate());
        shareHelper.shareWeiXin();
    }

    /**
     * Copies each report property into its row. If the report object is null, every row stays
     * empty and the submit button stays visible.
     */
    private void setData() {
        if (mViewModel.getFamilyFeastReqVo() != null) {
            edReportUserName.setText(mViewModel.getFamilyFeastReqVo().getFullname());
            edDate.setText(mViewModel.getFamilyFeastReqVo().getReportDate());
            edTimePeriod.setText(mViewModel.getFamilyFeastReqVo().getCreateDateSlot());
            edConsumerName.setText(mViewModel.getFamilyFeastReqVo().getCustomerName());
            edConsumerPhone.setText(mViewModel.getFamilyFeastReqVo().getCustomerPhone());
            edHotelName.setText(mViewModel.getFamilyFeastReqVo().getTerminalName());
            edHotelTel.setText(mViewModel.getFamilyFeastReqVo().getTerminalPhone());
            edHotelTime.setText(mViewModel.getFamilyFeastReqVo().getFeastDate());
            edHotelAddress.setText(mViewModel.getFamilyFeastReqVo().getTerminalAddress());
            // Appending an empty string turns the table count into text. The product and gift
            // quantities get an explicit null check so that a missing value shows as blank rather
            // than as the text null.
            edTableNum.setText(mViewModel.getFamilyFeastReqVo().getTableNum() + "");
            edApplyFormNo.setText(mViewModel.getFamilyFeastReqVo().getApplyNo());
            edProductName.setText(mViewModel.getFamilyFeastReqVo().getProductName());
            if (mViewModel.getFamilyFeastReqVo().getProductNum() != null) {
                edProductNum.setText(mViewModel.getFamilyFeastReqVo().getProductNum() + "");
            } else {
                edProductNum.setText("");
            }

            edProduct1Name.setText(mViewModel.getFamilyFeastReqVo().getGiftNameOne());
            if (mViewModel.getFamilyFeastReqVo().getGiftNumOne() != null) {
                edProduct1Num.setText(mViewModel.getFamilyFeastReqVo().getGiftNumOne() + "");
            } else {
                edProduct1Num.setText("");
            }
            edProduct2Name.setText(mViewModel.getFamilyFeastReqVo().getGiftNameTwo());
            if (mViewModel.getFamilyFeastReqVo().getGiftNumTwo() != null) {
                edProduct2Num.setText(mViewModel.getFamilyFeastReqVo().getGiftNumTwo() + "");
            } else {
                edProduct2Num.setText("");
            }
            edRemark.setText(mViewModel.getFamilyFeastReqVo().getRemark());
            // reports not from the current date cannot be submitted again
            if (!TextUtils.isEmpty(mViewModel.getFamilyFeastReqVo().getReportDate())) {
                // This is a substring test: if getDate() does not appear anywhere in the report
                // date, the button is hidden. An empty report date skips the check and leaves the
                // button visible.
                if (!mViewModel.getFamilyFeastReqVo().getReportDate().contains(mViewModel.getDate())) {
                    mSumitBtn.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Inflates the photo grid and binds it to the view model's photo list. Taps are handled by
     * position: with 3 photos, position 3 is the add cell and opens the camera, while position 1
     * opens the preview at the second photo.
     */
    private void addImageView() {
        View imageContaneView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gvView = imageContaneView.findViewById(R.id.gridview);
        TextView gvTitle = imageContaneView.findViewById(R.id.sfa_title);
        gvTitle.setText(getString(R.string.text_scene_photo));
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setList(mViewModel.selectPhotoList);
        gvView.setNumColumns(4);
        gvView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            if (position == adapter.getList().size()) {
                // A maximum of 25 photos is enforced here, before the camera opens. Once the list
                // holds 25, the add cell only shows a toast.
                if (mViewModel.selectPhotoList.size() >= 25) {
                    Toast.makeText(getActivity(), getString(R.string.text_take_photo_max_25_tips), Toast.LENGTH_LONG).show();
                } else {
                    goCamera();
                }

            } else {
                showImageDialog(mViewModel.selectPhotoList, position);
            }
        });
        mImageAdapter.setOnDeleteClickListener(v -> {
            delPhoto(v);
        });
        mLayout.addView(imageContaneView);
    }

    /**
     * 显示大图Dailog
     *
     * @param images   List<ImageEntity> list
     * @param position 图片在list里的位置
     */
    private void showImageDialog(List<ImageEntity> images, int position) {
        // Each non-empty url becomes a loadable address. Urls containing http are treated as
        // remote and resolved through the image loader's URI, while anything else is treated as a
        // local file path. Empty urls are skipped.
        List<String> previewImgList = Lists.newArrayList();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                String url = images.get(i).url;
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        previewImgList.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        previewImgList.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }

            }

        }
        new ImageViewer.Builder<>(getActivity(), previewImgList)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    /**
     * 删除一张照片
     */
    private void delPhoto(View view) {
        // The delete button's tag carries the photo's position. A tag that is missing or not an
        // Integer is ignored.
        if (view.getTag() instanceof Integer) {
            int position = (int) view.getTag();//这里的tag就是position
            // The photo is removed by index from both the view model list and the adapter, so the
            // grid and the data submitted later stay in step.
            mViewModel.selectPhotoList.remove(position);
            mImageAdapter.removeItem(position);
        }

    }

    /**
     * Re-sets the adapter's list from the view model after a photo is added, so the grid redraws
     * with the new entry.
     */
    private void notifyImageAdapter() {
        mImageAdapter.setList(mViewModel.selectPhotoList);
    }

    private void setListener() {
        // Shows progress, then asks the view model to save. Only the success callback hides
        // progress, reports RESULT_OK to the hosting activity and finishes this screen.
        bindUi(RxUtil.click(mSumitBtn), v -> {
            setProgressVisible(true);
            mViewModel.requestSave(() -> {
                ToastUtils.showShort(getActivity(), getString(R.string.text_add_suc));
                setProgressVisible(false);
                getActivity().setResult(Activity.RESULT_OK);
                ReportFamilyFeastDetailFragment.this.finish();
            });

        });
    }

    /**
     * Returns false at the first problem and shows a toast for it. First it walks mTextList in
     * order and rejects any blank field. For the product quantity it also parses the value as an
     * int and rejects anything at or below 0. After that, each gift name must be paired with a
     * quantity and each quantity with a name. For example, a first gift name with a blank quantity
     * fails with text_hint_product1_num, and a second gift quantity of 0 next to a name is also
     * rejected.
     */
    private boolean isAllFillIn() {
        for (TextView tv : mTextList) {
            if (TextUtils.isEmpty(tv.getText().toString())) {
                ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
                return false;
            }
            if (tv == edProductNum) {
                //返回的数据int值判断
                if (Integer.parseInt(edProductNum.getText().toString().trim()) <= 0) {
                    ToastUtils.showLong(getActivity(), "用酒数量选项数字必须大于0！");
                    return false;
                }
            }
            if (tv == edProduct1Num) {
                //返回的数据int值判断
                if (Integer.parseInt(edProduct1Num.getText().toString().trim()) <= 0) {
                    ToastUtils.showLong(getActivity(), "数量1选项数字必须大于0！");
                    return false;
                }
            }
        }

        if (!TextUtils.isEmpty(edProduct1Name.getText().toString().trim())) {
            if (TextUtils.isEmpty(edProduct1Num.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), R.string.text_hint_product1_num);
                return false;
            } else {
                //返回的数据int值判断
                if (Integer.parseInt(edProduct1Num.getText().toString().trim()) <= 0) {
                    ToastUtils.showLong(getActivity(), "数量2选项数字必须大于0！");
                    return false;
                }
            }
        } else {
            if ((TextUtils.isEmpty(edProduct1Name.getText().toString().trim()))
                    && (!TextUtils.isEmpty(edProduct1Num.getText().toString().trim()))) {
                ToastUtils.showShort(getActivity(), R.string.text_hint_product1_name);
                return false;
            }
        }

        if (!TextUtils.isEmpty(edProduct2Name.getText().toString().trim())) {
            if (TextUtils.isEmpty(edProduct2Num.getText().toString().trim())) {

                ToastUtils.showShort(getActivity(), R.string.text_hint_product_num);
                return false;
            } else {
                //返回的数据int值判断
                if (Integer.parseInt(edProduct2Num.getText().toString().trim()) == 0) {
                    ToastUtils.showLong(getActivity(), "数量2选项数字必须大于0！");
                    return false;
                }
            }
        } else {
            if ((TextUtils.isEmpty(edProduct2Name.getText().toString().trim()))
                    && (!TextUtils.isEmpty(edProduct2Num.getText().toString().trim()))) {
                ToastUtils.showShort(getActivity(), R.string.text_hint_product_name);
                return false;
            }
        }
        return true;
    }

    private void goCamera() {
        // Cropping is turned off, so the camera returns the captured file path as it is.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false) // 裁剪功能
                .build();
        // 2082: camera capture request code
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    /**
     * Wraps the processed path in a new ImageEntity, appends it to the shared photo list and
     * refreshes the grid.
     */
    private void setPhoto(String photoPath) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = photoPath;

        mViewModel.selectPhotoList.add(imageEntity);
        notifyImageAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2082 carries one path under the result extra, and the first argument to
        // handlePhoto is true. Request 2083 carries a list of paths under the same key, and that
        // argument is false. Any other request code, or any result other than OK, is ignored.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 2082)) {
            if (data != null) {
                // 照片路径
                final String photoPath = data.getStringExtra("result");
                // Progress stays visible until handlePhoto calls back with the processed url, and
                // only then is the photo added.
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, photoPath, url -> {
                    setProgressVisible(false);
                    setPhoto(url);
                });
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            if (data != null) {
                List<String> paths = data.getStringArrayListExtra("result");// 同上
                if (paths != null && paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        final String photoPath = paths.get(i);
                        // Each path is processed separately. Progress is shown again for each one
                        // and hidden by whichever callback returns, so with several paths the
                        // spinner can disappear before all of them have been added.
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, photoPath, url -> {
                            setProgressVisible(false);
                            setPhoto(url);
                        });
                    }
                }

            }
        }
    }

    private void bindUiAndData() {
    }


    private void initData() {

    }
}
