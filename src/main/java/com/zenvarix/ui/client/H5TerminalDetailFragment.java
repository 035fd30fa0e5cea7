/*
 * Shows one H5 terminal, held by the view model, as read-only rows, and lets the user either
 * submit it with chosen category attributes or void it. The view model is built in onAttach. Once
 * the view exists, the category list is requested and, if terminal info is present, the rows and
 * toolbar menu are built from it. Submit opens a category dialog only after categories have
 * loaded; confirming with at least one selection runs checkTerminal, whose success runs
 * updateTerState("1"), sets RESULT_OK and closes. Voiding calls updateTerState("2") directly, and
 * the chosen categories live in the view model's selectOrgCategoryList, shared by the dialog
 * across openings.
 */
package com.zenvarix.ui.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.zenvarix.ui.client.adapter.OrgCategoryAdapter;
import com.zenvarix.ui.client.viewmodel.H5TerminalDetailViewModel;
import com.zenvarix.ui.model.entity.H5TerminalInfo;
import com.zenvarix.ui.model.entity.OrgCategory;
import com.zenvarix.ui.util.BaiduActionUtil;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.zenvarix.ui.util.StringUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class H5TerminalDetailFragment extends BaseFragment {
    /**
     * Container that receives every detail row, divider and image grid built by initView.
     */
    private LinearLayout            mLayout;
    /**
     * Submit button; visible only for status 0 and opens the category dialog through commit.
     */
    private TextView                mSubmitTv;
    private H5TerminalDetailViewModel mViewModel;
    /**
     * Recreated on each opening of the category dialog; the checkbox listener refreshes it after
     * each toggle.
     */
    private OrgCategoryAdapter      mOrgCategoryAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before onViewCreated, because onViewCreated reads mTerminalInfo from it at
        // once.
        mViewModel = new H5TerminalDetailViewModel(getBaseActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_h5_terminal_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_terminal_detail);
        // Started before the rows are built; until its callback fills the categories, commit shows
        // a toast instead of the dialog.
        findOrgCategories();
        // When no terminal info is present, no rows, no menu and no submit click listener are set
        // up.
        if (mViewModel.mTerminalInfo != null) {
            initView(mViewModel.mTerminalInfo);
            addMenu(mViewModel.mTerminalInfo);
        }
    }

    private void addMenu(H5TerminalInfo mTerminalInfo) {
        // Item id 0 is navigation and id 1 is void; the click listener below switches on these
        // ids.
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.action_nav)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Void is offered only in status 0, the same condition that shows the submit button.
        if (mTerminalInfo.status == 0) {
            mToolbar.getMenu().add(0, 1, 0, "作废").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        mToolbar.setOnMenuItemClickListener((item) -> {
            switch (item.getItemId()) {
                case 0:
                    // Coordinates are passed as strings, latitude first, then longitude.
                    BaiduActionUtil.invokingBD(getActivity(), String.valueOf(mTerminalInfo.latitude), String.valueOf(mTerminalInfo.longitude));
                    break;
                case 1:
                    // Voiding sends state "2"; on success the activity gets RESULT_OK and the
                    // screen closes.
                    updateTerState("2");
                    break;
            }
            // Returns true for every item, so any click counts as handled, including ids with no
            // case.
            return true;
        });
    }

    private void initView(H5TerminalInfo mTerminalInfo) {
        mLayout = (LinearLayout) findViewById(R.id.sldv_ll);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        if (mTerminalInfo.status == 0) {
            mSubmitTv.setVisibility(View.VISIBLE);
        } else {
            mSubmitTv.setVisibility(View.GONE);
        }
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_terminal_name), StringUtils.getValue(mTerminalInfo.terminalName), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_channel_type_), StringUtils.getValue(mTerminalInfo.channelTypeName), mLayout);
        // Franchiser and supermarket rows are added only when their value is non-empty after
        // getValue; the other rows are added even when empty.
        if (!TextUtils.isEmpty(StringUtils.getValue(mTerminalInfo.franchiserName))) {
            HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_franchiser_name), StringUtils.getValue(mTerminalInfo.franchiserName), mLayout);
        }
        if (!TextUtils.isEmpty(StringUtils.getValue(mTerminalInfo.extChar24Name))) {
            HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_supermarket_name), StringUtils.getValue(mTerminalInfo.extChar24Name), mLayout);
        }
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_dot_type), StringUtils.getValue(mTerminalInfo.terminalTypeName), mLayout);
        // The raw extNumber1 value is shown as the label found by getIsVipShop, or as an empty
        // string when no entry matches.
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_is_vipshop), getIsVipShop(StringUtils.getValue(mTerminalInfo.extNumber1)), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_undefined_status), getIsUndefinedStatus(StringUtils.getValue(mTerminalInfo.undefinedStatus)), mLayout);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // One row joins extChar15, extChar16 and extChar17 with single spaces, so empty parts
        // still leave their spaces.
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_address), StringUtils.getValue(mTerminalInfo.extChar15) + " " + StringUtils.getValue(mTerminalInfo.extChar16) + " " + StringUtils.getValue(mTerminalInfo.extChar17), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_detailed_address), StringUtils.getValue(mTerminalInfo.extChar18), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_receive_address), StringUtils.getValue(mTerminalInfo.address), mLayout);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_bank_name), StringUtils.getValue(mTerminalInfo.extChar7), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_bank_user_name), StringUtils.getValue(mTerminalInfo.extChar8), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_id_card), StringUtils.getValue(mTerminalInfo.extChar10), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_bank_number), StringUtils.getValue(mTerminalInfo.extChar9), mLayout);

        // A null contact list skips every contact section.
        if (mTerminalInfo.terminalLinkManVos != null) {
            for (int i = 0; i < mTerminalInfo.terminalLinkManVos.size(); i++) {
                // A divider is added for every contact, so a contact that fits no branch below
                // (not "01" and at index 0 or 3 and above) leaves a divider with no rows after it.
                HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
                H5TerminalInfo.TerminalLinkManVosBean vosBean = mTerminalInfo.terminalLinkManVos.get(i);
                // Type "01" gets the main-contact labels at any position in the list.
                if (TextUtils.equals(StringUtils.getValue(vosBean.linkmanType), "01")) {
                    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_main_link_man), StringUtils.getValue(vosBean.linkman), mLayout);
                    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_main_link_man_mobile), StringUtils.getValue(vosBean.linkmanMobile), mLayout);
                    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone), StringUtils.getValue(vosBean.linkmanPhone), mLayout);
                    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc), StringUtils.getValue(vosBean.positionDesc), mLayout);
                    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq), StringUtils.getValue(vosBean.qqNum), mLayout);
                    HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat), StringUtils.getValue(vosBean.wechat), mLayout);
                } else {
                    // Other contacts are labelled by position: index 1 gets the first secondary
                    // label, index 2 the second.
                    if (i == 1) {
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_1), StringUtils.getValue(vosBean.linkman), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_mobile), StringUtils.getValue(vosBean.linkmanMobile), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone), StringUtils.getValue(vosBean.linkmanPhone), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc), StringUtils.getValue(vosBean.positionDesc), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq), StringUtils.getValue(vosBean.qqNum), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat), StringUtils.getValue(vosBean.wechat), mLayout);
                    } else if (i == 2) {
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_2), StringUtils.getValue(vosBean.linkman), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_secondary_link_man_mobile), StringUtils.getValue(vosBean.linkmanMobile), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_link_man_phone), StringUtils.getValue(vosBean.linkmanPhone), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_position_desc), StringUtils.getValue(vosBean.positionDesc), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_qq), StringUtils.getValue(vosBean.qqNum), mLayout);
                        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_wechat), StringUtils.getValue(vosBean.wechat), mLayout);
                    }
                }
            }
        }


        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_note), StringUtils.getValue(mTerminalInfo.extChar13), mLayout);
        HorizontalViewHolder.addTextViewItem(getActivity(), getString(R.string.text_business_code), StringUtils.getValue(mTerminalInfo.extChar1), mLayout);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        // extChar2 holds comma-separated entries that become the grid list, e.g. "x,y" gives ["x",
        // "y"]; when empty, null is passed instead.
        if (!TextUtils.isEmpty(StringUtils.getValue(mTerminalInfo.extChar2))) {
            HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_business_license), mLayout, Lists.newArrayList(StringUtils.getValue(mTerminalInfo.extChar2).split(",")));
        } else {
            HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_business_license), mLayout, null);
        }
        // Shop photos follow the same rule, using extChar3.
        if (!TextUtils.isEmpty(StringUtils.getValue(mTerminalInfo.extChar3))) {
            HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_shop_photo), mLayout, Lists.newArrayList(StringUtils.getValue(mTerminalInfo.extChar3).split(",")));
        } else {
            HorizontalViewHolder.addGridImageView(getActivity(), getString(R.string.text_shop_photo), mLayout, null);
        }
    }

    /**
     * Returns the text after the first comma of the first array entry that contains value as a
     * substring. Because the match is a substring test, value "1" also matches an entry starting
     * "11,", and an empty value matches the first entry. A matched entry without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getIsVipShop(String value) {
        String[] array = getResources().getStringArray(R.array.is_vipshop_array);
        for (String str : array) {
            if (str.contains(value)) {
                return str.split(",")[1];
            }
        }
        return "";
    }

    /**
     * Same lookup as getIsVipShop, against the undefined-status array.
     */
    private String getIsUndefinedStatus(String value) {
        String[] array = getResources().getStringArray(R.array.is_undefined_status_array);
        for (String str : array) {
            if (str.contains(value)) {
                return str.split(",")[1];
            }
        }
        return "";
    }


    /**
     * The dialog needs the category list from findOrgCategories; a null or empty list shows a
     * toast and nothing is submitted.
     */
    private void commit() {
        if (mViewModel.orgAllCategoryList != null && mViewModel.orgAllCategoryList.size() > 0) {
            showCategoryDialog(mViewModel.orgAllCategoryList);
        } else {
            ToastUtils.showShort(getActivity(), "未获取到品类属性");
        }
    }

    /**
     * On success a toast is shown and updateTerState("1") follows, so a successful check also sets
     * the state, sets RESULT_OK and closes. On error the progress is hidden and the screen
     * finishes without a result being set here.
     */
    private void requestCommit() {
        setProgressVisible(true);
        mViewModel.checkTerminal(() -> {
            setProgressVisible(false);
            ToastUtils.showLong(getActivity(), "提交H5终端成功");
            updateTerState("1");

        }, (error) -> {
            setProgressVisible(false);
            finish();
        });
    }

    /**
     * Only a success callback is passed, so the progress is hidden only inside it.
     */
    private void updateTerState(String s) {
        setProgressVisible(true);
        mViewModel.updateTerState(s, () -> {
            setProgressVisible(false);
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });
    }

    /**
     * Progress covers the category request and is hidden in its callback.
     */
    private void findOrgCategories() {
        setProgressVisible(true);
        mViewModel.findOrgCategories(() -> {
            setProgressVisible(false);
        });
    }

    /**
     * A new adapter is made on each call, but selections stay in the view model's list, so they
     * carry over between openings unless cancel clears them.
     */
    private void showCategoryDialog(List<OrgCategory> orgAllCategoryList) {
        mOrgCategoryAdapter = new OrgCategoryAdapter(getActivity());
        mOrgCategoryAdapter.setOnItemClickListener(new OrgCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(OrgCategory category) {
            }

            @Override
            public void onChecked(OrgCategory category, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps the selection free of duplicates; both checks rely
                    // on OrgCategory equality.
                    if (!mViewModel.selectOrgCategoryList.contains(category)) {
                        mViewModel.selectOrgCategoryList.add(category);
                    }
                } else {
                    if (mViewModel.selectOrgCategoryList.contains(category)) {
                        mViewModel.selectOrgCategoryList.remove(category);
                    }
                }
                // The whole list is redrawn after every toggle.
                mOrgCategoryAdapter.notifyDataSetChanged();
            }
        });
        // The dialog takes 85% of the screen width and does not close on an outside tap, so only
        // the two buttons end it.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_category)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener((BindViewHolder viewHolder) -> {
                    // Sets up the list when the dialog view is bound and hands it the full
                    // category list.
                    RecyclerView recyclerView = viewHolder.getView(R.id.rcv_category);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                            .drawable(R.color.color_divider).build());
                    recyclerView.setAdapter(mOrgCategoryAdapter);
                    mOrgCategoryAdapter.setList(orgAllCategoryList);
                    mOrgCategoryAdapter.notifyDataSetChanged();
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            // Cancel empties the shared selection so the next opening starts with
                            // none selected.
                            mViewModel.selectOrgCategoryList.clear();
                            tDialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirm needs at least one selected category; otherwise a toast is
                            // shown and the dialog stays open.
                            if (mViewModel.selectOrgCategoryList.size() > 0) {
                                tDialog.dismiss();
                                requestCommit();
                            } else {
                                ToastUtils.showShort(getActivity(), "请选择品类属性！");
                            }
                            break;
                    }


                })
                .create()
                .show();

    }


}
