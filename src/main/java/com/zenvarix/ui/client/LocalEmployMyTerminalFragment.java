/*
 * Shows one terminal taken from the host activity's intent: a TerminalInfo under "KEY_VALUE" and,
 * under "KEY_BOOLEAN", whether it was opened from the nearby list. It fills an inherited header
 * and builds two child tabs for visit and activity records. The view model keeps the collect state
 * as the string "1" (collected) or "0". setToolbar builds the menu from that flag, and it is
 * called again after each toggle. Collect changes post TerminalRefreshEvent so the collected list
 * reloads. A RESULT_OK for REQUEST_EDIT closes this screen and passes RESULT_OK up to the
 * activity's caller.
 */
package com.zenvarix.ui.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.biz.base.FragmentAdapter;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.OperationBtnAdapter;
import com.zenvarix.ui.client.viewmodel.LocalEmployMyTerminalViewModel;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class LocalEmployMyTerminalFragment extends BaseTerminalDealerFragment {

    private static final String CAN_RECEIVE = "canReceive";
    /**
     * Request code for the enable, stop and edit screens launched from the operation sheet;
     * onActivityResult checks it.
     */
    private static final int REQUEST_EDIT = 101;
    private static final int TYPE_START = 0;
    private static final int TYPE_STOP = 1;

    private TerminalInfo mTerminalInfo;
    private LocalEmployMyTerminalViewModel mViewModel;
    private boolean isFromNearBy = false;


    /**
     * In showPopupWindows, the invite entry is shown only when this equals 1.
     */
    private int data=-1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new LocalEmployMyTerminalViewModel(getActivity());
        this.initViewModel(mViewModel);
        // The intent must carry a TerminalInfo here, because its name and code are copied into the
        // view model in the next lines.
        mTerminalInfo = getActivity().getIntent().getParcelableExtra("KEY_VALUE");
        isFromNearBy = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN",false);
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
        getActivity().getIntent().getStringExtra("KEY_VALUE_NAME");
        // The starting collect flag depends only on the entry point: from nearby it is "0" (not
        // collected), otherwise "1".
        if(isFromNearBy){
            setTitle(getString(R.string.text_near_by_terminal_info));
            mViewModel.setCollectFlag("0");
        }else {
            setTitle(R.string.text_my_terminal);
            mViewModel.setCollectFlag("1");
        }
        setToolbar();
        initViews();
        setListener();
    }

    private void setToolbar() {
        // The menu is cleared first so that repeated calls after each toggle leave a single item.
        mToolbar.getMenu().clear();
        // Flag "1" offers "cancel collect"; any other value offers "collect".
        if(mViewModel.getCollectFlag().equals("1")) {
            mToolbar.getMenu().add(0, 0, 0, R.string.text_cancel_collect)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }else {
            mToolbar.getMenu().add(0, 0, 0, R.string.text_collect)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // A click shows progress and calls collectOrCancelTerminal. Its callback reads the flag
        // before flipping it: "1" means the cancel succeeded, so the flag becomes "0". It then
        // posts the refresh event and rebuilds the menu so the item text matches the new flag.
        mToolbar.setOnMenuItemClickListener(item -> {
           setProgressVisible(true);
           mViewModel.collectOrCancelTerminal(()->{
               setProgressVisible(false);
               if(mViewModel.getCollectFlag().equals("1")){
                   ToastUtils.showLong(getActivity(),getString(R.string.text_collect_cancel_suc));
                   mViewModel.setCollectFlag("0");
               }else {
                   ToastUtils.showLong(getActivity(),getString(R.string.text_collect_suc));
                   mViewModel.setCollectFlag("1");
               }
               EventBus.getDefault().post(new TerminalRefreshEvent());
               setToolbar();
           });
            return false;
        });
    }

    /**
     * Shows an anchored tip with three entries: terminal labels, an invitation (visible only when
     * data is 1), and the operation bottom sheet. Each entry closes the tip before acting.
     */
    private void showPopupWindows(View view) {
        new TransformersTip(view, R.layout.dialog_terminal_layout) {

            @Override
            protected void initView(View view2) {
                view2.findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", mTerminalInfo.terminalCode)
                                .putExtra("KEY_VALUE", mTerminalInfo.terminalName)
                                .startParentActivity(getActivity(), TerminalLabelsFragment.class);
                    }
                });
                if(data==1){
                    view2.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
                }else {
                    view2.findViewById(R.id.textView2).setVisibility(View.GONE);
                }
                view2.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        setProgressVisible(true);
                        // Sends an invitation for this terminal code, with null as the second
                        // argument. On response it hides progress and shows a dialog naming the
                        // terminal, with a close button that does nothing else.
                        mViewModel.invitationMemberTerminal(mTerminalInfo.terminalCode, null, resp-> {
                            setProgressVisible(false);
                            DialogUtil.createDialogView(getActivity(),"已向终端【"+mTerminalInfo.terminalName+"】成功发送邀请",
                                    (dialog, which) -> { }, R.string.dialog_close);
                        });
                    }
                });
                view2.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                        showOperBtnBottomSheet();
                    }
                });
            }



        }
                .setArrowGravity(257)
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

    private void initViews() {
        // Without a terminal, the header, photo and tabs are all left unset.
        if (mTerminalInfo == null) return;
        tvTerminalName.setText(mTerminalInfo.terminalName);
        // enableStatus 0 shows the in-use text, and any other value shows the stopped text. The
        // string goes through Html.fromHtml, so those resources may contain markup.
        tvStatus.setText(Html.fromHtml(mTerminalInfo.enableStatus == 0 ?
                getString(R.string.text_status_use) : getString(R.string.text_status_stop_use)));
        // extChar18 is shown in the address view.
        tvAddress.setText(mTerminalInfo.extChar18);

        // Only the first photo from extChar3 is loaded, and the placeholder color shows while
        // loading or when the URL is empty.
        LoadImageUtil.Builder()
                .load(getShopPhotoUrl(mTerminalInfo.extChar3))
                .build()
                .imageOptions(R.color.color_d2d2d2)
                .displayImage(avatar);
        initTabLayout();
    }


    /**
     * Returns the first entry of a comma-separated list, or "" for null or empty input. For
     * example, "a.jpg,b.jpg" gives "a.jpg", but ",b.jpg" gives "" because split keeps the leading
     * empty entry.
     */
    private String getShopPhotoUrl(String localUrl) {
        String imgUrl = "";
        if (!TextUtils.isEmpty(localUrl)) {
            String[] array = localUrl.split(",");
            if (array.length > 0)
                imgUrl = array[0];
        }
        return imgUrl;
    }

    private void setListener() {
        // Opens the detail screen with the terminal code, and passes on the from-nearby flag so
        // the detail screen knows the entry point.
        mLayout.setOnClickListener(v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN",isFromNearBy)
                    .putExtra("KEY_VALUE",mTerminalInfo.terminalCode)
                    .startParentActivity(getActivity(), TerminalDetailFragment.class);
        });
    }

    private void initTabLayout() {
        // The string array must list the visit title first and the activity title second, to match
        // the order in which fragments are added below.
        titles = Arrays.asList(getActivity().getResources().getStringArray(R.array.local_employ_terminal_array));
        Bundle bundle = new Bundle();
        // Both child fragments receive the same Bundle instance. Each reads terminalCode from it
        // in onAttach.
        bundle.putString("terminalCode",mTerminalInfo.terminalCode);
        mFragments = Lists.newArrayList();
        LocalEmployMyTerminalVisitFragment visit =new LocalEmployMyTerminalVisitFragment();
        visit.setArguments(bundle);
        mFragments.add(visit);
        LocalEmployMyTerminalActivityFragment activity = new LocalEmployMyTerminalActivityFragment();
        activity.setArguments(bundle);
        mFragments.add(activity);
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);
        // With only two pages, a limit of 1 keeps both pages alive once created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Builds a bottom sheet from the view model's operBtnList. Each entry is a map whose "code"
     * selects the action: "0" enable, "1" stop, "2" edit. A null or empty list shows a short "no
     * data, try again later" toast instead.
     */
    private void showOperBtnBottomSheet() {
        if (mViewModel.operBtnList != null && mViewModel.operBtnList.size() > 0) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
            @SuppressLint("InflateParams") View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview,
                    (ViewGroup) getActivity().getWindow().getDecorView(), false);
            bottomSheetDialog.setContentView(parentView);
            XRecyclerView recyclerView = parentView.findViewById(R.id.list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            OperationBtnAdapter adapter = new OperationBtnAdapter(mViewModel.operBtnList);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                // Enable and stop open the same screen with the whole TerminalInfo, and differ
                // only in KEY_BOOLEAN (true for enable). Edit passes just the code and starts from
                // this fragment rather than from the activity.
                if (mViewModel.operBtnList.get(position).get("code").equals("0")) {
                    // 启用
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE", mTerminalInfo)
                            .putExtra("KEY_BOOLEAN", true)
                            .startParentActivity(getActivity(), MyTerminalUseOrStopFragment.class, REQUEST_EDIT);
                } else if (mViewModel.operBtnList.get(position).get("code").equals("1")) {
                    // 停用
                    IntentBuilder.Builder()
                            .putExtra("KEY_VALUE", mTerminalInfo)
                            .putExtra("KEY_BOOLEAN", false)
                            .startParentActivity(getActivity(), MyTerminalUseOrStopFragment.class, REQUEST_EDIT);
                } else if (mViewModel.operBtnList.get(position).get("code").equals("2")) {
                    // 编辑
                    IntentBuilder.Builder()
                            .putExtra("KEY_ID", mTerminalInfo.terminalCode)
                            .startParentActivity(this, AddNewTerminalFragment.class, REQUEST_EDIT);
                }
                // The sheet closes after any tap, including codes that match no branch.
                bottomSheetDialog.dismiss();
            });
            bottomSheetDialog.show();
        } else {
            ToastUtils.showShort(getBaseActivity(), "暂无数据，请稍后再试");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit or status change is passed on as RESULT_OK to whoever opened this screen, and
        // then the screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
