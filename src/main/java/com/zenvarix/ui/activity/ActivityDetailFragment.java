/*
 * Shows the detail of one activity form and collects its evidence, then uploads it. The evidence
 * is a remark, photos by type, videos, box or bottle code scans and, for activity code 211801, the
 * actual table and gift counts. Loading is a chain of callbacks: an optional title request, then
 * the detail request, then the evidence info, then the scan config. Each step appends rows to one
 * vertical LinearLayout, so the order of the calls sets the order of the rows on screen. The
 * fragment keeps the screen state (activity code, current photo type, menu flag, planned counts),
 * while the view model holds the form keys, attachment lists, the shared attachment counter and
 * the values typed into inputs. Submitting validates the input, uploads it, then polls the upload
 * queue once a second until the queue is empty, an upload fails or the time limit is reached.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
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
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.sfa.widget.input.InputView;
import com.biz.sfa.widget.video.Mp4Util;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.share.ShareHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.PriceUtil;
import com.biz.util.RxUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.progress.ProgressDialog;
import com.biz.widget.recyclerview.XRecyclerView;
import com.google.gson.JsonPrimitive;
import com.quavivia.app.R;
import com.quavivia.app.ui.work.OfflineQueueFragment;
import com.quavivia.app.util.SFAIntentBuilder;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.activity.adapter.PhotoTypeAdapter;
import com.zenvarix.ui.activity.model.ScanBoxInfo;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.model.ShareTaskVo;
import com.zenvarix.ui.activity.viewmodel.ActivityRegistDetailViewModel;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.model.entity.ActivityFieldInfo;
import com.zenvarix.ui.model.entity.TableInfo;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.JsonToMap;
import com.zenvarix.ui.video.VideoActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 活动请求单据详情
 */

public class ActivityDetailFragment extends BaseFragment {

    /**
     * Title of the photo grid; it shows the name of the selected photo type and opens the type
     * picker when tapped.
     */
    private TextView tvTitle;
    private TextView buttonView;
    private MaterialEditText edRemak;
    private InputView inputView;
    private LinearLayout mLayout;
    /**
     * Recreated on each initViewType pass; initView asks it which fields are dates, which are
     * prices and which belong to the nested manageInfo object.
     */
    private TableInfo info;
    private String activityTypeCodeSub;
    /**
     * Screen mode from the KEY_CONFIG_NAME extra; activityByterminal and activityShareDetail add a
     * title request before the detail request, and activityByterminal also allows the cancel menu
     * item.
     */
    private String type;
    /**
     * Compared with 30, 20 and 10 to choose among the 211501 field layouts; the title response may
     * overwrite the value taken from the intent.
     */
    private String zcmId;
    private String status = "10";
    private String wholeStatus = "10";
    /**
     * A value of 1 selects the banquet layout for registered 210701 forms. It stays -1 when the
     * extra is absent, which isAuditWithhold treats as not withheld.
     */
    private int idAuditWithhold;
    /**
     * Field layout chosen in initViewType. It is not reset there, so a pass that matches no branch
     * keeps the previous list, or null on the first pass.
     */
    private List<ActivityFieldInfo> fieldList;
    private ActivityRegistDetailViewModel mViewModel;
    private VideoAdapter mVideoAdapter;
    private LocationHelper locationHelper;
    /**
     * Id of the photo type shown in the image grid. It keys the view model's path map for adds,
     * deletes and previews. Type 0001 can only be taken with the camera and is subject to the
     * scene-photo and distance checks.
     */
    private String currentPhotoTypeId;
    private ImageAdapter mImageAdapter;
    private String productId;
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String BUY_NUMBER = "BUY_NUMBER";
    /**
     * -1 means no buyNum has been read; both initView and getNeedScanTotal set it.
     */
    private int buyNum = -1;
    public static final String GIFTPRODUCT1_ID = "GIFTPRODUCT1_ID";
    public static final String GIFTPRODUCT1_NUM = "GIFTPRODUCT1_NUM";
    public static final String GIFTPRODUCT2_ID = "GIFTPRODUCT2_ID";
    public static final String GIFTPRODUCT2_NUM = "GIFTPRODUCT2_NUM";
    private String giftProduct1Id;
    private String giftProduct2Id;
    private int giftProduct1Num = -1;
    private int giftProduct2Num = -1;
    private String buyBoxNum;
    /**
     * Request code for VideoActivity; under this code onActivityResult adds the recorded video to
     * the list.
     */
    private static final int REQUEST_RECORD_VIDEO = 0x405;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the upload polling timer. It is cleared when polling ends and in onDestroy, so ticks
     * stop together with the screen.
     */
    private final CompositeSubscription subscription = new CompositeSubscription();
    private static final String STATUS_COMPLETE = "1";
    private final String INVOICE_ID = "0023";//发票id
    private int tableNum;//计划桌数
    private int product1Num;//计划赠酒数量1
    private int product2Num;//计划赠酒数量2

