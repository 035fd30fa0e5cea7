/*
 * Shows the family-feast analysis screen: a paged list filtered by company, amoeba and position,
 * with a bottom row of totals over the loaded rows. onAttach fixes the time range and builds the
 * view model, which holds the three filter lists and their selected indices and codes.
 * onViewCreated then builds the header, the bottom row and the list, and runs loadCacheInfo. Each
 * filter level is fetched by a callback that carries on to the next level, so on this path the
 * list is requested only after a position is known. The overridden hooks fill the filter popups,
 * store a pick, and reload a level or the list.
 */
package com.zenvarix.ui.expressnews;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.PriceUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.PopupAdapter;
import com.zenvarix.ui.expressnews.adapter.FamilyAnalysisAdapter;
import com.zenvarix.ui.expressnews.entity.FamilyAnalysisInfo;
import com.zenvarix.ui.expressnews.viewmodel.FamilyfeastAnalysisViewModel;

import java.util.Calendar;
import java.util.List;

public class FamilyfeastAnalysisFragment extends BaseExpressFragment{

    private final int mHeaderCount = 4;
    /**
     * Bottom summary cells: mSumTxt carries the sum label, and setBottomTotalViewValue fills the
     * table, order and money totals.
     */
    private TextView mSumTxt, mTableTxt, mOrderTxt, mTotalTxt;
    private XRecyclerView mXRecyclerView;
    private FamilyAnalysisAdapter mAdapter;
    private FamilyfeastAnalysisViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A zero start or end means no range is set yet. Both then become the same instant, the
        // current clock time on the previous day.
        if (mStartTime == 0 || mEndTime == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            mStartTime = calendar.getTime().getTime();
            mEndTime = calendar.getTime().getTime();
        }
        // The view model must exist before onViewCreated, because loadCacheInfo and every request
        // read its lists.
        mViewModel = new FamilyfeastAnalysisViewModel(context, mStartTime, mEndTime);
        initViewModel(mViewModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(R.id.express_position).setVisibility(View.VISIBLE);
        findViewById(R.id.express_header).setVisibility(View.VISIBLE);
        setTitle(R.string.title_family_feast_analysis);
        initView(view);
    }

    private void initView(View view) {
        initLineSpinner();
        initExpressHeaderView(view.findViewById(R.id.express_header), mHeaderCount, R.array.express_header_family_array);
        initBottomTotalView(view);
        mXRecyclerView = (XRecyclerView) getView(view, R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setAdapter();
        setListener();
        loadCacheInfo();
    }

    private void loadCacheInfo() {
        // Walks the filter levels from the top using the cached lists and shows entry 0 of each
        // filled level. At the first empty level it starts that level's request, whose callback
        // continues the chain down to requestList.
        if (mViewModel.getCompanyList().size() > 0) {
            mCompanyTxt.setText(mViewModel.getCompanyList().get(0).getString("orgName"));
            if (mViewModel.getAmoebaList().size() > 0) {
                mAomebaTxt.setText(mViewModel.getAmoebaList().get(0).getString("orgName"));
                if (mViewModel.getPositionList().size() > 0) {
                    mPositionTxt.setText(mViewModel.getPositionList().get(0).getString("fullName"));
                    requestList();
                } else {
                    requestOrgInfo();
                }
            } else {
                requestAmiba();
            }
        }else {
            requestCompany();
        }
    }

    private void initBottomTotalView(View view) {
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottomSum);
        // All four cells share one params object: full width, a fixed height from the dimen
        // resource, 5 px side margins and weight 1 each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.express_bottom_total_width));
        params.setMargins(5, 0, 5, 0);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        bottomLayout.setVisibility(View.VISIBLE);
        mSumTxt = new TextView(getActivity());
        setBottomViewProps(mSumTxt, getString(R.string.text_sum), params, bottomLayout);
        mTableTxt = new TextView(getActivity());
        setBottomViewProps(mTableTxt, "", params, bottomLayout);
        mOrderTxt = new TextView(getActivity());
        setBottomViewProps(mOrderTxt, "", params, bottomLayout);
        mTotalTxt = new TextView(getActivity());
        setBottomViewProps(mTotalTxt, "", params, bottomLayout);
    }

    public void setAdapter() {
        mAdapter = new FamilyAnalysisAdapter();
        mXRecyclerView.setAdapter(mAdapter);
        // When the list scrolls to its end the adapter calls loadMore, which then reports
        // loadMoreComplete or loadMoreEnd.
        mAdapter.setOnLoadMoreListener(() -> loadMore(),
                mXRecyclerView.getRecyclerView());
        mAdapter.setEmptyView(R.layout.item_empty_list_layout,
                (ViewGroup) getActivity().getWindow().getDecorView());
    }

    private void requestCompany() {
        mViewModel.getBranchOrAmiba(() -> {
            if (mViewModel.getCompanyList() != null && mViewModel.getCompanyList().size() > 0) {
                // Reads the stored branch index rather than 0, so a picked branch keeps its name
                // shown; the index must lie within the reloaded list.
                mCompanyTxt.setText(mViewModel.getCompanyList().get(mViewModel.mBranchPosition).getString("orgName"));
                requestAmiba();
            }
        });
    }

