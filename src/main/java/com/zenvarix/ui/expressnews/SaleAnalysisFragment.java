/*
 * Shows the sale analysis screen: a paged list narrowed by company, amoeba and position, with a
 * bottom row that sums terminal volume, order count and sales volume over the current rows.
 * onAttach picks a default time range and builds the view model, which keeps the filter lists
 * together with the chosen indices and codes. onViewCreated lays out the header, the totals row
 * and the list, then loadCacheInfo starts a chain of requests in which each callback triggers the
 * next level. The overridden hooks feed the popups, record selections, and rerun a level or the
 * list.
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
import com.zenvarix.ui.expressnews.adapter.SaleAnalysisAdapter;
import com.zenvarix.ui.expressnews.entity.SaleAnalysisInfo;
import com.zenvarix.ui.expressnews.viewmodel.SaleAnalysisListViewModel;

import java.util.Calendar;
import java.util.List;

public class SaleAnalysisFragment extends BaseExpressFragment {

    private final int mHeaderCount = 4;
    private XRecyclerView mXRecyclerView;
    private SaleAnalysisAdapter mSaleAnalysisAdapter;
    /**
     * mSumTxt shows the sum label. The other three cells receive the terminal, order and sales
     * totals.
     */
    private TextView mSumTxt, mTableTxt, mOrderTxt, mTotalTxt;
    private SaleAnalysisListViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If either bound is still zero, both are set to the same timestamp one day back at the
        // current time of day.
        if (mStartTime == 0 || mEndTime == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            mStartTime = calendar.getTime().getTime();
            mEndTime = calendar.getTime().getTime();
        }
        // Built here so the lists it holds are ready before onViewCreated runs loadCacheInfo.
        mViewModel = new SaleAnalysisListViewModel(context, mStartTime, mEndTime);
        initViewModel(mViewModel);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(R.id.express_position).setVisibility(View.VISIBLE);
        findViewById(R.id.express_header).setVisibility(View.VISIBLE);
        setTitle(R.string.title_sale_analysis);
        initView(view);
    }

    private void initView(View view) {
        initLineSpinner();
        initExpressHeaderView(view.findViewById(R.id.express_header), mHeaderCount, R.array.express_header_array);
        initBottomTotalView(view);
        mXRecyclerView = (XRecyclerView) getView(view, R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created before loadCacheInfo, since the request callbacks it triggers
        // write into mSaleAnalysisAdapter.
        setAdapter();
        setListener();
        loadCacheInfo();
    }

    private void loadCacheInfo() {
        // Uses whatever lists the view model already holds and shows each level's first entry. The
        // first empty level triggers its own request, and that callback carries the chain on until
        // requestList runs.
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
        } else {
            requestCompany();
        }
    }

    private void initBottomTotalView(View view) {
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottomSum);
        bottomLayout.setVisibility(View.VISIBLE);
        // A single params object is shared by the four cells: match-parent width, height from the
        // dimen resource, 5 px left and right margins, weight 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.express_bottom_total_width));
        params.setMargins(5, 0, 5, 0);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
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
        mSaleAnalysisAdapter = new SaleAnalysisAdapter();
        mXRecyclerView.setAdapter(mSaleAnalysisAdapter);
        // Reaching the end of the list calls loadMore, whose callback must end the adapter's
        // load-more state.
        mSaleAnalysisAdapter.setOnLoadMoreListener(() -> loadMore(),
                mXRecyclerView.getRecyclerView());
        mSaleAnalysisAdapter.setEmptyView(R.layout.item_empty_list_layout,
                (ViewGroup) getActivity().getWindow().getDecorView());
    }

    private void requestCompany() {
        mViewModel.getBranchOrAmiba(() -> {
            if (mViewModel.getCompanyList() != null && mViewModel.getCompanyList().size() > 0) {
                // Uses mBranchPosition instead of 0 so that a chosen branch stays displayed; it
                // must be a valid index into the fetched list.
                mCompanyTxt.setText(mViewModel.getCompanyList().get(mViewModel.mBranchPosition).getString("orgName"));
                requestAmiba();
            }
        });
    }

    private void requestAmiba() {
        mViewModel.getBranchOrAmiba(() -> {
            if (mViewModel.getAmoebaList() != null && mViewModel.getAmoebaList().size() > 0) {
                // Reloading amoebas always selects and shows entry 0, then fetches positions for
                // it.
                mViewModel.mAmibaPosition = 0;
                mAomebaTxt.setText(mViewModel.getAmoebaList().get(mViewModel.mAmibaPosition).getString("orgName"));
                requestOrgInfo();
            }
        });
    }

    private void requestList() {
        // The fetched page replaces the adapter contents. The totals row changes only when the
        // result is non-null.
        mViewModel.requestSaleAnalysisList((List<SaleAnalysisInfo> lists) -> {
            mSaleAnalysisAdapter.setNewData(lists);
            mSaleAnalysisAdapter.setEmptyView(R.layout.item_empty_list_layout,
                    (ViewGroup) getActivity().getWindow().getDecorView());
            if (lists != null) {
                setBottomTotalViewValue(lists);
            }
        });
    }

    private void requestOrgInfo() {
        mViewModel.requestOrgInfo(() -> {
            // An empty or null position list shows a dialog prefixed with the amoeba name, clears
            // the position text and disables clicks on it. No list request follows, so the old
            // rows remain.
            if (mViewModel.getPositionList() == null || mViewModel.getPositionList().size() == 0) {
                String message = mAomebaTxt.getText().toString().trim() + getResources().getString(R.string.text_position_view_no_person);
                DialogUtil.createDialogView(getContext(), message);
                mPositionTxt.setText("");
                mPositionTxt.setClickable(false);
            } else {
                mPositionTxt.setClickable(true);
                mViewModel.mPostPosition = 0;
                mPositionTxt.setText(mViewModel.getPositionList().get(mViewModel.mPostPosition).getString("fullName"));
                requestList();
            }
        });
    }

    private void loadMore() {
        // One callback receives the has-more flag and finishes or ends paging; the other adds the
        // new rows to the adapter.
        mViewModel.requestLoadMore((hasMore) -> {
            if (hasMore) {
                mSaleAnalysisAdapter.loadMoreComplete();
            } else {
                mSaleAnalysisAdapter.loadMoreEnd();
            }
        }, (datas) -> mSaleAnalysisAdapter.addData(datas));
    }

    @Override
    protected void requestBranchOrAomeba() {
        // Restarts at the amoeba level, which cascades to positions and then the list.
        requestAmiba();
    }

    @Override
    protected void requestPositionInfo() {
        // Restarts at the position level, which reloads the list when positions exist.
        requestOrgInfo();
    }

    @Override
    protected void setPopupData(int type, PopupAdapter adapter) {
        // 1 fills the popup with companies, 2 with amoebas, 3 with positions; other types do
        // nothing.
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
        // The stored index marks the picked entry. A reload of the amoeba or position list resets
        // it to entry 0, whose code the view model then holds.
        switch (type) {
            case 1:
                mViewModel.mBranchPosition = position;
                // The popup items came from the same view model list in setPopupData, so position
                // also indexes that list.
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
        mSaleAnalysisAdapter.notifyDataSetChanged();
    }

    @Override
    protected void getData() {
        // Both times must be nonzero to replace the view model's range; the list request runs
        // regardless.
        if (mStartTime != 0 && mEndTime != 0) {
            mViewModel.setStartTime(mStartTime);
            mViewModel.setEndTime(mEndTime);
        }
        requestList();
    }

    private void setBottomTotalViewValue(List<SaleAnalysisInfo> list) {
        // Null rows and null fields are skipped. For example, order counts "4", null and "1" give
        // 5. A non-numeric value makes parseInt or parseDouble throw NumberFormatException.
        int total = 0, sumorder = 0;
        double sumPrice = 0;
        for (SaleAnalysisInfo usedTerminal : list) {
            if (usedTerminal != null) {
                if (usedTerminal.getTerminal_volume() != null)
                    total += Integer.parseInt(usedTerminal.getTerminal_volume());
                if (usedTerminal.getOrder_count() != null)
                    sumorder += Integer.parseInt(usedTerminal.getOrder_count());
                if (usedTerminal.getSales_volume() != null)
                    sumPrice += Double.parseDouble(usedTerminal.getSales_volume());
            }
        }
        mTotalTxt.setText(PriceUtil.getPrecent(sumPrice));
        mOrderTxt.setText("" + sumorder);
        mTableTxt.setText("" + total);
    }
}