    /**
     * Read from terminalId on each initViewType pass, or empty when that field is missing; a
     * non-empty value adds the last-visit row in initInputView.
     */
    private String terminalCode;
    private TextView codeScanTitleTv;
    /**
     * Inflated once by setQRcodeView and then kept, so later calls only change its visibility and
     * its title text.
     */
    private View codeScanView;
    /**
     * Set before the menu items are added, so a second positive isGuiJiuer answer (from the title
     * pass and the detail pass) adds nothing.
     */
    private boolean guiJiuMenuAdded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created at attach time, before any view exists, so onViewCreated can
        // start requests right away.
        mViewModel = new ActivityRegistDetailViewModel(getActivity());
        initViewModel(mViewModel);
        // The config extra is parsed as JSON. Its formNo and itemNo take priority; the plain
        // KEY_VALUE and KEY_ID extras are used only when the JSON value is empty.
        Ason ason = new Ason(getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA"));
        if (!TextUtils.isEmpty(ason.getString("formNo"))) {
            mViewModel.setFormNo(ason.getString("formNo"));
        } else {
            mViewModel.setFormNo(getActivity().getIntent().getStringExtra("KEY_VALUE"));
        }
        if (!TextUtils.isEmpty(ason.getString("itemNo"))) {
            mViewModel.setItemNo(ason.getString("itemNo"));
        } else {
            mViewModel.setItemNo(getActivity().getIntent().getStringExtra("KEY_ID"));
        }
        // The form type decides between the reported and regist branches in initViewType and is
        // also used by showAllocatBottomSheet.
        mViewModel.setFormType(getActivity().getIntent().getStringExtra("KEY_TYPE"));
        // This value and the next two may be replaced by the title response in request(), so
        // equalsCode and the zcmId and withhold checks use whichever value was set last.
        activityTypeCodeSub = getActivity().getIntent().getStringExtra("activityTypeCodeSub");
        zcmId = getActivity().getIntent().getStringExtra("zcmId");
        idAuditWithhold = getActivity().getIntent().getIntExtra("idAuditWithhold", -1);
        type = getActivity().getIntent().getStringExtra("KEY_CONFIG_NAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_activity_regist_detail);
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        // Location starts before any request, so the location cache and the view model's distance
        // checks can be filled while the form loads.
        getCurrentLocation();
        request();

    }

    private void request() {
        // Only these two modes fetch the title block first. The detail request then runs from
        // inside its callback, so the title rows appear above the divider and the detail rows.
        if (!TextUtils.isEmpty(type) && (type.equals("activityByterminal") || type.equals("activityShareDetail"))) {
            setProgressVisible(true);
            mViewModel.requestActivityTitle(ason -> {
                // A null title ends the chain here: no detail, evidence or scan config request is
                // made.
                if (ason == null) {
                    setProgressVisible(false);
                    return;
                }
                // Kept for the cancel menu item that addShareToolbar and requestIsBelongGuiJiu
                // route to DistributionOrCancelFragment.
                mViewModel.distributionAson = ason;
                addToolbarMenu(ason);
                // From here on the title response is the source of the type code, zcmId and
                // withhold flag, replacing the intent extras read in onAttach.
                activityTypeCodeSub = ason.getString("activityTypeCodeSub");
                zcmId = ason.getString("zcmId");
                idAuditWithhold = ason.getInt("idAuditWithhold");
                initViewType(ason, true, false);
                requestActivityDetail();
            });
        } else {
            requestActivityDetail();
        }
        // These two requests start at once and do not wait for the title or detail chain; each one
        // switches the progress indicator on its own.
        mViewModel.requestGetLatLng(progressTag -> setProgressVisible(progressTag));
        requestScenePhotoAllowedFlag();
    }

    private void requestActivityDetail() {
        setProgressVisible(true);
        mViewModel.requestActivityDetail(ason -> {
            setProgressVisible(false);
            if (ason != null) {
                // A large divider separates any title rows from the detail rows. The evidence
                // request waits until the detail rows exist, so its inputs land below them.
                HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
                initViewType(ason, false, true);
                requestEvidenceInfo();
            }
        });
    }

    private void requestEvidenceInfo() {
        setProgressVisible(true);
        // initInputView must run before requestScanConfig. It creates the scan row in its place
        // above the submit button, and the scan config callback only shows and retitles that row.
        mViewModel.requestGetEvidenceInfo(() -> {
            initInputView();
            setProgressVisible(false);
            requestScanConfig();
        });
    }

    private void requestIsPhotoCanDel(View view) {
        setProgressVisible(true);
        mViewModel.requestIsAttachmentCanDel(o -> {
            setProgressVisible(false);
            // A null response only hides the progress indicator; otherwise the permission is read
            // from the view model flag that the request sets.
            if (o != null) {
                if (!mViewModel.isCanDelAattach) {
                    ToastUtils.showLong(getActivity(), R.string.text_already_check_delete);
                    return;
                } else {
                    // Only an Integer tag is used. The same index removes the entry from the view
                    // model's list for the current type and from the grid, and the shared
                    // attachment counter drops by one.
                    if (view.getTag() instanceof Integer) {
                        int index = (int) view.getTag();
                        mViewModel.getPathMap().get(currentPhotoTypeId).remove(index);
                        mViewModel.takePhotoSize--;
                        mImageAdapter.removeItem(index);
                    }
                }
            }
        });
    }

    private void requestIsVideoCanDel(View view) {
        setProgressVisible(true);
        mViewModel.requestIsAttachmentCanDel(o -> {
            setProgressVisible(false);
            if (o != null) {
                if (!mViewModel.isCanDelAattach) {
                    ToastUtils.showLong(getActivity(), R.string.text_already_check_delete);
                    return;
                } else {
                    // Same check as for photos, but the index removes the entry from the video
                    // list. Videos share the takePhotoSize counter with photos, so deleting one
                    // frees a slot for either kind.
                    if (view.getTag() instanceof Integer) {
                        int index = (int) view.getTag();
                        mViewModel.getVideoList().remove(index);
                        mViewModel.takePhotoSize--;
                        mVideoAdapter.removeItem(index);
                    }
                }
            }
        });
    }


    private void requestEvidenceConfigure() {
        setProgressVisible(true);
        mViewModel.requestEvidenceConfigure(o -> setProgressVisible(false));
    }

    /**
     * 获取扫码配置信息
     */
    private void requestScanConfig() {
        setProgressVisible(true);
        mViewModel.requestScanConfig(ason -> {
            setProgressVisible(false);
            // Only the bottle and box config codes enable scanning. Any other code leaves the scan
            // row as initInputView set it, which is hidden unless the code is 211801.
            if (ason.getInt("code") == ScanCodeReq.SCAN_CONFIG_BOTTLE || ason.getInt("code") == ScanCodeReq.SCAN_CONFIG_BOX) {
                mViewModel.setScanInfo(ason.getInt("code"));
                setQRcodeView(true, ason.getInt("code"));
            }
        });
    }


    private void requestIsBelongGuiJiu(Ason json) {
        // Called for every 210701 layout, once per initViewType pass, so it can answer twice for
        // one screen.
        mViewModel.requestIsBelongGuiJiu(ason -> {
            setProgressVisible(false);
            boolean isGuiJiuer = ason.getBool("isGuiJiuer");
            if (isGuiJiuer && !guiJiuMenuAdded) {
                guiJiuMenuAdded = true;
                // When the menu already has items, the cancel entry gets id 0 and allocation gets
                // id 1; otherwise allocation alone takes id 0. Setting the listener replaces any
                // listener set earlier by addToolbarMenu or addShareToolbar.
                if (mToolbar.getMenu().size() > 0) {
                    mToolbar.getMenu().add(0, 0, 0, R.string.text_distribution_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mToolbar.getMenu().add(0, 1, 0, "分配").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mToolbar.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case 0:
                                IntentBuilder.Builder()
                                        .putExtra("KEY_INFO", json.toString())
                                        .startParentActivity(getActivity(), DistributionOrCancelFragment.class);
                                break;
                            case 1:
                                showAllocatBottomSheet();
                                break;
                        }
                        return true;
                    });
                } else {
                    mToolbar.getMenu().add(0, 0, 0, "分配").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    mToolbar.setOnMenuItemClickListener(item -> {
                        switch (item.getItemId()) {
                            case 0:
                                showAllocatBottomSheet();
                                break;
                        }
                        return true;
                    });
                }
            }
        });
    }

    private void requestScenePhotoAllowedFlag() {
        setProgressVisible(true);
        mViewModel.requestScenePhotoAllowedFlag(ason -> setProgressVisible(false));
    }

    private void showAllocatBottomSheet() {
        // A new task object is made for each sheet. Its assign range is 3, and that string
        // contains neither 1 nor 2, so only the third option is made visible below.
        mViewModel.shareTaskVo = new ShareTaskVo();
        mViewModel.shareTaskVo.setAssignRange("3");
        BottomSheetDialog sheetDialog = new BottomSheetDialog(getActivity());
        ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_allocat_layout, parent, false);
        sheetDialog.setContentView(view);
        TextView regularTxt = (TextView) view.findViewById(R.id.tv_regular);
        TextView branchSalesmanTxt = (TextView) view.findViewById(R.id.tv_branch_salesman);
        TextView dealersSalesmanTxt = (TextView) view.findViewById(R.id.tv_dealers_salesman);
        TextView cancelTxt = (TextView) view.findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(mViewModel.shareTaskVo.getAssignRange())) {
            if (mViewModel.shareTaskVo.getAssignRange().contains("1")) {
                regularTxt.setVisibility(View.VISIBLE);
            }
            if (mViewModel.shareTaskVo.getAssignRange().contains("2")) {
                branchSalesmanTxt.setVisibility(View.VISIBLE);
            }
            if (mViewModel.shareTaskVo.getAssignRange().contains("3")) {
                dealersSalesmanTxt.setVisibility(View.VISIBLE);
            }
        }
        mViewModel.shareTaskVo.setFormNo(mViewModel.getFormNo());
        // Integer.parseInt throws NumberFormatException unless the item number is a plain decimal
        // integer.
        mViewModel.shareTaskVo.setItemNo(Integer.parseInt(mViewModel.getItemNo()));
        mViewModel.shareTaskVo.setFormType(mViewModel.getFormType());
        mViewModel.shareTaskVo.setTitle("贵酒一桌式品鉴分配");

        sheetDialog.show();
        // Each option stores its assign type (1, 2 or 3) on the shared task object before opening
        // the configuration screen with request code 601. onActivityResult here has no branch for
        // that code.
        bindUi(RxUtil.click(regularTxt), o -> {
            mViewModel.shareTaskVo.setAssignType("1");
            IntentBuilder.Builder().putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE", getString(R.string.allocat_regular))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, 601);
            sheetDialog.dismiss();
        });
        bindUi(RxUtil.click(branchSalesmanTxt), o -> {
            mViewModel.shareTaskVo.setAssignType("2");
            IntentBuilder.Builder().putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE", getString(R.string.allocat_branch_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, 601);
            sheetDialog.dismiss();
        });
        bindUi(RxUtil.click(dealersSalesmanTxt), o -> {
            mViewModel.shareTaskVo.setAssignType("3");
            IntentBuilder.Builder().putExtra("KEY_INFO", mViewModel.shareTaskVo)
                    .putExtra("KEY_TITLE", getString(R.string.allocat_dealers_salesman))
                    .startParentActivity(getActivity(), AllocatingTaskConfigFragment.class, 601);
            sheetDialog.dismiss();
        });
        bindUi(RxUtil.click(cancelTxt), o -> {
            sheetDialog.dismiss();
        });
    }

    private void addToolbarMenu(Ason ason) {
        // The permission answer s must be non-null; a value of 1 in the activityByterminal mode
        // adds the cancel item.
        mViewModel.requestPersonPermission(s -> {
            // Items already on the menu are kept, and the optional cancel item is added only to an
            // empty menu.
            if (mToolbar.getMenu().size() > 0) {
                return;
            }
            if (s.equals("1") && type != null && type.equals("activityByterminal")) {
                mToolbar.getMenu().add(0, 0, 0, R.string.text_distribution_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mToolbar.setOnMenuItemClickListener(item -> {
                    IntentBuilder.Builder()
                            .putExtra("KEY_INFO", ason.toString())
                            .startParentActivity(getActivity(), DistributionOrCancelFragment.class);
                    // Returning false reports the click to the toolbar as not handled, after the
                    // distribution screen has been started.
                    return false;
                });
            }
        });
    }

    private void initViewType(Ason ason, boolean isTitle, boolean isInfo) {
        // The terminal code and a new TableInfo are taken on each pass, so the detail pass
        // replaces the values from the title pass.
        terminalCode = ason.getString("terminalId", "");
        info = new TableInfo();
        // Branches are tested from top to bottom and the first match wins. Several codes are split
        // further by form type (reported or regist), by zcmId or by the withhold flag. For
        // example, code 210701 with form type regist and idAuditWithhold 1 skips the two earlier
        // 210701 branches and uses initChannelTastingBanquet.
        if (equalsCode("211001")) {
            fieldList = info.initTaskInfo(isTitle, isInfo);
        } else if (equalsCode("211701")) {
            fieldList = info.initBuyGifts(isTitle, isInfo);
        }  else if (equalsCode("210801")) {
            fieldList = info.initDoorplateMakeRegister(isTitle, isInfo);
        } else if (equalsCode("210103")) {
            fieldList = info.initAreaAdRegister(isTitle, isInfo);
        } else if (equalsCode("210301")) {
            fieldList = info.initareaPointEventRegister(isTitle, isInfo);
        } else if (equalsCode("210201") && isReport()) {
            fieldList = info.initAreaPointSponsorRegisterTemporary(isTitle, isInfo);
        } else if (equalsCode("210201") && isRegist()) {
            fieldList = info.initAreaPointSponsorRegister(isTitle, isInfo);
        } else if (equalsCode("210102")) {
            fieldList = info.initAreaAdRegister210102(isTitle, isInfo);
        } else if (equalsCode("210302")) {
            fieldList = info.initAreaPlaneEventRegister(isTitle, isInfo);
        } else if (equalsCode("210702") && isReport()) {
            fieldList = info.initChannelCustomerRelRegistVoMeetingTemporaryReport(isTitle, isInfo);
        } else if (equalsCode("210702") && isRegist()) {
            fieldList = info.initChannelCustomerRelRegistVoMeetingRegister(isTitle, isInfo);
        } else if (equalsCode("210701") && isReport()) {
            fieldList = info.initChannelCustomerRelRegistVoTastingTemporaryReport(isTitle, isInfo);
            requestIsBelongGuiJiu(ason);//是否为圭酒一桌
        } else if (equalsCode("210701") && isRegist() && !isAuditWithhold()) {
            fieldList = info.initChannelTastingRegist(isTitle, isInfo);
            requestIsBelongGuiJiu(ason);//是否为圭酒一桌
        } else if (equalsCode("210701") && isRegist() && isAuditWithhold()) {
            fieldList = info.initChannelTastingBanquet(isTitle, isInfo);
            requestIsBelongGuiJiu(ason);//是否为圭酒一桌
        } else if (equalsCode("210704")) {
            fieldList = info.initChannelCustomerRelRegistOther(isTitle, isInfo);
        } else if (equalsCode("210401")) {
            fieldList = info.initChannelLaborRegist(isTitle, isInfo);
        } else if (equalsCode("210101")) {
            fieldList = info.initCountryPlaneAdRegist(isTitle, isInfo);
        } else if (equalsCode("211401")) {
            fieldList = info.initLogoBarcodeRegister(isTitle, isInfo);
        } else if (equalsCode("211801") && isReport()) {
            // Both 211801 branches rebuild the scan list from this response, so the list from the
            // detail pass replaces the one from the title pass.
            fieldList = info.initCustomerFeastRegistVoTemporaryReport(isTitle, isInfo);
            getNeedScanTotal(ason);
        } else if (equalsCode("211801") && isRegist()) {
            fieldList = info.initCustomerFeastRegistVoRegister(isTitle, isInfo);
            getNeedScanTotal(ason);
        } else if (equalsCode("211101")) {
            fieldList = info.initWelldoneRewardRegistVo(isTitle, isInfo);
        } else if (equalsCode("211201")) {//终端进场登记
            fieldList = info.initTerminalAccess(isTitle, isInfo);
        } else if (equalsCode("211501") && isPerson()) {//专卖店自营人员登记
            fieldList = info.initExclusiveStoreRegistPerson(isTitle, isInfo);
        } else if (equalsCode("211501") && isDecorate()) {//专卖店装修费用登记
            fieldList = info.initExclusiveStoreRegistRenovation(isTitle, isInfo);
        } else if (equalsCode("211501") && isRent()) {//专卖店房租费用登记
            fieldList = info.initExclusiveStoreRegistRent(isTitle, isInfo);
        } else if (equalsCode("210901") && isReport()) {
            fieldList = info.initmarketChannelReport(isTitle, isInfo, ason);
        } else if (equalsCode("210901") && isRegist()) {
            fieldList = info.initmarketChannelRegistTemp(isTitle, isInfo, ason);
        } else if (equalsCode("211003")) {
            fieldList = info.initTroopCareRegist(isTitle, isInfo);
        } else if (equalsCode("211002")) {
            fieldList = info.initCompanyGiftWineApply(isTitle, isInfo);//公司赠送白酒申请
        } else if (equalsCode("212501")) {
            fieldList = info.initVisitorReception(isTitle, isInfo);//来访接待登记
        }
        initView(fieldList, ason, isTitle);
        // The form number row is added once, at the end of the detail rows.
        if (!isTitle) {
            createItem("单号", mViewModel.getFormNo());
        }

        if (!isTitle && equalsCode("211801")) {
            // The planned counts default to 0 when absent. With a tableNum of 0, no actual table
            // count can pass the checks in setListener, because it must be above 0 and at most
            // this value.
            tableNum = ason.getInt("tableNum", 0);
            product1Num = ason.getInt("giftProduct1Num", 0);
            product2Num = ason.getInt("giftProduct2Num", 0);
            addCustomerNumEditView(ason);
        }
        // Runs on both passes, so the detail response's productId and costTypeName replace the
        // values from the title.
        setInfo(ason);
    }

    private void initView(List<ActivityFieldInfo> fieldList, Ason ason, boolean isTitle) {
        // Nothing is added when initViewType matched no layout on its first pass.
        if (fieldList == null)
            return;
        // An exception from any field ends the loop. Rows added before it stay on screen, and the
        // fields after it are not shown.
        try {
            for (ActivityFieldInfo field : fieldList) {
                if (isTitle) {
                    // In the title pass, fields listed in manageinfo are read from the nested
                    // manageInfo object and are skipped when that object is absent; all other
                    // fields come from the top level.
                    if (info.manageinfo.contains(field.field)) {
                        if (ason.getJsonObject("manageInfo") != null) {
                            if (info.isDate(field.field)) {
                                // Dates are read as a long and formatted yyyy-MM-dd; prices are
                                // read as an int, passed through PriceUtil.format and followed by
                                // the 元 suffix.
                                createItem(field.title, TimeUtil.format(ason.getJsonObject("manageInfo").getLong(field.field), "yyyy-MM-dd"));
                            } else if (info.isPrice(field.field)) {
                                createItem(field.title, PriceUtil.format(ason.getJsonObject("manageInfo").getInt(field.field)) + "元");
                            } else {
                                createItem(field.title, ason.getJsonObject("manageInfo").get(field.field, ""));
                            }
                        }
                    } else {
                        if (info.isDate(field.field)) {
                            createItem(field.title, TimeUtil.format(ason.getLong(field.field), "yyyy-MM-dd"));
                        } else if (info.isPrice(field.field)) {
                            createItem(field.title, PriceUtil.format(ason.getInt(field.field)) + "元");
                        } else {
                            createItem(field.title, ason.get(field.field, ""));
                        }
                    }
                } else {
                    if (info.isDate(field.field)) {
                        createItem(field.title, TimeUtil.format(ason.getLong(field.field), "yyyy-MM-dd"));
                    } else if (info.isPrice(field.field)) {
                        createItem(field.title, PriceUtil.format(ason.getInt(field.field)) + "元");
                    } else if ("buyNum".equals(field.field)) {
                        // Besides being shown, buyNum is kept in the field, or -1 when it is
                        // missing.
                        buyNum = ason.get(field.field, Integer.valueOf(-1));
                        createItem(field.title, ason.get(field.field, ""));
                    } else {
                        createItem(field.title, ason.get(field.field, ""));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void setInfo(Ason ason) {
        mViewModel.productId = ason.getString("productId");
        mViewModel.costTypeName = ason.getString("costTypeName");
    }

    private void addCustomerNumEditView(Ason ason) {
        // Three inputs, for actual tables and the two actual gift counts, are appended below the
        // detail rows and the form number.
        View customerNumView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "实际桌数", "请输入数量，必须大于0", mLayout, true, false);
        EditText customerNumEt = (EditText) customerNumView.findViewById(R.id.widget);
        //添加实际赠酒数量
        View customerNumView1 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "实际赠酒数量1", "请输入数量，没有则填0", mLayout, true, false);
        EditText customerNumEt1 = (EditText) customerNumView1.findViewById(R.id.widget);
        //添加实际赠酒数量
        View customerNumView2 = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), "实际赠酒数量2", "请输入数量，没有则填0", mLayout, true, false);
        EditText customerNumEt2 = (EditText) customerNumView2.findViewById(R.id.widget);

        customerNumEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        customerNumEt1.setInputType(InputType.TYPE_CLASS_NUMBER);
        customerNumEt2.setInputType(InputType.TYPE_CLASS_NUMBER);

        // -1 marks a missing value and leaves the input empty. A stored value such as 3 shows as
        // 3, and a stored 0 shows as 0.
        customerNumEt.setText(ason.getInt("realityTableNum", -1) == -1 ? "" : ason.getInt("realityTableNum", 0) + "");
        customerNumEt1.setText(ason.getInt("realityGiftProduct1Num", -1) == -1 ? "" : ason.getInt("realityGiftProduct1Num", 0) + "");
        customerNumEt2.setText(ason.getInt("realityGiftProduct2Num", -1) == -1 ? "" : ason.getInt("realityGiftProduct2Num", 0) + "");
        // Each edit is pushed to the view model, and the submit checks in setListener read these
        // strings from there.
        bindUi(RxUtil.textChanges(customerNumEt), mViewModel.setTableNum());
        bindUi(RxUtil.textChanges(customerNumEt1), mViewModel.setProductNum1());
        bindUi(RxUtil.textChanges(customerNumEt2), mViewModel.setProductNum2());
    }

    private void initInputView() {
        // The remark input is appended first, after all detail rows, and is prefilled with the
        // remark already held by the view model.
        inputView = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_remark), mLayout);
        TextView mTvTitle = (TextView) inputView.findViewById(R.id.sfa_title);
        mTvTitle.setText(getString(R.string.text_remark));
        edRemak = (MaterialEditText) inputView.findViewById(R.id.sfa_widget);
        edRemak.setText(mViewModel.getRemark());
        // Once the form is past its end date, as the view model judges it, the remark can no
        // longer be focused and so cannot be edited.
        if (isOverSevenPM())
            edRemak.setFocusable(false);
        // The order of these calls is the order of the rows: remark, photos, video (211801 only),
        // scan row, then the last-visit row and the submit button; the share item goes to the
        // toolbar instead.
        addImageView();
        if (equalsCode("211801")) {
            addVideoView();
        }
        // Creates the scan row hidden. For 211801 it is shown at once; for other codes
        // requestScanConfig may show it later.
        setQRcodeView(false, 0);
        // && binds tighter than ||, so each line is one pair of code and cost type, and 211801
        // needs no cost type.
        if (equalsCode("211801") ||
                equalsCode("211401") && mViewModel.getCostType().equals("1039") ||
                equalsCode("210901") && mViewModel.getCostType().equals("1030") ||//堆头支持添加分享
                equalsCode("210901") && mViewModel.getCostType().equals("1031") ||//物料制作费添加分享
                equalsCode("210401") && mViewModel.getCostType().equals("1014")//劳务支出费添加分享
                ) {
            addShareToolbar();
        }
        if (!TextUtils.isEmpty(terminalCode)) {
            addVisitView();
        }
        // setListener binds to buttonView and edRemak, so it must run after both exist.
        buttonView = HorizontalViewHolder.addButtonView(getActivity(), mLayout);
        setListener();
    }

    private void addShareToolbar() {
        if (mToolbar == null)
            return;
        // A menu size of 1 means the cancel item is present: share becomes id 1 and the new
        // listener routes both items. With an empty menu share takes id 0 and the listener shares
        // on any click. With two or more items nothing is added.
        if (mToolbar.getMenu().size() == 1) {
            addMenu(1);
            mToolbar.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case 0:
                        IntentBuilder.Builder()
                                .putExtra("KEY_INFO", mViewModel.distributionAson.toString())
                                .startParentActivity(getActivity(), DistributionOrCancelFragment.class);
                        break;
                    case 1:
                        share();
                        break;
                }
                return true;
            });

        } else if (mToolbar.getMenu().size() == 0) {
            addMenu(0);
            mToolbar.setOnMenuItemClickListener(item -> {
                share();
                return true;
            });
        }
    }

    private void share() {
        ShareHelper shareHelper = new ShareHelper(getBaseActivity());
        if (equalsCode("211801")) {
            // 211801 shares without a channel check. The other pages need a supermarket channel
            // plus the matching code and cost type. Each shared address carries formNo, itemNo and
            // the system time, and the message lists the form number and its start and end dates.
            shareHelper.url("http://uploadfile.example/jyh5/index.html?formNo=" + mViewModel.getFormNo() + "&itemNo=" + mViewModel.getItemNo() + "&ts=" + SysTimeUtil.getSysTime(getActivity()))
                    .shareTitle("云溪家宴取证任务")
                    .message(mViewModel.getFormNo() + "\n开始时间：" + TimeUtil.format(mViewModel.getsDate(), "yyyy-MM-dd") + "\n结束时间：" + TimeUtil.format(mViewModel.geteDate(), "yyyy-MM-dd"))
                    .shareWeiXin();
        } else if (equalsSuperMakets() && equalsCode("211401") && mViewModel.getCostType().equals("1039")) {//条码费
            shareHelper.url("http://uploadfile.example/jyh5/jyh5cs/tmfy.html?formNo=" + mViewModel.getFormNo() + "&itemNo=" + mViewModel.getItemNo() + "&ts=" + SysTimeUtil.getSysTime(getActivity()) + "&from=singlemessage&isappinstalled=0")
                    .shareTitle("条码费用取证任务")
                    .message(mViewModel.getFormNo() + "\n开始时间：" + TimeUtil.format(mViewModel.getsDate(), "yyyy-MM-dd") + "\n结束时间：" + TimeUtil.format(mViewModel.geteDate(), "yyyy-MM-dd"))
                    .shareWeiXin();
        } else if (equalsSuperMakets() && equalsCode("210901") && mViewModel.getCostType().equals("1030")) {//堆头添加分享
            shareHelper.url("http://uploadfile.example/jyh5/jyh5cs/didui.html?formNo=" + mViewModel.getFormNo() + "&itemNo=" + mViewModel.getItemNo() + "&ts=" + SysTimeUtil.getSysTime(getActivity()) + "&from=singlemessage&isappinstalled=0")
                    .shareTitle("地堆取证任务")
                    .message(mViewModel.getFormNo() + "\n开始时间：" + TimeUtil.format(mViewModel.getsDate(), "yyyy-MM-dd") + "\n结束时间：" + TimeUtil.format(mViewModel.geteDate(), "yyyy-MM-dd"))
                    .shareWeiXin();
        } else if (equalsSuperMakets() && equalsCode("210901") && mViewModel.getCostType().equals("1031")) {//物料制作费分享
            shareHelper.url("http://uploadfile.example/jyh5/jyh5cs/wlxc.html?formNo=" + mViewModel.getFormNo() + "&itemNo=" + mViewModel.getItemNo() + "&ts=" + SysTimeUtil.getSysTime(getActivity()) + "&from=singlemessage&isappinstalled=0")
                    .shareTitle("物料制作取证任务")
                    .message(mViewModel.getFormNo() + "\n开始时间：" + TimeUtil.format(mViewModel.getsDate(), "yyyy-MM-dd") + "\n结束时间：" + TimeUtil.format(mViewModel.geteDate(), "yyyy-MM-dd"))
                    .shareWeiXin();
        } else if (equalsSuperMakets() && equalsCode("210401") && mViewModel.getCostType().equals("1014")) {//劳务支出费分享
            shareHelper.url("http://uploadfile.example/jyh5/jyh5cs/lwzc.html?formNo=" + mViewModel.getFormNo() + "&itemNo=" + mViewModel.getItemNo() + "&ts=" + SysTimeUtil.getSysTime(getActivity()) + "&from=singlemessage&isappinstalled=0")
                    .shareTitle("劳务支出取证任务")
                    .message(mViewModel.getFormNo() + "\n开始时间：" + TimeUtil.format(mViewModel.getsDate(), "yyyy-MM-dd") + "\n结束时间：" + TimeUtil.format(mViewModel.geteDate(), "yyyy-MM-dd"))
                    .shareWeiXin();
        } else if (!equalsCode("211801")) {
            ToastUtils.showShort(getActivity(), "只可分享商超渠道类型的终端");
        }
    }

    private void addMenu(int index) {
        // The item id is the given index, so the caller's listener can tell share apart from the
        // cancel item.
        mToolbar.getMenu().add(0, index, 0, R.string.text_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    private void addImageView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gvImage = (GridView) view.findViewById(R.id.gridview);
        tvTitle = (TextView) view.findViewById(R.id.sfa_title);
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_arrow_right);
        // The arrow is sized to a 24dp square and drawn on the right of the title to show that it
        // opens the type picker.
        drawable.setBounds(0, 0, Utils.dip2px(24), Utils.dip2px(24));
        tvTitle.setCompoundDrawables(null, null, drawable, null);
        tvTitle.setOnClickListener(view1 -> {
            if (mViewModel.getPhotoTypeList() == null || mViewModel.getPhotoTypeList().size() == 0) {
                ToastUtils.showLong(getActivity(), R.string.text_no_photo_type);
                return;
            }
            showPhotoTypeDialog();
        });

        // The first photo type is selected by default. With no types, currentPhotoTypeId stays
        // null and the add cell refuses with a toast.
        if (mViewModel.getPhotoTypeList() != null && mViewModel.getPhotoTypeList().size() > 0) {
            currentPhotoTypeId = mViewModel.getPhotoTypeList().get(0).getString("id");
            tvTitle.setText(mViewModel.getPhotoTypeList().get(0).getString("name"));
        }

        mImageAdapter = new ImageAdapter(getActivity());
        // The grid shows only the images of the current type; notifyImageAdapter reloads it
        // whenever the type or the list changes.
        mImageAdapter.setList(mViewModel.getCurrentIdList(currentPhotoTypeId));
        gvImage.setNumColumns(4);
        gvImage.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            // A position equal to the list size is the extra add cell after the images; every
            // other position opens the image viewer at that image.
            if (position == adapter.getList().size()) {
                if (mViewModel.getPhotoTypeList() == null || mViewModel.getPhotoTypeList().size() == 0) {
                    ToastUtils.showLong(getActivity(), R.string.text_no_photo_type);
                    return;
                }
                // Type 0001 needs the scene-photo flag and, when the distance rule applies to the
                // form, the user must be within the allowed distance.
                if (currentPhotoTypeId.equals("0001")) {
                    if (!mViewModel.isScenePhotoAllowed()) {
                        ToastUtils.showLong(getActivity(), R.string.text_out_of_date);
                        return;
                    }
                    if (mViewModel.isPhotoInDistance() && !mViewModel.isInDistance()) {
                        ToastUtils.showLong(getActivity(), R.string.text_out_of_distance);
                        return;
                    }
                }
                // takePhotoSize counts photos and videos together; once it reaches 9, no new
                // capture starts.
                if (mViewModel.takePhotoSize >= 9) {
                    Toast.makeText(getActivity(), getString(R.string.text_take_photo_max_tips), Toast.LENGTH_LONG).show();
                    return;
                }
                // Type 0001 allows only the camera; other types offer a choice between camera and
                // gallery.
                if (currentPhotoTypeId.equals("0001")) {
                    goCamera();
                } else {
                    showPhotoAndCameraBottomSheet();
                }
            } else {
                showImageDialog(mViewModel.getPathMap().get(currentPhotoTypeId), position);
            }
        });
        mImageAdapter.setOnDeleteClickListener(view1 -> {
            // Deleting a 0001 photo is blocked once scene photos are no longer allowed; the server
            // check in requestIsPhotoCanDel follows for every type.
            if (currentPhotoTypeId.equals("0001")) {
                if (!mViewModel.isScenePhotoAllowed()) {
                    ToastUtils.showLong(getActivity(), R.string.text_out_of_date_delete);
                    return;
                }
            }
            requestIsPhotoCanDel(view1);
        });

        mLayout.addView(view);
    }

    private boolean isPhotoLimitByTime() {
        return (!equalsCode("211501") || isDisplayCost()) && !equalsCode("211701")
                && !equalsCode("210401") && !equalsCode("211001");
    }

    private void addVideoView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gvImage = (GridView) view.findViewById(R.id.gridview);
        TextView tvTitle = (TextView) view.findViewById(R.id.sfa_title);
        // Reuses the image grid layout with its own adapter; this grid exists only for 211801.
        tvTitle.setText("视频拍摄");

        mVideoAdapter = new VideoAdapter(getActivity());
        mVideoAdapter.setList(mViewModel.getVideoList());
        mViewModel.setVideoAdapter(mVideoAdapter);
        gvImage.setNumColumns(4);
        gvImage.setAdapter(mVideoAdapter);
        mVideoAdapter.setItemClickListener((adapter, position) -> {
            // As in the photo grid, the position after the last video is the add cell. Recording a
            // new video and deleting one both need the scene-photo flag, while playing needs
            // nothing.
            if (position == adapter.getList().size()) {
                if (mViewModel.isScenePhotoAllowed()) {
                    goVideo();
                } else {
                    Toast.makeText(getActivity(), R.string.text_out_of_date_video, Toast.LENGTH_LONG).show();
                }
            } else {
                playVideo(adapter.getItem(position).videoUrl);
            }
        });
        mVideoAdapter.setOnDeleteClickListener(view1 -> {
            if (!mViewModel.isScenePhotoAllowed()) {
                ToastUtils.showLong(getActivity(), R.string.text_out_of_date_delete_video);
                return;
            }
            requestIsVideoCanDel(view1);
        });

        mLayout.addView(view);
    }

    private void setQRcodeView(boolean isBox, int code) {
        // The row is built once, added at the current end of the layout and hidden; later calls
        // only change its visibility and title.
        if (codeScanView == null) {
            codeScanView = LayoutInflater.from(getActivity()).inflate(R.layout.item_qr_code_layout, mLayout, false);
            codeScanTitleTv = (TextView) codeScanView.findViewById(R.id.tv_title);
            AppCompatImageView imageView = (AppCompatImageView) codeScanView.findViewById(R.id.icon);
            bindUi(RxUtil.click(imageView), o -> {
                // The scan flag from the view model is passed on as the isBox argument of the scan
                // screen.
                if (mViewModel.isCodeScanAllowed()) {
                    goScan(true);
                } else {
                    goScan(false);
                }
            });
            mLayout.addView(codeScanView);
            codeScanView.setVisibility(View.GONE);
        }
        // The row is shown for 211801 or when the first argument is true. For 211801 the title is
        // the box-code text whatever the code; otherwise the code picks the bottle, box or general
        // title.
        if (equalsCode("211801") || isBox) {
            codeScanView.setVisibility(View.VISIBLE);
            if (equalsCode("211801")) {
                codeScanTitleTv.setText(getString(R.string.scan_box_code));
            } else {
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

    private void goScan(boolean isBox) {
        // 211801 uses the box validation screen, fed by the scan list from getNeedScanTotal; every
        // other code uses the common scan history screen.
        if (equalsCode("211801")) {
            goBoxScan(isBox);
        } else {
            goCommonScanCode(isBox);
        }
    }

    private void goBoxScan(boolean isBox) {
        // An empty or null list means getNeedScanTotal found no product that still has boxes to
        // scan.
        if (mViewModel.getScanBoxInfoArrayList() == null || mViewModel.getScanBoxInfoArrayList().isEmpty()) {
            ToastUtils.showShort(getActivity(), "无需要扫码产品");
            return;
        }
        // The scan list goes out with this request and returns under the same key.
        // onActivityResult stores it back under request code REQUEST_CODE_SCAN_BOX.
        IntentBuilder.Builder()
                .putExtra("KEY_TYPE", isBox)
                .putExtra("KEY_VALUE", mViewModel.getFormNo())
                .putExtra("KEY_ID", mViewModel.getItemNo())
                .putParcelableArrayListExtra("scan_info_list", mViewModel.getScanBoxInfoArrayList())
                .startParentActivity(getActivity(), ActivityFamilyFeastBoxCodeValidationFragment.class, ActivityRegistDetailViewModel.REQUEST_CODE_SCAN_BOX);
    }

    private void goCommonScanCode(boolean isBox) {
        // This screen takes formNo under KEY_ID and itemNo under KEY_FIELD, unlike goBoxScan.
        // onActivityResult has no branch for REQUEST_CODE_SCAN, so its result is ignored.
        IntentBuilder.Builder()
                .putExtra("KEY_TYPE", isBox)
                .putExtra("KEY_ID", mViewModel.getFormNo())
                .putExtra("KEY_FIELD", mViewModel.getItemNo())
                .putExtra("KEY_INFO", mViewModel.scanInfo)
                .startParentActivity(getActivity(), ActivityCommonScanHistoryFragment.class, ActivityRegistDetailViewModel.REQUEST_CODE_SCAN);
    }

    private void addVisitView() {
        // The row opens the last visit record for this terminal through the shared action
        // launcher, passing visitType TERMINAL and the terminal code as JSON parameters.
        View visitView = HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getString(R.string.text_visit_item_show_last_visit_record), "", mLayout, false, true);
        bindUi(RxUtil.click(visitView), o -> {
            SFAActionEntity sfaActionEntity = new SFAActionEntity();
            sfaActionEntity.actionType = "SHOW_LAST_VISIT_RECORD";
            sfaActionEntity.visitName = "SHOW_LAST_VISIT_RECORD";
            Ason mJson = new Ason();
            mJson.put("visitType", "TERMINAL");
            mJson.put("terminalCode", terminalCode);
            sfaActionEntity.buildPara = mJson.toString();
            SFAIntentBuilder.startAction(this, sfaActionEntity);
        });
    }

    private void goQRCamera() {
        IntentBuilder.Builder()
                .putExtra(PRODUCT_ID, productId)
                .putExtra(BUY_NUMBER, buyNum)
                .putExtra(GIFTPRODUCT1_ID, giftProduct1Id)
                .putExtra(GIFTPRODUCT1_NUM, giftProduct1Num)
                .putExtra(GIFTPRODUCT2_ID, giftProduct2Id)
                .putExtra(GIFTPRODUCT2_NUM, giftProduct2Num)
                .putExtra("KEY_VALUE", mViewModel.getFormNo())
                .putExtra("KEY_ID", mViewModel.getItemNo())
                .startParentActivity(getActivity(), ActivityScanCodeFragment.class);
    }

    private void playVideo(String url) {
        // Playback is left to Mp4Util; the url is the videoUrl stored on the tapped entry.
        Mp4Util.playMp4(getActivity(), url);
    }

    private void goVideo() {
        // The result comes back to onActivityResult under REQUEST_RECORD_VIDEO.
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    private boolean isOverSevenPM() {
        // Returns the view model's end-date check, which initInputView uses to lock the remark.
        return mViewModel.isExceedEndDate();
    }

    private void setListener() {
        bindUi(RxUtil.click(buttonView), o -> {
            // The checks run in order, and the first failure shows its toast and stops the submit.
            if (isCheckInfoEmpty()) {
                ToastUtils.showLong(getActivity(), R.string.text_input_remark_or_update_pic);
                return;
            }
            // For 211801 the actual counts, held as strings from the inputs, are checked against
            // the planned counts read in initViewType. Example: with 5 planned tables, entering 6
            // shows the too-many toast, entering 0 shows the must-be-above-0 toast, and a gift
            // count of 0 passes.
            if (equalsCode("211801")) {
                if (TextUtils.isEmpty(mViewModel.realityTableNum)) {
                    ToastUtils.showLong(getActivity(), "请输入实际桌数，必须大于0");
                    return;
                }
                if (Integer.parseInt(mViewModel.realityTableNum) <= 0) {
                    ToastUtils.showLong(getActivity(), "请输入实际桌数，必须大于0");
                    return;
                }
                if (Integer.valueOf(mViewModel.realityTableNum) > tableNum) {
                    ToastUtils.showLong(getActivity(), "实际桌数不能大于计划桌数");
                    return;
                }
                if (TextUtils.isEmpty(mViewModel.realityGiftProduct1Num)) {
                    ToastUtils.showLong(getActivity(), "请输入实际赠酒数量，没有请填0");
                    return;
                }
                if (Integer.valueOf(mViewModel.realityGiftProduct1Num) > product1Num) {
                    ToastUtils.showLong(getActivity(), "实际赠酒数量1不能大于计划赠酒数量1");
                    return;
                }
                if (TextUtils.isEmpty(mViewModel.realityGiftProduct2Num)) {
                    ToastUtils.showLong(getActivity(), "请输入实际赠酒数量，没有请填0");
                    return;
                }
                if (Integer.valueOf(mViewModel.realityGiftProduct2Num) > product2Num) {
                    ToastUtils.showLong(getActivity(), "实际赠酒数量2不能大于计划赠酒数量2");
                    return;
                }
                // Valid counts are saved first, and the commit starts from the callback of that
                // save.
                updateCustomerNum();
            } else {
                requestCommit();
            }
        });
        // Remark edits are pushed to the view model as they are typed.
        bindUi(RxUtil.textChanges(edRemak), mViewModel.setRemark());
    }

    private void updateCustomerNum() {
        // Once the counts are saved, the delivery order request and the commit both start. The
        // commit does not wait for the delivery order callback, which does nothing.
        mViewModel.updateCustomerNum(integer -> {
            //创建要货单
            createYsjStDeliveryhd();
            //提交
            requestCommit();
        });
    }

    private void createYsjStDeliveryhd() {
        mViewModel.createYsjStDeliveryhd(() -> {

        });
    }


    private boolean isCheckInfoEmpty() {

        // Counts as empty only when there are no attachment paths and the trimmed remark is blank;
        // either one is enough to submit.
        return mViewModel.isPathEmpty() && TextUtils.isEmpty(edRemak.getText().toString().trim());

    }

    private void requestCommit() {
        // Without a network connection nothing is uploaded and the screen stays open.
        if (Utils.isNetworkConnected(getActivity())) {
            setProgressVisible(true);
            mViewModel.uploadEvidenceInfo(() -> {
                setProgressVisible(false);
                ToastUtils.showLong(getActivity(), R.string.text_commit_success);
                // If queued photos are still uploading, the progress dialog follows them;
                // otherwise the screen closes at once with RESULT_OK.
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

    private void checkQrCodeHistory() {
        if (codeScanView.isShown()) {
            setProgressVisible(true);
            mViewModel.requestHasScan(b -> {
                setProgressVisible(false);
                if (b) {
                    requestCommit();
                } else {
                    ToastUtils.showLong(getActivity(), "无扫码记录，请先扫码");
                }
            });
        } else {
            requestCommit();
        }
    }

    private void checkInvoice(String imageUrl) {
        // The image is added to the current type only after the invoice check passes; the progress
        // indicator is hidden either way.
        mViewModel.checkInvoice(b -> {
            if (b) {
                mViewModel.getPathMap().get(currentPhotoTypeId).add(imageUrl);
                mViewModel.takePhotoSize++;
                notifyImageAdapter();
            }
            setProgressVisible(false);
        });

    }

    private void showProgressDialog() {
        // The dialog can't be cancelled by back or by an outside touch, so it stays until polling
        // ends with success or an error.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("图片正在上传...");
        // One-element arrays let the lambdas below change these counts, because captured locals
        // must be effectively final.
        final int[] allJson = {0};
        final int[] count = {0};
        mViewModel.requestQueueList(list -> {
            // A queue that is already empty finishes at once with the complete dialog.
            if (list.size() == 0) {
                showCompleteDialog();
                return;
            }
            // The first queue size is the bar's maximum and also the basis of the time limit.
            allJson[0] = list.size();
            mProgressDialog.setMax(allJson[0]);
            mProgressDialog.show();
            // Ticks start after one second and repeat every second; they are produced on a new
            // thread and handled on the main thread.
            subscription.add(Observable.timer(1000, 1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        count[0]++;
                        // Polling gives up after five one-second ticks per queued item. With 4
                        // items at the start, the error dialog appears after the 21st tick, about
                        // 21 seconds.
                        if (count[0] > allJson[0] * 5) {
                            showErrorDialog(getString(R.string.text_error_net_upload));
                            mProgressDialog.dismiss();
                            subscription.clear();
                        } else {
                            mViewModel.requestQueueList(allJsons -> {
                                if (allJsons.size() > 0) {
                                    // Progress is the number of items already gone from the queue:
                                    // with 4 at the start and 1 left, it shows 3.
                                    mProgressDialog.setProgress(allJson[0] - allJsons.size());
                                    // Stops with an error dialog when some image has failed and
                                    // none is left untreated, without waiting for the time limit.
                                    if (mViewModel.isExistErrorImage() && !mViewModel.isExistUntreatedImage()) {
                                        showErrorDialog(getString(R.string.text_error_upload));
                                        mProgressDialog.dismiss();
                                        subscription.clear();
                                    }
                                } else {
                                    // An empty queue fills the bar, stops the timer and shows the
                                    // complete dialog.
                                    mProgressDialog.setProgress(allJson[0]);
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
        // Confirming closes the screen with RESULT_OK, so the caller learns that the upload
        // finished.
        DialogUtil.createDialogView(getActivity(), "图片上传完成！", (dialog, which) -> {
            dialog.dismiss();
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }, R.string.text_confirm, false);
    }

    private void showErrorDialog(String msg) {
        // The dialog's only button leads to the offline queue screen.
        DialogUtil.createDialogView(getActivity(), msg, (dialog, which) -> {
            dialog.dismiss();
            goOfflineQueue();
        }, R.string.text_offline_queue, false);
    }

    private void goOfflineQueue() {
        // Opens the queue screen and closes this one with RESULT_OK.
        IntentBuilder.Builder().startParentActivity(getActivity(), OfflineQueueFragment.class);
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    private void showPhotoTypeDialog() {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(getActivity());
        ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_xrecyclerview, parent, false);
        sheetDialog.setContentView(view);
        XRecyclerView xRecyclerView = (XRecyclerView) view.findViewById(R.id.list);

        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .color(Color.LTGRAY)
                .showLastDivider()
                .build());

        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Picking a type switches the grid title, the current type id and the grid contents to
        // that type's images.
        PhotoTypeAdapter photoTypeAdapter = new PhotoTypeAdapter(mViewModel.getPhotoTypeList());
        xRecyclerView.setAdapter(photoTypeAdapter);

        photoTypeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            tvTitle.setText(photoTypeAdapter.getItem(position).getString("name"));
            currentPhotoTypeId = photoTypeAdapter.getItem(position).getString("id");
            notifyImageAdapter();
            sheetDialog.dismiss();
        });
        sheetDialog.show();
    }


    private void notifyImageAdapter() {
        // Reloads the grid from the view model's list for the current type; it runs after a type
        // change and after an image is added.
        mImageAdapter.setList(mViewModel.getCurrentIdList(currentPhotoTypeId));
    }

    private void showPhotoAndCameraBottomSheet() {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(getActivity());
        ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_photo_camera_layout, parent, false);
        sheetDialog.setContentView(view);
        TextView cameraTv = (TextView) view.findViewById(R.id.tv_camera);
        TextView photoTv = (TextView) view.findViewById(R.id.tv_photo);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);

        sheetDialog.show();

        // Each choice closes the sheet after starting its picker; the photo goes through
        // onActivityResult and setPhoto.
        bindUi(RxUtil.click(cameraTv), o -> {
            goCamera();
            sheetDialog.dismiss();
        });
        bindUi(RxUtil.click(photoTv), o -> {
            goPhotos();
            sheetDialog.dismiss();
        });
        bindUi(RxUtil.click(cancelTv), o -> {
            sheetDialog.dismiss();
        });
    }

    private void goCamera() {
        // Opens the camera without cropping; the path comes back in onActivityResult under 2082.
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    private void goPhotos() {
        // Opens the gallery with multi-select of up to six images and no camera cell; the paths
        // come back under 2083.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true) //单选或多选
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

    private void setPhoto(String imageUrl) {
        // An image of invoice type 0023 on code 211601 with cost type 1044 goes through the
        // invoice check before being added. Every other image is added to the current type at once
        // and raises the shared counter.
        if (equalsCode("211601") &&
                mViewModel.getCostType().equals("1044") &&
                currentPhotoTypeId.equalsIgnoreCase(INVOICE_ID)) {
            mViewModel.setImgBase64(imageUrl);
            checkInvoice(imageUrl);
        } else {
            // The path map must already hold a list for currentPhotoTypeId; the list, the counter
            // and the grid are updated together.
            mViewModel.getPathMap().get(currentPhotoTypeId).add(imageUrl);
            mViewModel.takePhotoSize++;
            notifyImageAdapter();
        }
    }

    public void getCurrentLocation() {
        // Each location fix is cached with its coordinates and address; when the fix has no
        // address, a reverse geocode fills it in.
        locationHelper = new LocationHelper(getActivity(), location -> {
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            if (TextUtils.isEmpty(location.getAddrStr())) {
                geoParse(location);
            }
        });
        // Started once from onViewCreated and stopped in onStop.
        locationHelper.start();
    }

    private void geoParse(BDLocation location) {
        GeoCoder geoCoder = GeoCoder.newInstance();
        // Only the reverse result is used; the forward geocode callback is left empty.
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                List<PoiInfo> poiInfos;
                // A null result or an empty POI list stores the no-GPS text as the address;
                // otherwise the address of the first POI is stored.
                if (reverseGeoCodeResult == null) {
                    poiInfos = Lists.newArrayList();
                } else {
                    poiInfos = reverseGeoCodeResult.getPoiList();
                }
                if (poiInfos != null && poiInfos.size() > 0) {
                    LocationCache.getInstance().getLocationInfo().address = poiInfos.get(0).address;
                } else {
                    LocationCache.getInstance().getLocationInfo().address = getString(R.string.text_no_gps);
                }
                // The coder is released after it has given its one answer.
                geoCoder.destroy();
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    private void showImageDialog(List<String> src, int position) {
        List<String> images = Lists.newArrayList();
        // Empty paths are skipped. Strings containing http load as remote images, and all others
        // load as local files.
        if (src != null && src.size() > 0) {
            for (String image : src) {
                if (!TextUtils.isEmpty(image)) {
                    if (image.contains("http")) {
                        images.add(LoadImageUtil.Builder().load(image).getImageLoadUri().toString());
                    } else {
                        images.add(LoadImageUtil.Builder().loadFile(image).getImageLoadUrl());
                    }
                }
            }
        }

        // Opens at the tapped position with zooming, swipe-to-dismiss and a watermark.
        new ImageViewer.Builder<>(getActivity(), images)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns one path under the result key. The view model processes it, and the
        // processed value is then added through setPhoto.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String path = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, path, s -> {
                    setProgressVisible(false);
                    setPhoto(s);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            if (data != null) {
                // The gallery returns a list. Each path is processed on its own and added when its
                // callback runs, so the progress indicator turns off after each one.
                List<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {
                    for (int i = 0; i < pathList.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, false, pathList.get(i), s -> {
                            setProgressVisible(false);
                            setPhoto(s);
                        });
                    }

                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_RECORD_VIDEO) {
            // A recorded video adds an entry holding its thumbnail and file paths, raises the
            // shared counter and refreshes the video grid.
            VideoEntity entity = new VideoEntity();
            entity.thumbnailUrl = data.getStringExtra("VIDEO_KEY_THUMBNAIL_PATH");
            entity.videoUrl = data.getStringExtra("VIDEO_KEY_PATH");
            mViewModel.takePhotoSize++;
            mViewModel.getVideoList().add(entity);
            mVideoAdapter.setList(mViewModel.getVideoList());
        } else if (resultCode == Activity.RESULT_OK && requestCode == ActivityRegistDetailViewModel.REQUEST_CODE_SCAN_BOX) {
            // The box validation screen returns the updated scan list under the same key, and it
            // replaces the list in the view model.
            mViewModel.setScanBoxInfoArrayList(data.getParcelableArrayListExtra("scan_info_list"));
        }
    }

    private boolean equalsSuperMakets() {
        // Channel types 12, 70 and 80 count as supermarkets; an empty channel type counts as none.
        return !TextUtils.isEmpty(mViewModel.getChannelType()) && (mViewModel.getChannelType().equals("12")
                || mViewModel.getChannelType().equals("70") || mViewModel.getChannelType().equals("80"));
    }

    private boolean equalsCode(String activityTypeCode) {
        // Compares with activityTypeCodeSub as last set, from the intent or from the title
        // response; an empty code never matches.
        return !TextUtils.isEmpty(activityTypeCodeSub) && activityTypeCodeSub.equals(activityTypeCode);
    }

    private boolean isReport() {
        // The form type comes from the KEY_TYPE extra; reported and regist choose the branch in
        // initViewType.
        return !TextUtils.isEmpty(mViewModel.getFormType()) && mViewModel.getFormType().equals("reported");
    }

    private boolean isRegist() {
        return !TextUtils.isEmpty(mViewModel.getFormType()) && mViewModel.getFormType().equals("regist");
    }

    private boolean isPerson() {
        // Used only for code 211501, where 30, 20 and 10 choose the person, renovation and rent
        // layouts.
        return !TextUtils.isEmpty(zcmId) && zcmId.equals("30");
    }

    private boolean isDecorate() {
        return !TextUtils.isEmpty(zcmId) && zcmId.equals("20");
    }

    private boolean isRent() {
        return !TextUtils.isEmpty(zcmId) && zcmId.equals("10");
    }

    private boolean isDisplayCost() {
        return !TextUtils.isEmpty(mViewModel.getCostType()) && mViewModel.getCostType().equals("1071");
    }

    private boolean isAuditWithhold() {
        // -1, the default when the extra is absent, counts as not withheld.
        return idAuditWithhold == 1;
    }

    private boolean isCanAssignment() {
        if (!TextUtils.isEmpty(mViewModel.getCostType()) && mViewModel.getCostType().equals("1017")) {//品鉴活动
            ToastUtils.showShort(getActivity(), getString(R.string.hint_tasting_cannot_distribution));
            return false;
        }

        return true;
    }

    private void createItem(String key, Object value) {
        // value + "" turns null into the text null and numbers into their decimal text before the
        // row is added.
        HorizontalViewHolder.addTextViewItem(getActivity(), key, value + "", mLayout);
    }

    /**
     * 获取需要扫码的信息
     */
    private void getNeedScanTotal(Ason json) {

        // A null response leaves the previous scan list unchanged.
        if (json == null) {
            return;
        }

        // The list is rebuilt from scratch on every call, so the detail pass replaces the entries
        // from the title pass.
        mViewModel.getScanBoxInfoArrayList().clear();

        //原产品为主酒
        ScanBoxInfo productInfo = new ScanBoxInfo();
        //赠品一
        ScanBoxInfo gitfProductInfo1 = new ScanBoxInfo();
        //赠品二
        ScanBoxInfo gitfProductInfo2 = new ScanBoxInfo();

        // Each field is copied only when present, and the product and gift ids and counts are also
        // stored in this fragment's fields.
        if (json.has("productName"))
            productInfo.productName = json.getString("productName");
        if (json.has("productId"))
            productInfo.productCode = productId = json.getString("productId");
        if (json.has("buyNum"))
            productInfo.buyNum = buyNum = json.getInt("buyNum", -1);
        if (json.has("giftProduct1Name"))
            gitfProductInfo1.productName = json.getString("giftProduct1Name");
        if (json.has("giftProduct1Id"))
            gitfProductInfo1.productCode = giftProduct1Id = json.getString("giftProduct1Id");
        if (json.has("giftProduct1Num"))
            gitfProductInfo1.buyNum = giftProduct1Num = json.getInt("giftProduct1Num", -1);
        if (json.has("giftProduct2Name"))
            gitfProductInfo2.productName = json.getString("giftProduct2Name");
        if (json.has("giftProduct2Id"))
            gitfProductInfo2.productCode = giftProduct2Id = json.getString("giftProduct2Id");
        if (json.has("giftProduct2Num"))
            gitfProductInfo2.buyNum = giftProduct2Num = json.getInt("giftProduct2Num", -1);

        //计算每个产品需要扫的码
        if (json.has("buyBoxNum")) {
            buyBoxNum = json.getString("buyBoxNum");
            // buyBoxNum maps product codes to the number of boxes to scan. Each key is matched
            // against main, gift 1 and gift 2 in that order and the first match wins, so a gift
            // with the main product's code gets no count. Example: codes P1 and G1 with P1 to 2
            // and G1 to 1 give needScanNum 2 and 1, and gift 2 stays 0.
            HashMap myMap = (HashMap) JsonToMap.toMap(buyBoxNum);
            Set set = myMap.entrySet();
            for (Iterator iter = set.iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                int value = Integer.parseInt(entry.getValue() + "");
                if (!TextUtils.isEmpty(productInfo.productCode) && entry.getKey().equals(productInfo.productCode)) {
                    productInfo.needScanNum = value;
                } else if (!TextUtils.isEmpty(gitfProductInfo1.productCode) && entry.getKey().equals(gitfProductInfo1.productCode)) {
                    gitfProductInfo1.needScanNum = value;
                } else if (!TextUtils.isEmpty(gitfProductInfo2.productCode) && entry.getKey().equals(gitfProductInfo2.productCode)) {
                    gitfProductInfo2.needScanNum = value;

                }
            }
        }

        //已提交的码
        if (json.has("boxCodes")) {
            String boxcodes = json.getString("boxCodes");
            // boxCodes maps product codes to the codes already submitted, and each element is read
            // as a JSON primitive string; keys are matched in the same order as above.
            HashMap myMap = (HashMap) JsonToMap.toMap(boxcodes);
            Set set = myMap.entrySet();
            for (Iterator iter = set.iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<JsonPrimitive> values = (ArrayList<JsonPrimitive>) entry.getValue();

                ArrayList<String> codes = new ArrayList<>();

                for (JsonPrimitive value : values) {
                    codes.add(value.getAsString());
                }

                if (!TextUtils.isEmpty(productInfo.productCode) && entry.getKey().equals(productInfo.productCode)) {
                    productInfo.submitedBoxCodeList = codes;
                } else if (!TextUtils.isEmpty(gitfProductInfo1.productCode) && entry.getKey().equals(gitfProductInfo1.productCode)) {
                    gitfProductInfo1.submitedBoxCodeList = codes;
                } else if (!TextUtils.isEmpty(gitfProductInfo2.productCode) && entry.getKey().equals(gitfProductInfo2.productCode)) {
                    gitfProductInfo2.submitedBoxCodeList = codes;

                }
            }
        }


        // Only products with a code and at least one box to scan are added, in the order main,
        // gift 1, gift 2; in the example above gift 2 is left out.
        if (!TextUtils.isEmpty(productInfo.productCode) && !TextUtils.isEmpty(productInfo.productCode) && productInfo.needScanNum > 0)
            mViewModel.getScanBoxInfoArrayList().add(productInfo);
        if (!TextUtils.isEmpty(gitfProductInfo1.productCode) && !TextUtils.isEmpty(gitfProductInfo1.productCode) && gitfProductInfo1.needScanNum > 0)
            mViewModel.getScanBoxInfoArrayList().add(gitfProductInfo1);
        if (!TextUtils.isEmpty(gitfProductInfo2.productCode) && !TextUtils.isEmpty(gitfProductInfo2.productCode) && gitfProductInfo2.needScanNum > 0)
            mViewModel.getScanBoxInfoArrayList().add(gitfProductInfo2);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops location updates when the screen is no longer visible; locationHelper is null only
        // if onViewCreated never ran.
        if (locationHelper != null) {
            locationHelper.stop();
        }

    }

    @Override
    public void onDestroy() {
        // Stops any running upload poll so that its ticks no longer reach the dialog or the
        // activity.
        subscription.clear();
        super.onDestroy();
    }
}