    private void requestAmiba() {
        mViewModel.getBranchOrAmiba(() -> {
            if (mViewModel.getAmoebaList() != null && mViewModel.getAmoebaList().size() > 0) {
                // Each amoeba reload resets the index to 0 and shows that entry before loading
                // positions for it.
                mViewModel.mAmibaPosition = 0;
                mAomebaTxt.setText(mViewModel.getAmoebaList().get(mViewModel.mAmibaPosition).getString("orgName"));
                requestOrgInfo();
            }
        });
    }

    private void requestList() {
        // The first page replaces all rows. Totals are recomputed only for a non-null result, so a
        // null result leaves the previous bottom values.
        mViewModel.requestFamilyAnalysisList((List<FamilyAnalysisInfo> lists) -> {
            mAdapter.setNewData(lists);
            mAdapter.setEmptyView(R.layout.item_empty_list_layout,
                    (ViewGroup) getActivity().getWindow().getDecorView());
            if (lists != null) {
                setBottomTotalViewValue(lists);
            }
        });
    }

    private void requestOrgInfo() {
       mViewModel.requestOrgInfo(() -> {
           // With no positions, a dialog names the amoeba, the position text is blanked and made
           // unclickable, and requestList is skipped, so the current rows stay in place.
           if (mViewModel.getPositionList() == null || mViewModel.getPositionList().size() == 0) {
               String message = mAomebaTxt.getText().toString().trim() + getResources().getString(R.string.text_position_view_no_person);
               DialogUtil.createDialogView(getContext(), message);
               mPositionTxt.setText("");
               mPositionTxt.setClickable(false);
           }
           else {
               mPositionTxt.setClickable(true);
               mViewModel.mPostPosition = 0;
               mPositionTxt.setText(mViewModel.getPositionList().get(mViewModel.mPostPosition).getString("fullName"));
               requestList();
           }
        });
    }

    private void loadMore() {
        // The first callback gets whether more pages remain and updates the load-more state. The
        // second appends the fetched page.
        mViewModel.requestLoadMore((hasMore) -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, (datas) -> mAdapter.addData(datas));
    }

    @Override
    protected void requestBranchOrAomeba() {
        // Restarts the chain at the amoeba level, which then reloads positions and the list.
        requestAmiba();
    }

    @Override
    protected void requestPositionInfo() {
        requestOrgInfo();
    }

    @Override
    protected void setPopupData(int type, PopupAdapter adapter) {
        // Type 1 is company, 2 amoeba and 3 position; any other type leaves the popup unchanged.
        switch (type) {
            case 1:
                adapter.setNewData(mViewModel.getCompanyList());
                break;
            case 2:
                adapter.setNewData(mViewModel.getAmoebaList());
                break;
            case 3:
                adapter.setNewData(mViewModel.getPositionList());
                break;
        }
    }

    @Override
    protected void setPositionInfo(int type, int position, PopupAdapter adapter) {
        // Stores the chosen index and code. A reload of the amoeba or position list resets the
        // index to entry 0, whose code the view model then holds.
        switch (type) {
            case 1:
                mViewModel.mBranchPosition = position;
                // position indexes the popup items that setPopupData drew from the same view model
                // list, so it matches the indices the request callbacks read.
                mViewModel.mBranchCode = adapter.getItem(position).getString("orgCode");
                break;
            case 2:
                mViewModel.mAmibaPosition = position;
                mViewModel.mAmoebaCode = adapter.getItem(position).getString("orgCode");
                mViewModel.mOrgHierarchyCode = adapter.getItem(position).getString("orgHierarchyCode");
                break;
            case 3:
                mViewModel.mPostPosition = position;
                mViewModel.mPositionCodeSearch = adapter.getItem(position).getString("positionCode");
                break;
        }
    }

    @Override
    protected void dataNotify() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void getData() {
        // Times are pushed only when both are nonzero; otherwise the view model keeps its range.
        // The list is refetched either way.
        if (mStartTime != 0 && mEndTime != 0) {
            mViewModel.setStartTime(mStartTime);
            mViewModel.setEndTime(mEndTime);
        }
        requestList();
    }

    private void setBottomTotalViewValue(List<FamilyAnalysisInfo> list) {
        // Sums three string fields over the rows, skipping null rows and null fields. For example,
        // table counts "3", "5" and null give 8. A non-numeric string throws
        // NumberFormatException.
        int total = 0, sumorder = 0;
        double sumPrice = 0;
        for (FamilyAnalysisInfo usedTerminal : list) {
            if (usedTerminal != null) {
                if (usedTerminal.getSederTables() != null) total += Integer.parseInt(usedTerminal.getSederTables());
                if (usedTerminal.getSederNum() != null) sumorder += Integer.parseInt(usedTerminal.getSederNum());
                if (usedTerminal.getTotalSederMoney() != null) sumPrice += Double.parseDouble(usedTerminal.getTotalSederMoney());
            }
        }
        mTotalTxt.setText(PriceUtil.getPrecent(sumPrice));
        mOrderTxt.setText("" + sumorder);
        mTableTxt.setText("" + total);
    }
}
