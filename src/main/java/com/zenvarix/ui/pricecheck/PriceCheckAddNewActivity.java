/*
 * Screen for entering or editing one price-check record, which it saves through
 * PriceCheckAddNewViewModel and hands back to the caller as a result. The record holds a product
 * chosen level by level, a region, a branch company, a degree, a base and a checked price, a pass
 * or fail status, up to three photos and a note. onCreate reads the intent action to choose add or
 * edit mode, builds the form rows, wires the click handlers and starts the product hierarchy and
 * region requests. In edit mode it then fills the form from the passed record, and in both modes
 * it binds each field to the view model in both directions. Most fields are pickers: a click opens
 * a bottom sheet listing options from the view model, and picking one stores a code in the view
 * model and shows a name in the field. The view model's productLevelHasNext flag and its region
 * and branch company codes gate the later pickers and the submit check, and the three photo slots
 * share path state with the view model by slot index.
 */
package com.zenvarix.ui.pricecheck;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.biz.widget.recyclerview.XRecyclerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.pricecheck.PriceCheckAddNewViewModel.ProductLevelNameEnum;
import com.zenvarix.ui.pricecheck.adapter.BranchCompanyInfoAdapter;
import com.zenvarix.ui.pricecheck.adapter.DegreeInfoAdapter;
import com.zenvarix.ui.pricecheck.adapter.OrgInfoAdapter;
import com.zenvarix.ui.pricecheck.adapter.ProductInfoAdapter;
import com.zenvarix.ui.pricecheck.model.entity.BranchCompanyReqVo;
import com.zenvarix.ui.pricecheck.model.entity.PriceCheckDetailSaveReqVo;
import com.zenvarix.ui.pricecheck.model.entity.ProductInfo;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class PriceCheckAddNewActivity extends BaseActivity {

    /**
     * Tag values for the three photo slots. A tapped empty slot stores its tag in currentIndex,
     * and showImage maps the tag back to the slot position: 20 is slot 0, 30 is slot 1 and 40 is
     * slot 2.
     */
    private static final int AVATAR1 = 20;
    private static final int AVATAR2 = 30;
    private static final int AVATAR3 = 40;
    /**
     * Parallel to iconList, each indexed 0 to 2 by photo slot. Both lists are built in initView,
     * so setListener and showOrhideIcon must run after it.
     */
    private List<CustomDraweeView> avatarList;
    private List<AppCompatImageView> iconList;
    private CustomDraweeView avatar1;
    private CustomDraweeView avatar2;
    private CustomDraweeView avatar3;
    private AppCompatImageView icon1;
    private AppCompatImageView icon2;
    private AppCompatImageView icon3;

    /**
     * Tag of the slot waiting for a photo. It starts at 0, which matches no tag, so showImage
     * places no image until an empty slot has been tapped.
     */
    private int currentIndex = 0;
    /**
     * Position i holds the tag for slot i, so currentIndexList.get(1) is 30.
     */
    private List<Integer> currentIndexList = Lists.newArrayList(AVATAR1, AVATAR2, AVATAR3);

    private LinearLayout mLayout;
    private AppCompatButton mSumitBtn;

    private EditText edCategory;//品类
    private EditText edBrand;//品牌
    private EditText edSeries;//系列
    private EditText edBigCategory;//大类
    private EditText edSmallCategory;//小类
    private EditText edDegree;//度数
    private EditText edRegion;//地区
    private EditText edBranchCompany;//分子公司
    private TextView teBasePrice;//基准价格
    private EditText edCheckPrice;//核查价格
    private EditText edQualified;//是否达标

    private EditText inpNote;//留言

    /**
     * Fields that isAllFillIn requires to be non-blank after trimming: region, branch company,
     * degree, base price, check price and qualified. The five product-level fields are not in this
     * list because the productLevelHasNext flag guards them, and the note is optional.
     */
    private List<TextView> mTextList;

    private PriceCheckAddNewViewModel mViewModel;
    /**
     * Record passed in with an edit intent. fillData reads its display names and codes; it stays
     * null in add mode.
     */
    private PriceCheckDetailSaveReqVo mTempPriceCheckDetailSaveReqVo;
    private ArrayList<String> selectPhotoList = new ArrayList<>();
    private Uri imageUri;
    /**
     * Photo URLs from the edited record, split on commas in fillData.
     */
    private String[] imagesUrl;


    /**
     * Container cleared in onDestroy, which releases any subscriptions added to it.
     */
    public final CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ordering that follows matters. mTextList must exist before initView adds to it, and
        // getIntentData must run before isAddNew is read because it sets that flag. In edit mode,
        // fillData needs both the views from initView and the record from getIntentData, and it
        // runs before bindUiAndData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_check_add_new_layout);
        mViewModel = new PriceCheckAddNewViewModel(this);
        initViewModel(mViewModel);

        mTextList = new ArrayList<>();
        getIntentData();
        // Both branches follow the same sequence; only edit mode adds fillData and uses a
        // different title.
        if (mViewModel.isAddNew()) {
            setTitle(R.string.text_add_price_check);
            initView();
            setListener();
            getData();
            bindUiAndData();
        } else {
            setTitle(R.string.text_edit_price_check);
            initView();
            setListener();
            getData();
            fillData();
            bindUiAndData();
        }

    }

    /**
     * Builds the form rows in display order. The titles and hints arrays are indexed by field, but
     * the rows are added as 0 to 4, then 6, 7, 5, 8, 9, 10, so region and branch company appear
     * above degree.
     */
    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        String[] titles = getResources().getStringArray(R.array.price_check_info);
        String[] hints = getResources().getStringArray(R.array.price_check_hint_info);

        View viewCategory = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[0],
                hints[0], mLayout,
                true, true);
        edCategory = (EditText) viewCategory.findViewById(R.id.widget);
        // With touch focus off, a tap does not bring up the keyboard; the click binding in
        // setListener opens a picker instead. The same is done for every picker field.
        edCategory.setFocusableInTouchMode(false);

        View viewBrand = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[1],
                hints[1], mLayout,
                true, true);
        edBrand = (EditText) viewBrand.findViewById(R.id.widget);
        edBrand.setFocusableInTouchMode(false);

        View viewSeries = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[2],
                hints[2], mLayout,
                true, true);
        edSeries = (EditText) viewSeries.findViewById(R.id.widget);
        edSeries.setFocusableInTouchMode(false);

        View viewBigCategory = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[3],
                hints[3], mLayout,
                true, true);
        edBigCategory = (EditText) viewBigCategory.findViewById(R.id.widget);
        edBigCategory.setFocusableInTouchMode(false);

        View viewSmallCategory = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[4],
                hints[4], mLayout,
                true, true);
        edSmallCategory = (EditText) viewSmallCategory.findViewById(R.id.widget);
        edSmallCategory.setFocusableInTouchMode(false);

        //地区
        View viewRegion = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[6],
                hints[6], mLayout,
                true, true);
        edRegion = (EditText) viewRegion.findViewById(R.id.widget);
        edRegion.setFocusableInTouchMode(false);
        mTextList.add(edRegion);

        //分子公司
        View viewBranchCompany = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[7],
                hints[7], mLayout,
                true, true);
        edBranchCompany = (EditText) viewBranchCompany.findViewById(R.id.widget);
        edBranchCompany.setFocusableInTouchMode(false);
        mTextList.add(edBranchCompany);

        //度数
        View viewDegree = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[5],
                hints[5], mLayout,
                true, true);
        edDegree = (EditText) viewDegree.findViewById(R.id.widget);
        edDegree.setFocusableInTouchMode(false);
        mTextList.add(edDegree);

        //基准价格
        View viewBasePrice = HorizontalViewHolder.addTextWithVerticalLine(getActivity(), titles[8],
                "", mLayout,
                true, false);
        teBasePrice = (TextView) viewBasePrice.findViewById(R.id.widget);
        teBasePrice.setTextColor(getResources().getColor(R.color.text_color));
        mTextList.add(teBasePrice);
        //核查价格
        View viewCheckPrice = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[9],
                hints[9], mLayout,
                true, false);
        // Check price is the one row here left focusable, so it is the only field typed by hand
        // apart from the note.
        edCheckPrice = (EditText) viewCheckPrice.findViewById(R.id.widget);
        mTextList.add(edCheckPrice);
        //是否达标
        View viewIsQualified = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), titles[10],
                hints[10], mLayout,
                true, true);
        edQualified = (EditText) viewIsQualified.findViewById(R.id.widget);
        edQualified.setFocusableInTouchMode(false);
        mTextList.add(edQualified);

        //photo view
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // Shared photo grid holding three image slots, avatar1 to avatar3. Each slot has a
        // matching delete icon, icon1 to icon3.
        View imagesView = HorizontalViewHolder.addImageGridView(getActivity(), getString(R.string.text_photo), mLayout, false);
        avatar1 = (CustomDraweeView) imagesView.findViewById(R.id.avatar1);
        avatar2 = (CustomDraweeView) imagesView.findViewById(R.id.avatar2);
        avatar3 = (CustomDraweeView) imagesView.findViewById(R.id.avatar3);
        icon1 = (AppCompatImageView) imagesView.findViewById(R.id.icon1);
        icon2 = (AppCompatImageView) imagesView.findViewById(R.id.icon2);
        icon3 = (AppCompatImageView) imagesView.findViewById(R.id.icon3);
        avatarList = Lists.newArrayList(avatar1, avatar2, avatar3);
        iconList = Lists.newArrayList(icon1, icon2, icon3);

        //留言
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // The note row's title is set again on the returned InputView. Its EditText is looked up
        // under a different id from the other rows.
        InputView inputView = HorizontalViewHolder.addInputViewMore(getActivity(), titles[11], mLayout);
        inputView.setTitle(titles[11]);
        inpNote = (EditText) inputView.findViewById(R.id.sfa_widget);
        mSumitBtn = (AppCompatButton) findViewById(R.id.btn_product_submit);
    }

    /**
     * Every click handler goes through bindUi. Picker fields open their own sheet, except branch
     * company, which first loads its options from the network.
     */
    private void setListener() {
        //品类
        bindUi(RxUtil.click(edCategory),
                (Void aVoid) -> showProductInfoBottomSheet(PriceCheckAddNewViewModel
                        .ProductLevelNameEnum.CATEGORY));
        //品牌
        bindUi(RxUtil.click(edBrand),
                (Void aVoid) -> showProductInfoBottomSheet(PriceCheckAddNewViewModel
                        .ProductLevelNameEnum.BRAND));
        //系列
        bindUi(RxUtil.click(edSeries),
                (Void aVoid) -> showProductInfoBottomSheet(PriceCheckAddNewViewModel.ProductLevelNameEnum.SERIES));
        //大类
        bindUi(RxUtil.click(edBigCategory),
                (Void aVoid) -> showProductInfoBottomSheet(PriceCheckAddNewViewModel.ProductLevelNameEnum.BIG_CATEGORY));
        //小类
        bindUi(RxUtil.click(edSmallCategory),
                (Void aVoid) -> showProductInfoBottomSheet(PriceCheckAddNewViewModel
                        .ProductLevelNameEnum.SMALL_CATEGORY));
        //度数
        bindUi(RxUtil.click(edDegree), (Void aVoid) -> showDegreeInfoBottomSheet());
        //地区
        bindUi(RxUtil.click(edRegion), (Void aVoid) -> showRegionInfoBottomSheet());
        //分子公司
        bindUi(RxUtil.click(edBranchCompany), (Void aVoid) -> requestBranchCompany());
        //是否达标
        bindUi(RxUtil.click(edQualified), (Void aVoid) -> showQualifiedBottomSheet());

        // index is copied into a final local so each lambda keeps its own slot number rather than
        // the loop variable.
        for (int i = 0; i < avatarList.size(); i++) {
            final int index = i;
            bindUi(RxUtil.click(avatarList.get(i)), aVoid -> {
                // An empty slot records its tag and opens the camera sheet. A filled slot opens
                // the full-screen viewer on that photo.
                if (TextUtils.isEmpty(mViewModel.getPathListFromIndex(index))) {
                    currentIndex = currentIndexList.get(index);
                    showPhotoAndCameraBottomSheet();
                } else {
                    showImageDialog(mViewModel.getPathList(), index);
                }
            });


            // The delete icon clears the slot's path in the view model, shows the add-photo
            // placeholder again and hides itself. isAllFillIn and showImageDialog then treat the
            // slot as empty.
            bindUi(RxUtil.click(iconList.get(i)), aVoid -> {
                mViewModel.setPathList(index, "");
                avatarList.get(index).setImageResource(R.drawable.apply_add_photo);
                iconList.get(index).setVisibility(View.GONE);
            });
        }

        // Save runs only when isAllFillIn passes. Otherwise that method has already shown a toast
        // naming the first problem.
        bindUi(RxUtil.click(mSumitBtn), aVoid -> {
            if (isAllFillIn()) {
                save();
            }
        });

    }


    /**
     * The first group pushes each field's text changes into the matching view model setter. The
     * second group writes each view model subject's values into the field.
     */
    private void bindUiAndData() {

        //绑定View
        bindUi(RxUtil.textChanges(edCategory), mViewModel.setmCategory());
        bindUi(RxUtil.textChanges(edBrand), mViewModel.setmBrand());
        bindUi(RxUtil.textChanges(edSeries), mViewModel.setmSeries());
        bindUi(RxUtil.textChanges(edBigCategory), mViewModel.setmBigCategory());
        bindUi(RxUtil.textChanges(edSmallCategory), mViewModel.setmSmallCategory());
        bindUi(RxUtil.textChanges(edDegree), mViewModel.setmDegree());
        bindUi(RxUtil.textChanges(edRegion), mViewModel.setmRegion());
        bindUi(RxUtil.textChanges(edBranchCompany), mViewModel.setBranchCompany());
        bindUi(RxUtil.textChanges(teBasePrice), mViewModel.setmBasePrice());
        bindUi(RxUtil.textChanges(edCheckPrice), mViewModel.setmCheckPrice());
        bindUi(RxUtil.textChanges(edQualified), mViewModel.setmQualified());
        bindUi(RxUtil.textChanges(inpNote), mViewModel.setmNote());


        //View绑定数据
        bindData(mViewModel.getmCategorySubj(), RxUtil.text(edCategory));
        bindData(mViewModel.getmBrandSubj(), RxUtil.text(edBrand));
        bindData(mViewModel.getmSeriesSubj(), RxUtil.text(edSeries));
        bindData(mViewModel.getmBigCategorySubj(), RxUtil.text(edBigCategory));
        bindData(mViewModel.getmSmallCategorySubj(), RxUtil.text(edSmallCategory));
        bindData(mViewModel.getmDegreeSubj(), RxUtil.text(edDegree));
        bindData(mViewModel.getmRegionSubj(), RxUtil.text(edRegion));
        bindData(mViewModel.getmBranchCompanySubj(), RxUtil.text(edBranchCompany));
        bindData(mViewModel.getmBasePriceSubj(), RxUtil.text(teBasePrice));
        bindData(mViewModel.getmCheckPriceSubj(), RxUtil.text(edCheckPrice));
        bindData(mViewModel.getmQualifiedSubj(), RxUtil.text(edQualified));
        bindData(mViewModel.getmNoteSubj(), RxUtil.text(inpNote));

    }

    /**
     * Copies the edited record into the form. Each product level gets its display name in the
     * field and its code in the view model, and region and branch company get the same treatment.
     */
    private void fillData() {
        if (!mViewModel.isAddNew()) {
            //品类
            edCategory.setText(mTempPriceCheckDetailSaveReqVo.getProductTypeDesc());
            mViewModel.setmCategoryValue(mTempPriceCheckDetailSaveReqVo.getProductTypeCode());

            //品牌
            edBrand.setText(mTempPriceCheckDetailSaveReqVo.getProductBrandDesc());
            mViewModel.setmBrandValue(mTempPriceCheckDetailSaveReqVo.getProductBrandCode());
            //系列
            edSeries.setText(mTempPriceCheckDetailSaveReqVo.getSeriesDesc());
            mViewModel.setmSeriesValue(mTempPriceCheckDetailSaveReqVo.getSeriesCode());
            //大类
            edBigCategory.setText(mTempPriceCheckDetailSaveReqVo.getBigLevelDesc());
            mViewModel.setmBigCategoryValue(mTempPriceCheckDetailSaveReqVo.getBigLevelCode());
            //小类
            edSmallCategory.setText(mTempPriceCheckDetailSaveReqVo.getSmallLevelDesc());
            mViewModel.setmSmallCategoryValue(mTempPriceCheckDetailSaveReqVo.getSmallLevelCode());
            //度数
            double degree = mTempPriceCheckDetailSaveReqVo.getDegrees();
            // The degree is stored as a double but shown as a truncated integer. For example,
            // 150.0 shows as "150" and 2.9 shows as "2".
            int intDegree = new Double(degree).intValue();
            edDegree.setText("" + intDegree);

            //地区
            mViewModel.setmRegionValue(mTempPriceCheckDetailSaveReqVo.getOrgCode());
            edRegion.setText("" + mTempPriceCheckDetailSaveReqVo.getOrgDesc());
            //分子公司
            mViewModel.setmBranchCompanyValue(mTempPriceCheckDetailSaveReqVo.getBranchCompanyCode());
            edBranchCompany.setText("" + mTempPriceCheckDetailSaveReqVo.getBranchCompanyDesc());
            //基准价格
            teBasePrice.setText("   " + mTempPriceCheckDetailSaveReqVo.getBasicPrice());
            //核查价格
            edCheckPrice.setText(mTempPriceCheckDetailSaveReqVo.getCheckPrice() + "");
            //是否达标
            edQualified.setText(mTempPriceCheckDetailSaveReqVo.getQualified());

            //备注
            inpNote.setText(mTempPriceCheckDetailSaveReqVo.getNote() + "");

            // Only the first three comma-separated URLs are loaded, one per slot, and each is also
            // stored as that slot's path. With "a,b,c,d", slots 0 to 2 get a, b and c, and d is
            // ignored.
            if (!TextUtils.isEmpty(mViewModel.getPriceCheckDetailSaveReqVo().getPhoto())) {
                imagesUrl = mViewModel.getPriceCheckDetailSaveReqVo().getPhoto().split(",");

                for (int i = 0; i < imagesUrl.length; i++) {
                    if (i < 3) {
                        LoadImageUtil.Builder().load(imagesUrl[i]).build().displayImage(avatarList.get(i));
                        mViewModel.setPathList(i, imagesUrl[i]);
                    }
                }


            }
            //中间所有层级不需要进行操作
            mViewModel.setProductLevelHasNext(false);

        }

    }

    /**
     * The intent action chooses the mode. "add" keeps product-level data unlocked, while "edit"
     * locks it and also takes the record to edit. Both read an optional terminal. Any other action
     * sets none of this.
     */
    private void getIntentData() {
        if ("add".equals(getIntent().getAction())) {
            mViewModel.setmAction("add");
            TerminalInfo terminalInfo= (TerminalInfo) getIntent().getExtras().getSerializable("terminal_key");
            if(terminalInfo!=null){
                mViewModel.setmTerminalInfo(terminalInfo);
            }
            mViewModel.setAddNew(true);
            mViewModel.setLockProductLevelData(false);
        } else if ("edit".equals(getIntent().getAction())) {
            mViewModel.setmAction("edit");
            TerminalInfo terminalInfo= (TerminalInfo) getIntent().getExtras().getSerializable("terminal_key");
            if(terminalInfo!=null){
                mViewModel.setmTerminalInfo(terminalInfo);
            }
            PriceCheckDetailSaveReqVo priceCheckDetailSaveReqVo = (PriceCheckDetailSaveReqVo) getIntent().getExtras().getSerializable("price_check_detail_key");
            if (priceCheckDetailSaveReqVo != null) {
                mTempPriceCheckDetailSaveReqVo = priceCheckDetailSaveReqVo;
                mViewModel.setPriceCheckDetailSaveReqVo(priceCheckDetailSaveReqVo);
            }
            mViewModel.setAddNew(false);
            mViewModel.setLockProductLevelData(true);
        }
    }

    /**
     * The progress indicator is hidden only when the product hierarchy request calls back. The
     * region request runs alongside it with no callback here.
     */
    private void getData() {

        setProgressVisible(true);
        mViewModel.requestProductHierarchiesInfo(() -> setProgressVisible(false));
        mViewModel.requestOrgAreaInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icons are refreshed on every resume so they match the view model's paths after returning
        // from the camera or gallery screen.
        showOrhideIcon();
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. The
     * order is: product chain complete, base price present, every mTextList field non-blank, then
     * at least one photo. The photo check rejects only when exactly three entries in the view
     * model's pathList are empty.
     */
    private boolean isAllFillIn() {
        if (mViewModel.isProductLevelHasNext()) {
            ToastUtils.showLong(getActivity(), getString(R.string.text_please_select_product_info));
            return false;
        }

        if (TextUtils.isEmpty(teBasePrice.getText().toString())) {
            ToastUtils.showLong(getActivity(), R.string.text_base_price_not_has);
            return false;
        }

        for (TextView t : mTextList) {
            if (TextUtils.isEmpty(t.getText().toString().trim())) {
                ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
                return false;
            }
        }

        int iCount = 0;
        for (String s : mViewModel.pathList) {
            if (TextUtils.isEmpty(s)) {
                iCount++;
            }
        }

        if (iCount == 3) {
            ToastUtils.showLong(getActivity(), R.string.text_update_check_photo);
            return false;
        }

        return true;
    }

    /**
     * Writes one of two fixed strings into the qualified field. The view model receives the value
     * through the textChanges binding, not through a direct call.
     */
    private void showQualifiedBottomSheet() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_qualified_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        mBottomSheetDialog.setContentView(view);
        TextView tvQualified = (TextView) view.findViewById(R.id.tv_qualified);
        TextView tvNotQualified = (TextView) view.findViewById(R.id.tv_not_qualified);
        mBottomSheetDialog.show();


        bindUi(RxUtil.click(tvQualified), aVoid -> {
            edQualified.setText(getString(R.string.text_qualified));
            mBottomSheetDialog.dismiss();
        });

        bindUi(RxUtil.click(tvNotQualified), aVoid -> {
            edQualified.setText(getString(R.string.text_no_qualified));
            mBottomSheetDialog.dismiss();
        });

    }


    /**
     * Lists the options for the given product level from the view model. Picking one unlocks
     * product-level data, marks the chain incomplete, stores the code, shows the name and asks the
     * view model to prepare the next level. If the list is empty or null, only a toast is shown.
     */
    private void showProductInfoBottomSheet(PriceCheckAddNewViewModel.ProductLevelNameEnum productLevelNameEnum) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        mBottomSheetDialog.setContentView(view);
        XRecyclerView xRecyclerView = (XRecyclerView) (view.findViewById(R.id.list));
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<ProductInfo> list = mViewModel.getCurrentProductInfo(productLevelNameEnum);
        if (list != null && list.size() != 0) {
            ProductInfoAdapter productInfoAdapter = new ProductInfoAdapter(list);
            xRecyclerView.setAdapter(productInfoAdapter);

            productInfoAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View itemView, int position) -> {
                mViewModel.setLockProductLevelData(false);
                mViewModel.setProductLevelHasNext(true);
                // Levels go category, brand, series, big category, small category. For example,
                // picking a brand prepares series and leaves the chain incomplete. Only a
                // small-category pick clears productLevelHasNext, which lets submit and the other
                // pickers through.
                if (ProductLevelNameEnum.CATEGORY.equals(productLevelNameEnum)) {
                    mViewModel.setmCategoryValue(productInfoAdapter.getItem(position).getLevelCode());
                    edCategory.setText(productInfoAdapter.getItem(position).getLevelName());
                    mViewModel.productLevelHasNext(ProductLevelNameEnum.BRAND);
                } else if (ProductLevelNameEnum.BRAND.equals(productLevelNameEnum)) {
                    mViewModel.setmBrandValue(productInfoAdapter.getItem(position).getLevelCode());
                    edBrand.setText(productInfoAdapter.getItem(position).getLevelName());
                    mViewModel.productLevelHasNext(ProductLevelNameEnum.SERIES);
                } else if (ProductLevelNameEnum.SERIES.equals(productLevelNameEnum)) {
                    mViewModel.setmSeriesValue(productInfoAdapter.getItem(position).getLevelCode());
                    edSeries.setText(productInfoAdapter.getItem(position).getLevelName());
                    mViewModel.productLevelHasNext(ProductLevelNameEnum.BIG_CATEGORY);
                } else if (ProductLevelNameEnum.BIG_CATEGORY.equals(productLevelNameEnum)) {
                    mViewModel.setmBigCategoryValue(productInfoAdapter.getItem(position).getLevelCode());
                    edBigCategory.setText(productInfoAdapter.getItem(position).getLevelName());
                    mViewModel.productLevelHasNext(ProductLevelNameEnum.SMALL_CATEGORY);
                } else if (ProductLevelNameEnum.SMALL_CATEGORY.equals(productLevelNameEnum)) {
                    mViewModel.setmSmallCategoryValue(productInfoAdapter.getItem(position).getLevelCode());
                    edSmallCategory.setText(productInfoAdapter.getItem(position).getLevelName());
                    mViewModel.setProductLevelHasNext(false);
                }
                mBottomSheetDialog.dismiss();
            });
            mBottomSheetDialog.show();
        } else {
            ToastUtils.showLong(getActivity(), R.string.text_no_current_level_type);
        }

    }


    private void showDegreeInfoBottomSheet() {

        // Degree needs a complete product chain and a chosen branch company code. Without both, no
        // degree list is shown.
        if (mViewModel.isProductLevelHasNext() || TextUtils.isEmpty(mViewModel.getmBranchCompanyValue())) {
            ToastUtils.showShort(getActivity(), getString(R.string.text_please_select_product_and_branch_info));
            return;
        }

        if (mViewModel.getDegreeInfoList() != null && mViewModel.getDegreeInfoList().size() > 0) {
            BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
            XRecyclerView xRecyclerView = dialog.getxRecyclerView();
            DegreeInfoAdapter adapter = new DegreeInfoAdapter(mViewModel.getDegreeInfoList());
            xRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View itemView, int position) -> {
                // Only the field text is set. The value reaches the view model through the
                // textChanges binding for edDegree.
                edDegree.setText(adapter.getItem(position));
                dialog.dismiss();
            });
            dialog.show();

        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.text_no_degree_info));
        }


    }


    private void showRegionInfoBottomSheet() {

        // Region needs only the product chain to be complete.
        if (mViewModel.isProductLevelHasNext()) {
            ToastUtils.showShort(getActivity(), getString(R.string.text_please_select_product_info));
            return;
        }
        if (mViewModel.getmOrgInfoList() != null && mViewModel.getmOrgInfoList().size() > 0) {
            BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
            XRecyclerView xRecyclerView = dialog.getxRecyclerView();
            OrgInfoAdapter adapter = new OrgInfoAdapter(mViewModel.getmOrgInfoList());
            xRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View itemView, int position) -> {
                // Choosing a region unlocks branch company data and stores the org code.
                // requestBranchCompany then uses that code as the parent id.
                mViewModel.setLockBranchCompanyData(false);
                mViewModel.setmRegionValue(adapter.getItem(position).getOrgCode());
                edRegion.setText(adapter.getItem(position).getOrgName());
                dialog.dismiss();
            });
            dialog.show();

        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.text_no_region_info));
        }
    }

    /**
     * Branch company options are fetched for the chosen region each time the field is clicked. The
     * sheet opens only from the request's callback, so it shows the freshly loaded list.
     */
    private void requestBranchCompany() {
        if (!TextUtils.isEmpty(mViewModel.getmRegionValue())) {
            BranchCompanyReqVo branchCompanyReqVo = new BranchCompanyReqVo();
            branchCompanyReqVo.setParentId(mViewModel.getmRegionValue());
            mViewModel.requestBranchCompanyInfo(branchCompanyReqVo.toAson(), result -> {
                showBranchCompanyBottomSheet();
            });
        } else {
            showToast(R.string.text_please_select_region_first);
        }
    }


    /**
     * Reads the list filled by the request. If that list is null or empty, a toast is shown
     * instead of a sheet.
     */
    private void showBranchCompanyBottomSheet() {

        if (mViewModel.getBranchCompanyInfoList() != null && mViewModel.getBranchCompanyInfoList().size() > 0) {
            BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
            XRecyclerView xRecyclerView = dialog.getxRecyclerView();
            BranchCompanyInfoAdapter adapter = new BranchCompanyInfoAdapter(mViewModel.getBranchCompanyInfoList());
            xRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View itemView, int position) -> {
                mViewModel.setmBranchCompanyValue(adapter.getItem(position).getCompanyOrgCode());
                edBranchCompany.setText(adapter.getItem(position).getCompanyOrgDesc());
                dialog.dismiss();
            });
            dialog.show();

        } else {
            ToastUtils.showShort(getActivity(), getString(R.string.text_no_branch_company_info));
        }
    }

    private void showPhotoAndCameraBottomSheet() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_photo_camera_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        mBottomSheetDialog.setContentView(view);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        // The gallery row is hidden, so this sheet shows only the camera and cancel options.
        tvPhoto.setVisibility(View.GONE);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mBottomSheetDialog.show();


        bindUi(RxUtil.click(tvCamera), aVoid -> {
            goCamera();
            mBottomSheetDialog.dismiss();
        });
        bindUi(RxUtil.click(tvPhoto), aVoid -> {
            goPhotos();
            mBottomSheetDialog.dismiss();
        });
        bindUi(RxUtil.click(tvCancel), aVoid -> {
            mBottomSheetDialog.dismiss();
        });

    }

    /**
     * Request code 2082 marks a camera result in onActivityResult.
     */
    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    /**
     * Gallery picker allowing up to six images, with request code 2083 handled in
     * onActivityResult.
     */
    private void goPhotos() {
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


    /**
     * Builds the viewer list from non-empty paths only: remote URLs (containing "http") are loaded
     * as URIs, and others are loaded as local files. The start position counts the non-empty paths
     * before index. For example, with paths ["a", "", "c"] and index 2, the viewer gets two images
     * and opens at position 1, which is "c".
     */
    private void showImageDialog(List<String> list, int index) {
        List<String> images = Lists.newArrayList();
        if (list != null && list.size() > 0) {
            for (String s : list) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("http")) {
                        images.add(LoadImageUtil.Builder().load(s).getImageLoadUri().toString());
                    } else {
                        images.add(LoadImageUtil.Builder().loadFile(s).getImageLoadUrl());
                    }
                }
            }

        }
        int start = 0;
        for (int i = 0; list != null && i < index && i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i))) {
                start++;
            }
        }
        new ImageViewer.Builder<>(getActivity(), images).setStartPosition(start).hideStatusBar(false).allowZooming(true).allowSwipeToDismiss(true).setWatermark(true).show();

    }

    /**
     * Stores the path in the slot whose tag matches currentIndex, loads it with Glide and
     * refreshes the delete icons. If no tag matches, nothing is stored.
     */
    private void showImage(String path) {
        for (int i = 0; i < currentIndexList.size(); i++) {
            if (currentIndex == currentIndexList.get(i)) {
                mViewModel.setPathList(i, path);
                Glide.with(getActivity()).load(path).into(avatarList.get(i));
            }
        }
        showOrhideIcon();
    }


    /**
     * Shows a slot's delete icon only when its path is non-empty. pathList must not be longer than
     * iconList, which has three entries.
     */
    private void showOrhideIcon() {
        for (int i = 0; i < mViewModel.getPathList().size(); i++) {
            if (!TextUtils.isEmpty(mViewModel.getPathList().get(i))) {
                iconList.get(i).setVisibility(View.VISIBLE);
            } else {
                iconList.get(i).setVisibility(View.GONE);
            }
        }
    }


    /**
     * On the view model's success callback, shows the add or edit toast. It then returns the
     * action and the saved record to the caller with RESULT_OK under the same extra key used for
     * input, and finishes the activity.
     */
    private void save() {
        mViewModel.addNewOrUpdatePriceCheck(() -> {
            if (mViewModel.isAddNew()) {
                ToastUtils.showLong(getActivity(), getString(R.string.text_add_suc));
            } else {
                ToastUtils.showLong(getActivity(), getString(R.string.text_modify_suc));
            }

            Intent intent = new Intent();
            intent.setAction(mViewModel.getmAction());
            Bundle bundle = new Bundle();
            bundle.putSerializable("price_check_detail_key", mViewModel.getPriceCheckDetailSaveReqVo());
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
            setProgressVisible(false);
        });

    }


    private void setPhoto(String path) {

        showImage(path);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result carries one path in the "result" extra. handlePhoto processes it, and
        // the processed path goes to the slot chosen by currentIndex.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {// 调用相机拍照
            if (data != null) {
                final String path = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, path, s -> {
                    setProgressVisible(false);
                    setPhoto(s);
                });
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) { // 本地相册获取
            if (data != null) {
                List<String> list = data.getStringArrayListExtra("result");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, list.get(i), s -> {
                            setProgressVisible(false);
                            setPhoto(s);
                        });

                    }

                }
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so subscriptions held here do not outlive the activity.
        compositeSubscription.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
