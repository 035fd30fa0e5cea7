/*
 * Shows one terminal's labels and lets the user pick at most one label per small-level category,
 * then saves the choices. onAttach builds the view model and reads the terminal code and name from
 * the activity intent. initData loads the terminal's current tags first and then all available
 * tags, building one tappable row per category that has no selection yet. Picking a label in the
 * bottom sheet adds to or replaces an entry in the view model's mSelectedLabelList; a delete click
 * removes it. Submit saves the list and closes the screen.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.LabelInfoAdapter;
import com.zenvarix.ui.client.adapter.LabelSelectedAdapter;
import com.zenvarix.ui.client.adapter.ListItemClickHelpWithID;
import com.zenvarix.ui.client.model.Label;
import com.zenvarix.ui.client.model.TerminalLabel;
import com.zenvarix.ui.client.viewmodel.TerminalLabelViewModel;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.widget.CustomListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TerminalLabelsFragment extends BaseFragment implements ListItemClickHelpWithID {

    private RelativeLayout mLayout;
    private TextView mSubmitTv;
    private TextView mTerminalNameTv;
    private TerminalLabelViewModel mViewModel;
    private TextView mNoLabelTv;
    private LinearLayout mSelectTableLl;
    /**
     * Maps each row's smallLevelCode to its content TextView so a removed selection can blank the
     * matching row; a repeated code overwrites the earlier entry.
     */
    private Map<String, TextView> mTableContentTvMap = new HashMap<>();
    private CustomListView mLabelLv;
    private LabelSelectedAdapter mLabelSelectedAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built here, before onViewCreated, because initView reads the terminal
        // name from it; missing "KEY_ID"/"KEY_VALUE" extras leave code and name null.
        mViewModel = new TerminalLabelViewModel(getActivity());
        initViewModel(mViewModel);
        mViewModel.setTerminalCode(getActivity().getIntent().getStringExtra("KEY_ID"));
        mViewModel.setTerminalName(getActivity().getIntent().getStringExtra("KEY_VALUE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_labels_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle(R.string.text_terminal_label_info);
        mLayout = (RelativeLayout) findViewById(R.id.layout);
        initView();
        initData();
    }

    private void initView() {
        mTerminalNameTv = (TextView) findViewById(R.id.tv_ter_label_ter_name);
        mTerminalNameTv.setText(mViewModel.getTerminalName());
        initSelectedLabel();
        mSelectTableLl = (LinearLayout) findViewById(R.id.ll_select_table);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        // Shows progress while saving; the callback hides it, shows a success toast and finishes
        // the screen.
        mSubmitTv.setOnClickListener(v -> {
            setProgressVisible(true);
            mViewModel.saveTerminalTagsInfo(o ->{
                setProgressVisible(false);
                ToastUtils.showShort(getActivity(),getString(R.string.text_commit_success));
                finish();
            });
        });
    }

    private void initSelectedLabel() {
        mNoLabelTv = (TextView) findViewById(R.id.tv_no_label);
        mLabelLv = (CustomListView) findViewById(R.id.lv_selected_label);
        // The adapter gets the view model's mSelectedLabelList, and later changes are made to that
        // list in place, so refreshSelectedView only needs to notify the adapter.
        mLabelSelectedAdapter = new LabelSelectedAdapter(getActivity(), mViewModel.mSelectedLabelList, this);
        mLabelLv.setAdapter(mLabelSelectedAdapter);
    }

    /**
     * Adds a selectable row for label's category unless a selected label already has the same
     * smallLevelCode; returns true when the row was skipped and false when it was added. Empty
     * codes never count as a match, so a label with an empty smallLevelCode always gets a row.
     */
    private boolean showLabelSelectTable(Label label, boolean isHaveTop) {
        boolean isHave = false;
        //做一个标签的去重，按smallLevelCode判断是否已选中
        for (TerminalLabel selectedLabel : mViewModel.mSelectedLabelList) {
            if (!TextUtils.isEmpty(label.getSmallLevelCode())
                    && !TextUtils.isEmpty(selectedLabel.getSmallLevelCode())
                    && label.getSmallLevelCode().equals(selectedLabel.getSmallLevelCode())) {
                isHave = true;
                break;
            }
        }

        if (!isHave) {
            View labelSelectTableView = LayoutInflater.from(getActivity()).inflate(R.layout.item_terminal_label_select_layout, null);
            View view = labelSelectTableView.findViewById(R.id.v_h_line);
            // The divider is hidden on the first row added, so only rows with another row above
            // them show a top line.
            if (!isHaveTop) {
                view.setVisibility(View.GONE);
            }
            TextView titleTv = labelSelectTableView.findViewById(R.id.tv_label_title);
            TextView contentTv = labelSelectTableView.findViewById(R.id.tv_label_content);
            mTableContentTvMap.put(label.getSmallLevelCode(), contentTv);
            titleTv.setText(label.getBigLevelName() + "-" + label.getSmallLevelName());
            contentTv.setTextColor(0xff000000);
            RelativeLayout contentRl = labelSelectTableView.findViewById(R.id.rl_label_content);
            // The option list is looked up in mLabMap at click time under this category's
            // smallLevelCode.
            contentRl.setOnClickListener(v -> {
                showLabelInfoBottomSheet(contentTv, mViewModel.mLabMap.get(label.getSmallLevelCode()));
            });

            mSelectTableLl.addView(labelSelectTableView);
        }
        return isHave;
    }

    private void initData() {
        setProgressVisible(true);
        // The two requests are nested so the selected labels are known before rows are built,
        // because showLabelSelectTable skips categories that are already selected.
        mViewModel.getTerminalTagsInfo(o -> {
            setProgressVisible(false);
            refreshSelectedView();
            setProgressVisible(true);
            mViewModel.getTagsInfo(o1 -> {
                setProgressVisible(false);
                // j counts rows actually added. Example: entries A (already selected), B, C: A is
                // skipped and j stays 0, B gets no divider and j becomes 1, C gets a divider.
                int j = 0;
                for (Map.Entry<String, List<Label>> entry : mViewModel.mLabMap.entrySet()) {
                    // Null or empty label lists produce no row; otherwise only the first label is
                    // used to name and key the category.
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        boolean isHaveTop = false;
                        if (j > 0) {
                            isHaveTop = true;
                        }

                        if (!showLabelSelectTable(entry.getValue().get(0), isHaveTop)) {
                            j++;
                        }
                    }
                }
            });
        });
    }

    /**
     * Opens a bottom sheet that lists infoList; tapping an item records it as this category's
     * selection, writes its tagDesc into contentTv and closes the sheet.
     */
    private void showLabelInfoBottomSheet(TextView contentTv, List<Label> infoList) {
        final BottomStyleDialog helper = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = helper.getxRecyclerView();
        LabelInfoAdapter adapter = new LabelInfoAdapter(infoList);
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            //加入到用户选择的集合中,判断是新增还是修改集合中对应的子集
            boolean isHave = false;
            int j = 0;
            // After the loop j is the index of the entry with the same smallLevelCode, or the list
            // size when none matched.
            for (j = 0; j < mViewModel.mSelectedLabelList.size(); j++) {
                if (!TextUtils.isEmpty(infoList.get(position).getSmallLevelCode())
                        && !TextUtils.isEmpty(mViewModel.mSelectedLabelList.get(j).getSmallLevelCode())
                        && infoList.get(position).getSmallLevelCode().equals(mViewModel.mSelectedLabelList.get(j).getSmallLevelCode())) {
                    isHave = true;
                    break;
                }
            }

            Label label = infoList.get(position);
            // A new TerminalLabel is built from the chosen label, flagged as added and tied to
            // this terminal; it replaces the existing entry for the same category instead of
            // adding a second one.
            TerminalLabel terminalLabel = new TerminalLabel();
            terminalLabel.conversion(label);
            terminalLabel.setAdd(true);
            terminalLabel.setTerminalCode(mViewModel.getTerminalCode());
            terminalLabel.setTerminalName(mViewModel.getTerminalName());
            if (!isHave) {
                mViewModel.mSelectedLabelList.add(terminalLabel);
            } else {
                mViewModel.mSelectedLabelList.set(j, terminalLabel);
            }

            refreshSelectedView();
            contentTv.setText(infoList.get(position).getTagDesc());
            helper.dismiss();
        });
        helper.show();
    }

    private void refreshSelectedView() {
        // The "no label" hint is shown when the list is null or empty and hidden otherwise.
        if (mViewModel.mSelectedLabelList != null && mViewModel.mSelectedLabelList.size() > 0) {
            mNoLabelTv.setVisibility(View.GONE);
        } else {
            mNoLabelTv.setVisibility(View.VISIBLE);
        }
        mLabelSelectedAdapter.notifyDataSetChanged();
    }

    /**
     * Delete callback from the selected-label list; position indexes mSelectedLabelList. The
     * matching row, if one was built, has its text cleared but stays on screen. Categories
     * selected at load time got no row, which is why the key is checked first.
     */
    @Override
    public void onClick(View view, View v, int position, int type, String content) {
        //删除所选中的
        String smallLevelCode = mViewModel.mSelectedLabelList.get(position).getSmallLevelCode();
        if (mTableContentTvMap.containsKey(smallLevelCode)) {
            mTableContentTvMap.get(smallLevelCode).setText("");
        }
        mViewModel.mSelectedLabelList.remove(position);

        refreshSelectedView();
    }
}
