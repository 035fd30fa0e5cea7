/*
 * Runs a form for creating a new sales terminal or editing an existing one, with every field row
 * added to a scrolling LinearLayout at runtime. onAttach reads the add/edit flag and the terminal
 * code from the host intent. In add mode the form is built at once; in edit mode a location-change
 * check and a detail request come first, and the form is then built from the returned Ason. Text
 * fields are bound to TerminalViewModel, which holds the submitted state, and the picker sheets,
 * camera, map and dealer screens write their results into the same view model. Submitting
 * validates the fields, runs add-mode location and category checks, then calls checkTerminal and
 * closes the screen.
 */
package com.zenvarix.ui.client;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.LogFileHelper;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.biz.widget.recyclerview.XRecyclerView;
import com.bumptech.glide.Glide;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.client.adapter.ChannelTypeAdapter;
import com.zenvarix.ui.client.adapter.OrgCategoryAdapter;
import com.zenvarix.ui.client.adapter.SupermarketAdapter;
import com.zenvarix.ui.client.adapter.TerminalOrChannelTypeAdapter;
import com.zenvarix.ui.client.viewmodel.TerminalViewModel;
import com.zenvarix.ui.map.AddTerminalMap;
import com.zenvarix.ui.model.entity.OrgCategory;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Widget references and a few flags live here, while the values that get submitted live in
 * mViewModel. A new field therefore needs a row in initView and either a binding in fillData or a
 * picker that writes to the view model.
 */
public class AddNewTerminalFragment extends BaseFragment {

    /**
     * Created in onAttach with the host activity; every request and every form value passes
     * through it.
     */
    private TerminalViewModel mViewModel;

    /**
     * True for a new terminal, false for editing. It is read once from the KEY_BOOLEAN extra and
     * defaults to false, so a missing extra opens edit mode.
     */
    private boolean isAddNew;
    /**
     * Code of the terminal being edited, taken from KEY_ID; requestDetail does nothing when it is
     * empty.
     */
    private String mTerminalCode;

    private EditText edTerminalName; //终端名称
    private EditText edBusinessCode;  //营业执照号
    private EditText edChannelType;  //渠道类型
    private EditText edSupermarket;  //商超名称
    private EditText edFranchiser;  //经销商选择
    private EditText edNetType; //网点类型
    private EditText edVipShop;  //是否为VIP店
    private EditText edArea;  //所在地区
    private EditText edAddress; //详细地址
    private EditText edReceiveAddress;   //收货地址
    private EditText edBankName;  //开户银行
    private EditText edBankUser;  //开户姓名
    private EditText edBankNumber;  //银行账号
    private EditText edIdCard;  //身份证号
    private EditText edContactName1; //主联系人
    private EditText edTelNum1; //联系人手机
    private EditText edPhoneNum1; //联系人电话
    private EditText edWechat1; //微信
    private EditText edQQ1;  //QQ
    private EditText edPosition1; //联系人职务
    private EditText edContactName2; //次联系人1
    private EditText edTelNum2; //次联系人1手机
    private EditText edPhoneNum2; //联系人电话
    private EditText edWechat2; //微信
    private EditText edQQ2;  //QQ
    private EditText edPosition2; //联系人职务
    private EditText edContactName3; //次联系人2
    private EditText edTelNum3; //次联系人2手机
    private EditText edPhoneNum3; //联系人电话
    private EditText edWechat3; //微信
    private EditText edQQ3;  //QQ
    private EditText edPosition3; //联系人职务
    private EditText edRemark;
    private EditText edUndefinedStatus;  //是否未定义

    /**
     * Tags stored in currentIndex before the camera opens, so showImage knows which slot the photo
     * belongs to: 10 is the business licence, and 20, 30 and 40 are the three shop photo slots.
     */
    private static final int BUSSINESS_AVATAR = 10;
    private static final int AVATAR1 = 20;
    private static final int AVATAR2 = 30;
    private static final int AVATAR3 = 40;

    /**
     * Slot tag of the photo being taken; it keeps its last value until the next camera launch.
     */
    private int currentIndex = 0;

    /**
     * Position i here matches position i in avatarList, iconList and the view model path list. For
     * example, tag 30 sits at index 1, so a photo taken for the second shop slot is stored at path
     * index 1.
     */
    private List<Integer> currentIndexList = Lists.newArrayList(AVATAR1, AVATAR2, AVATAR3);

    private CustomDraweeView bussinessAvatar;

    private AppCompatImageView bussinessIcon;

    private OrgCategoryAdapter mOrgCategoryAdapter;

    /**
     * Three shop photo views; entries 1 and 2 are set GONE in initView.
     */
    private List<CustomDraweeView> avatarList;

    /**
     * Delete buttons, one per shop photo, indexed the same way as avatarList.
     */
    private List<AppCompatImageView> iconList;

    private LinearLayout mLayout;

    /**
     * Holds the rows of the first secondary contact; starts GONE and is toggled by tvExpand1.
     * layout2 and tvExpand2 do the same for the second secondary contact.
     */
    private LinearLayout layout1;

    private TextView tvExpand1;

    private LinearLayout layout2;

    private TextView tvExpand2;

    private View vAddress;

    private View vReceiveAddress;

    /**
     * Mirrors the visibility of layout1 so the expand label can switch between its expand and hide
     * texts.
     */
    private boolean isLayout1Hide = true;

    private boolean isLayout2Hide = true;
    private TextView buttonView;
    /**
     * Created anew each time goCamera runs and kept so onStop can stop it.
     */
    private LocationHelper locationHelper;
    /**
     * The whole supermarket row. isAllFillIn requires a supermarket only while this row is shown,
     * whatever its text holds.
     */
    private View vSupermarket;
    private View vFranchiser;
    /**
     * Request code for the map screen, matched in onActivityResult.
     */
    private static final int TYPE_TO_MAP = 50;
    /**
     * Terminal detail loaded in edit mode and null in add mode; showOrhideIcon returns early in
     * edit mode while it is still null.
     */
    private Ason mAson;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity's intent is read here, before any view exists, so the flag is ready
        // when onViewCreated picks the add or edit path.
        isAddNew = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        mTerminalCode = getActivity().getIntent().getStringExtra("KEY_ID");
        // The view model is handed to the base fragment through initViewModel before any request
        // is made.
        mViewModel = new TerminalViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_terminal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLayout = (LinearLayout) findViewById(R.id.layout);
        // Animates rows appearing and disappearing, such as the secondary contact groups and the
        // supermarket and dealer rows shown or hidden later.
        mLayout.setLayoutTransition(new LayoutTransition());

