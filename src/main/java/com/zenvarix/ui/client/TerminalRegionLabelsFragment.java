/*
 * Lets the user choose region labels for one terminal, using two three-column grids: labels
 * already attached above, labels still available below. onAttach creates the view model, and
 * onViewCreated adds the toolbar save action, builds both grids and starts loading. Loading runs
 * as a chain: initData fetches the terminal's labels, then getAllRegion fetches every label, then
 * refreshRegionLabel filters out the attached ones. All state lives in three view-model lists:
 * mSelectedLabelList, mAllLabelList and mAllCanSelectLabelList. select and del move one label
 * between the selected list and the can-select list, and save sends the selection only when it is
 * not empty.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.ToastUtils;
import com.biz.widget.fully.FullyGridLayoutManager;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.TerminalRegionLabelAdapter;
import com.zenvarix.ui.client.model.TerminalRegionLabel;
import com.zenvarix.ui.client.viewmodel.TerminalRegionLabelViewModel;

public class TerminalRegionLabelsFragment extends BaseFragment {
    private RecyclerView mSelectedLabelRcv;
    private RecyclerView mLabelsRcv;
    private TerminalRegionLabelAdapter mSelectedLabelAdapter;
    private TerminalRegionLabelAdapter mLabelAdapter;
    private TerminalRegionLabelViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so the view model already exists when onViewCreated calls initData.
        mViewModel = new TerminalRegionLabelViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_region_labels_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle(R.string.region_label);
        // The listener below does not check which item was clicked, so any toolbar menu item click
        // runs save.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(v -> {
            save();
            return false;
        });
        initView();
        initData();
    }

    private void initView() {
        mSelectedLabelRcv = (RecyclerView) findViewById(R.id.rcv_selected_label);
        mSelectedLabelRcv.setLayoutManager(new FullyGridLayoutManager(getContext(), 3));
        // Upper grid of attached labels: tapping a label does nothing, and its delete action calls
        // del.
        mSelectedLabelAdapter = new TerminalRegionLabelAdapter(getActivity(), "selected");
        mSelectedLabelAdapter.setOnItemClickLister(new TerminalRegionLabelAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(TerminalRegionLabel terminalRegionLabel) {

            }

            @Override
            public void onDelClick(TerminalRegionLabel terminalRegionLabel) {
                del(terminalRegionLabel);
            }
        });
        mSelectedLabelRcv.setAdapter(mSelectedLabelAdapter);
        mLabelsRcv = (RecyclerView) findViewById(R.id.rcv_all_label);
        mLabelsRcv.setLayoutManager(new FullyGridLayoutManager(getContext(), 3));
        // Lower grid of labels that can still be added: tapping one calls select, and its delete
        // action does nothing.
        mLabelAdapter = new TerminalRegionLabelAdapter(getActivity(), "all");
        mLabelAdapter.setOnItemClickLister(new TerminalRegionLabelAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(TerminalRegionLabel terminalRegionLabel) {
                select(terminalRegionLabel);
            }

            @Override
            public void onDelClick(TerminalRegionLabel terminalRegionLabel) {

            }
        });
        mLabelsRcv.setAdapter(mLabelAdapter);
    }

    private void initData() {
        setProgressVisible(true);
        // getTagsInfo is only requested inside this callback, so the selected list is filled
        // before refreshRegionLabel compares against it. select and del later edit this same list
        // in place and then only notify the adapter.
        mViewModel.getTerminalTagsInfo(s -> {
            setProgressVisible(false);
            mSelectedLabelAdapter.setNewData(mViewModel.mSelectedLabelList);
            getAllRegion();
        });
    }

    private void getAllRegion() {
        setProgressVisible(true);
        mViewModel.getTagsInfo(s -> {
            setProgressVisible(false);
            refreshRegionLabel();
        });
    }

    private void refreshRegionLabel() {
        // Marks each label in mAllLabelList whose tagCode matches a selected label with
        // selectedState "Y". Empty codes on either side never match. Example: selected A and C,
        // all A, B and C gives A and C marked.
        if (mViewModel.mAllLabelList != null && mViewModel.mSelectedLabelList != null) {
            int selectedLabel;
            for (selectedLabel = 0; selectedLabel < mViewModel.mSelectedLabelList.size(); selectedLabel++) {
                int all;
                for (all = 0; all < mViewModel.mAllLabelList.size(); all++) {
                    if (TextUtils.isEmpty(mViewModel.mSelectedLabelList.get(selectedLabel).tagCode))
                        continue;
                    if (TextUtils.isEmpty(mViewModel.mAllLabelList.get(all).tagCode))
                        continue;
                    if (mViewModel.mSelectedLabelList.get(selectedLabel).tagCode.equals(mViewModel.mAllLabelList.get(all).tagCode)) {
                        mViewModel.mAllLabelList.get(all).selectedState = "Y";
                        break;
                    }
                }
            }
        }

        // Rebuilt from scratch on each refresh. A label is kept when its selectedState is empty or
        // anything other than "Y". Example: A(Y), B(null), C(Y) gives [B].
        mViewModel.mAllCanSelectLabelList.clear();
        for (int i = 0; i < mViewModel.mAllLabelList.size(); i++) {
            if (TextUtils.isEmpty(mViewModel.mAllLabelList.get(i).selectedState)) {
                mViewModel.mAllCanSelectLabelList.add(mViewModel.mAllLabelList.get(i));
            } else {
                if (!mViewModel.mAllLabelList.get(i).selectedState.equals("Y"))
                    mViewModel.mAllCanSelectLabelList.add(mViewModel.mAllLabelList.get(i));
            }
        }
        mLabelAdapter.setNewData(mViewModel.mAllCanSelectLabelList);
        mLabelAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first available entry with the same tagCode, then adds the tapped label to
     * the end of the selected list.
     */
    private void select(TerminalRegionLabel terminalRegionLabel) {
        for (int i = 0; i < mViewModel.mAllCanSelectLabelList.size(); i++) {
            if (mViewModel.mAllCanSelectLabelList.get(i).tagCode.equals(terminalRegionLabel.tagCode)) {
                mViewModel.mAllCanSelectLabelList.remove(i);
                break;
            }
        }
        mLabelAdapter.notifyDataSetChanged();

        // Stamps the label with the current terminal's code and name before it joins the selected
        // list.
        terminalRegionLabel.terminalCode = mViewModel.getTerminalCode();
        terminalRegionLabel.terminalName = mViewModel.getTerminalName();
        mViewModel.mSelectedLabelList.add(terminalRegionLabel);
        mSelectedLabelAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first selected entry with a matching tagCode. The label is then appended to the
     * end of the available grid, not put back at its old position.
     */
    private void del(TerminalRegionLabel terminalRegionLabel) {
        for (int i = 0; i < mViewModel.mSelectedLabelList.size(); i++) {
            if (mViewModel.mSelectedLabelList.get(i).tagCode.equals(terminalRegionLabel.tagCode)) {
                mViewModel.mSelectedLabelList.remove(i);
                break;
            }
        }
        mSelectedLabelAdapter.notifyDataSetChanged();

        mViewModel.mAllCanSelectLabelList.add(terminalRegionLabel);
        mLabelAdapter.notifyDataSetChanged();
    }

    private void save() {
        // Needs at least one selected label. Otherwise a toast is shown and the screen stays open.
        // On success the progress is hidden and the fragment finishes.
        if (mViewModel.mSelectedLabelList.size() > 0) {
            setProgressVisible(true);
            mViewModel.saveTerminalTagsInfo(s -> {
                setProgressVisible(false);
                finish();
            });
        } else
            ToastUtils.showShort(getActivity(), getString(R.string.text_please_select_one));
    }
}
