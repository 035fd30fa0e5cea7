/*
 * Shows one terminal's header (name, enable status, address and first shop photo) above visit,
 * order and activity tabs, reading the terminal from the host activity's intent in onAttach.
 * onViewCreated relies on that state already being set. When opened from the nearby list, the
 * toolbar can offer a claim action, which may first require picking categories in a dialog.
 * Otherwise it offers an operation popup leading to label screens, an invitation request and a
 * bottom sheet of operation buttons. Edit and enable/stop screens started with REQUEST_EDIT close
 * this screen when they return RESULT_OK. Camera and gallery results go through the view model's
 * handlePhoto and are appended to its photo list.
 */
package com.zenvarix.ui.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.biz.base.FragmentAdapter;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.client.adapter.OperationBtnAdapter;
import com.zenvarix.ui.client.adapter.OrgCategoryAdapter;
import com.zenvarix.ui.client.viewmodel.MyTerminalViewModel;
import com.zenvarix.ui.event.NearbyRefreshEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.model.entity.OrgCategory;
import com.zenvarix.ui.model.entity.TerminalInfo;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyTerminalFragment extends BaseTerminalDealerFragment {

    /**
     * Request code shared by the enable, stop and edit screens; any RESULT_OK that comes back with
     * it sets RESULT_OK on the host activity and finishes it.
     */
    private static final int REQUEST_EDIT = 0x65;
    private ImageAdapter mImageAdapter;
    private OrgCategoryAdapter mOrgCategoryAdapter;
    private TerminalInfo mTerminalInfo;
    private MyTerminalViewModel mViewModel;
    /**
     * Value that the "KEY_VALUE_NAME" extra must hold for the claim menu item to be added on the
     * nearby path.
     */
    private static final String CAN_RECEIVE = "canReceive";
    /**
     * Taken from the "KEY_BOOLEAN" extra; it selects the claim toolbar or the operation toolbar
     * and is passed on to the detail screen.
     */
    private boolean isFromNearBy = false;
    /**
     * Holds the "data" int from the first invitationMemberTerminal response and stays -1 until
     * that response arrives. The popup shows its invite entry only when the value is 1, and it
     * reads the value when the popup is built.
     */
    private int data = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new MyTerminalViewModel(getActivity());
        initViewModel(mViewModel);
        mTerminalInfo = getActivity().getIntent().getParcelableExtra("KEY_VALUE");
        isFromNearBy = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        mViewModel.setTerminalName(mTerminalInfo.terminalName);
        mViewModel.setTerminalCode(mTerminalInfo.terminalCode);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String receiveCode = getActivity().getIntent().getStringExtra("KEY_VALUE_NAME");

        if (isFromNearBy) {
            setTitle(getString(R.string.text_near_by_terminal_info));
            // The isEmpty check comes first so that a missing extra is rejected without calling
            // equals on null.
            if (!TextUtils.isEmpty(receiveCode) && receiveCode.equals(CAN_RECEIVE)) {
                mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.text_receive).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mToolbar.setOnMenuItemClickListener(item -> {
                    // A terminal with category types must go through showCategoryDialog, where at
                    // least one category has to be picked. Without category types it is claimed at
                    // once. On success the screen shows a toast, posts NearbyRefreshEvent on the
                    // default EventBus and finishes.
                    if (mTerminalInfo.categoryTypeVos != null && mTerminalInfo.categoryTypeVos.size() > 0) {
                        showCategoryDialog(mTerminalInfo.categoryTypeVos);
                    } else {
                        setProgressVisible(true);
                        mViewModel.claimTerminal(() -> {
                            setProgressVisible(false);
                            ToastUtils.showLong(getActivity(), getString(R.string.claim_success));
                            EventBus.getDefault().post(new NearbyRefreshEvent());
                            finish();
                        });
                    }
                    return false;
                });
            }
        } else {
            setTitle(R.string.text_my_terminal);
            // The single item is added with Menu.NONE as its id, so the id check in the listener
            // matches exactly that item.
            mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.operation).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == Menu.NONE) {
                    showPopupWindows(mToolbar);
                }
                return false;
            });
            // The callback is empty. showOperBtnBottomSheet later reads mViewModel.operBtnList and
            // shows a "no data, try later" toast when that list is null or empty.
            mViewModel.requestOperationButton(list -> {
            });
        }
        initViews();
        setListener();
        // Passes "1" as the second argument and keeps only the response's "data" value, defaulting
        // to -1. The invite click in the popup calls the same method with null instead.
        mViewModel.invitationMemberTerminal(mTerminalInfo.terminalCode, "1", ason -> {
            data = ason.getInt("data", -1);
        });
    }

    /**
     * Builds an anchored tip from dialog_terminal_layout. Every entry dismisses the tip before
     * opening a label screen, sending an invitation or showing the operation sheet. Both label
     * screens receive the terminal code as "KEY_ID" and the name as "KEY_VALUE".
     */
    private void showPopupWindows(View view) {
        TransformersTip tip = new TransformersTip(view, R.layout.dialog_terminal_layout) {
            @Override
            protected void initView(View contentView) {
                contentView.findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", mTerminalInfo.terminalCode)
                                .putExtra("KEY_VALUE", mTerminalInfo.terminalName)
                                .startParentActivity(MyTerminalFragment.this.getActivity(), TerminalLabelsFragment.class);

                    }
                });

                contentView.findViewById(R.id.tv_region_label).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", mTerminalInfo.terminalCode)
                                .putExtra("KEY_VALUE", mTerminalInfo.terminalName)
                                .startParentActivity(MyTerminalFragment.this.getActivity(), TerminalRegionLabelsFragment.class);
                    }
                });
                // Visibility is decided each time the tip is built, so it reflects the latest
                // invitation answer stored in `data`.
                if (data == 1) {
                    contentView.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                } else {
                    contentView.findViewById(R.id.textView2).setVisibility(View.GONE);

                }
                contentView.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismissTip();
                        setProgressVisible(true);
                        // Progress stays visible until the callback arrives. The response content
                        // is ignored, and the callback only shows a confirmation dialog containing
                        // the terminal name, with a close button.
                        mViewModel.invitationMemberTerminal(mTerminalInfo.terminalCode, null, (ason) -> {
                            setProgressVisible(false);
                            DialogUtil.createDialogView(MyTerminalFragment.this.getActivity(),
                                    "已向终端【" + mTerminalInfo.terminalName + "】成功发送邀请",
                                    (dialog, snack) -> {
                                    },
                                    R.string.dialog_close);
                        });

                    }
                });
                contentView.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismissTip();
                        showOperBtnBottomSheet();


                    }
                });
            }
        };

        tip.setArrowGravity(257)
                .setBgColor(Color.WHITE)
                .setShadowColor(Color.parseColor("#33000000"))
                .setArrowHeightDp(8)
                .setRadiusDp(4)
                .setArrowOffsetXDp(0)
                .setArrowOffsetYDp(0)
                .setShadowSizeDp(6)
                .setTipGravity(272)
                .setTipOffsetXDp(0)
                .setTipOffsetYDp(0)
                .setBackgroundDimEnabled(false)
                .setDismissOnTouchOutside(true)
                .show();
    }

    /**
     * True only for auditStatus "2" or "6". It returns false when there is no terminal, and it
     * calls equals on auditStatus directly, so that field must be non-null.
     */
    private boolean isWaitForAudit() {
        return mTerminalInfo != null && (mTerminalInfo.auditStatus.equals("2") || mTerminalInfo.auditStatus.equals("6"));
    }

    private void initViews() {
        // Without a terminal, the header stays empty and the tabs are never created.
        if (mTerminalInfo == null) return;
        tvTerminalName.setText(mTerminalInfo.terminalName);
        // enableStatus 0 selects the in-use string and any other value selects the stopped string.
        // The chosen string is rendered as HTML.
        tvStatus.setText(Html.fromHtml(getString(mTerminalInfo.enableStatus == 0 ? R.string.text_status_use : R.string.text_status_stop_use)));
        //终端地点
        tvAddress.setText(mTerminalInfo.extChar18);
        // extChar3 is treated as a comma-separated list of photos, and only its first entry is
        // loaded into the avatar. A color placeholder is used when nothing loads.
        LoadImageUtil.Builder().load(getShopPhotoUrl(mTerminalInfo.extChar3)).build().imageOptions(R.color.color_d2d2d2).displayImage(avatar);
        initTabLayout();
    }

    /**
     * Returns the text before the first comma. For example "a.jpg,b.jpg" gives "a.jpg", while null
     * or "" gives "". The length check matters because ",,," splits into an empty array once
     * trailing empty strings are dropped, which also gives "". ",b.jpg" gives "" as well.
     */
    private String getShopPhotoUrl(String shopPhotoStr) {
        String shopPhotoOneUrl = "";
        if (!TextUtils.isEmpty(shopPhotoStr)) {
            String[] shopPhotoArray = shopPhotoStr.split(",");
            if (shopPhotoArray.length > 0) {
                shopPhotoOneUrl = shopPhotoArray[0];
            }
        }
        return shopPhotoOneUrl;

    }

    private void setListener() {
        // Tapping the header opens the detail screen with the terminal code and the nearby flag.
        mLayout.setOnClickListener(view -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", isFromNearBy)
                    .putExtra("KEY_VALUE", mTerminalInfo.terminalCode)
                    .startParentActivity(getActivity(), TerminalDetailFragment.class);
        });
    }

    private void initTabLayout() {
        // Titles come from terminal_array, and the three fragments are added in the order visit,
        // order, activity. All three receive the same Bundle instance carrying "terminalCode",
        // which the child fragments read in onAttach. Child fragments are hosted by
        // getChildFragmentManager, and at most one page on each side is kept alive off screen.
        titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.terminal_array));
        Bundle bundle = new Bundle();
        bundle.putString("terminalCode", mTerminalInfo.terminalCode);
        mFragments = Lists.newArrayList();
        MyTerminalVisitFragment visitFragment = new MyTerminalVisitFragment();
        visitFragment.setArguments(bundle);
        mFragments.add(visitFragment);
        MyTerminalOrderFragment orderFragment = new MyTerminalOrderFragment();
        orderFragment.setArguments(bundle);
        mFragments.add(orderFragment);
        MyTerminalActivityFragment activityFragment = new MyTerminalActivityFragment();
        activityFragment.setArguments(bundle);
        mFragments.add(activityFragment);
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void showOperBtnBottomSheet() {
        // Without a loaded button list, the sheet is not shown and a short toast asks the user to
        // retry later.
        if (mViewModel.operBtnList != null && mViewModel.operBtnList.size() > 0) {
            BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
            View bsView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
            dialog.setContentView(bsView);
            XRecyclerView rcv = (XRecyclerView) bsView.findViewById(R.id.list);
            rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
            OperationBtnAdapter adapter = new OperationBtnAdapter(mViewModel.operBtnList);
            rcv.setAdapter(adapter);
            adapter.setOnItemClickListener((ada, view, position) -> {

                // Code "0" opens the enable/stop screen with KEY_BOOLEAN true, code "1" opens it
                // with false, and code "2" opens the edit screen with the terminal code. Every
                // path uses REQUEST_EDIT. Any other code only dismisses the sheet.
                if (mViewModel.operBtnList.get(position).get("code").equals("0")) {
                    //停用
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE", mTerminalInfo)
                            .putExtra("KEY_BOOLEAN", true)
                            .startParentActivity(getActivity(), MyTerminalUseOrStopFragment.class, REQUEST_EDIT);
                } else if (mViewModel.operBtnList.get(position).get("code").equals("1")) {
                    //启用
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE", mTerminalInfo)
                            .putExtra("KEY_BOOLEAN", false)
                            .startParentActivity(getActivity(), MyTerminalUseOrStopFragment.class, REQUEST_EDIT);
                } else if (mViewModel.operBtnList.get(position).get("code").equals("2")) {
                    //编辑
                    IntentBuilder.Builder()
                            .putExtra("KEY_ID", mTerminalInfo.terminalCode)
                            .startParentActivity(this, AddNewTerminalFragment.class, REQUEST_EDIT);
                }
                dialog.dismiss();
            });
            dialog.show();
        } else {
            ToastUtils.showShort(getBaseActivity(), "暂无数据，请稍后再试");
        }

    }

    /**
     * Visibility of edit and stop is adjusted only when auditStatus is "4". Within that case,
     * extNumber2 3 hides edit while 1, 2 and 4 show both entries. Any other value, or any other
     * audit status, keeps the layout's defaults.
     */
    private void showBottomSheetDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.dialog_operation_layout);
        dialog.show();
        TextView tvEdit = (TextView) dialog.findViewById(R.id.tv_edit);
        TextView tvStop = (TextView) dialog.findViewById(R.id.tv_stop);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        if ("4".equals(mTerminalInfo.auditStatus)) {
            switch (mTerminalInfo.extNumber2) {
                case 1:
                    tvEdit.setVisibility(View.VISIBLE);
                    tvStop.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvEdit.setVisibility(View.VISIBLE);
                    tvStop.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvEdit.setVisibility(View.GONE);
                    tvStop.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvEdit.setVisibility(View.VISIBLE);
                    tvStop.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // enableStatus 1 labels the button "start use", and any other value labels it "stop use".
        // Both listeners open the same screen with the terminal and no KEY_BOOLEAN.
        if (mTerminalInfo.enableStatus == 1) {
            tvStop.setText(getString(R.string.text_start_use));
            tvStop.setOnClickListener(b -> {
                IntentBuilder.Builder()
                        .putExtra("KEY_VALUE", mTerminalInfo)
                        .startParentActivity(getActivity(), MyTerminalUseOrStopFragment.class, REQUEST_EDIT);
                dialog.dismiss();
            });
        } else {
            tvStop.setText(getString(R.string.text_stop_use));
            tvStop.setOnClickListener(b -> {
                IntentBuilder.Builder()
                        .putExtra("KEY_VALUE", mTerminalInfo)
                        .startParentActivity(getActivity(), MyTerminalUseOrStopFragment.class, REQUEST_EDIT);
                dialog.dismiss();
            });
        }
        // Unlike the stop and cancel buttons, the edit button leaves the sheet open when it starts
        // the edit screen.
        tvEdit.setOnClickListener(c -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", mTerminalInfo.terminalCode)
                    .startParentActivity(this, AddNewTerminalFragment.class, REQUEST_EDIT);
        });
        tvCancel.setOnClickListener(d -> {
            dialog.dismiss();
        });
    }

    /**
     * Entries with empty URLs are skipped, so startPosition indexes the filtered list rather than
     * photoList. URLs containing "http" are loaded as remote URIs, and all others are treated as
     * local file paths. A null or empty photoList opens the viewer with no images.
     */
    private void showImageDialog(List<ImageEntity> photoList, int startPosition) {
        List<String> images = Lists.newArrayList();

        if (photoList != null && photoList.size() > 0) {
            for (ImageEntity entity : photoList) {
                String url = entity.url;
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("http")) {
                        images.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                    } else {
                        images.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                    }
                }
            }
        }
        new ImageViewer.Builder<>(getActivity(), images)
                .setStartPosition(startPosition)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .show();
    }

    /**
     * The view's tag must be an Integer adapter position; any other tag leaves the list untouched.
     */
    private void delPhoto(View v) {
        if (v.getTag() instanceof Integer) {
            int pos = (int) v.getTag();
            mImageAdapter.removeItem(pos);
        }
    }

    /**
     * Replaces the adapter's contents with the view model's photo list, which is the single store
     * of selected photos.
     */
    private void notifyImageAdapter() {
        mImageAdapter.setList(mViewModel.mSelectPhotoList);
    }

    private void showPhotoAndCameraBottomSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_photo_camera_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        // The gallery entry is hidden, so from this sheet only the camera and cancel buttons can
        // be tapped.
        tvPhoto.setVisibility(View.GONE);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog.show();
        bindUi(RxUtil.click(tvCamera), o -> {
            goCamera();
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvPhoto), o -> {
            goPhotos();
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvCancel), o -> {
            dialog.dismiss();
        });
    }

    /**
     * Opens the camera without cropping. The result returns under request code 2082, where
     * onActivityResult reads a single path from the "result" extra.
     */
    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    /**
     * Opens a multi-select gallery limited to 6 images that does not remember earlier picks. The
     * result returns under request code 2083 as a "result" string list.
     */
    private void goPhotos() {
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.parseColor("#349EEF"))
                // “确定”按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#349EEF"))
                // 返回图标ResId
                .backResId(R.drawable.ic_back)
                // 标题
                .title("选择照片")

                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#349EEF"))
                .maxNum(6)
                .needCamera(false)
                .build();
        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, 2083);
    }

    /**
     * Appends one uploaded or processed URL to the view model's list and then refreshes the
     * adapter from that list.
     */
    private void setPhoto(String url) {
        ImageEntity entity = new ImageEntity();
        entity.url = url;
        mViewModel.mSelectPhotoList.add(entity);
        notifyImageAdapter();
    }


    /**
     * Each branch requires RESULT_OK, and any other result is ignored apart from the super call.
     * Camera results call handlePhoto with true as the first argument, while gallery results pass
     * false. Each resulting URL is appended through setPhoto.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RESULT_OK up to the host activity's caller before closing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            // A null intent returns before the progress indicator is shown, so nothing is left
            // spinning.
            if (data == null) return;
            String path = data.getStringExtra("result");

            setProgressVisible(true);
            mViewModel.handlePhoto(true, true, path, url -> {
                setProgressVisible(false);
                setPhoto(url);
            });

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            if (data == null) return;
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList != null && pathList.size() > 0) {
                // Each picked path gets its own handlePhoto call and its own progress toggle. A
                // null or empty list does nothing.
                for (int i = 0; i < pathList.size(); i++) {
                    String path = pathList.get(i);

                    setProgressVisible(true);
                    mViewModel.handlePhoto(false, true, path, url -> {
                        setProgressVisible(false);
                        setPhoto(url);
                    });
                }
            }

        }
    }


    /**
     * 选择品类属性
     */
    private void showCategoryDialog(List<OrgCategory> list) {
        // A new adapter is built on each call. Checking a category adds it to the view model's
        // selection list only if it is not already there, and unchecking removes it, so the list
        // never holds duplicates.
        mOrgCategoryAdapter = new OrgCategoryAdapter(getActivity());
        mOrgCategoryAdapter.setOnItemClickListener(new OrgCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(OrgCategory category) {

            }

            @Override
            public void onChecked(OrgCategory category, boolean isChecked) {
                if (isChecked) {//选中
                    if (!mViewModel.selectOrgCategoryList.contains(category)) {
                        mViewModel.selectOrgCategoryList.add(category);
                    }

                } else {//取消选中

                    if (mViewModel.selectOrgCategoryList.contains(category)) {
                        mViewModel.selectOrgCategoryList.remove(category);
                    }
                }
                mOrgCategoryAdapter.notifyDataSetChanged();
            }
        });
        // The dialog cannot be dismissed by touching outside it, so it closes only through cancel
        // or a successful confirm. Its RecyclerView is filled with the given list when the view is
        // bound.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_category)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    RecyclerView view = viewHolder.getView(R.id.rcv_category);
                    view.setLayoutManager(new LinearLayoutManager(getContext()));
                    view.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                            .drawable(R.color.color_divider)
                            .build());
                    view.setAdapter(mOrgCategoryAdapter);
                    mOrgCategoryAdapter.setList(list);
                    mOrgCategoryAdapter.notifyDataSetChanged();
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            // Clearing the selection on cancel means the next opening starts with
                            // nothing selected.
                            mViewModel.selectOrgCategoryList.clear();
                            tDialog.dismiss();
                            break;
                        case R.id.tv_confirm:

                            // Confirm needs at least one category; otherwise a toast asks the user
                            // to pick one and the dialog stays open. A successful claim follows
                            // the same toast, refresh-event and finish path as a direct claim.
                            if (mViewModel.selectOrgCategoryList.size() > 0) {
                                //请求
                                tDialog.dismiss();
                                setProgressVisible(true);
                                mViewModel.claimTerminal(() -> {
                                    setProgressVisible(false);
                                    ToastUtils.showLong(getActivity(), getString(R.string.claim_success));
                                    EventBus.getDefault().post(new NearbyRefreshEvent());
                                    finish();
                                });
                            } else {
                                ToastUtils.showShort(getActivity(), "请选择品类属性！");
                            }
                            break;

                    }
                }).create().show();

    }

}