        // Created before initView, which fills them with secondary contact rows and adds them to
        // mLayout; they stay hidden until an expand label is tapped.
        layout1 = HorizontalViewHolder.createLinearLayout(getActivity());
        layout2 = HorizontalViewHolder.createLinearLayout(getActivity());

        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);

        // Add mode builds the form right away with no Ason and also loads channel types and
        // product categories. The block sits in a try, so a failure while building is written to
        // the log file rather than thrown out of onViewCreated.
        if (isAddNew) {
            setTitle(R.string.add_new_terminal);
            try {
                initView(null);
                setListener();
                fillData();
                requestTerminalChannelType();
                //获取品类属性
                findOrgCategories();
            } catch (Exception e) {
                LogFileHelper.getInstance().init(getActivity()).writeText("新增终端初始化失败：" + e.getMessage());
            }
        } else {
            // Edit mode defers building the form. checkChangeLocation must finish first because
            // initView reads isCanModifyLocation, and its callback then loads the detail.
            setTitle(R.string.text_edit_terminal);
            mViewModel.setTerminalCode(mTerminalCode);
            checkChangeLocation();
        }
        // The terminal type list is loaded in both modes; until it arrives, showNetTypeBottomSheet
        // shows a no-data toast.
        requestTerminalType();
    }

    /**
     * Edit-mode loader, run only when a terminal code is present. The callback builds the views
     * from the detail, binds listeners and data, refreshes the delete icons, and only then
     * requests channel types, because in edit mode that request sends the channel type that
     * fillTerminalInfo has just stored.
     */
    private void requestDetail() {
        if (!TextUtils.isEmpty(mTerminalCode)) {
            mViewModel.getTerminalInfo(ason -> {
                mAson = ason;
                initView(mAson);
                setListener();
                fillData();
                showOrhideIcon();
                //获取终端渠道
                requestTerminalChannelType();
            });
        }
    }

    /**
     * Shows each delete icon only when its slot has a stored path. Add mode walks iconList by
     * index; edit mode returns while no detail has loaded and walks the view model path list
     * instead.
     */
    private void showOrhideIcon() {
        if (isAddNew) {
            if (TextUtils.isEmpty(mViewModel.getBussinessPath())) {
                bussinessIcon.setVisibility(View.GONE);
            } else {
                bussinessIcon.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < iconList.size(); i++) {
                if (TextUtils.isEmpty(mViewModel.getPathListFromIndex(i))) {
                    iconList.get(i).setVisibility(View.GONE);
                } else {
                    iconList.get(i).setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mAson == null) {
                return;
            }
            if (TextUtils.isEmpty(mViewModel.getBussinessPath())) {
                bussinessIcon.setVisibility(View.GONE);
            } else {
                bussinessIcon.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mViewModel.getPathList().size(); i++) {
                if (!TextUtils.isEmpty(mViewModel.getPathList().get(i))) {
                    iconList.get(i).setVisibility(View.VISIBLE);
                } else {
                    iconList.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Wires the click handlers for every picker row, both expand labels, each photo slot and the
     * submit button. It must run after initView, since it reads the views created there.
     */
    private void setListener() {
        // Area picker: the province tree is loaded through the view model, with the progress
        // indicator shown until the picker opens.
        bindUi(RxUtil.click(edArea), v -> {
            setProgressVisible(true);
            mViewModel.province(list -> {
                setProgressVisible(false);
                createAddressPicker(list);
            });
        });

        bindUi(RxUtil.click(edChannelType), v -> {
            showChannelBottomSheet();
        });

        bindUi(RxUtil.click(edSupermarket), v -> {
            showSupermarketSheet();
        });


        bindUi(RxUtil.click(edFranchiser), v -> {
            selectFranchiser();
        });


        bindUi(RxUtil.click(edNetType), v -> {
            showNetTypeBottomSheet();
        });

        bindUi(RxUtil.click(edVipShop), v -> {
            showIsVipShopBottomSheet();
        });

        bindUi(RxUtil.click(edUndefinedStatus), v -> {
            showIsUndefinedStatusBottomSheet();
        });

        // Toggles the first secondary contact group and keeps isLayout1Hide and the label text in
        // step.
        bindUi(RxUtil.click(tvExpand1), v -> {
            if (isLayout1Hide) {
                layout1.setVisibility(View.VISIBLE);
                isLayout1Hide = false;
                tvExpand1.setText(getString(R.string.text_expand_hide));
            } else {
                layout1.setVisibility(View.GONE);
                isLayout1Hide = true;
                tvExpand1.setText(getString(R.string.text_expand_contact_1));
            }
        });

        bindUi(RxUtil.click(tvExpand2), v -> {
            if (isLayout2Hide) {
                layout2.setVisibility(View.VISIBLE);
                isLayout2Hide = false;
                tvExpand2.setText(getString(R.string.text_expand_hide));
            } else {
                layout2.setVisibility(View.GONE);
                isLayout2Hide = true;
                tvExpand2.setText(getString(R.string.text_expand_contact_2));
            }
        });

        // An empty licence slot opens the camera tagged BUSSINESS_AVATAR; a filled one opens the
        // full-screen viewer instead.
        bindUi(RxUtil.click(bussinessAvatar), v -> {
            if (TextUtils.isEmpty(mViewModel.getBussinessPath())) {
                currentIndex = BUSSINESS_AVATAR;
                goCamera();
            } else {
                showImageDialog(Lists.newArrayList(mViewModel.getBussinessPath()), 0);
            }
        });

        // Clearing the stored path matters because isAllFillIn and showOrhideIcon read the path,
        // not the placeholder image.
        bindUi(RxUtil.click(bussinessIcon), v -> {
            mViewModel.setBussinessPath("");
            bussinessAvatar.setImageResource(R.drawable.apply_add_photo);
            bussinessIcon.setVisibility(View.GONE);
        });

        for (int i = 0; i < avatarList.size(); i++) {
            // Copies i into a final local so each lambda keeps its own slot index.
            final int index = i;
            bindUi(RxUtil.click(avatarList.get(i)), v -> {
                if (TextUtils.isEmpty(mViewModel.getPathListFromIndex(index))) {
                    currentIndex = currentIndexList.get(index);
                    goCamera();
                } else {
                    // Passes the whole path list, with the tapped index as the start page.
                    showImageDialog(mViewModel.getPathList(), index);
                }
            });
            //删除门头照
            bindUi(RxUtil.click(iconList.get(i)), v -> {
                // Clears the stored path for this slot, then restores the placeholder and hides
                // the delete icon.
                mViewModel.setPathList(index, "");
                avatarList.get(index).setImageResource(R.drawable.apply_add_photo);
                iconList.get(index).setVisibility(View.GONE);
            });
        }
        // Validation stops at the first missing or invalid field; requestCommitVer then runs the
        // add-mode checks.
        bindUi(RxUtil.click(buttonView), view -> {
            if (!isAllFillIn()) {
                return;
            }
            requestCommitVer();

        });
    }

    /**
     * Converts stored paths into loader URLs and opens a zoomable viewer. Blank entries are
     * skipped. A path containing "http" is loaded as remote through load, and anything else as a
     * local file through loadFile.
     */
    private void showImageDialog(List<String> imageData, int startPostion) {
        List<String> imageUrlList = Lists.newArrayList();

        if (imageData != null && imageData.size() > 0) {
            for (String url : imageData) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        imageUrlList.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        imageUrlList.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder<>(getActivity(), imageUrlList)
                .setStartPosition(startPostion)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    /**
     * Checks fields top to bottom, toasts the first problem and returns false. Supermarket and
     * dealer are required only while their rows are shown, which happens for channel 80 and for
     * channels 18 or 19.
     */
    private boolean isAllFillIn() {
        if (edTerminalName.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_terminal_name);
            return false;
        }

        if (edChannelType.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_channel_type);
            return false;
        }

        if (vSupermarket.isShown() && edSupermarket.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_supermarket);
            return false;
        }

        if (edFranchiser.isShown() && TextUtils.isEmpty(edFranchiser.getText().toString().trim())) {
            ToastUtils.showLong(getActivity(), R.string.please_input_franchiser);
            return false;
        }

        if (edNetType.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_terminal_type);
            return false;
        }

        if (edVipShop.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_is_vipshop);
            return false;
        }

        if (edUndefinedStatus.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_is_undefined_status);
            return false;
        }

        if (edArea.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_area);
            return false;
        }

        if (edAddress.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_address);
            return false;
        }

        if (edContactName1.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_link_man_name);
            return false;
        }

        if (edTelNum1.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_link_man_mobile);
            return false;
        }

        if (edPosition1.getText().toString().trim().isEmpty()) {
            ToastUtils.showLong(getActivity(), R.string.please_input_link_man_position);
            return false;
        }

        // The main contact mobile must be exactly 11 characters after trimming, so a 10-digit
        // entry fails. The two secondary mobiles below follow the same rule, but only when they
        // are filled in.
        if (edTelNum1.getText().toString().trim().length() != 11) {
            ToastUtils.showLong(getActivity(), R.string.text_tel_num_length_11);
            return false;
        }

        if (!edTelNum2.getText().toString().trim().isEmpty()) {
            if (edTelNum2.getText().toString().trim().length() != 11) {
                ToastUtils.showLong(getActivity(), R.string.text_tel_num_length_11);
                return false;
            }
        }

        if (!edTelNum3.getText().toString().trim().isEmpty()) {
            if (edTelNum3.getText().toString().trim().length() != 11) {
                ToastUtils.showLong(getActivity(), R.string.text_tel_num_length_11);
                return false;
            }
        }

        // Counts blank shop photo paths and fails only when exactly 3 are blank. For example,
        // paths [x, "", ""] give a count of 2 and pass.
        int emptyCount = 0;
        for (String path : mViewModel.pathList) {
            if (TextUtils.isEmpty(path)) {
                emptyCount++;
            }
        }
        if (emptyCount == 3) {
            ToastUtils.showLong(getActivity(), R.string.text_update_shop_photo);
            return false;
        }
        return true;
    }

    /**
     * Add mode needs latitude and longitude in the terminal info map and a chosen
     * province/city/district code before submitting; edit mode skips both and submits directly.
     * When product categories were loaded, add mode goes through the category dialog, whose
     * confirm button calls requestCommit.
     */
    private void requestCommitVer() {
        if (isAddNew && (TextUtils.isEmpty((String) mViewModel.getTerminalInfoMap().get("latitude")) || TextUtils.isEmpty((String) mViewModel.getTerminalInfoMap().get("longitude")))) {
            ToastUtils.showLong(getActivity(), "请定位");
            return;
        }

        if (isAddNew && mViewModel.isAddressCodeEmpty()) {
            ToastUtils.showLong(getActivity(), "请选择省市区");
            return;
        }

        if (isAddNew) {
            if (null != mViewModel.orgAllCategoryList && mViewModel.orgAllCategoryList.size() > 0) {
                showCategoryDialog(mViewModel.orgAllCategoryList);
            } else {
                requestCommit();
            }
        } else {
            requestCommit();
        }
    }

    /**
     * Submits through checkTerminal. The first callback reports success and sets RESULT_OK; the
     * second receives an org code and only closes the screen, without setting a result.
     */
    private void requestCommit() {
        setProgressVisible(true);
        mViewModel.checkTerminal(isAddNew, () -> {
            setProgressVisible(false);
            success();
        }, orgCode -> {
            setProgressVisible(false);
            finish();
        });
    }

    private void addNew() {
        setProgressVisible(true);
        mViewModel.addNewOrUpdate(() -> {
            setProgressVisible(false);
            success();
        });
    }

    /**
     * RESULT_OK is set on the host activity before finishing, so the caller's onActivityResult
     * sees the change.
     */
    private void success() {
        if (isAddNew) {
            ToastUtils.showLong(getActivity(), "新增终端成功");
        } else {
            ToastUtils.showLong(getActivity(), "修改成功");
        }
        getActivity().setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Loads supermarkets for the supermarket sheet; the channel sheet calls it when channel 80 is
     * picked and the list is still empty.
     */
    private void getSupermarket() {
        setProgressVisible(true);
        mViewModel.requestSupermarketInfo(() -> {
            setProgressVisible(false);
        });
    }

    /**
     * Opens the dealer picker, whose result comes back under FRANCHISER_SUC. In edit mode the
     * picker is blocked once fillTerminalInfo has found an existing dealer name.
     */
    private void selectFranchiser() {
        if (isAddNew) {
            IntentBuilder.Builder().startParentActivity(getActivity(), FranchiserSelectFragment.class, FranchiserSelectFragment.FRANCHISER_SUC);
        } else {
            if (!mViewModel.isHadBindFrancher) {
                IntentBuilder.Builder().startParentActivity(getActivity(), FranchiserSelectFragment.class, FranchiserSelectFragment.FRANCHISER_SUC);
            } else {
                ToastUtils.showShort(getActivity(), "已存在经销商关系，不能修改");
            }
        }

    }

    private void requestTerminalType() {
        setProgressVisible(true);
        mViewModel.requestTerminalType(() -> {
            setProgressVisible(false);
        });
    }

    /**
     * Add mode sends operation type "0" with no current channel. Edit mode sends "1" with the
     * channel already stored in the view model, so in edit mode this must run after
     * fillTerminalInfo.
     */
    private void requestTerminalChannelType() {
        setProgressVisible(true);
        String secondChannel = "";
        String operationType = "0";
        if (!isAddNew) {
            operationType = "1";
            secondChannel = mViewModel.getChannelType();
        }
        mViewModel.requestTerminalChannelType(operationType, secondChannel, () -> {
            setProgressVisible(false);
        });
    }

    /**
     * Loads the category list that requestCommitVer later offers in the category dialog; it is
     * called only in add mode.
     */
    private void findOrgCategories() {
        setProgressVisible(true);
        mViewModel.findOrgCategories(() -> setProgressVisible(false));
    }

    /**
     * Edit-mode entry point. The detail request is chained in the callback so that initView sees
     * the updated isCanModifyLocation.
     */
    private void checkChangeLocation() {
        setProgressVisible(true);
        mViewModel.checkChangeLocation(() -> {
            setProgressVisible(false);
            requestDetail();
        });
    }

    /**
     * Lists the loaded terminal types; picking one stores its dict code in the view model and
     * shows its dict value.
     */
    private void showNetTypeBottomSheet() {
        if (mViewModel.terminalTypeList != null && mViewModel.terminalTypeList.size() > 0) {
            BottomSheetDialog materialDialog = new BottomSheetDialog(getActivity());
            View dialogView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
            materialDialog.setContentView(dialogView);
            XRecyclerView recyclerView = (XRecyclerView) dialogView.findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            TerminalOrChannelTypeAdapter adapter = new TerminalOrChannelTypeAdapter(mViewModel.terminalTypeList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                mViewModel.setTerminalType(adapter.getItem(position).getDictCode());
                edNetType.setText(adapter.getItem(position).getDictValue());
                materialDialog.dismiss();
            });
            materialDialog.show();
        } else {
            ToastUtils.showShort(getActivity(), "无数据");
        }
    }

    /**
     * Options come from a string array whose entries have the form "code,label". The part before
     * the first comma goes to the view model and the part after it is shown, so an entry "A,B"
     * stores A and displays B.
     */
    private void showIsVipShopBottomSheet() {
        BottomSheetDialog materialDialog = new BottomSheetDialog(getActivity());
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        materialDialog.setContentView(dialogView);
        XRecyclerView recyclerView = (XRecyclerView) dialogView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ChannelTypeAdapter adapter = new ChannelTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.is_vipshop_array)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            mViewModel.setIsVipShop(adapter.getItem(position).split(",")[0]);
            edVipShop.setText(adapter.getItem(position).split(",")[1]);
            materialDialog.dismiss();
        });
        materialDialog.show();
    }

    /**
     * Uses the same "code,label" split as the VIP sheet, applied to the undefined-status array.
     */
    private void showIsUndefinedStatusBottomSheet() {
        BottomSheetDialog materialDialog = new BottomSheetDialog(getActivity());
        View dialogView = LayoutInflater.from(getActivity())
                .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        materialDialog.setContentView(dialogView);
        XRecyclerView recyclerView = (XRecyclerView) dialogView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ChannelTypeAdapter adapter = new ChannelTypeAdapter(Arrays.asList(getResources().getStringArray(R.array.is_undefined_status_array)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            mViewModel.setUndefinedStatus(adapter.getItem(position).split(",")[0]);
            edUndefinedStatus.setText(adapter.getItem(position).split(",")[1]);
            materialDialog.dismiss();
        });
        materialDialog.show();
    }

    /**
     * Picking a channel resets the dependent rows. Code 80 shows the supermarket row and clears
     * the dealer; 18 or 19 show the dealer row and clear the supermarket; any other code hides and
     * clears both. Clearing keeps values from an earlier channel out of the view model and out of
     * the checks in isAllFillIn.
     */
    private void showChannelBottomSheet() {
        if (mViewModel.terminalChannelTypeList != null && mViewModel.terminalChannelTypeList.size() > 0) {
            BottomStyleDialog materialDialog = new BottomStyleDialog(getActivity(), getActivity());
            View dialogView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
            materialDialog.setContentView(dialogView);
            XRecyclerView recyclerView = (XRecyclerView) dialogView.findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            TerminalOrChannelTypeAdapter adapter = new TerminalOrChannelTypeAdapter(mViewModel.terminalChannelTypeList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                String channelType = adapter.getItem(position).getDictCode();
                mViewModel.setChannelType(channelType);
                edChannelType.setText(adapter.getItem(position).getDictValue());
                materialDialog.dismiss();
                if (channelType.equals("80")) {//商超渠道，就要选择商超
                    vSupermarket.setVisibility(View.VISIBLE);
                    vFranchiser.setVisibility(View.GONE);
                    mViewModel.setFranchiserCode("");
                    edFranchiser.setText("");
                    // Fetches supermarkets only when the list exists and is empty, so later
                    // selections reuse the loaded list.
                    if ((mViewModel.getSupermarketList() != null && mViewModel.getSupermarketList().size() <= 0)) {
                        getSupermarket();
                    }
                } else if (channelType.equals("18") || channelType.equals("19")) {//这两类渠道需要选择经销商
                    vSupermarket.setVisibility(View.GONE);
                    mViewModel.setSupermarketCode("");
                    mViewModel.setSupermarketName("");
                    edSupermarket.setText("");
                    vFranchiser.setVisibility(View.VISIBLE);

                } else {
                    // Channel 70 also shows a confirmation message before the rows are reset.
                    if (channelType.equals("70")) {
                        DialogUtil.createDialogView(getContext(), "地方性连锁商超终端新增流程发起时请务必关联OA商超报备流程否则将无法审批，" +
                                "请确认", (dialogInterface, i) -> {
                            materialDialog.dismiss();
                        }, R.string.text_confirm);
                    }
                    vSupermarket.setVisibility(View.GONE);
                    mViewModel.setSupermarketCode("");
                    mViewModel.setSupermarketName("");
                    edSupermarket.setText("");
                    vFranchiser.setVisibility(View.GONE);
                    mViewModel.setFranchiserCode("");
                    edFranchiser.setText("");

                }
            });
            materialDialog.show();
        } else {
            ToastUtils.showShort(getActivity(), "无数据");
        }
    }

    /**
     * Picking a supermarket stores both its code and its name in the view model and shows the
     * name.
     */
    private void showSupermarketSheet() {
        if (mViewModel.getSupermarketList() != null && mViewModel.getSupermarketList().size() > 0) {
            BottomStyleDialog materialDialog = new BottomStyleDialog(getActivity(), getActivity());
            View dialogView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
            materialDialog.setContentView(dialogView);
            XRecyclerView recyclerView = (XRecyclerView) dialogView.findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            SupermarketAdapter adapter = new SupermarketAdapter(mViewModel.getSupermarketList());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                mViewModel.setSupermarketCode(mViewModel.getSupermarketList().get(position).getMarketCode());
                mViewModel.setSupermarketName(mViewModel.getSupermarketList().get(position).getMarketName());
                edSupermarket.setText(mViewModel.getSupermarketList().get(position).getMarketName());
                materialDialog.dismiss();
            });
            materialDialog.show();
        } else {
            ToastUtils.showShort(getActivity(), "无数据");
        }
    }

    /**
     * Shows a modal category dialog that tapping outside cannot close. Checking a row adds the
     * category to selectOrgCategoryList, and unchecking removes it. Cancel clears the selection;
     * confirm submits only when at least one category is selected.
     */
    private void showCategoryDialog(List<OrgCategory> allCategoryList) {
        mOrgCategoryAdapter = new OrgCategoryAdapter(getActivity());
        mOrgCategoryAdapter.setOnItemClickListener(new OrgCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(OrgCategory orgCategory) {

            }

            @Override
            public void onChecked(OrgCategory orgCategory, boolean value) {
                if (value) {
                    // The contains guard keeps each category in the list at most once, even if
                    // onChecked fires twice for it.
                    if (!mViewModel.selectOrgCategoryList.contains(orgCategory)) {
                        mViewModel.selectOrgCategoryList.add(orgCategory);
                    }

                } else {
                    if (mViewModel.selectOrgCategoryList.contains(orgCategory)) {
                        mViewModel.selectOrgCategoryList.remove(orgCategory);
                    }
                }
                mOrgCategoryAdapter.notifyDataSetChanged();
            }
        });
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_category)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(holder -> {
                    // The list is bound every time the dialog view is bound, reusing the adapter
                    // created above.
                    RecyclerView view = holder.getView(R.id.rcv_category);
                    view.setLayoutManager(new LinearLayoutManager(getContext()));
                    view.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                            .drawable(R.color.color_divider)
                            .build());
                    view.setAdapter(mOrgCategoryAdapter);
                    mOrgCategoryAdapter.setList(allCategoryList);
                    mOrgCategoryAdapter.notifyDataSetChanged();
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            mViewModel.selectOrgCategoryList.clear();
                            tDialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            if (mViewModel.selectOrgCategoryList.size() > 0) {
                                tDialog.dismiss();
                                requestCommit();
                            } else {
                                ToastUtils.showShort(getActivity(), "请选择品类属性！");
                            }
                            break;
                    }

                })
                .create()//创建TDialog
                .show();//展示
    }

    /**
     * Opens the province/city/district picker preset to the view model's current selection. The
     * picked positions go to the view model and the names go to the area field.
     */
    private void createAddressPicker(List<Province> list) {

        AddressPicker addressPicker = new AddressPicker(getActivity(), list);
        addressPicker.setSelectedItem(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());
        addressPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                setAreaText(province, city, county);
            }

            @Override
            public void onPicked(int option1Pos, int option2Pos, int option3Pos) {
                mViewModel.setSelectedProvince(option1Pos, option2Pos, option3Pos);
            }
        });
        addressPicker.show();
    }

    /**
     * Shows "province city district" joined by single spaces, or clears the field when any part is
     * empty. The null check covers calls made before initView has created the field.
     */
    private void setAreaText(String province, String city, String district) {
        if (edArea != null) {
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                edArea.setText("");
            } else {
                edArea.setText(province + " " + city + " " + district);
            }
        }
    }

    /**
     * Starts a one-shot location reading. The first callback stores province, city, district,
     * coordinates and address in LocationCache, then stops the helper.
     */
    public void getCurrentLocation() {
        locationHelper = new LocationHelper(getActivity(), location -> {
            LocationCache.getInstance().setLocation(location.getProvince(),
                    location.getCity(), location.getDistrict(), location.getLatitude(), location.getLongitude(), location.getAddrStr());
            locationHelper.stop();
        });
        locationHelper.start();
    }

    /**
     * Two-way binding: each textChanges stream feeds a view model setter, and each bindData stream
     * writes the view model value back into its field. WeChat, QQ and the secondary mobile and
     * phone fields are bound one way only, from field to view model.
     */
    private void fillData() {
        bindUi(RxUtil.textChanges(edTerminalName), mViewModel.setTerminalName());
        bindData(mViewModel.getTerminalName(), s -> setValidText(edTerminalName, s));

        bindUi(RxUtil.textChanges(edBusinessCode), mViewModel.setBussinessCode());
        bindData(mViewModel.getBusinessCode(), s -> setValidText(edBusinessCode, s));

        bindUi(RxUtil.textChanges(edAddress), mViewModel.setAddress());
        bindData(mViewModel.getAddress(), s -> setValidText(edAddress, s));

        bindUi(RxUtil.textChanges(edReceiveAddress), mViewModel.setReceiveAddress());
        bindData(mViewModel.getReceiveAddress(), s -> setValidText(edReceiveAddress, s));

        bindUi(RxUtil.textChanges(edBankName), mViewModel.setBankName());
        bindData(mViewModel.getBankName(), s -> setValidText(edBankName, s));

        bindUi(RxUtil.textChanges(edBankUser), mViewModel.setBankUser());
        bindData(mViewModel.getBankUser(), s -> setValidText(edBankUser, s));

        bindUi(RxUtil.textChanges(edIdCard), mViewModel.setIdCard());
        bindData(mViewModel.getIdCard(), s -> setValidText(edIdCard, s));

        bindUi(RxUtil.textChanges(edBankNumber), mViewModel.setBankCardNum());
        bindData(mViewModel.getCardNumber(), s -> setValidText(edBankNumber, s));

        bindUi(RxUtil.textChanges(edContactName1), mViewModel.setLinkMan1());
        bindData(mViewModel.getLinkMan1(), s -> setValidText(edContactName1, s));

        bindUi(RxUtil.textChanges(edTelNum1), mViewModel.setLinkManMobile1());
        bindData(mViewModel.getLinkManMobile1(), s -> setValidText(edTelNum1, s));

        bindUi(RxUtil.textChanges(edPhoneNum1), mViewModel.setLinkManPhone1());
        bindData(mViewModel.getLinkManPhone1(), s -> setValidText(edPhoneNum1, s));

        bindUi(RxUtil.textChanges(edWechat1), mViewModel.setWeChat1());
        bindUi(RxUtil.textChanges(edQQ1), mViewModel.setQQ1());

        bindUi(RxUtil.textChanges(edPosition1), mViewModel.setPosition1());
        bindData(mViewModel.getLinkManPosition1(), s -> setValidText(edPosition1, s));

        bindUi(RxUtil.textChanges(edContactName2), mViewModel.setLinkMan2());
        bindData(mViewModel.getLinkMan2(), s -> setValidText(edContactName2, s));

        bindUi(RxUtil.textChanges(edTelNum2), mViewModel.setLinkManMobile2());
        bindUi(RxUtil.textChanges(edPhoneNum2), mViewModel.setLinkManPhone2());
        bindUi(RxUtil.textChanges(edWechat2), mViewModel.setWeChat2());
        bindUi(RxUtil.textChanges(edQQ2), mViewModel.setQQ2());

        bindUi(RxUtil.textChanges(edPosition2), mViewModel.setPosition2());
        bindData(mViewModel.getLinkManPosition2(), s -> setValidText(edPosition2, s));

        bindUi(RxUtil.textChanges(edContactName3), mViewModel.setLinkMan3());
        bindData(mViewModel.getLinkMan3(), s -> setValidText(edContactName3, s));

        bindUi(RxUtil.textChanges(edTelNum3), mViewModel.setLinkManMobile3());
        bindUi(RxUtil.textChanges(edPhoneNum3), mViewModel.setLinkManPhone3());
        bindUi(RxUtil.textChanges(edWechat3), mViewModel.setWeChat3());
        bindUi(RxUtil.textChanges(edQQ3), mViewModel.setQQ3());

        bindUi(RxUtil.textChanges(edPosition3), mViewModel.setPosition3());
        bindData(mViewModel.getLinkManPosition3(), s -> setValidText(edPosition3, s));

        bindUi(RxUtil.textChanges(edRemark), mViewModel.setNotes());
        bindData(mViewModel.getRemark(), s -> setValidText(edRemark, s));
    }

    /**
     * Moves the cursor to the end after replacing the text; str must be non-null because its
     * length is read.
     */
    private void setValidText(EditText editText, String str) {
        editText.setText(str);
        editText.setSelection(str.length());
    }

    /**
     * Builds every row in display order into mLayout, layout1 and layout2, then the photo grids
     * and the submit button, and finally copies the detail into them. ason is null in add mode.
     */
    private void initView(Ason ason) {
        edTerminalName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_terminal_name), getString(R.string.text_terminal_name_hint),
                mLayout, true, false).findViewById(R.id.widget);
        edTerminalName.setSingleLine(true);

        edChannelType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_channel_type_),
                getString(R.string.text_choose_channel_type_hint),
                mLayout, true, true
        ).findViewById(R.id.widget);
        // Picker rows are not typed into: touch focus is off, and the click handlers from
        // setListener open sheets instead.
        edChannelType.setFocusableInTouchMode(false);

        vSupermarket = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_supermarket_name),
                getString(R.string.text_choose_supermarket_hint),
                mLayout, true, true
        );
        edSupermarket = (EditText) vSupermarket.findViewById(R.id.widget);
        edSupermarket.setFocusableInTouchMode(false);
        // Supermarket and dealer rows start hidden; the channel sheet or fillTerminalInfo shows
        // them.
        vSupermarket.setVisibility(View.GONE);

        vFranchiser = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_franchiser_name),
                getString(R.string.text_franchiser_name_hint),
                mLayout, true, true
        );
        edFranchiser = (EditText) vFranchiser.findViewById(R.id.widget);
        edFranchiser.setFocusableInTouchMode(false);
        vFranchiser.setVisibility(View.GONE);

        edNetType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_dot_type),
                getString(R.string.text_choose_new_type_hint),
                mLayout, true, true
        ).findViewById(R.id.widget);
        edNetType.setFocusableInTouchMode(false);

        edVipShop = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_is_vipshop),
                getString(R.string.text_choose_is_vipshop_hint),
                mLayout, true, true
        ).findViewById(R.id.widget);
        edVipShop.setFocusableInTouchMode(false);

        edUndefinedStatus = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_undefined_status),
                getString(R.string.text_choose_is_undefined_status),
                mLayout, true, true
        ).findViewById(R.id.widget);
        edUndefinedStatus.setFocusableInTouchMode(false);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // Edit mode inserts a relocate switch above the area row. Turning it on gives the detailed
        // address the map icon; turning it off removes the icon and clears latitude and longitude.
        if (!isAddNew) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_switch, null, false);
            Switch aSwitch = (Switch) view.findViewById(R.id.sw);
            aSwitch.setText("是否重新定位");
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                    if (isOpen) {
                        setAddressItem(vAddress, getString(R.string.text_detailed_address), getString(R.string.text_get_location_hint), true);
                        setAddressItem(vReceiveAddress, getString(R.string.text_receive_address), getString(R.string.text_input_receive_address_hint), false);
                    } else {
                        setAddressItem(vAddress, getString(R.string.text_detailed_address), getString(R.string.text_input_address_detail), false);
                        setAddressItem(vReceiveAddress, getString(R.string.text_receive_address), getString(R.string.text_input_receive_address_hint), false);

                        mViewModel.setLatitude("");
                        mViewModel.setLongtitude("");
                    }
                }
            });
            // The switch row is added in both cases but shown only when the earlier location check
            // allowed changes.
            if (mViewModel.isCanModifyLocation) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }

            mLayout.addView(view);
        }
        edArea = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_address),
                getString(R.string.text_choose_area_hint),
                mLayout, true, true
        ).findViewById(R.id.widget);
        edArea.setFocusableInTouchMode(false);

        // Add mode offers the map icon on the detailed address from the start; edit mode starts
        // without it and relies on the switch.
        if (isAddNew) {
            vAddress = addAddressItem(getString(R.string.text_detailed_address), getString(R.string.text_get_location_hint), true);
            vReceiveAddress = addAddressItem(getString(R.string.text_receive_address), getString(R.string.text_input_receive_address_hint), false);
            edAddress = (EditText) vAddress.findViewById(R.id.widget);
            edReceiveAddress = (EditText) vReceiveAddress.findViewById(R.id.widget);

        } else {

            vAddress = addAddressItem(getString(R.string.text_detailed_address), getString(R.string.text_input_address_detail), false);
            vReceiveAddress = addAddressItem(getString(R.string.text_receive_address), getString(R.string.text_input_receive_address_hint), false);
            edAddress = (EditText) vAddress.findViewById(R.id.widget);
            edReceiveAddress = (EditText) vReceiveAddress.findViewById(R.id.widget);

        }

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edBankName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_bank_name),
                getString(R.string.text_input_bank_name_hint),
                mLayout, true, false).findViewById(R.id.widget);

        edBankUser = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_bank_user_name),
                getString(R.string.text_input_bank_user_hint),
                mLayout, true, false).findViewById(R.id.widget);

        edIdCard = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_id_card),
                getString(R.string.text_input_id_code_hint),
                mLayout, true, false).findViewById(R.id.widget);

        edBankNumber = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_bank_number),
                getString(R.string.text_input_bank_number_hint),
                mLayout, true, false).findViewById(R.id.widget);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edContactName1 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_main_link_man),
                getString(R.string.text_input_link_man_hint),
                mLayout, true, false).findViewById(R.id.widget);

        edTelNum1 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_main_link_man_mobile),
                getString(R.string.text_input_link_man_mobile_hint),
                mLayout, true, false).findViewById(R.id.widget);
        // The contact mobile field is numeric; the exact 11-digit length is enforced only at
        // submit, by isAllFillIn.
        setInputTypeNum(edTelNum1);

        edPosition1 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_position_desc),
                getString(R.string.text_input_position_desc_hint),
                mLayout, true, false).findViewById(R.id.widget);

        edQQ1 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_qq),
                getString(R.string.text_input_qq_hint_hint),
                mLayout, true, false).findViewById(R.id.widget);
        setInputTypeNum(edQQ1);

        edWechat1 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_wechat),
                getString(R.string.text_input_wechat_hint),
                mLayout, true, false).findViewById(R.id.widget);

        edPhoneNum1 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_link_man_phone),
                getString(R.string.text_input_link_man_phone_un_hint),
                mLayout, true, false).findViewById(R.id.widget);
        setInputTypeNum(edPhoneNum1);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edContactName2 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_secondary_link_man_1),
                getString(R.string.text_input_link_man_un_hint),
                layout1, true, false).findViewById(R.id.widget);

        edTelNum2 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_secondary_link_man_mobile),
                getString(R.string.text_input_link_man_un_mobile_hint),
                layout1, true, false).findViewById(R.id.widget);
        setInputTypeNum(edTelNum2);

        edPosition2 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_position_desc),
                getString(R.string.text_input_un_position_desc_hint),
                layout1, true, false).findViewById(R.id.widget);

        edQQ2 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_qq),
                getString(R.string.text_input_qq_hint_hint),
                layout1, true, false).findViewById(R.id.widget);
        setInputTypeNum(edQQ2);

        edWechat2 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_wechat),
                getString(R.string.text_input_wechat_hint),
                layout1, true, false).findViewById(R.id.widget);

        edPhoneNum2 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_link_man_phone),
                getString(R.string.text_input_link_man_phone_un_hint),
                layout1, true, false).findViewById(R.id.widget);
        setInputTypeNum(edPhoneNum2);

        // layout1 is added before its expand label, so the contacts appear above the label that
        // toggles them.
        mLayout.addView(layout1);
        View expandView1 = HorizontalViewHolder.addExpandView(getActivity(), mLayout, getString(R.string.text_expand_contact_1));
        tvExpand1 = (TextView) expandView1.findViewById(R.id.tv_add);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edContactName3 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_secondary_link_man_2),
                getString(R.string.text_input_link_man_un_hint),
                layout2, true, false).findViewById(R.id.widget);

        edTelNum3 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_secondary_link_man_mobile),
                getString(R.string.text_input_link_man_un_mobile_hint),
                layout2, true, false).findViewById(R.id.widget);
        setInputTypeNum(edTelNum3);

        edPosition3 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_position_desc),
                getString(R.string.text_input_un_position_desc_hint),
                layout2, true, false).findViewById(R.id.widget);

        edQQ3 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_qq),
                getString(R.string.text_input_qq_hint_hint),
                layout2, true, false).findViewById(R.id.widget);
        setInputTypeNum(edQQ3);

        edWechat3 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_wechat),
                getString(R.string.text_input_wechat_hint),
                layout2, true, false).findViewById(R.id.widget);

        edPhoneNum3 = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_link_man_phone),
                getString(R.string.text_input_link_man_phone_un_hint),
                layout2, true, false).findViewById(R.id.widget);
        setInputTypeNum(edPhoneNum3);

        mLayout.addView(layout2);
        View expandView2 = HorizontalViewHolder.addExpandView(getActivity(), mLayout, getString(R.string.text_expand_contact_2));
        tvExpand2 = (TextView) expandView2.findViewById(R.id.tv_add);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);

        edRemark = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_note),
                getString(R.string.text_input_remark_hint),
                mLayout, true, false).findViewById(R.id.widget);

        edBusinessCode = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_business_code),
                getString(R.string.text_input_bussiness_code_hint),
                mLayout, true, false).findViewById(R.id.widget);

        View bussinessLicenseView = HorizontalViewHolder.addImageGridView(getActivity(), getString(R.string.text_business_license_photo_limit), mLayout, true);

        View shopPhotoView = HorizontalViewHolder.addImageGridView(getActivity(), getString(R.string.text_shop_photo_limit), mLayout, false);

        bussinessAvatar = bussinessLicenseView.findViewById(R.id.avatar1);
        bussinessIcon = bussinessLicenseView.findViewById(R.id.icon1);

        CustomDraweeView avatar1 = shopPhotoView.findViewById(R.id.avatar1);
        CustomDraweeView avatar2 = shopPhotoView.findViewById(R.id.avatar2);
        CustomDraweeView avatar3 = shopPhotoView.findViewById(R.id.avatar3);

        AppCompatImageView icon1 = shopPhotoView.findViewById(R.id.icon1);
        AppCompatImageView icon2 = shopPhotoView.findViewById(R.id.icon2);
        AppCompatImageView icon3 = shopPhotoView.findViewById(R.id.icon3);

        // Only the first shop photo slot and its icon are visible at first.
        avatar2.setVisibility(View.GONE);
        avatar3.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);

        avatarList = Lists.newArrayList(avatar1, avatar2, avatar3);

        iconList = Lists.newArrayList(icon1, icon2, icon3);

        addButtonView();
        // Must come last because it writes into every view created above.
        fillTerminalInfo(ason);
    }

    /**
     * Appends a full-width, 48dp submit label as the last row of the form.
     */
    private void addButtonView() {
        buttonView = new TextView(getActivity());
        buttonView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(48)));
        buttonView.setText("提交");
        buttonView.setTextSize(16);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(getColor(R.color.white));
        buttonView.setBackgroundColor(getColor(R.color.base_color));
        mLayout.addView(buttonView);
    }

    /**
     * Copies the terminal detail into the fields and the view model; returns at once in add mode.
     */
    private void fillTerminalInfo(Ason ason) {
        if (ason == null) {
            return;
        }
        edTerminalName.setText(ason.getString("terminalName", ""));
        String channelType = ason.getString("channelType", "");
        edChannelType.setText(ason.getString("channelTypeName", ""));
        mViewModel.setChannelType(channelType);

        // Follows the same channel rules as the channel sheet: 80 restores the supermarket code
        // and name, and 18 or 19 restore the dealer.
        if (channelType.equals("80")) {//商超渠道，就要选择商超
            vSupermarket.setVisibility(View.VISIBLE);
            edSupermarket.setText(ason.getString("extChar24", ""));
            mViewModel.setSupermarketCode(ason.getString("extChar23", ""));
            mViewModel.setSupermarketName(ason.getString("extChar24", ""));
        }
        if (channelType.equals("18") || channelType.equals("19")) {
            vFranchiser.setVisibility(View.VISIBLE);
            edFranchiser.setText(ason.getString("franchiserName", ""));
            mViewModel.setFranchiserCode(ason.getString("franchiserCode", ""));
            // A non-empty dealer name marks the dealer as bound, which makes selectFranchiser
            // refuse changes.
            if (!TextUtils.isEmpty(ason.getString("franchiserName", ""))) {
                mViewModel.isHadBindFrancher = true;
            }
        }
        edNetType.setText(getTerminalTypeName(ason));
        mViewModel.setTerminalType(getTerminalTypeCode(ason));

        String[] vipArray = getResources().getStringArray(R.array.is_vipshop_array);
        // Matches the stored number against each "code,label" entry using contains on the whole
        // entry, so later matches overwrite earlier ones. A missing key falls back to the first
        // entry.
        if (ason.has("extNumber1")) {
            for (String value : vipArray) {
                if (value.contains(String.valueOf(ason.getInt("extNumber1", 0)))) {
                    edVipShop.setText(value.split(",")[1]);
                    mViewModel.setIsVipShop(value.split(",")[0]);
                }
            }
        } else {
            edVipShop.setText(vipArray[0].split(",")[1]);
            mViewModel.setIsVipShop(vipArray[0].split(",")[0]);
        }


        String[] undefinedStatusArray = getResources().getStringArray(R.array.is_undefined_status_array);
        // Uses the same contains matching and first-entry fallback as the VIP value, with "0" as
        // the default string.
        if (ason.has("undefinedStatus")) {
            for (String value : undefinedStatusArray) {
                if (value.contains(ason.getString("undefinedStatus", "0"))) {
                    edUndefinedStatus.setText(value.split(",")[1]);
                    mViewModel.setUndefinedStatus(value.split(",")[0]);
                }
            }
        } else {
            edUndefinedStatus.setText(undefinedStatusArray[0].split(",")[1]);
            mViewModel.setUndefinedStatus(undefinedStatusArray[0].split(",")[0]);
        }


        edBusinessCode.setText(ason.getString("extChar1", ""));

        // The area text is the three parts joined by spaces, the same layout that setAreaText
        // produces.
        edArea.setText(ason.get("extChar15", "")
                + " " + ason.get("extChar16", "")
                + " " + ason.get("extChar17", ""));

        // The detailed address comes from extChar18 and the receiving address from the address
        // key.
        edAddress.setText((String) ason.get("extChar18"));

        edReceiveAddress.setText(ason.getString("address", ""));

        edBankName.setText(ason.getString("extChar7"));

        edBankUser.setText(ason.getString("extChar8"));

        edIdCard.setText(ason.getString("extChar10"));

        edBankNumber.setText(ason.getString("extChar9"));
        // Entry 0 fills the main contact. Entries 1 and 2 fill the two secondary contacts inside
        // their own try blocks, so an exception while reading one entry leaves that contact's
        // remaining fields blank without stopping the rest.
        if (ason.getJsonArray("terminalLinkManVos") != null) {
            if (ason.getJsonArray("terminalLinkManVos").size() > 0) {
                edContactName1.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("linkman", ""));

                edTelNum1.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("linkmanMobile", ""));

                edPhoneNum1.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("linkmanPhone", ""));

                edQQ1.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("qqNum", ""));

                edWechat1.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("wechat", ""));

                edPosition1.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(0).getString("positionDesc"));
                try {
                    edContactName2.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("linkman", ""));

                    edTelNum2.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("linkmanMobile", ""));

                    edPhoneNum2.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("linkmanPhone", ""));

                    edQQ2.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("qqNum", ""));

                    edWechat2.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("wechat", ""));

                    edPosition2.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(1).getString("positionDesc"));
                } catch (Exception e) {

                }

                try {
                    edContactName3.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("linkman", ""));

                    edTelNum3.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("linkmanMobile", ""));

                    edPhoneNum3.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("linkmanPhone", ""));

                    edQQ3.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("qqNum", ""));

                    edWechat3.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("wechat", ""));

                    edPosition3.setText(ason.getJsonArray("terminalLinkManVos").getJsonObject(2).getString("positionDesc"));
                } catch (Exception e) {

                }
            }
        }
        edRemark.setText(ason.getString("extChar13", ""));


        // The licence image comes from extChar2, and its delete icon is shown only when that value
        // is present.
        if (!TextUtils.isEmpty(ason.getString("extChar2", ""))) {
            LoadImageUtil.Builder().load(ason.getString("extChar2", "")).build().imageOptions(R.color.base_color).displayImage(bussinessAvatar);
            bussinessIcon.setVisibility(View.VISIBLE);
        } else {
            bussinessIcon.setVisibility(View.GONE);
        }


        // Shop photos are drawn from the view model's path list, and only when extChar3 is
        // non-empty; empty slots keep their placeholder.
        if (!TextUtils.isEmpty((String) ason.get("extChar3"))) {
            for (int i = 0; i < mViewModel.getPathList().size(); i++) {
                if (!TextUtils.isEmpty(mViewModel.getPathList().get(i))) {
                    LoadImageUtil.Builder().load(mViewModel.getPathList().get(i)).build().displayImage(avatarList.get(i));
                }
            }
        }
    }

    private String getTerminalTypeName(Ason ason) {
        return ason.getString("terminalTypeName", "");
    }

    private String getTerminalTypeCode(Ason ason) {
        return ason.getString("terminalType", "");
    }

    /**
     * Starts a location reading before launching the camera without cropping; the photo comes back
     * to onActivityResult under request code 2082.
     */
    private void goCamera() {
        getCurrentLocation();
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    private void setPhoto(String imagePath) {
        showImage(imagePath);
    }

    /**
     * Handles three results. A camera photo (2082) is processed by the view model and placed in
     * the slot tagged by currentIndex. The map (TYPE_TO_MAP) sets the coordinates, both address
     * fields and the area. The dealer picker stores its code and shows its name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String path = data.getStringExtra("result");
                setProgressVisible(true);
                // handlePhoto receives the raw camera path and returns the path to display, which
                // setPhoto stores; the progress indicator stays up until then.
                mViewModel.handlePhoto(true, true, path, path1 -> {
                    setProgressVisible(false);
                    setPhoto(path1);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == TYPE_TO_MAP) {
            String address = data.getStringExtra("KEY_ADDRESS");
            // The coordinates come from LocationCache, not from the returned Intent; only the
            // address text is read from data.
            mViewModel.setLatitude(LocationCache.getInstance().getLocationInfo().lat + "");
            mViewModel.setLongtitude(LocationCache.getInstance().getLocationInfo().lon + "");

            edAddress.setText(address);
            edReceiveAddress.setText(address);
            // Resolves the cached place names to location ids in the view model, and fills the
            // area text only when that lookup reports true.
            mViewModel.setLocationId(LocationCache.getInstance().getLocationInfo().provinceName, LocationCache.getInstance().getLocationInfo().cityName,
                    LocationCache.getInstance().getLocationInfo().districtName, b -> {
                        if (b) {
                            setAreaText(LocationCache.getInstance().getLocationInfo().provinceName, LocationCache.getInstance().getLocationInfo().cityName,
                                    LocationCache.getInstance().getLocationInfo().districtName);
                        }
                    });


        } else if (Activity.RESULT_OK == resultCode && FranchiserSelectFragment.FRANCHISER_SUC == requestCode) {

            // The dealer picker returns the franchiser_name and franchiser_code extras.
            String franchiserName = data.getStringExtra("franchiser_name");
            String franchiserCode = data.getStringExtra("franchiser_code");
            mViewModel.setFranchiserCode(franchiserCode);
            edFranchiser.setText(franchiserName);
        }
    }

    /**
     * Routes the processed photo by currentIndex. Tag 10 sets the licence path, and tags 20, 30
     * and 40 set path index 0, 1 and 2; for example, 40 matches i = 2. The delete icons are then
     * refreshed.
     */
    private void showImage(String imagePath) {

        if (currentIndex == BUSSINESS_AVATAR) {
            mViewModel.setBussinessPath(imagePath);
            Glide.with(getContext()).load(imagePath).into(bussinessAvatar);
        }
        for (int i = 0; i < currentIndexList.size(); i++) {
            if (currentIndex == currentIndexList.get(i)) {
                mViewModel.setPathList(i, imagePath);
                Glide.with(getContext()).load(imagePath).into(avatarList.get(i));
            }
        }
        showOrhideIcon();
    }


    /**
     * Inflates an address row, adds it to mLayout and returns it; when isShowIcon is true, its
     * icon opens the map.
     */
    private View addAddressItem(String title, String hint, boolean isShowIcon) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_address_layout, mLayout, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView et = (EditText) view.findViewById(R.id.widget);
        TextView tvIcon = (TextView) view.findViewById(R.id.icon);
        tvTitle.setText(title);
        et.setHint(hint);
        if (isShowIcon) {
            tvIcon.setVisibility(View.VISIBLE);
            bindUi(RxUtil.click(tvIcon), aBoolean -> {
                goToMap();
            });
        } else {
            tvIcon.setVisibility(View.GONE);
        }
        mLayout.addView(view);
        return view;
    }

    /**
     * Reconfigures an existing address row in place; the relocate switch uses it.
     */
    private void setAddressItem(View view, String title, String hint, boolean isShowIcon) {
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView et = (TextView) view.findViewById(R.id.widget);
        TextView tvIcon = (TextView) view.findViewById(R.id.icon);
        tvTitle.setText(title);
        et.setHint(hint);
        if (isShowIcon) {
            tvIcon.setVisibility(View.VISIBLE);
            bindUi(RxUtil.click(tvIcon), aBoolean -> {
                goToMap();
            });
        } else {
            tvIcon.setVisibility(View.GONE);
        }
    }

    private void goToMap() {
        IntentBuilder.Builder().startParentActivity(getActivity(), AddTerminalMap.class, TYPE_TO_MAP);
    }


    /**
     * Numeric keyboard with a 20-character cap; setFilters replaces any filters the field had
     * before.
     */
    private void setInputTypeNum(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)});
    }


    /**
     * Stops any running location helper when the fragment leaves the screen, in case no reading
     * arrived.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }
}
