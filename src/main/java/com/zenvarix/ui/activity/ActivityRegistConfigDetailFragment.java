/*
 * Shows one activity evidence form and lets the user attach photos, videos, a remark and, when
 * configured, a scan record before submitting it. Work starts in onViewCreated. request chains
 * server calls through the view model, and each callback starts the next, so the detail fields are
 * drawn first, then the remark, scan row, photo grid and save button, and last the scan config
 * that may reveal the scan row. Form state lives in the view model: photo paths per type, the
 * shared takePhotoSize count, dates, cost type and scan info. This fragment owns only views and
 * dialogs. Saving uploads the data, then polls the upload queue once a second until it empties,
 * fails or times out.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.ason.Ason;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.input.InputView;
import com.biz.sfa.widget.video.Mp4Util;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.share.ShareHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.progress.ProgressDialog;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.quavivia.app.ui.work.OfflineQueueFragment;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.adapter.PhotoTypeAdapter;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.viewmodel.ActivityRegistConfigDetailViewModel;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.video.VideoActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment whose content is added at run time into one vertical LinearLayout by addView, which
 * appends, so rows appear in the order the request callbacks run.
 */
public class ActivityRegistConfigDetailFragment extends BaseFragment {

    /**
     * Created in onAttach so it exists before onViewCreated calls request, which reads formNo and
     * itemNo from it; every request and all form state go through it.
     */
    private ActivityRegistConfigDetailViewModel mViewModel;

    private LinearLayout mLayout;

    private InputView inputView;

    /**
     * Photo grid adapter; it shows only the list for currentPhotoTypeId and is rebound whenever
     * that id changes or an image is added.
     */
    private ImageAdapter mImageAdapter;
    private VideoAdapter mVideoAdapter;

    private TextView buttonView, tvTitle, codeScanTitleTv;

    private LocationHelper locationHelper;

    /**
     * Holds the upload-progress polling timer; cleared when polling ends and in onDestroy so the
     * timer stops firing.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();

    private ProgressDialog mProgressDialog;

    private MaterialEditText edRemak;

    /**
     * Request code for VideoActivity, matched in onActivityResult beside the camera code 2082 and
     * the gallery code 2083.
     */
    private static final int REQUEST_RECORD_VIDEO = 1029;

    /**
     * Photo type id that, together with sub-type 211601 and cost type 1044, sends a new image
     * through checkInvoice in setPhoto.
     */
    private final String INVOICE_ID = "0023";

    /**
     * Key into the view model's path map for the photo type shown in the grid; set to the first
     * type in addImageView, changed in showPhotoTypeDialog, and left null when there are no photo
     * types.
     */
    private String currentPhotoTypeId;

    /**
     * Input fields whose editFlag was true; isAllFillIn blocks saving while any of them is empty.
     */
    private List<TextView> mTextList = new ArrayList<>();

