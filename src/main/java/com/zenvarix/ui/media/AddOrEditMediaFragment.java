/*
 * Builds one screen that both adds and edits a media record, driving all data through
 * UpdateMediaViewModel. After the category response arrives, fixed selectors for category (add
 * mode only), cost type, subdivision and activity type are shown. Rows for the record's fields are
 * then built from a list of Ason descriptors (code, name, type, value): add mode builds blank rows
 * once an activity type is chosen, while edit mode restores the type chain and builds filled rows
 * right away. Most rows push their text into the view model by code as it changes, and save
 * validates before calling add or update. Photos go into three slots and are watermarked with the
 * time and the address from LocationCache on an io thread before being shown.
 */
package com.zenvarix.ui.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.http.LocationInfo;
import com.biz.image.upload.TextErrorException;
import com.biz.map.LocationHelper;
import com.biz.share.ShareHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.LogFileHelper;
import com.biz.util.PhotoUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAImageUtil;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.map.AddTerminalMap;
import com.zenvarix.ui.media.adapter.MediaStateAdapter;
import com.zenvarix.ui.media.adapter.MediaTypeAdapter;
import com.zenvarix.ui.media.viewmodel.UpdateMediaViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The mode is read once in onAttach from the hosting activity's intent, and nearly every builder
 * below branches on isAddNew.
 */
