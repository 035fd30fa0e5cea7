/*
 * Shows one media record as labelled rows built from a list of Ason entries, where each entry
 * carries a code, a name and a value. requestMediaDetail fetches the list, takes out the entry
 * chosen by setStateAson, and then builds rows. Photo, address and plain-text rows are made here,
 * while media-type entries and entries accepted by isPCDEncode are left to their own handling.
 * constructData then appends the media-type entries and the state entry back, and the toolbar's
 * edit action uses the rebuilt list. The enable and disable buttons set the stop flag and send an
 * update; a success, or RESULT_OK from the editor, sets RESULT_OK and closes.
 */
package com.zenvarix.ui.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.sfa.widget.text.TextSFAView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.media.viewmodel.MediaDetailViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.List;

public class MediaDetailFragment extends BaseFragment {

    /**
     * Request code for the editor; onActivityResult matches it before it closes this screen.
     */
    private static final int ADD_OR_EDIT_MEDIA_PAGE = 3001;
    private LinearLayout mLayout;
    private MediaDetailViewModel mViewModel;
    /**
     * Set once the address row exists. Province, municipality and county entries each call
     * initAreaView, but together they must produce only one row.
     */
    private boolean isCreateEdArea = false;
    private TextSFAView mTextArea;
    private CustomDraweeView avatar1, avatar2, avatar3;
    /**
     * Holds the three photo views in grid order; index i here shows photo i of the view model's
     * photo list.
     */
    private List<CustomDraweeView> avatarList;
    private LinearLayout mLl_Bottom;
    private Button mBtn_Enable, mBtn_Disable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new MediaDetailViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.linearlayout_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_media_detail);
        mLayout = (LinearLayout) findViewById(R.id.linearlayout);
        mLl_Bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mBtn_Enable = (Button) findViewById(R.id.btn_enable);
        mBtn_Disable = (Button) findViewById(R.id.btn_disenable);
        setListener();
        requestMediaDetail();
    }

    private void setListener() {
        bindUi(RxUtil.click(mBtn_Enable), o -> {
            // A stop flag of false means enabled; initStateView shows the text_stop_use label when
            // the stored value is true.
            mViewModel.setStop(false);
            requestUpdateState();
        });
        bindUi(RxUtil.click(mBtn_Disable), o -> {
            mViewModel.setStop(true);
            requestUpdateState();
        });
    }

    public void requestMediaDetail() {
        setProgressVisible(true);
        mViewModel.requestMediaDetail(list -> {
            setProgressVisible(false);
            // The entry returned by setStateAson is removed so the loop in initView does not draw
            // it as a plain row; initStateView draws the state row from getStateAson instead.
            Ason ason = mViewModel.setStateAson(list);
            list.remove(ason);
            // Order matters: rows are built before constructData adds the media-type and state
            // entries back to the same list. addMenu then receives that completed list.
            initView(list);
            constructData(list);
            addMenu(mViewModel.getAsonList());
        });
    }

    public void requestUpdateState() {
        setProgressVisible(true);
        mViewModel.requestUpdateState(b -> {
            setProgressVisible(false);
            if (b) {
                ToastUtils.showLong(getActivity(), R.string.text_update_state_success);
                // Reports RESULT_OK to the calling activity before closing, so it can tell the
                // state changed.
                getActivity().setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.showLong(getActivity(), R.string.text_update_state_failure);
            }
        });
    }

    private void addMenu(List<Ason> list) {
        mToolbar.getMenu().add(Menu.NONE, 0, Menu.NONE, getString(R.string.text_edit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            // Editing is refused with a toast while the view model reports the record as
            // processing.
            if (!mViewModel.isProcessing()){
                // KEY_BOOLEAN false opens the editor on this record (MediaFragment passes true to
                // add a new one). The full entry list is passed as a string together with the
                // media code. The request code routes the editor's result to onActivityResult.
                IntentBuilder.Builder()
                        .putExtra("KEY_VALUE",list.toString())
                        .putExtra("KEY_BOOLEAN", false)
                        .putExtra("KEY_ID", mViewModel.getMediaCode())
                        .startParentActivity(MediaDetailFragment.this, AddOrEditMediaFragment.class, ADD_OR_EDIT_MEDIA_PAGE);
            }else {
                ToastUtils.showShort(getActivity(), getString(R.string.text_media_edit_not_hint));
            }

            return false;
        });
    }

    private void initView(List<Ason> list) {
        // Media-type rows are added first, so they appear above every row produced by the loop.
        initMediaTypeView();
        for (Ason ason : list) {
            String key = getCode(ason);
            if ("photoes".equals(key)) {
                initPhotoView();
                // The "photoes" value is a JSON array of path strings; it is stored on the view
                // model so click handlers can look paths up by index.
                List<String> photolist = Ason.deserializeList(ason.getJsonArray("value"), String.class);
                mViewModel.setPhotolist(photolist);
                loadImage(photolist);
                setPhotoListener();
            } else if (isMediaType(key) || mViewModel.isPCDEncode(key)) {
                // 媒体类型和区域编码不作为单独条目显示
            } else if (isPCD(key, ason)) {
                // isPCD has already stored the value on the view model; this call only makes sure
                // the single address row exists. Its text is filled in after the loop.
                initAreaView();
            } else {
                HorizontalViewHolder.addTextViewItem(getActivity(),getName(ason),getValue(ason),mLayout);
            }
        }
        // The state row and the processing row always come after every entry-driven row.
        initStateView();
        initProcessStateView();
        if (mTextArea != null) {
            // Province, city and district are joined with no separator: "A", "B", "C" gives "ABC".
            // mTextArea stays null when the list holds no area entries.
            mTextArea.setText(mViewModel.getProvince() + mViewModel.getCity() + mViewModel.getDistrict());
        }
    }

    private void initAreaView() {
        if (isCreateEdArea) return;
        mTextArea = HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_address), "", mLayout);
        isCreateEdArea = true;
    }

    //媒体类型多项
    private void initMediaTypeView() {
        List<Ason> mediaAsons = mViewModel.getMediaTypeAsons();
        // Index 0 is skipped. Index 1 is labelled cost type, index 2 sub type, and every later
        // index activity type; four entries therefore give three rows.
        for (int i = 1; i < mediaAsons.size(); i++) {
            Ason ason = mediaAsons.get(i);
            String name = i == 1 ? getString(R.string.text_cost_type) : i == 2 ? getString(R.string.text_sub_type) :
                    getString(R.string.text_activity_type);
            HorizontalViewHolder.addTextViewItem(getActivity(), name, getValue(ason), mLayout);
        }
    }

    //媒体启停用状态
    private void initStateView() {
        Ason ason = mViewModel.getStateAson();
        String name = getName(ason);
        // A true value shows the text_stop_use label and a false value shows text_start_use,
        // matching the stop flag the buttons send.
        String value = ason.getBool("value") ? getString(R.string.text_stop_use) : getString(R.string.text_start_use);
        HorizontalViewHolder.addTextViewItem(getActivity(), name, value, mLayout);
    }
    //媒体进行中状态
    private void initProcessStateView() {
        Ason ason = mViewModel.getProcessStateAson();
        String name = getName(ason);
        String value = ason.getString("value");
        HorizontalViewHolder.addTextViewItem(getActivity(), name, value, mLayout);
    }

    //照片区域
    private void initPhotoView() {
        View view = HorizontalViewHolder.addImageGridView(getActivity(), getString(R.string.text_photo), mLayout, false);
        // The grid has exactly three photo views; avatarList keeps them in the order avatar1,
        // avatar2, avatar3.
        avatar1 = (CustomDraweeView) view.findViewById(R.id.avatar1);
        avatar2 = (CustomDraweeView) view.findViewById(R.id.avatar2);
        avatar3 = (CustomDraweeView) view.findViewById(R.id.avatar3);
        avatarList = Lists.newArrayList(avatar1, avatar2, avatar3);
    }

    //照片信息
    private void loadImage(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            // An empty path shows the add-photo placeholder instead of loading an image.
            if (!TextUtils.isEmpty(list.get(i))) {
                LoadImageUtil.Builder()
                        .loadFile(list.get(i))
                        .build()
                        .displayImage(avatarList.get(i));
            } else {
                avatarList.get(i).setImageResource(R.drawable.apply_add_photo);
            }
        }
    }

    private void setPhotoListener() {
        for (int i = 0; i < avatarList.size(); i++ ) {
            final int index = i;
            bindUi(RxUtil.click(avatarList.get(i)), o -> {
                // A tap opens the viewer only when the tapped slot has a non-empty path.
                if (mViewModel.getPhotolist() != null && !TextUtils.isEmpty(mViewModel.getPathListFromIndex(index))) {
                    showImageDialog(mViewModel.getPhotolist(), index);
                }
            });
        }
    }

    private void showImageDialog(List<String> photolist, int index) {
        List<String> list = Lists.newArrayList();
        int start = index;
        if (photolist != null && photolist.size() > 0) {
            // The viewer list skips empty paths, so the start index drops by one for each empty
            // path before the tapped one. For example, with photos "", "a", "b", tapping index 2
            // gives start 1 in the list "a", "b", which opens "b".
            for (int i = 0; i < index && i < photolist.size(); i++) {
                if (TextUtils.isEmpty(photolist.get(i))) start--;
            }
            for (String uri : photolist) {
                if (!TextUtils.isEmpty(uri)) {
                    if (uri.contains("https://")) {
                        list.add(LoadImageUtil.Builder().load(uri).getImageLoadUri().toString());
                    } else {
                        list.add(LoadImageUtil.Builder().loadFile(uri).getImageLoadUrl());
                    }

                }
            }
        }
        // Opens at the adjusted start position with zoom and swipe-to-dismiss enabled and the
        // status bar still shown.
        new ImageViewer.Builder<>(getActivity(), list)
                .setStartPosition(start)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .show();
    }

    //省，市，县、区
    private boolean isPCD(String key, Ason ason) {
        // Returns true only for province, municipality or county. It stores each value on the view
        // model as province, city or district as a side effect.
        boolean isExist = false;
        if (key.equals("province")) {
            mViewModel.setProvince(getValue(ason));
            isExist = true;
        } else if (key.equals("municipality")) {
            mViewModel.setCity(getValue(ason));
            isExist = true;
        } else if (key.equals("county")) {
            mViewModel.setDistrict(getValue(ason));
            isExist = true;
        }
        return isExist;
    }
    //获取值
    private String getValue(Ason ason) {
        // On any exception the stack trace is printed and the value built so far is returned,
        // normally "".
        String value = "";
        String key = getCode(ason);
        try {
            if (mViewModel.isTimeType(key)) {
                value = ason.getString("value", "");
            } else if ("stop".equals(key)) {
                value = String.valueOf(ason.getBool("value"));
            } else if ("mediaBrands".equals(key)) {
                value = mViewModel.getMediaBrandsValueName(ason);
            } else if("rotation".equals(key)){
                value = ason.getString("value","");
                // Only "0" maps to horizontal; any other value, including a missing one read as
                // "", shows vertical.
                if (value.equals("0")){
                    value = getString(R.string.text_horizontal_screen);
                }else {
                    value = getString(R.string.text_vertical_screen);

                }
            }else {
                value = ason.getString("value", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //获取名称
    private String getName(Ason ason) {
        String name = "";
        try {
            // Returns "" when the name is missing or reading it fails.
            name = ason.getString("name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    //获取编码
    private String getCode(Ason ason) {
        String key = "";
        try {
            // The "" default matters because isMediaType switches on this key, and a switch on a
            // null string throws.
            key = ason.getString("code", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    //媒体类型
    private boolean isMediaType(String key) {
        // These four codes are drawn by initMediaTypeView, so the generic loop skips them.
        switch (key) {
            case "mediaCategories":
            case "costType":
            case "subdivision":
            case "activityStyle":
                return true;
            default:
                return false;
        }
    }
    //构建数据
    public void constructData(List<Ason> list) {
        // Appends to the caller's list in place, so the list passed in afterwards also holds the
        // media-type entries and the state entry.
        for (Ason ason : mViewModel.getMediaTypeAsons()) {
            list.add(ason);
        }
        list.add(mViewModel.getStateAson());
        // The completed list is stored on the view model as well as being passed to the edit menu.
        mViewModel.setAsonList(list);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the editor saves, this screen passes RESULT_OK on to its own caller and closes.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_OR_EDIT_MEDIA_PAGE){
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