    /**
     * Scan row, built once by setQRcodeView and kept hidden unless the scan config asks for it;
     * checkQrCodeHistory uses its visibility to decide whether a scan record is required.
     */
    private View codeScanView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityRegistConfigDetailViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates an empty container; all content is added into R.id.linearlayout at run time.
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_activity_regist_detail);
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        // Location tracking starts even when request stops early on missing data.
        request();
        getCurrentLocation();
    }

    private void request() {
        // Both formNo and itemNo are required; without either, only a toast is shown and no
        // toolbar, request or row is created.
        if (TextUtils.isEmpty(mViewModel.getFormNo()) || TextUtils.isEmpty(mViewModel.getItemNo())) {
            ToastUtils.showShort(getActivity(), "数据缺失");
            return;
        }
        addToolbar();
        // For the activityByterminal config the title must load first; a null title hides the
        // spinner and ends the chain, so no detail is drawn. The activityShareDetail branch and
        // the default branch do the same thing.
        if (mViewModel.getKeyConfigName() != null && mViewModel.getKeyConfigName().equals("activityByterminal")) {
            setProgressVisible(true);
            mViewModel.requestActivityTitle(ason -> {
                if (ason == null) {
                    setProgressVisible(false);
                } else {
                    requestActivityDetail();
                }
            });
        } else if (mViewModel.getKeyConfigName() != null && mViewModel.getKeyConfigName().equals("activityShareDetail")) {
            requestActivityDetail();
        } else {
            requestActivityDetail();
        }
        // These two requests run alongside the detail chain, not after it; here each only toggles
        // the shared progress indicator.
        mViewModel.requestGetLatLng(this::setProgressVisible);
        requestScenePhotoAllowedFlag();
    }

    private void requestActivityDetail() {
        setProgressVisible(true);
        // A null array leaves the form empty. Otherwise the fields are drawn and a divider added,
        // and only then is evidence info requested, so the remark, photo grid and button appear
        // below the fields.
        mViewModel.requestActivityDetail(array -> {
            setProgressVisible(false);
            if (array != null) {
                List<Ason> list = Ason.deserializeList(array, Ason.class);
                initView(list);
                HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
                requestEvidenceInfo();
            }
        });
    }

    private void requestEvidenceInfo() {
        setProgressVisible(true);
        // initInputView runs only after evidence info arrives, because it reads the stored remark
        // and photo lists; the scan config is requested last, so the scan row already exists when
        // it is shown.
        mViewModel.requestGetEvidenceInfo(() -> {
            initInputView();
            setProgressVisible(false);
            requestScanConfig();
        });
    }

    private void requestScanConfig() {
        setProgressVisible(true);
        mViewModel.requestScanConfig(ason -> {
            setProgressVisible(false);
            // Only the bottle and box codes store the scan type and reveal the scan row; any other
            // code leaves the row hidden, so saving then skips the scan-record check.
            if (ason.getInt("code") == ScanCodeReq.SCAN_CONFIG_BOTTLE || ason.getInt("code") == ScanCodeReq.SCAN_CONFIG_BOX) {
                mViewModel.setScanInfo(ason.getInt("code"));
                setQRcodeView(true, ason.getInt("code"));
            }
        });
    }

    // 验证是否允许拍现场照片
    private void requestScenePhotoAllowedFlag() {
        setProgressVisible(true);
        // The view model keeps the result; isScenePhotoAllowed reads it later when photo type 0001
        // or a video is added or deleted.
        mViewModel.requestScenePhotoAllowedFlag(ason -> setProgressVisible(false));
    }

    private void requestIsPhotoCanDel(View view) {
        setProgressVisible(true);
        // The server decides whether attachments may still be deleted. A null result does nothing,
        // and a refusal shows a toast. Otherwise the Integer tag on the clicked delete view is the
        // index, and that entry is removed from the current type's path list, the takePhotoSize
        // count and the grid.
        mViewModel.requestIsAttachmentCanDel(t -> {
            setProgressVisible(false);
            if (t != null) {
                if (!mViewModel.isCanDelAattach) {
                    ToastUtils.showLong(getActivity(), R.string.text_already_check_delete);
                    return;
                }
                if (view.getTag() instanceof Integer) {
                    int position = (int) view.getTag();
                    mViewModel.getPathMap().get(currentPhotoTypeId).remove(position);
                    mViewModel.takePhotoSize--;
                    mImageAdapter.removeItem(position);
                }
            }
        });
    }

    private void requestIsVideoCanDel(View view) {
        setProgressVisible(true);
        // Same flow as requestIsPhotoCanDel but for the video list; takePhotoSize is shared, so
        // deleting a video also frees room for a photo.
        mViewModel.requestIsAttachmentCanDel(t -> {
            setProgressVisible(false);
            if (t != null) {
                if (!mViewModel.isCanDelAattach) {
                    ToastUtils.showLong(getActivity(), R.string.text_already_check_delete);
                    return;
                }
                if (view.getTag() instanceof Integer) {
                    int position = (int) view.getTag();
                    mViewModel.getVideoList().remove(position);
                    mViewModel.takePhotoSize--;
                    mVideoAdapter.removeItem(position);
                }
            }
        });
    }

    // 获取取证配置
    private void requestEvidenceConfigure() {
        setProgressVisible(true);
        // The callback only hides the spinner; whatever is loaded stays in the view model.
        mViewModel.requestEvidenceConfigure(t -> setProgressVisible(false));
    }

    private void initView(List<Ason> list) {
        // Clearing first keeps fields from an earlier draw out of the required check.
        mTextList.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            final Ason ason = list.get(i);
            String value = ason.getString("value");
            // A missing value or the literal text null is shown as an empty field.
            if (TextUtils.isEmpty(value) || value.equals("null")) {
                value = "";
            }
            // A field is drawn unless hideFlag is present and true; the fieldId handling below
            // runs for hidden fields too, so hidden dates and cost type still reach the view
            // model.
            if (!ason.has("hideFlag") || (ason.has("hideFlag") && !ason.getBool("hideFlag"))) {
                View view = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), ason.getString("fieldName"), value, mLayout, true, false);
                EditText inputUi = (EditText) view.findViewById(R.id.widget);
                inputUi.setText(value);
                // Editable fields are collected for the required check; read-only ones cannot take
                // focus by touch.
                if (ason.getBool("editFlag")) {
                    mTextList.add(inputUi);
                } else {
                    inputUi.setFocusableInTouchMode(false);
                }
            }
            // Date fields use the raw value, not the blanked one, and widen it to whole days:
            // sDate becomes the first second of its day and eDate the last second of its day.
            if (ason.getString("fieldId").equals("sDate")) {
                String date = ason.getString("value") + " 00:00:00";
                mViewModel.setsDate(TimeUtil.parse(date, "yyyy-MM-dd HH:mm:ss"));
                // A tips value of false turns off the scene-photo control; any other value leaves
                // the view model's setting unchanged.
                String isControl = ason.getString("tips");
                if (!TextUtils.isEmpty(isControl) && isControl.equals("false")) {
                    mViewModel.setNeedControlScenePhoto(false);
                }
            } else if (ason.getString("fieldId").equals("eDate")) {
                String date = ason.getString("value") + " 23:59:59";
                mViewModel.seteDate(TimeUtil.parse(date, "yyyy-MM-dd HH:mm:ss"));
            } else if (ason.getString("fieldId").equals("costTypeId")) {
                mViewModel.setCostType(ason.getString("value"));
            } else if (ason.getString("fieldId").equals("costTypeName")) {
                mViewModel.costTypeName = ason.getString("value");
            } else if (ason.getString("fieldId").equals("gmtDate")) {
                String startDate = ason.getString("value") + " 00:00:00";
                String endDate = ason.getString("value") + " 23:59:59";
                mViewModel.setsDate(TimeUtil.parse(startDate, "yyyy-MM-dd HH:mm:ss"));
                mViewModel.seteDate(TimeUtil.parse(endDate, "yyyy-MM-dd HH:mm:ss"));
                String isControl = ason.getString("tips");
                if (!TextUtils.isEmpty(isControl) && isControl.equals("false")) {
                    mViewModel.setNeedControlScenePhoto(false);
                }
            } else if (ason.getString("fieldId").equals("productId")) {
                mViewModel.productId = ason.getString("value");
            }
        }
    }

    private void initInputView() {
        // Runs after the field rows, so the remark sits below them.
        inputView = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_remark), mLayout);
        TextView textView = (TextView) inputView.findViewById(R.id.sfa_title);
        textView.setText(getString(R.string.text_remark));
        edRemak = (MaterialEditText) inputView.findViewById(R.id.sfa_widget);
        edRemak.setText(mViewModel.getRemark());
        // Once isOverSevenPM reports the end date passed, the remark can no longer be focused for
        // editing, but its stored text is still shown.
        if (isOverSevenPM()) {
            edRemak.setFocusable(false);
        }
        // Builds the scan row hidden here, so it sits between the remark and the photo grid;
        // requestScanConfig later only makes it visible.
        setQRcodeView(false, -1);
        addImageView();
        buttonView = HorizontalViewHolder.addButtonView(getActivity(), mLayout);
        // setListener binds buttonView and edRemak, so it must follow their creation.
        setListener();


        // Must follow addImageView, which sets the currentPhotoTypeId that the photo limit is
        // computed from.
        setPhotoConfig();

    }

    /**
     * 添加分享及分配
     */
    private void addToolbar() {
        // Without a toolbar there are no share or distribution actions.
        if (mToolbar == null) {
            return;
        }
        // Share is offered only when shareRange contains 4. Without it the single distribution
        // item has id 0 and any menu click opens the allocation sheet; with it share takes id 0
        // and distribution id 1.
        if (TextUtils.isEmpty(mViewModel.getShareRange()) || !mViewModel.getShareRange().contains("4")) {
            mToolbar.getMenu().add(0, 0, 0, R.string.text_distribution).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                showAllocatBottomSheet();
                return true;
            });
        } else {
            mToolbar.getMenu().add(0, 0, 0, R.string.text_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.getMenu().add(0, 1, 0, R.string.text_distribution).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                switch (id) {
                    case 0:
                        share();
                        break;
                    case 1:
                        showAllocatBottomSheet();
                        break;
                }
                return true;
            });
        }
    }

    private void share() {
        ShareHelper helper = new ShareHelper(getBaseActivity());
        String description;
        // The share text always carries the form number and adds the cost type name when initView
        // loaded one.
        if (!TextUtils.isEmpty(mViewModel.costTypeName)) {
            description =  "表单号：" + mViewModel.getFormNo() + "\n费用类型:" + mViewModel.costTypeName;
        } else {
            description =  "表单号：" + mViewModel.getFormNo();
        }
        // The shared link carries formNo, itemNo and the time from SysTimeUtil as query
        // parameters.
        helper.url("http://uploadfile.storage.example/jyh5/wxShare.html?formNo=" + mViewModel.getFormNo() + "&itemNo=" + mViewModel.getItemNo() + "&ts=" + SysTimeUtil.getSysTime(getActivity()))
                .shareTitle("活动取证任务")
                .message(description)
                .shareWeiXin();
    }

    private void addImageView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        tvTitle = (TextView) view.findViewById(R.id.sfa_title);
        // The right arrow on the title marks it as the tap target for the photo-type picker.
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_arrow_right);
        drawable.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        tvTitle.setCompoundDrawables(null, null, drawable, null);
        tvTitle.setOnClickListener(v -> {
            if (mViewModel.getPhotoTypeList() == null || mViewModel.getPhotoTypeList().size() == 0) {
                ToastUtils.showLong(getActivity(), R.string.text_no_photo_type);
            } else {
                showPhotoTypeDialog();
            }
        });
        // Defaults to the first photo type; with no types the title keeps its layout text and
        // currentPhotoTypeId stays null.
        if (mViewModel.getPhotoTypeList() != null && mViewModel.getPhotoTypeList().size() > 0) {
            currentPhotoTypeId = mViewModel.getPhotoTypeList().get(0).getString("id");
            tvTitle.setText(mViewModel.getPhotoTypeList().get(0).getString("name"));
        }
        setPhotoView(view);
        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setList(mViewModel.getCurrentIdList(currentPhotoTypeId));
        gridView.setNumColumns(4);
        gridView.setAdapter(mImageAdapter);

        //点击事件
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            // A position equal to the list size is handled as the add cell after the last image;
            // any smaller position opens the viewer at that image.
            if (position == adapter.getList().size()) {

                    // Checks run in order: whether any photo types exist, then, for type 0001
                    // only, the scene-photo time window and, if enabled, the distance.
                    if (mViewModel.getPhotoTypeList() == null || mViewModel.getPhotoTypeList().size() == 0) {
                        ToastUtils.showLong(getActivity(), R.string.text_no_photo_type);
                        return;
                    } else if (currentPhotoTypeId.equals("0001")) {
                        // 添加的是现场照片
                        if (!mViewModel.isScenePhotoAllowed()) {
                            ToastUtils.showLong(getActivity(), R.string.text_out_of_date);
                            return;
                        } else if (mViewModel.isPhotoInDistance()) {
                            if (!mViewModel.isInDistance()) {
                                ToastUtils.showLong(getActivity(), R.string.text_out_of_distance);
                                return;
                            }
                        }
                    }
                   // takePhotoSize counts photos of every type plus videos, so the limit is
                   // shared. Type 0001 goes straight to the camera, while other types may also use
                   // the gallery.
                   if (mViewModel.takePhotoSize < mViewModel.getMaxPhoto()) {
                       if (currentPhotoTypeId.equals("0001")) {
                           goCamera();
                       } else {
                           showPhotoAndCameraBottomSheet();
                       }
                   } else {
                       showMaxPhotoToast();

                   }
            } else {
                //查看大图
                showImageDialog(mViewModel.getPathMap().get(currentPhotoTypeId), position);
            }
        });
        mImageAdapter.setOnDeleteClickListener(v -> {
            // Deleting type 0001 is blocked once scene photos are no longer allowed.
            if (currentPhotoTypeId.equals("0001") && !mViewModel.isScenePhotoAllowed()) {
                ToastUtils.showShort(getActivity(), R.string.text_out_of_date_delete);
            } else {
                // 车贴照片
                if (equalsCode("210201") && mViewModel.getCostType().equals("1106") && v.getTag() instanceof Integer) {
                    // For sub-type 210201 with cost type 1106, a path containing http is an image
                    // already on the server and cannot be deleted; a local path is removed at once
                    // without asking the server.
                    int position = (int) v.getTag();
                    if (mViewModel.getPathMap().get(currentPhotoTypeId).get(position).contains("http")) {
                        ToastUtils.showLong(getActivity(), R.string.text_photo_not_delete);
                    } else {
                        mViewModel.getPathMap().get(currentPhotoTypeId).remove(position);
                        mViewModel.takePhotoSize--;
                        mImageAdapter.removeItem(position);
                    }
                } else {
                    // Every other delete asks the server first.
                    requestIsPhotoCanDel(v);
                }
            }
        });
        mLayout.addView(view);
    }

    private void setPhotoConfig() {
        // For sub-type 210201 with cost type 1106, the limit depends on how many images the
        // current type holds: exactly 2 sets it to 0, and any other count sets it to 1. It is
        // computed only once, while the input view is built.
        if (equalsCode("210201") && mViewModel.getCostType().equals("1106") && mViewModel.getCurrentIdList(currentPhotoTypeId) != null) {
            if (mViewModel.getCurrentIdList(currentPhotoTypeId).size() == 2) {
                mViewModel.setMaxPhoto(0);
            } else {
                mViewModel.setMaxPhoto(1);
            }
        }
    }

    private void setPhotoView(View view) {
        // Shows the example-photo panel only for sub-type 210201, cost type 1106 and initial type
        // 0001; it runs once while the grid is built, so switching types later does not change the
        // panel.
        if (equalsCode("210201") && mViewModel.getCostType().equals("1106") && currentPhotoTypeId.equals("0001")) {
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_expand);
            TextView title = (TextView) view.findViewById(R.id.tv_expand_title);
            ImageView image = (ImageView) view.findViewById(R.id.iv_expand_image);
            ll.setVisibility(View.VISIBLE);
            title.setText(R.string.example_photo);
            image.setImageResource(R.mipmap.car_sticker_example_photo);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    private void showMaxPhotoToast() {
        // 车贴
        if (equalsCode("210201") && mViewModel.getCostType().equals("1106")) {
            ToastUtils.showShort(getActivity(), getString(R.string.text_take_photo_car_sticker_tip));
        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.text_take_photo_max_tip, String.valueOf(mViewModel.getMaxPhoto())));
        }
    }

    //设置扫码View
    private void setQRcodeView(boolean isQRcodeView, int type) {
            // The row is built and added only on the first call and starts hidden; later calls
            // reuse it, so it keeps its place in the layout.
            if (codeScanView == null) {
                codeScanView = LayoutInflater.from(getActivity()).inflate(R.layout.item_qr_code_layout, mLayout, false);
                codeScanTitleTv = (TextView) codeScanView.findViewById(R.id.tv_title);
                // Sub-type 211801 always gets the box-code title, whatever the scan type.
                if (equalsCode("211801")) {
                    codeScanTitleTv.setText(getString(R.string.scan_box_code));
                } else {
                    codeScanTitleTv.setText(getString(R.string.scan_code));
                }
                AppCompatImageView icon = (AppCompatImageView) codeScanView.findViewById(R.id.icon);
                // The flag passed to the scan screen follows isCodeScanAllowed at the moment of
                // the tap.
                bindUi(RxUtil.click(icon), aVoid -> {
                    if (mViewModel.isCodeScanAllowed()) {
                        goCommonScanCode(true);
                    } else {
                        goCommonScanCode(false);
                    }
                });
                mLayout.addView(codeScanView);
                codeScanView.setVisibility(View.GONE);
            }
            // Passing false only makes sure the row exists; it never hides a row already shown.
            if (isQRcodeView) {
                codeScanView.setVisibility(View.VISIBLE);
                if (equalsCode("211801")) {
                    codeScanTitleTv.setText(getString(R.string.scan_box_code));
                } else if (type == ScanCodeReq.SCAN_CONFIG_BOTTLE) {
                    codeScanTitleTv.setText(getString(R.string.scan_bottle_code));
                } else if (type == ScanCodeReq.SCAN_CONFIG_BOX) {
                    codeScanTitleTv.setText(getString(R.string.scan_box_code));
                } else {
                    codeScanTitleTv.setText(getString(R.string.scan_code));
                }
            }
    }


    private void goCommonScanCode(boolean isRefresh) {
        // Opens the scan history screen with the form and item numbers and the scan type stored by
        // requestScanConfig.
        IntentBuilder.Builder().putExtra("KEY_TYPE", isRefresh)
                 .putExtra("KEY_ID", mViewModel.getFormNo())
                 .putExtra("KEY_FIELD", mViewModel.getItemNo())
                 .putExtra("KEY_INFO", mViewModel.scanInfo)
                 .startParentActivity(getActivity(), ActivityCommonScanHistoryFragment.class);
    }

    private void addVideoView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        TextView textView = (TextView) view.findViewById(R.id.sfa_title);
        textView.setText("视频拍摄");
        mVideoAdapter = new VideoAdapter(getActivity());
        // The view model holds the same adapter so it can update the grid too.
        mVideoAdapter.setList(mViewModel.getVideoList());
        mViewModel.setVideoAdapter(mVideoAdapter);
        gridView.setNumColumns(4);
        gridView.setAdapter(mVideoAdapter);
        mVideoAdapter.setItemClickListener((adapter, position) -> {
            // As in the photo grid, the cell after the last video adds one, but only while scene
            // photos are allowed; the other cells play the video at that position.
            if (position == adapter.getList().size()) {
                if (!mViewModel.isScenePhotoAllowed()) {
                    Toast.makeText(getActivity(), R.string.text_out_of_date_video, Toast.LENGTH_LONG).show();
                } else {
                    goVideo();
                }
            } else {
                playVideo(adapter.getItem(position).videoUrl);
            }
        });
        mVideoAdapter.setOnDeleteClickListener(v -> {
            if (!mViewModel.isScenePhotoAllowed()) {
                ToastUtils.showLong(getActivity(), R.string.text_out_of_date_delete_video);
            } else {
                requestIsVideoCanDel(v);
            }
        });

        mLayout.addView(view);
    }

    private void playVideo(String videoUrl) {
        Mp4Util.playMp4(getActivity(), videoUrl);
    }

    private void goVideo() {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // The result arrives in onActivityResult under REQUEST_RECORD_VIDEO with the video and
        // thumbnail paths.
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    // 是否已超过活动结束时间
    private boolean isOverSevenPM() {
        // Delegates to the view model's end-date check; true stops remark editing in
        // initInputView.
        return mViewModel.isExceedEndDate();
    }

    private void setListener() {
        //保存
        bindUi(RxUtil.click(buttonView), aVoid -> {
            // Checks run in order, and the first failure stops the save: required editable fields
            // first, then at least one photo or a non-blank remark.
            if (!isAllFillIn()) {
                return;
            }
            // 照片为空，备注为空验证
            if (isCheckInfoEmpty()) {
                ToastUtils.showLong(getActivity(), R.string.text_input_remark_or_update_pic);
                return;
            }

            // Sub-type 210201 with cost type 1106 needs an extra confirmation before the scan
            // check and commit.
            if (equalsCode("210201") && mViewModel.getCostType().equals("1106")) {
                showCarStickerSubmitDialog();
            } else {
                checkQrCodeHistory();
            }

        });
        // Each remark edit is pushed into the view model, so it always holds the current text.
        bindUi(RxUtil.textChanges(edRemak), mViewModel.setRemark());

    }

    // 验证是否填完必填项
    private boolean isAllFillIn() {
        // The empty check uses the raw text, so a field holding only spaces passes.
        for (TextView textView : mTextList) {
            if (TextUtils.isEmpty(textView.getText().toString())) {
                ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
                return  false;
            }
        }
        return true;
    }

    private boolean isCheckInfoEmpty() {
        // True only when there are no photos and the trimmed remark is empty; either one alone
        // lets the save go on.
        return mViewModel.isPathEmpty() && TextUtils.isEmpty(edRemak.getText().toString().trim());
    }

    private void checkQrCodeHistory() {
        // isShown is true only while the scan row and its parents are visible, so a scan record is
        // required only when the scan config revealed the row. codeScanView exists here because
        // initInputView creates it before the button.
        if (codeScanView.isShown()) {
            setProgressVisible(true);
            mViewModel.requestHasScan(isHasScan -> {
                setProgressVisible(false);
                if (isHasScan) {
                    requestCommit();
                } else {
                    ToastUtils.showLong(getActivity(), "无扫码记录，请先扫码");
                }
            });
        } else {
            requestCommit();
        }
    }

    // 提交
     private void requestCommit() {
         // Without a network nothing is uploaded and a toast asks the user to check wifi or mobile
         // data.
         if (Utils.isNetworkConnected(getActivity())) {
             setProgressVisible(true);
             mViewModel.uploadEvidenceInfo(() -> {
                 setProgressVisible(false);
                 ToastUtils.showLong(getActivity(), R.string.text_commit_success);
                 // With photos queued, the screen stays open and shows upload progress; with none
                 // it returns RESULT_OK and closes at once.
                 if (mViewModel.getPhotoListSize() > 0) {
                     showProgressDialog();
                 } else {
                     getActivity().setResult(Activity.RESULT_OK);
                     finish();
                 }
             });
       } else {
           ToastUtils.showShort(getActivity(), "网络未连接，请查看手机wifi及数据");
       }
    }

    // 验发票
    private void checkInvoice(String imgUrl) {
        // The image is added only if the view model accepts the invoice; the spinner is hidden
        // either way.
        mViewModel.checkInvoice(aBoolean -> {
            if (aBoolean) {
                mViewModel.getPathMap().get(currentPhotoTypeId).add(imgUrl);
                mViewModel.takePhotoSize++;
                notifyImageAdapter();
            }
            setProgressVisible(false);
        });
    }

    private void showCarStickerSubmitDialog(){
        // Cancel only closes the dialog; confirm goes on to the scan check and commit.
        DialogUtil.createDialogView(getActivity(), "请检查车牌及车贴是否清晰完成，提交后将无法删除，照片不符合要求将影响报账",
                (dialog, which) -> dialog.dismiss(), R.string.btn_cancel,
                (dialog, which) -> {
                    checkQrCodeHistory();
                }, R.string.btn_confirm);
    }


    //分配
    private void showAllocatBottomSheet() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_allocat_layout,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);

        TextView regularTv = (TextView) view.findViewById(R.id.tv_regular);
        TextView branchSalesmanTv = (TextView) view.findViewById(R.id.tv_branch_salesman);
        TextView dealersSalesmanTv = (TextView) view.findViewById(R.id.tv_dealers_salesman);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        // Each digit 1, 2 or 3 in shareRange makes the matching option visible; with an empty
        // range no option is made visible and the assign range is not set.
        if (!TextUtils.isEmpty(mViewModel.getShareRange())) {
            if (mViewModel.getShareRange().contains("1")) {
                regularTv.setVisibility(View.VISIBLE);
            }
            if (mViewModel.getShareRange().contains("2")) {
                branchSalesmanTv.setVisibility(View.VISIBLE);
            }
            if (mViewModel.getShareRange().contains("3")) {
                dealersSalesmanTv.setVisibility(View.VISIBLE);
            }
            mViewModel.getShareTaskVo().setAssignRange(mViewModel.getShareRange());
        }
        mViewModel.getShareTaskVo().setFormNo(mViewModel.getFormNo());
        // itemNo must be numeric text, or parseInt throws here.
        mViewModel.getShareTaskVo().setItemNo(Integer.parseInt(mViewModel.getItemNo()));
        mViewModel.getShareTaskVo().setFormType(mViewModel.getFormType());
        mViewModel.getShareTaskVo().setTitle(mViewModel.title);
        dialog.show();
        // The sheet and its views are built anew on each call, so these bindings attach to fresh
        // views every time it opens.
        bindUi(RxUtil.click(regularTv), aVoid -> {
            // The assign type matches the chosen option. All three options open the same screen
            // with request code REQUEST_SHARE.
            mViewModel.getShareTaskVo().setAssignType("1");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.getShareTaskVo())
                    .putExtra("KEY_TITLE", getString(R.string.allocat_regular))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, ActivityRegistConfigDetailViewModel.REQUEST_SHARE);
            dialog.dismiss();
        });
        bindUi(RxUtil.click(branchSalesmanTv), aVoid ->  {
            mViewModel.getShareTaskVo().setAssignType("2");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.getShareTaskVo())
                    .putExtra("KEY_TITLE", getString(R.string.allocat_branch_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, ActivityRegistConfigDetailViewModel.REQUEST_SHARE);
            dialog.dismiss();
        });
        bindUi(RxUtil.click(dealersSalesmanTv), aVoid -> {
            mViewModel.getShareTaskVo().setAssignType("3");
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", mViewModel.getShareTaskVo())
                    .putExtra("KEY_TITLE", getString(R.string.allocat_dealers_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, ActivityRegistConfigDetailViewModel.REQUEST_SHARE);
            dialog.dismiss();
        });
        bindUi(RxUtil.click(cancelTv), aVoid -> dialog.dismiss());
    }


    private void showProgressDialog() {
        // A new dialog is built on each call, and it cannot be cancelled by back or an outside
        // touch while images upload.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("图片正在上传...");
        // One-element arrays let the lambdas below change counters they capture.
        final int[] MAX = {0};
        final int[] tick = {0};
        mViewModel.requestQueueList(list -> {
            // An empty queue means nothing is left to upload, so the completion dialog is shown
            // without the progress bar.
            if (list.size() == 0) {
                showCompleteDialog();
                return;
            }
            MAX[0] = list.size();
            mProgressDialog.setMax(MAX[0]);
            mProgressDialog.show();
            // Polls once a second after a first delay of one second.
            subscription.add(Observable.timer(1000, 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        tick[0]++;
                        // The timeout allows five ticks per queued image: with 4 images, the 21st
                        // tick, after about 21 seconds, gives up and shows the network error.
                        if (tick[0] > MAX[0] * 5) {
                            showErrorDialog(getString(R.string.text_error_net_upload));
                            mProgressDialog.dismiss();
                            subscription.clear();
                        } else {
                            mViewModel.requestQueueList(queueList -> {
                                int remainSize = queueList.size();
                                if (remainSize > 0) {
                                    // Progress is the number of images already gone from the
                                    // queue: with 4 queued and 1 remaining it shows 3.
                                    mProgressDialog.setProgress(MAX[0] - remainSize);
                                    // Polling stops with an error only when some image failed and
                                    // none is still pending; failures while others are pending
                                    // keep the poll running.
                                    if (mViewModel.isExistErrorImage() && !mViewModel.isExistUntreatedImage()){
                                        showErrorDialog(getString(R.string.text_error_upload));
                                        mProgressDialog.dismiss();
                                        subscription.clear();
                                    }
                                } else {
                                    // An empty queue fills the bar, stops the timer and shows
                                    // completion.
                                    mProgressDialog.setProgress(MAX[0]);
                                    subscription.clear();
                                    mProgressDialog.dismiss();
                                    showCompleteDialog();
                                }
                            });
                        }
                    }, throwable -> {
                    }));
        });
    }

    private void showCompleteDialog() {
        // The only button returns RESULT_OK and closes this screen.
        DialogUtil.createDialogView(getActivity(), "图片上传完成！", (dialog, which) -> {
            dialog.dismiss();
            getActivity().setResult(Activity.RESULT_OK);
            finish();
       }, R.string.text_confirm,false );
    }

    private void showErrorDialog(String title) {
        // The only button leads to the offline queue screen.
        DialogUtil.createDialogView(getActivity(), title, (dialog, which) -> {
            dialog.dismiss();
            goOfflineQueue();
        }, R.string.text_offline_queue, false);
    }

    private void goOfflineQueue() {
        // Opens the offline queue, then sets RESULT_OK and finishes this screen.
        IntentBuilder.Builder().startParentActivity(getActivity(), OfflineQueueFragment.class);
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    private void showPhotoTypeDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_xrecyclerview,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);
        XRecyclerView recyclerView = (XRecyclerView) view.findViewById(R.id.list);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(1).color(Color.LTGRAY).showLastDivider().build());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Lists the view model's photo types; picking one switches the title, currentPhotoTypeId
        // and the grid contents to that type.
        final PhotoTypeAdapter adapter = new PhotoTypeAdapter(mViewModel.getPhotoTypeList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            tvTitle.setText(adapter.getItem(position).getString("name"));
            currentPhotoTypeId = adapter.getItem(position).getString("id");
            notifyImageAdapter();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void notifyImageAdapter() {
        // Rebinds the grid to the current type's list; called after each added image and after a
        // type switch.
        mImageAdapter.setList(mViewModel.getCurrentIdList(currentPhotoTypeId));
    }


    //相册，拍照
    private void showPhotoAndCameraBottomSheet() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_photo_camera_layout,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);

        TextView cameraTv = (TextView) view.findViewById(R.id.tv_camera);
        TextView photoTv = (TextView) view.findViewById(R.id.tv_photo);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        dialog.show();
        bindUi(RxUtil.click(cameraTv), aVoid ->  {
            goCamera();
            dialog.dismiss();
        });
        bindUi(RxUtil.click(photoTv), aVoid -> {
            goPhotos();
            dialog.dismiss();
        });
        bindUi(RxUtil.click(cancelTv), aVoid -> dialog.dismiss());
    }

    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        // The camera result returns under request code 2082 and is processed in onActivityResult.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    private void goPhotos() {
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)  // 是否多选
                .rememberSelected(false)  // 重新打开Picker是否保存还原以前的状态
                .btnBgColor(Color.parseColor("#349EEF")) // "确定"按钮背景色
                .btnTextColor(Color.WHITE) // "确定"按钮文字颜色
                .statusBarColor(Color.parseColor("#349EEF")) // 状态栏颜色
                .backResId(R.drawable.ic_back)
                .title("选择照片") // 标题
                .titleColor(Color.WHITE) // 标题文字颜色
                .titleBgColor(Color.parseColor("#349EEF")) // 标题栏背景色
                .maxNum(6) // 照片最大可选的数量
                .needCamera(false) // 列表内是否显示相机按钮
                .build();

        // The gallery result returns under request code 2083 as a list of up to 6 paths.
        ISNav.getInstance().toListActivity(this, config, 2083);
    }

    //拿到图片
    private void setPhoto(String imgUrl) {
        //发票照片需先验证
        if (equalsCode("211601") && mViewModel.getCostType().equals("1044") && currentPhotoTypeId.equalsIgnoreCase(INVOICE_ID)) {
            // For sub-type 211601, cost type 1044 and the INVOICE_ID type, compared ignoring case,
            // the image goes to the view model and is added only after checkInvoice accepts it.
            mViewModel.setImgBase64(imgUrl);
            checkInvoice(imgUrl);
        } else {
            // Every other image is appended to the current type's list at once; that list must
            // already exist in the path map.
            mViewModel.getPathMap().get(currentPhotoTypeId).add(imgUrl);
            mViewModel.takePhotoSize++;
            notifyImageAdapter();
        }

    }

    // 获取位置信息
    public void getCurrentLocation() {
        // Each fix is cached with its coordinates and address; when the fix has no address text, a
        // reverse geocode fills it in afterwards.
        locationHelper = new LocationHelper(getActivity(), location  -> {
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            if (TextUtils.isEmpty(location.getAddrStr())) {
                geoParse(location);
            }

        });
        locationHelper.start();
    }

    // 百度地图逆地址解析
    private void geoParse(BDLocation bdLocation) {
        // A new GeoCoder is made for each lookup; only the reverse-geocode callback does any work.
        GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            //反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result is handled as a result with no POIs.
                List<PoiInfo> poiList = result != null ? result.getPoiList() : null;
                if (poiList == null) {
                    poiList = new ArrayList<>();
                }
                if (poiList.size() > 0) { // 取第一个转成地址信息
                    LocationCache.getInstance().getLocationInfo().address = poiList.get(0).address;
                } else {
                    // With no POI the cached address is set to the no-GPS text, so it is not left
                    // empty after a lookup.
                    LocationCache.getInstance().getLocationInfo().address = getString(R.string.text_no_gps);
                }
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) { }
        };
        //设置反地理编码位置坐标
        mSearch.setOnGetGeoCodeResultListener(listener);
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        //发起反地理编码请求(经纬度->地址信息)
        mSearch.reverseGeoCode(op);
    }

    // 图片多图预览
    private void showImageDialog(List<String> pathList, int position) {
        List<String> urlList = Lists.newArrayList();
        // Empty paths are skipped; paths containing http load as remote URIs, and all others load
        // as local files.
        if (pathList != null && pathList.size() > 0) {
            for (String filePath : pathList) {
                if(TextUtils.isEmpty(filePath)) {
                    continue;
                }
                if (filePath.contains("http") ) {
                    urlList.add(LoadImageUtil.Builder().load(filePath).getImageLoadUri().toString());
                } else {
                    urlList.add(LoadImageUtil.Builder().loadFile(filePath).getImageLoadUrl());
                }
            }
        }
        // Opens at the tapped position with zooming, swipe-to-dismiss and the watermark turned on.
        new ImageViewer.Builder<>(getActivity(), urlList).setStartPosition(position).hideStatusBar(false)
                .allowZooming(true) // 是否允许手势
                .allowSwipeToDismiss(true) // 是否允许点击关闭
                .setWatermark(true)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera shot is watermarked. Gallery picks are not watermarked, and each pick is
        // processed and added separately.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            // The path comes in the result extra; a null intent is ignored.
            if (data != null) {
                String path = data.getStringExtra("result");
                setProgressVisible(true);
                boolean isTakePhoto = true;
                boolean needWatermark = true;
                mViewModel.handlePhoto(isTakePhoto, needWatermark, path, imgUrl -> {
                    setProgressVisible(false);
                    setPhoto(imgUrl);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) { // 多选的结果
            if (data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {
                    // Each picked path is processed separately, and each callback adds its image
                    // through setPhoto, so the invoice check also applies to each image.
                    for (int i = 0; i < pathList.size(); i++) {
                        setProgressVisible(true);
                        String path = pathList.get(i);
                        boolean isTakePhoto = false;
                        boolean needWatermark = false;
                        mViewModel.handlePhoto(isTakePhoto, needWatermark, path, imgUrl -> {
                            setProgressVisible(false);
                            setPhoto(imgUrl);
                        });
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RECORD_VIDEO) {
            // The paths come from the VIDEO_KEY_PATH and VIDEO_KEY_THUMBNAIL_PATH extras, and the
            // video counts toward takePhotoSize like a photo.
            VideoEntity entity = new VideoEntity();
            entity.thumbnailUrl = data.getStringExtra("VIDEO_KEY_THUMBNAIL_PATH");
            entity.videoUrl = data.getStringExtra("VIDEO_KEY_PATH");
            mViewModel.takePhotoSize++;
            mViewModel.getVideoList().add(entity);
            mVideoAdapter.setList(mViewModel.getVideoList());
        }
    }

    private boolean equalsCode(String activityCodeSub) {
        // False when the sub-type code is null or empty, so every code check fails in that case.
        return !TextUtils.isEmpty(mViewModel.getActivityTypeCodeSub()) && mViewModel.getActivityTypeCodeSub().equals(activityCodeSub);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the location updates started in getCurrentLocation.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the upload polling timer if the screen is destroyed while it is running.
        subscription.clear();
    }
}