public class AddOrEditMediaFragment extends BaseFragment { // 媒介添加、修改共用该类
    /**
     * The first four values choose which view-model field a bottom-sheet pick writes and which
     * parent selector isClickMedia checks; TYPE_TO_MAP is also the request code for the map
     * screen, matched again in onActivityResult.
     */
    private static final int TYPE_CATEGORY = 10, TYPE_COST = 20, TYPE_SUBCLASS = 30, TYPE_ACTIVITY = 40,
        TYPE_TO_MAP = 50;
    /**
     * Slot tags for the three photo views: while the camera is open, currentIndex holds one of
     * them, and showImage maps it back to a position 0 to 2 through currentIndexList, so tapping
     * the second slot stores 20 and the photo lands at position 1.
     */
    private static final int AVATAR1 = 10, AVATAR2 = 20, AVATAR3 = 30;
    private int currentIndex = 0;
    private List<Integer> currentIndexList = Lists.newArrayList(AVATAR1, AVATAR2, AVATAR3);
    /**
     * Set by the PhotoUtil callback in goCamera and read after the result by markImage and
     * showImage; it is never cleared, so a later result reuses the last value.
     */
    private Uri mImageUri;
    private List<Ason> mAsons;
    private EditText mEdRotation, mEdNetwortCode, mEdNetwortName, mEdAdress;
    private EditText mEdMediaType, mEdCostType, mEdSubType, mEdActType, mEdState;
    private Button mBtn_save;
    private LinearLayout mLayout;
    /**
     * isCreateEdArea makes province, municipality and county share one area row, and is reset
     * before each add-mode rebuild so the fresh layout gets its own row.
     */
    private boolean isAddNew, isCreateEdArea = false;
    private EditText mEdArea;
    /**
     * Rows that validateData requires to be non-empty, in build order; it is replaced with a new
     * list each time the rows are rebuilt.
     */
    private List<EditText> mEditTextList;
    private LocationHelper mLocationHelper;
    private CustomDraweeView avatar1, avatar2, avatar3;
    private AppCompatImageView icon1, icon2, icon3;
    private List<CustomDraweeView> avatarList;
    private List<AppCompatImageView> iconList;
    /**
     * Container for the descriptor-driven rows, created once per view; each rebuild empties and
     * detaches it and appends it again at the end, so these rows always sit below the fixed type
     * selectors.
     */
    private LinearLayout layout;
    /**
     * Request code for the terminal chooser, matched in onActivityResult to fill both network
     * rows.
     */
    public static final int CHOOSE_NETWORK_TERMINAL = 2002;
    private UpdateMediaViewModel mViewModel;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The mode must be known before the view model is used, because the add branch below and
        // the whole view build depend on it.
        isAddNew = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        mViewModel = new UpdateMediaViewModel(getActivity());
        initViewModel(mViewModel);
        if (isAddNew) {
            mAsons = mViewModel.getAsons();
        }
        // Starts location updates early so LocationCache can hold a fresh address before a photo
        // is watermarked.
        getCurrentLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds only an empty linear container and the save button; every row is added
        // in code.
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAddNew) {
            setTitle(R.string.text_add_new_media);
        } else {
            setTitle(R.string.text_edit_media);
        }
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        mBtn_save = (Button) findViewById(R.id.btn_save);
        // In edit mode saving is possible at once, while add mode reveals the button only after
        // requestMediaDynamicList has built the rows.
        if (!isAddNew) mBtn_save.setVisibility(View.VISIBLE);
        layout = HorizontalViewHolder.createLinearLayout(getActivity());
        // Every row waits on this response; initView builds the selectors when it arrives.
        requestMediaCategories();
        // Sharing is offered only when adding.
        if (isAddNew) addShareToolbar();
    }

    private void addShareToolbar() {
        // The toolbar may be absent; the menu-size check keeps a second call from adding a
        // duplicate share item.
        if (mToolbar == null) return;
        if (mToolbar.getMenu().size() == 0) {
            addMenu(0);
            mToolbar.setOnMenuItemClickListener((MenuItem item) -> {
                share();
                return true;
            });
        }
    }

    private void addMenu(int index) {
        // Item id is the given index in group 0, always shown as an action rather than in the
        // overflow menu.
        mToolbar.getMenu().add(0, index, 0, R.string.text_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void share() {
        // The shared link carries the current user's position code as a query parameter, with the
        // add-media string as both title and message.
        new ShareHelper(getBaseActivity())
            .url("http://share.example/media/add.html?positionCode=" + UserModel.getInstance().getPositionCode())
            .shareTitle(getString(R.string.text_add_new_media))
            .message(getString(R.string.text_add_new_media))
            .shareWeiXin();
    }

    private void requestMediaCategories() {
        setProgressVisible(true);
        mViewModel.requestMediaCategories(ason -> initView(ason));
    }

    /**
     * Fields are created in the fixed order category, cost, subdivision, activity; each is made
     * non-focusable so a tap raises a click for the bottom sheets instead of opening the keyboard.
     */
    private void initView(Ason orgAsons) {
        setProgressVisible(false);
        if (isAddNew) {
            mEdMediaType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), orgAsons.getString("name", ""),
                getString(R.string.text_please_choose), mLayout, true, true).findViewById(R.id.widget);
            mEdMediaType.setFocusableInTouchMode(false);
        }

        mEdCostType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_cost_type),
            getString(R.string.text_please_choose), mLayout, true, isAddNew).findViewById(R.id.widget);
        mEdCostType.setFocusableInTouchMode(false);
        mEdSubType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_sub_type),
            getString(R.string.text_please_choose), mLayout, true, isAddNew).findViewById(R.id.widget);
        mEdSubType.setFocusableInTouchMode(false);
        mEdActType = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(),
            getString(R.string.text_activity_type), getString(R.string.text_please_choose), mLayout, true, isAddNew)
            .findViewById(R.id.widget);
        mEdActType.setFocusableInTouchMode(false);

        // In edit mode the category is not picked by the user, so the type lists are fetched right
        // away.
        if (!isAddNew) requestMediaType();
        // Must run after the fields exist; mEdMediaType exists only in add mode, which is why its
        // binding sits inside the isAddNew branch there.
        setListener();


    }

    private void setListener() {
        // Edit mode binds no clicks to the four selectors, so the type chain cannot be changed
        // while editing.
        if (isAddNew) {
            bindUi(RxUtil.click(mEdMediaType), o -> showTypeBottomSheet(mEdMediaType, mViewModel.getCategoryList(), TYPE_CATEGORY));
            bindUi(RxUtil.click(mEdCostType), o -> showTypeBottomSheet(mEdCostType, mViewModel.getCosVo(), TYPE_COST));
            bindUi(RxUtil.click(mEdSubType), o -> showTypeBottomSheet(mEdSubType, mViewModel.getSubVo(), TYPE_SUBCLASS));
            bindUi(RxUtil.click(mEdActType), o -> showTypeBottomSheet(mEdActType, mViewModel.getActVo(), TYPE_ACTIVITY));
        }
        bindUi(RxUtil.click(mBtn_save), o -> {
            // validateData shows its own toast for the first missing value, so an invalid form
            // simply returns here.
            if (!validateData()) return;
            setProgressVisible(true);
            requestAddOrUpdate();
        });
    }

    private void requestMediaType() {
        // Without a stored category code nothing is requested and the user is asked to choose one.
        if (TextUtils.isEmpty(mViewModel.getMediaCategories())) {
            ToastUtils.showLong(getActivity(), getString(R.string.text_please_choose_media_category));
            return;
        }
        setProgressVisible(true);
        // In edit mode the rows are built whatever the success flag is; progress is shown again
        // and turned off at the end of addEditView.
        mViewModel.requestMediaType(success -> {
            if (success) setProgressVisible(false);
            if (!isAddNew) {
                setProgressVisible(true);
                initEditMediaTypeView();
            }
        });
    }

    /**
     * Runs in add mode after an activity type is chosen; clearing isCreateEdArea lets addNewView
     * create a new area row for the rebuilt layout.
     */
    private void requestMediaDynamicList() {
        setProgressVisible(true);
        mViewModel.requestMediaDynamicList(list -> {
            setProgressVisible(false);
            isCreateEdArea = false;
            addNewView(list);
            mBtn_save.setVisibility(View.VISIBLE);
        });
    }

    public void requestAddOrUpdate() {
        // The button stays disabled until the callback returns, which blocks repeat submits; both
        // outcomes enable it again.
        mBtn_save.setEnabled(false);
        if (isAddNew) {
            mViewModel.requestMediaAdd(success -> {
                mBtn_save.setEnabled(true);
                setProgressVisible(false);
                if (success) {
                    ToastUtils.showLong(getActivity(), R.string.text_add_data_success);
                    // RESULT_OK tells the calling activity that data changed before the screen
                    // closes.
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showLong(getActivity(), R.string.text_add_data_failure);
                }
            });
        } else {
            mViewModel.requestMediaUpdate(success -> {
                mBtn_save.setEnabled(true);
                setProgressVisible(false);
                if (success) {
                    ToastUtils.showLong(getActivity(), R.string.text_update_data_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showLong(getActivity(), R.string.text_update_data_failure);
                }
            });
        }
    }

    /**
     * Restores the cascading lists from the record's saved codes: the cost entry whose costType
     * matches supplies the subdivision options, then the matching subdivision supplies the
     * activity options; with no match the lists are left as they were.
     */
    public void initEditMediaTypeView() {
        for (Ason costAson : mViewModel.getCosVo()) {
            if (costAson.get("costType").equals(mViewModel.getCostType())) {
                mViewModel.setSubVo(costAson);
                break;
            }
        }
        for (Ason subAson : mViewModel.getSubVo()) {
            if (subAson.get("subdivision").equals(mViewModel.getSubdivision())) {
                mViewModel.setActVo(subAson);
                break;
            }
        }
        mEdCostType.setText(mViewModel.getCostTypeName());
        mEdSubType.setText(mViewModel.getSubdivisionName());
        mEdActType.setText(mViewModel.getActivityTypeName());
        // These descriptors carry the record's current values, which addEditView writes into the
        // rows.
        List<Ason> orgAsons = mViewModel.getAsons();
        addEditView(orgAsons);
    }

    /**
     * Builds blank rows for adding: special codes get their own builders, media type codes are
     * skipped because the fixed selectors cover them, and any other code becomes a plain input.
     * Only those plain inputs are added to mEditTextList here, except the "opinion" row; the
     * network rows add themselves, while address, area, state and photo rows are not in the list.
     */
    private void addNewView(List<Ason> orgAsons) {
        setProgressVisible(true);
        // Emptying and detaching first means choosing another activity type replaces the rows
        // instead of appending a second set.
        layout.removeAllViews();
        mLayout.removeView(layout);
        mEditTextList = Lists.newArrayList();
        EditText currentEdittext;
        for (Ason ason : orgAsons) {
            currentEdittext = null;
            String code = getCode(ason);
            if ("photoes".equals(code)) {
                initPhotoView();
            } else if ("address".equals(code)) {
                mEdAdress = (EditText) addAddressItem(getString(R.string.text_detailed_address), getString(R.string.text_input_address_detail),
                    true).findViewById(R.id.widget);
                // setValue(code) gives the action that stores each text change under this code in
                // the view model.
                bindUi(RxUtil.textChanges(mEdAdress), mViewModel.setValue(code));
            } else if (isPCD(code, ason)) {
                initEditTextArea();
            } else if (mViewModel.isMediaType(code)) {
                continue;
            } else if ("stop".equals(code)) {
                initEditTextStateView(ason);
            } else if ("rotation".equals(code)) {
                initEditTextRotationView(ason);
            } else if ("networtName".equals(code)) {
                initNetworkNameView(ason);
            } else if ("networtCode".equals(code)) {
                initNetworkCodeView(ason);
            } else {
                currentEdittext = addCustomView(ason, code);
                if (mViewModel.isTimeType(code)) {
                    bindTimeShowDialogView(currentEdittext, getType(ason));
                }
            }
            if (currentEdittext != null && !"opinion".equals(code)) {
                mEditTextList.add(currentEdittext);
            }
        }
        // Only when an area row exists is the area prefilled from the cached location, after which
        // setPCDEncode is called with the new names.
        if (mEdArea != null) {
            LocationInfo locationInfo = LocationCache.getInstance().getLocationInfo();
            mViewModel.setProvince(locationInfo.provinceName);
            mViewModel.setCity(locationInfo.cityName);
            mViewModel.setDistrict(locationInfo.districtName);
            setAreaText(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());
            mViewModel.setPCDEncode();
        }
        // Adding the container back last shows all rows at once, below the selectors.
        mLayout.addView(layout);
        setProgressVisible(false);
    }

    /**
     * Same dispatch as addNewView with existing values filled in, plus two extra cases: codes that
     * isPCDEncode accepts get no row, and read-only codes get a disabled row.
     */
    private void addEditView(List<Ason> orgAsons) {
        layout.removeAllViews();
        mLayout.removeView(layout);

        mEditTextList = Lists.newArrayList();
        EditText currentEdittext;
        for (Ason ason : orgAsons) {
            currentEdittext = null;
            String code = getCode(ason);
            if ("photoes".equals(code)) {
                initPhotoView();
                // The photo descriptor's value is a JSON array of path or URL strings, shown slot
                // by slot.
                loadImage(Ason.deserializeList(ason.getJsonArray("value"),String.class));
            } else if ("address".equals(code)) {
                mEdAdress = (EditText) addAddressItem(getString(R.string.text_detailed_address), getString(R.string.text_input_address_detail),
                    true).findViewById(R.id.widget);
                mEdAdress.setText(getValue(ason));
                bindUi(RxUtil.textChanges(mEdAdress), mViewModel.setValue(code));
            } else if (isPCD(code, ason)) {
                initEditTextArea();
            } else if (mViewModel.isMediaType(code)) {
                continue;
            } else if ("stop".equals(code)) {
                initEditTextStateView(ason);
            } else if ("rotation".equals(code)) {
                initEditTextRotationView(ason);
            } else if ("networtName".equals(code)) {
                initNetworkNameView(ason);
            } else if ("networtCode".equals(code)) {
                initNetworkCodeView(ason);
            } else if (mViewModel.isPCDEncode(code)) {
                continue;
            } else if (mViewModel.isReadOnly(code)) {
                initReadOnlyView(ason, code);
            } else { // 有输入框的 设置初始值
                // getValue falls back to an empty string, so the check below leaves the hint
                // showing for empty values.
                String value = getValue(ason);
                currentEdittext = addCustomView(ason, code);
                if (!value.isEmpty()) {
                    currentEdittext.setText(value);
                }
                if (mViewModel.isTimeType(code)) {
                    bindTimeShowDialogView(currentEdittext,  getType(ason));
                    // Typed rows write to the view model only through the picker callback, because
                    // addCustomView binds text changes only when the type is empty; seeding the
                    // value here means an untouched date is still held by the view model.
                    mViewModel.setTimeValue(code, value);
                }
            }

            if (currentEdittext != null && !"opinion".equals(code)) {
                mEditTextList.add(currentEdittext);
            }
        }
        // Unlike add mode, the area text comes from the values isPCD stored from the record, not
        // from the current location.
        if (mEdArea != null) {
            setAreaText(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());
            mViewModel.setPCDEncode();
        }
        mLayout.addView(layout);
        setProgressVisible(false);
    }

    /**
     * The tag map holds the field code and type, which the time picker callback reads back to know
     * where to store its value. Text changes are bound only when the type is empty, so a row of
     * type "yMd" gets no text binding and relies on bindTimeShowDialogView; integer codes get a
     * numeric keyboard.
     */
    public EditText addCustomView(Ason ason, String code) {
        String name = getName(ason);
        String type = getType(ason);
        EditText edittext = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), name,
            getString(R.string.text_please_input) + name, layout, true, false).findViewById(R.id.widget);
        Map<String, Object> map = new HashMap<>();
        map.put("name", code);
        map.put("type", type);
        edittext.setTag(map);
        if (type.isEmpty()) {
            if (mViewModel.isIntegerType(code)) {
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            bindUi(RxUtil.textChanges(edittext), mViewModel.setValue(code));
        }
        return edittext;
    }

    /**
     * A stored boolean value of true shows the stop-use text and anything else the start-use text;
     * the shown text is what reaches the view model under "stop", through the text-change binding.
     */
    public void initEditTextStateView(Ason ason) {
        mEdState = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_status_),
            getString(R.string.text_choose_state_hint), layout, true, true).findViewById(R.id.widget);
        mEdState.setFocusableInTouchMode(false);
        bindUi(RxUtil.click(mEdState), o -> showStateOrRotationBottomSheet("stop"));
        bindUi(RxUtil.textChanges(mEdState), mViewModel.setValue("stop"));
        if (Boolean.valueOf(ason.getBool("value"))) {
            mEdState.setText(getString(R.string.text_stop_use));
        } else {
            mEdState.setText(getString(R.string.text_start_use));
        }
    }

    /**
     * A value of exactly "0" shows horizontal; any other value, empty included, shows vertical.
     */
    public void initEditTextRotationView(Ason ason) {
        mEdRotation = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getName(ason),
            getString(R.string.text_choose_state_hint), layout, true, true).findViewById(R.id.widget);
        mEdRotation.setFocusableInTouchMode(false);
        bindUi(RxUtil.click(mEdRotation), o -> showStateOrRotationBottomSheet("rotation"));
        bindUi(RxUtil.textChanges(mEdRotation), mViewModel.setValue("rotation"));
        if (getValue(ason).equals("0")) {
            mEdRotation.setText(R.string.text_horizontal_screen);
        } else {
            mEdRotation.setText(R.string.text_vertical_screen);
        }
    }

    /**
     * The code row cannot be typed into and is filled from the terminal chooser result. In edit
     * mode the record's code is copied into the view model, and a non-empty code disables the row.
     */
    public void initNetworkCodeView(Ason ason) {
        mEdNetwortCode = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getName(ason),
            getString(R.string.text_please_input) + getName(ason), layout, true, false).findViewById(R.id.widget);
        mEdNetwortCode.setFocusableInTouchMode(false);
        if (!isAddNew) {
            mEdNetwortCode.setText(getValue(ason));
            mViewModel.setTerminalCode(getValue(ason));
            if (!TextUtils.isEmpty(mViewModel.getTerminalCode())) mEdNetwortCode.setEnabled(false);
        }
        bindUi(RxUtil.textChanges(mEdNetwortCode), mViewModel.setValue("networtCode"));
        // The dispatcher leaves currentEdittext null for this case, so the row adds itself to the
        // validation list here.
        mEditTextList.add(mEdNetwortCode);
    }

    public void initNetworkNameView(Ason ason) {
        mEdNetwortName = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getName(ason),
            getString(R.string.text_choose_net_type), layout, true, true).findViewById(R.id.widget);
        mEdNetwortName.setFocusableInTouchMode(false);
        if (!isAddNew) {
            mEdNetwortName.setText(getValue(ason));
            // This check reads the terminal code that initNetworkCodeView stored, so the name row
            // is disabled only if the networtCode descriptor came earlier in the list.
            if (!TextUtils.isEmpty(mViewModel.getTerminalCode())) mEdNetwortName.setEnabled(false);
        }
        bindUi(RxUtil.click(mEdNetwortName), o -> goToChooseTerminalNetwork());
        bindUi(RxUtil.textChanges(mEdNetwortName), mViewModel.setValue("networtName"));
        mEditTextList.add(mEdNetwortName);
    }

    private void goToChooseTerminalNetwork() {
        IntentBuilder.Builder().startParentActivity(getActivity(), ChooseTerminalFragment.class, CHOOSE_NETWORK_TERMINAL);
    }

    /**
     * One area row serves all three area descriptors; a tap asks the view model for the province
     * list and then opens the picker with it.
     */
    public void initEditTextArea() {
        if (isCreateEdArea) return;
        mEdArea = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_address),
            getString(R.string.text_choose_area_hint), layout, true, true).findViewById(R.id.widget);
        mEdArea.setFocusableInTouchMode(false);
        bindUi(RxUtil.click(mEdArea), o -> mViewModel.province(list -> {
            setProgressVisible(false);
            createAddressPicker(list);
        }));
        isCreateEdArea = true;
    }

    /**
     * Read-only rows are disabled but still tagged and still required by validateData. For
     * mediaBrands the row shows the name from getValue while the view model stores a code taken
     * from the same JSON object; any other read-only row passes its text on as usual.
     */
    public void initReadOnlyView(Ason ason, String code) {
        EditText edittext = (EditText) HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getName(ason),
            getString(R.string.text_please_input) + getName(ason), layout, true, false).findViewById(R.id.widget);
        edittext.setFocusableInTouchMode(false);
        edittext.setText(getValue(ason));
        edittext.setEnabled(false);
        String type = getType(ason);
        Map<String, Object> map = new HashMap<>();
        map.put("name", code);
        map.put("type", type);
        edittext.setTag(map);
        if ("mediaBrands".equals(code)) {
            mViewModel.setMediaBrandsValue(code, mViewModel.getMediaBrandsValueCode(ason.getJsonObject("value")));
        } else {
            bindUi(RxUtil.textChanges(edittext), mViewModel.setValue(code));
        }
        mEditTextList.add(edittext);
    }

    /**
     * Returns true for province, municipality and county and stores the value under the matching
     * view-model field as a side effect; for example code "municipality" with value X calls
     * setCity(X) and returns true, so the caller then creates the area row.
     */
    private boolean isPCD(String code, Ason ason) {
        boolean res = true;
        if (code.equals("province")) {
            mViewModel.setProvince(getValue(ason));
        } else if (code.equals("municipality")) {
            mViewModel.setCity(getValue(ason));
        } else if (code.equals("county")) {
            mViewModel.setDistrict(getValue(ason));
        } else {
            res = false;
        }
        return res;
    }

    /**
     * The picker opens on the current province, city and district; picked positions go to the view
     * model through onPicked, while onAddressPicked only updates the shown text.
     */
    private void createAddressPicker(List<Province> list) {
        FragmentActivity context = getActivity();
        final AddressPicker picker = new AddressPicker(context, list);
        picker.setTitleText(R.string.text_choose_province);
        picker.setCancelTextColor(getColor(R.color.colorPrimary));
        picker.setSubmitTextColor(getColor(R.color.colorPrimary));
        picker.setTopBackgroundColor(getColor(R.color.gray));
        picker.setSelectedItem(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());    // 设置初始值
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String district) {
                setAreaText(province, city, district);
            }

            @Override
            public void onPicked(int provincePosition, int cityPosition, int districtPosition) {
                mViewModel.setSelectedProvince(provincePosition, cityPosition, districtPosition);
            }
        });
        picker.show();
    }

    /**
     * All three blank gives an empty field; otherwise the names are joined by single spaces, so
     * ("P", "C", "") gives "P C ".
     */
    private void setAreaText(String province, String city, String district) { // 设置已选择的地址
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
            mEdArea.setText("");
        } else {
            mEdArea.setText(province + " " + city + " " + district);
        }
    }

    /**
     * Inflates a separate address layout whose map icon opens the map screen; mLayout is passed
     * only for layout params, and the row is added to the dynamic container.
     */
    private View addAddressItem(String title, String hintWidget, boolean visibleIcon) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_address_layout, mLayout, false);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        TextView tvWidget = (EditText) contentView.findViewById(R.id.widget);
        TextView tvIcon = (TextView) contentView.findViewById(R.id.icon);
        tvTitle.setText(title);
        tvWidget.setHint(hintWidget);
        if (visibleIcon) {
            tvIcon.setVisibility(View.VISIBLE);
            bindUi(RxUtil.click(tvIcon), o -> goToMap());
        } else {
            tvIcon.setVisibility(View.GONE);
        }
        layout.addView(contentView);
        return contentView;
    }

    private void goToMap() {
        IntentBuilder.Builder().startParentActivity(getActivity(), AddTerminalMap.class, TYPE_TO_MAP);
    }

    /**
     * Index i links the avatar view, its delete icon and position i of the view model's path list.
     */
    private void initPhotoView() {
        View photoContent = HorizontalViewHolder.addImageGridView(getActivity(), getString(R.string.text_photo), layout, false);
        avatar1 = (CustomDraweeView) photoContent.findViewById(R.id.avatar1);
        avatar2 = (CustomDraweeView) photoContent.findViewById(R.id.avatar2);
        avatar3 = (CustomDraweeView) photoContent.findViewById(R.id.avatar3);
        icon1 = (AppCompatImageView) photoContent.findViewById(R.id.icon1);
        icon2 = (AppCompatImageView) photoContent.findViewById(R.id.icon2);
        icon3 = (AppCompatImageView) photoContent.findViewById(R.id.icon3);
        avatarList = Lists.newArrayList(avatar1, avatar2, avatar3);
        iconList = Lists.newArrayList(icon1, icon2, icon3);
        setPhotoListener();
    }

    /**
     * Tapping an empty slot records that slot's tag and opens the camera, tapping a filled slot
     * opens the viewer at it, and the delete icon blanks the path and restores the placeholder.
     */
    private void setPhotoListener() {
        for (int i = 0; i < avatarList.size(); i++) {
            final int index = i;
            bindUi(RxUtil.click(avatarList.get(i)), o -> {
                if (TextUtils.isEmpty(mViewModel.getPathListFromIndex(index))) {
                    currentIndex = currentIndexList.get(index);
                    goCamera();
                } else {
                    showImageDialog(mViewModel.getPathList(), index);
                }
            });
            bindUi(RxUtil.click(iconList.get(i)), o -> {
                mViewModel.setPathList(index, "");
                avatarList.get(index).setImageResource(R.drawable.apply_add_photo);
                iconList.get(index).setVisibility(View.GONE);
            });
        }
    }

    /**
     * URL i goes to slot i, and blank entries get the add-photo placeholder.
     */
    private void loadImage(List<String> urls) {
        if (urls == null || urls.isEmpty() || urls.size() == 0) return;
        for (int i = 0; i < urls.size(); i++) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                LoadImageUtil.Builder().loadFile(urls.get(i)).build().displayImage(avatarList.get(i));
            } else {
                avatarList.get(i).setImageResource(R.drawable.apply_add_photo);
            }
        }
    }

    /**
     * Location is restarted before the camera opens so LocationCache can update while the photo is
     * taken.
     */
    private void goCamera() {
        getCurrentLocation();
        PhotoUtil.photo(this, uri -> mImageUri = uri);
    }

    /**
     * Only the types "yMd", "Hm" and "M" get a picker (date, hour-minute and year-month) and lose
     * typing focus; any other type gets neither a picker nor a text binding.
     */
    private void bindTimeShowDialogView(EditText editText, String type) {
        if ("yMd".equals(type) || "Hm".equals(type) || "M".equals(type)) {
            editText.setFocusableInTouchMode(false);
        }
        switch (type) {
            case "yMd":
                bindUi(RxUtil.click(editText), o -> showTimePickerView(editText, true, TimePickerView.Type.YEAR_MONTH_DAY));
                break;
            case "Hm":
                bindUi(RxUtil.click(editText), o -> showTimePickerView(editText, true, TimePickerView.Type.HOURS_MINS));
                break;
            case "M":
                bindUi(RxUtil.click(editText), o -> showTimePickerView(editText, true, TimePickerView.Type.YEAR_MONTH));
                break;
        }
    }

    /**
     * Clearing cascades downward, so a new category empties cost, subdivision and activity, and a
     * new subdivision would empty only activity.
     */
    private void clearMediaType() {
        mEdCostType.setText("");
        clearSubType();
    }

    private void clearSubType() {
        mEdSubType.setText("");
        clearActType();
    }

    private void clearActType() {
        mEdActType.setText("");
    }
    private void setText(EditText editText, String str) {
        editText.setText(str);
    }


    /**
     * The picker opens at the current time. Its callback formats the date for the mode, for
     * example "yyyy-MM" for YEAR_MONTH, writes it to the field, then stores it in the view model
     * under the code from the tag map set in addCustomView.
     */
    private void showTimePickerView(EditText editText, Boolean isView, TimePickerView.Type type) {
        final TimePickerView builder = new TimePickerView.Builder(getContext(), (date, v) -> { // 选中事件回调
            long time = date.getTime();
            if (type == TimePickerView.Type.YEAR_MONTH_DAY) {
                editText.setText(TimeUtil.format(time, "yyyy-MM-dd"));
            } else if (type == TimePickerView.Type.HOURS_MINS) {
                editText.setText(TimeUtil.format(time, "HH:mm"));
            } else if (type == TimePickerView.Type.YEAR_MONTH) {
                editText.setText(TimeUtil.format(time, "yyyy-MM"));
            }
            Map<String, Object> mapTag = (Map<String, Object>) editText.getTag();
            mViewModel.setTimeValue((String) mapTag.get("name"), editText.getText().toString());
        })
            .setTitleText(getString(R.string.text_choose_date))
            .setType(type)
            .setContentSize(16)
            .setLineSpacingMultiplier(2.0F)
            .setLabel("", "", "", "", "", "")
            .setDividerColor(0xFF009FE8)
            .setTextColorOut(0xFF666666)
            .setTextColorCenter(0xFF009FE8)
            .setDividerType(WheelView.DividerType.WRAP)
            .build();
        builder.setDate(Calendar.getInstance());
        builder.show();
    }

    /**
     * Checks run in a fixed order, namely the four type codes, then photos, then each required row
     * in build order; the first empty row is focused and named in a toast.
     */
    public boolean validateData() {
        String prompt = getString(R.string.text_please_input);
        if (mViewModel.getMediaCategories().isEmpty()) {
            ToastUtils.showLong(getActivity(), prompt + getString(R.string.text_media_categories));
            return false;
        }
        if (mViewModel.getCostType().isEmpty()) {
            ToastUtils.showLong(getActivity(), prompt + getString(R.string.text_cost_type));
            return false;
        }
        if (mViewModel.getSubdivision().isEmpty()) {
            ToastUtils.showLong(getActivity(), prompt + getString(R.string.text_sub_type));
            return false;
        }
        if (mViewModel.getActivityType().isEmpty()) {
            ToastUtils.showLong(getActivity(), prompt + getString(R.string.text_activity_type));
            return false;
        }
        // avatarList stays null until a photo row has been built, and until then photos are not
        // required.
        if (avatarList != null && mViewModel.isEmpty(mViewModel.getPathList())) {
            ToastUtils.showLong(getActivity(), R.string.text_please_take_photoes);
            return false;
        }
        for (EditText editText : mEditTextList) {
            if (editText.getText().toString().isEmpty()) {
                editText.requestFocus();
                ToastUtils.showLong(getActivity(), R.string.text_validate_hint);
                return false;
            }
        }
        return true;
    }

    /**
     * Each call stops the previous helper before replacing it; the new callback writes latitude,
     * longitude and address into LocationCache, where markImage reads the address.
     */
    public void getCurrentLocation() {
        if (mLocationHelper != null) mLocationHelper.stop();
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
        });
        mLocationHelper.start();
    }

    /**
     * The viewer list drops blank slots, so the start position is moved down by one for each blank
     * slot before the tapped one; with paths ["", "b", "c"] and slot 2 tapped, the viewer starts
     * at 1.
     */
    private void showImageDialog(List<String> urls, int index) {
        List<String> uris = Lists.newArrayList();
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    // remote images go through the load uri, local paths through the file url
                    if (url.contains("https://")) {
                        uris.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                        continue;
                    }
                    uris.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                }
            }
        }
        int start = index;
        // Counts only blank entries before index, stopping at the end of urls if it is shorter.
        for (int i = 0; urls != null && i < index && i < urls.size(); i++) {
            if (TextUtils.isEmpty(urls.get(i))) start--;
        }
        new ImageViewer.Builder<>(getActivity(), uris)
            .setStartPosition(start)
            .hideStatusBar(false)
            .allowZooming(true)
            .allowSwipeToDismiss(true)
            .show();
    }

    /**
     * Blocked unless the parent selector has a value. A pick writes the item's name into the field
     * and its code into the view model; a category resets the chain and refetches types, a cost
     * supplies the subdivision list, a subdivision supplies the activity list, and an activity in
     * add mode builds the rows.
     */
    private void showTypeBottomSheet(EditText editText, List<Ason> list, int type) {
        if (!isClickMedia(type)) {
            return;
        }
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity()
            .getWindow().getDecorView(), false);
        Dialog dialog = createBottomDialog(sheetView, 300);

        XRecyclerView recyclerView = (XRecyclerView) sheetView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MediaTypeAdapter adapter = new MediaTypeAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
            .size(1).color(Color.LTGRAY).showLastDivider().build());
        adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View view, int position) -> {
            setText(editText, adapter.getItem(position).getString("name"));
            switch (type) {
                case TYPE_CATEGORY:
                    // Clearing before requestMediaType keeps old child selections from showing
                    // beside a new category.
                    mViewModel.setMediaCategories(adapter.getItem(position).getString("code"));
                    clearMediaType();
                    requestMediaType();
                    break;
                case TYPE_COST:
                    mViewModel.setCostType(adapter.getItem(position).getString("costType"));
                    // The chosen cost entry becomes the source of the subdivision options, as in
                    // initEditMediaTypeView.
                    mViewModel.setSubVo(adapter.getItem(position));
                    break;
                case TYPE_SUBCLASS:
                    mViewModel.setSubdivision(adapter.getItem(position).getString("subdivision"));
                    // The chosen subdivision entry becomes the source of the activity options.
                    mViewModel.setActVo(adapter.getItem(position));
                    break;
                case TYPE_ACTIVITY:
                    mViewModel.setActivityType(adapter.getItem(position).getString("activityStyle", ""));
                    // Only in add mode does choosing an activity type build the dynamic fields and
                    // reveal the save button once they are built. In edit mode the save button is
                    // already visible.
                    if (isAddNew) {
                        requestMediaDynamicList();
                    }
                    break;
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Each level needs text in the selector above it: cost needs category, subdivision needs cost,
     * activity needs subdivision; TYPE_CATEGORY and any other value pass.
     */
    public boolean isClickMedia(int type) {
        String prompt = getString(R.string.text_please_choose);
        switch (type) {
            case TYPE_COST:
                if (TextUtils.isEmpty(mEdMediaType.getText())) {
                    ToastUtils.showShort(getActivity(), prompt + getString(R.string.text_media_categories));
                    return false;
                }
                break;
            case TYPE_SUBCLASS:
                if (TextUtils.isEmpty(mEdCostType.getText())) {
                    ToastUtils.showShort(getActivity(), prompt + getString(R.string.text_cost_type));
                    return false;
                }
                break;
            case TYPE_ACTIVITY:
                if (TextUtils.isEmpty(mEdSubType.getText())) {
                    ToastUtils.showShort(getActivity(), prompt + getString(R.string.text_sub_type));
                    return false;
                }
                break;

        }
        return true;
    }

    /**
     * Shows a short two-option sheet from a string array; the chosen text goes into the state or
     * rotation field, and its text binding carries it to the view model.
     */
    public void showStateOrRotationBottomSheet(String type) {
        String[] statusArray = null;
        if ("stop".equals(type)) {
            statusArray = getResources().getStringArray(R.array.media_choose_state_text_array);
        } else if ("rotation".equals(type)) {
            statusArray = getResources().getStringArray(R.array.media_choose_rotation_screen_text_array);
        }
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity()
            .getWindow().getDecorView(), false);
        final Dialog dialog = createBottomDialog(sheetView, 80);

        XRecyclerView recyclerView = (XRecyclerView) sheetView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
            .size(1).color(Color.LTGRAY).showLastDivider().build());
        // Only the first two entries of the array are offered.
        List<String> list = Lists.newArrayList(statusArray[0], statusArray[1]);
        MediaStateAdapter adapter = new MediaStateAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if ("stop".equals(type)) {
                    mEdState.setText(adapter.getItem(position).toString());
                } else if ("rotation".equals(type)) {
                    mEdRotation.setText(adapter.getItem(position).toString());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds a full-width dialog pinned to the bottom, with the height given in dp converted to
     * pixels and window alpha 0.9.
     */
    private Dialog createBottomDialog(View sheetView, int height) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);

        Window window = dialog.getWindow();
        dialog.setContentView(sheetView);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = Utils.dip2px(getActivity(), height);
        wl.alpha = 0.9f;
        window.setAttributes(wl);

        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the helper that onStop stopped.
        if (mLocationHelper != null)   mLocationHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The helper is kept, so onResume starts it again.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When mImageUri is set, the photo is watermarked on an io thread. Failures are logged and
        // swallowed inside the block, so onNext and onCompleted still run and showImage shows the
        // file either way.
        if (resultCode == Activity.RESULT_OK && 2082 == requestCode) {
            try {
                if (mImageUri != null) {
                    setProgressVisible(true);
                    Observable.create(subscriber -> {
                        try {
                            markImage();
                        } catch (Exception e) {
                            LogFileHelper.getInstance().init(getActivity()).writeText("水印添加失败,error message:" + e.getMessage());
                            Log.i("devuser", e.getMessage());
                        }
                        subscriber.onNext(new Object());
                        subscriber.onCompleted();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                        @Override
                        public void onCompleted() {
                            setProgressVisible(false);
                            showImage();
                        }

                        @Override
                        public void onError(Throwable e) {
                            setProgressVisible(false);
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
                }
            } catch (Exception e) {

            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == TYPE_TO_MAP) { // 地图
            // The address text comes from the intent extra, while the coordinates are read from
            // LocationCache rather than from the result.
            String address = data.getStringExtra("KEY_ADDRESS");
            mViewModel.setLatitude(LocationCache.getInstance().getLocationInfo().lat + "");
            mViewModel.setLongtitude(LocationCache.getInstance().getLocationInfo().lon + "");
            mEdAdress.setText(address);
        } else if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_NETWORK_TERMINAL) {
            // The chooser returns both terminal name and code; both are stored in the view model
            // and shown in the two network rows.
            String terminalName = data.getStringExtra("terminal_name");
            String terminalCode = data.getStringExtra("terminal_code");
            mEdNetwortName.setText(terminalName);
            mViewModel.setTerminalName(terminalName);
            mViewModel.setTerminalCode(terminalCode);
            mEdNetwortCode.setText(terminalCode);
        }
    }

    /**
     * Draws "yyyy-MM-dd HH:mm:ss" plus two spaces and the cached address onto the image, then
     * writes the bitmap back over the same path. IO errors become TextErrorException, which the
     * caller's catch logs.
     */
    private void markImage() {
        if (TextUtils.isEmpty(mImageUri.getPath())) {
            return;
        }
        String timeStr = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String address = LocationCache.getInstance().getLocationInfo().address;
        String waterText = timeStr + "  " + address;
        Bitmap bitmap;
        try {
            bitmap = SFAImageUtil.markImage(mImageUri.getPath(), waterText, getActivity());
        } catch (IOException e) {
            throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
        }
        try {
            int quality = 10;
            SFAImageUtil.bitmap2Bytes(bitmap, quality, mImageUri.getPath());
        } catch (FileNotFoundException e) {
            throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
        }
    }

    /**
     * Finds the slot whose tag matches currentIndex, for example 30 gives position 2, stores the
     * path there, shows the image, then refreshes the delete icons.
     */
    private void showImage() {
        for (int i = 0; i < currentIndexList.size(); i++) {
            if (currentIndex == currentIndexList.get(i)) {
                mViewModel.getPathList().set(i, mImageUri.getPath());
                LoadImageUtil.Builder().load(mImageUri).build().displayImage(avatarList.get(i));
                break;
            }
        }
        showOrHideIcon();
    }

    /**
     * A delete icon is visible exactly where its slot holds a non-empty path.
     */
    private void showOrHideIcon() {
        for (int i = 0; i < iconList.size(); i++) {
            if (TextUtils.isEmpty(mViewModel.getPathListFromIndex(i))) {
                iconList.get(i).setVisibility(View.GONE);
            } else {
                iconList.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Time codes and ordinary codes read "value" as a string, "stop" turns the boolean into "true"
     * or "false", and mediaBrands reads a display name from a JSON object; any exception leaves an
     * empty string.
     */
    private String getValue(Ason ason) {
        String value = "";
        String code = ason.getString("code");
        try {
            if (mViewModel.isTimeType(code)) {
                value = ason.getString("value", "");
            } else if ("stop".equals(code)) {
                value = String.valueOf(ason.getBool("value"));
            } else if ("mediaBrands".equals(code)) {
                value = mViewModel.getMediaBrandsValueName(ason.getJsonObject("value"));
            } else {
                value = ason.getString("value", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Falls back to an empty string on a missing key or an exception, so callers can call equals
     * and isEmpty without null checks; getType and getCode follow the same pattern.
     */
    private String getName(Ason ason) {
        String name = "";
        try {
            name = ason.getString("name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    private String getType(Ason ason) {
        String type = "";
        try {
            type = ason.getString("type", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    private String getCode(Ason ason) {
        String code = "";
        try {
            code = ason.getString("code", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
