/*
 * Shows a paged ranking of employees by one of three measures, chosen from the launching intent's
 * action: visit count, newly opened terminal count, or sales amount. onCreate builds the view
 * model and wires the recycler view to the view model's list. It then reads the request object and
 * action from the intent and loads the first page. Page state lives in the view model: pageNum is
 * the next page, and it is written as text into the request's lastFlag before each request goes
 * out. initData replaces the rows with page one, and more(), fired by the recycler view's
 * load-more listener, appends later pages; the adapter reads rows straight from the view model's
 * list and picks its number column by the same action.
 */
package com.zenvarix.ui.employeerank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.widget.recyclerview.SuperRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.zenvarix.ui.employeerank.model.entity.BusinessRankInfo;
import com.zenvarix.ui.employeerank.model.entity.EmployeeRankReqInfo;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * @Description: 员工排名列表界面
 */
public class BusinessRankListActivity extends BaseActivity {

    private SuperRecyclerView mRecyclerView;
    private BusinessRankItemAdapter mAdapter;
    private TextView mNoRecordTv;
    /**
     * Header of the number column; initData sets its text from the action.
     */
    private TextView mTitleTagTv;
    /**
     * Holds the page number, action, request object and the row list shared with the adapter.
     */
    private BusinessRankListViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_business_rank_list);
        // The view model must exist before initView, which hands its list to the adapter.
        // getIntentData must run before initData, which dispatches on the action and writes
        // lastFlag onto the request object.
        initViewModel(mViewModel = new BusinessRankListViewModel(this));
        initView();
        getIntentData();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        mAppBarLayout.setBackgroundResource(R.color.color_transparent);
        mToolbar.setBackgroundResource(R.color.colorPrimary);
        setTitle(getString(R.string.text_employee_rank));
        mNoRecordTv = (TextView) findViewById(R.id.business_rank_list_no_record_tv);
        mTitleTagTv = (TextView) findViewById(R.id.business_rank_list_number_title_tv);

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.business_rank_list_rcv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addDefaultItemDecoration();
        setAdapter(new BusinessRankItemAdapter());
        // The adapter receives the view model's own list object, which initData and more() later
        // clear and fill in place.
        setList(mViewModel.getBusinessRankList());
        // Each load-more event from the recycler view calls more(), which fetches the page after
        // the last one loaded.
        mRecyclerView.setupMoreListener((overallItemsCount, itemsBeforeMore, maxLastVisiblePosition) -> {
            //加载更多
            more();
        }, 30);
    }

    private void getIntentData() {
        // A missing extra is replaced by a default request, so the later lastFlag writes always
        // have an object to update.
        EmployeeRankReqInfo employeeRankReqInfo = (EmployeeRankReqInfo) getIntent().getExtras().getSerializable("employee_rank_req_info_key");
        if (employeeRankReqInfo == null) {
            employeeRankReqInfo = new EmployeeRankReqInfo();
        }
        mViewModel.setEmployeeRankReqInfo(employeeRankReqInfo);

        // An action matching none of the three keys leaves the view model's action null, and then
        // neither initData nor more() sends any request.
        if ("employee_rank_visit_action_key".equals(getIntent().getAction())) {
            //获取拜访数排名信息
            mViewModel.setAction("employee_rank_visit_action_key");
        } else if ("employee_rank_open_up_action_key".equals(getIntent().getAction())) {
            //获取开户数排名信息
            mViewModel.setAction("employee_rank_open_up_action_key");
        } else if ("employee_rank_sale_action_key".equals(getIntent().getAction())) {
            //获取销量排名信息
            mViewModel.setAction("employee_rank_sale_action_key");
        }

    }

    private void initData() {
        // Restarts paging: the first request goes out with lastFlag "0". After a non-empty reply
        // pageNum becomes 1 and lastFlag becomes "1", which the next more() call sends.
        mViewModel.setPageNum(0);
        mViewModel.getEmployeeRankReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
        // The progress indicator is hidden only inside a reply callback, in both the data branch
        // and the no-record branch.
        setProgressVisible(true);
        if ("employee_rank_visit_action_key".equals(mViewModel.getAction())) {
            //获取拜访数排名信息
            setTitle(getString(R.string.text_visit_rank));
            mTitleTagTv.setText(getString(R.string.text_visit_num));

            mViewModel.getVisitNumRankInfo(res -> {
                setProgressVisible(false);
                // The reply's list field is turned into JSON text. A blank string or "[]" counts
                // as no records and leaves pageNum and the current rows as they were.
                String list = res.get("list").toString();
                if (!TextUtils.isEmpty(list) && !list.equals("[]")) {
                    List<BusinessRankInfo> newDatas = new Gson().fromJson(list,
                            new TypeToken<List<BusinessRankInfo>>() {
                            }.getType());
                    // The page counter advances only when rows arrived, so a repeated request
                    // after an empty reply asks for the same page again.
                    mViewModel.setPageNum(mViewModel.getPageNum() + 1);
                    mViewModel.getEmployeeRankReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                    // Load-more stays enabled while the parsed page has rows.
                    mRecyclerView.setLoadCount(newDatas.size() > 0);
                    // Clearing before adding makes the first-page reply replace any rows already
                    // shown instead of appending to them.
                    mViewModel.getBusinessRankList().clear();
                    mViewModel.getBusinessRankList().addAll(newDatas);
                    setList(mViewModel.getBusinessRankList());

                    // Shows the no-record label only when the parsed page held no rows.
                    if (mViewModel.getBusinessRankList() == null || mViewModel.getBusinessRankList().size() == 0) {
                        mNoRecordTv.setVisibility(View.VISIBLE);
                    } else {
                        mNoRecordTv.setVisibility(View.GONE);
                    }
                } else {
                    //无记录
                    mNoRecordTv.setVisibility(View.VISIBLE);
                }
            });
        } else if ("employee_rank_open_up_action_key".equals(mViewModel.getAction())) {
            //获取开户数排名信息
            setTitle(getString(R.string.text_open_up_rank));
            mTitleTagTv.setText(getString(R.string.text_new_terminal_num));

            // Same flow as the visit branch, but it fetches the ranking by newly opened terminals.
            mViewModel.getOpenUpRankInfo(res -> {
                setProgressVisible(false);
                String list = res.get("list").toString();
                if (!TextUtils.isEmpty(list) && !list.equals("[]")) {
                    List<BusinessRankInfo> newDatas = new Gson().fromJson(list,
                            new TypeToken<List<BusinessRankInfo>>() {
                            }.getType());
                    mViewModel.setPageNum(mViewModel.getPageNum() + 1);
                    mViewModel.getEmployeeRankReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                    mRecyclerView.setLoadCount(newDatas.size() > 0);

                    mViewModel.getBusinessRankList().clear();
                    mViewModel.getBusinessRankList().addAll(newDatas);
                    setList(mViewModel.getBusinessRankList());

                    if (mViewModel.getBusinessRankList() == null || mViewModel.getBusinessRankList().size() == 0) {
                        mNoRecordTv.setVisibility(View.VISIBLE);
                    } else {
                        mNoRecordTv.setVisibility(View.GONE);
                    }
                } else {
                    //无记录
                    mNoRecordTv.setVisibility(View.VISIBLE);
                }
            });
        } else if ("employee_rank_sale_action_key".equals(mViewModel.getAction())) {
            //获取销量排名信息
            setTitle(getString(R.string.text_sale_rank));
            mTitleTagTv.setText(getString(R.string.text_sale_money));
            // Same flow as the visit branch, but it fetches the ranking by sales amount.
            mViewModel.getSalesRankInfo(res -> {
                setProgressVisible(false);
                String list = res.get("list").toString();
                if (!TextUtils.isEmpty(list) && !list.equals("[]")) {
                    List<BusinessRankInfo> newDatas = new Gson().fromJson(list,
                            new TypeToken<List<BusinessRankInfo>>() {
                            }.getType());
                    mViewModel.setPageNum(mViewModel.getPageNum() + 1);
                    mViewModel.getEmployeeRankReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                    mRecyclerView.setLoadCount(newDatas.size() > 0);

                    mViewModel.getBusinessRankList().clear();
                    mViewModel.getBusinessRankList().addAll(newDatas);
                    setList(mViewModel.getBusinessRankList());

                    if (mViewModel.getBusinessRankList() == null || mViewModel.getBusinessRankList().size() == 0) {
                        mNoRecordTv.setVisibility(View.VISIBLE);
                    } else {
                        mNoRecordTv.setVisibility(View.GONE);
                    }

                } else {
                    //无记录
                    mNoRecordTv.setVisibility(View.VISIBLE);
                }
            });
        }

        // Runs right after the request is submitted and reads the list as it stands at that
        // moment. The reply callback later sets the label again from the loaded rows.
        if (mViewModel.getBusinessRankList() == null || mViewModel.getBusinessRankList().size() == 0) {
            mNoRecordTv.setVisibility(View.VISIBLE);
        } else {
            mNoRecordTv.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the next page for the current action. Unlike initData, it leaves the progress
     * indicator and the no-record label alone. An empty page leaves pageNum put and stops further
     * load-more requests.
     */
    private void more() {
        if ("employee_rank_visit_action_key".equals(mViewModel.getAction())) {
            //获取拜访数排名信息
            mViewModel.getVisitNumRankInfo(res -> {
                String list = res.get("list").toString();
                // Same empty test as initData, so a blank or "[]" reply is treated as the last
                // page.
                if (!TextUtils.isEmpty(list) && !list.equals("[]")) {
                    List<BusinessRankInfo> newDatas = new Gson().fromJson(list,
                            new TypeToken<List<BusinessRankInfo>>() {
                            }.getType());
                    // For example, with two pages loaded pageNum goes from 2 to 3, and lastFlag
                    // becomes "3" for the next call.
                    mViewModel.setPageNum(mViewModel.getPageNum() + 1);
                    mViewModel.getEmployeeRankReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                    mRecyclerView.setLoadCount(newDatas.size() > 0);

                    // Unlike initData there is no clear, so rows accumulate across pages and rank
                    // numbers continue from the previous page.
                    mViewModel.getBusinessRankList().addAll(newDatas);
                    setList(mViewModel.getBusinessRankList());
                } else {
                    mRecyclerView.setLoadCount(false);
                }
            });
        } else if ("employee_rank_open_up_action_key".equals(mViewModel.getAction())) {
            //获取开户数排名信息
            mViewModel.getOpenUpRankInfo(res -> {
                String list = res.get("list").toString();
                // Same handling as the visit branch, applied to the terminal ranking.
                if (!TextUtils.isEmpty(list) && !list.equals("[]")) {
                    List<BusinessRankInfo> newDatas = new Gson().fromJson(list,
                            new TypeToken<List<BusinessRankInfo>>() {
                            }.getType());
                    mViewModel.setPageNum(mViewModel.getPageNum() + 1);
                    mViewModel.getEmployeeRankReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                    mRecyclerView.setLoadCount(newDatas.size() > 0);

                    mViewModel.getBusinessRankList().addAll(newDatas);
                    setList(mViewModel.getBusinessRankList());
                } else {
                    mRecyclerView.setLoadCount(false);
                }
            });

        } else if ("employee_rank_sale_action_key".equals(mViewModel.getAction())) {
            //获取销量排名信息
            mViewModel.getSalesRankInfo(res -> {
                String list = res.get("list").toString();
                // Same handling as the visit branch, applied to the sales ranking.
                if (!TextUtils.isEmpty(list) && !list.equals("[]")) {
                    List<BusinessRankInfo> newDatas = new Gson().fromJson(list,
                            new TypeToken<List<BusinessRankInfo>>() {
                            }.getType());
                    mViewModel.setPageNum(mViewModel.getPageNum() + 1);
                    mViewModel.getEmployeeRankReqInfo().setLastFlag(String.valueOf(mViewModel.getPageNum()));
                    mRecyclerView.setLoadCount(newDatas.size() > 0);

                    mViewModel.getBusinessRankList().addAll(newDatas);
                    setList(mViewModel.getBusinessRankList());
                } else {
                    mRecyclerView.setLoadCount(false);
                }
            });
        }
    }

    /**
     * Adds a light gray divider of size 1 between rows and after the last row. It does nothing if
     * called before initView has found the recycler view.
     */
    protected void addDefaultItemDecoration() {
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getActivity())
                            .size(1).color(Color.LTGRAY)
                            .showLastDivider()
                            .build());
        }
    }

    /**
     * The adapter is neither stored nor attached while the recycler view is unset, so this must be
     * called after initView finds it.
     */
    protected void setAdapter(BusinessRankItemAdapter adapter) {
        if (mRecyclerView != null) {
            mAdapter = adapter;
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Does nothing until setAdapter has stored an adapter.
     */
    protected void setList(List list) {
        if (mAdapter != null) mAdapter.setList(list);
    }

    /**
     * Binds each row from the view model's list at the same position. That is the list passed to
     * setList, so both must stay the same object for positions to line up.
     */
    private class BusinessRankItemAdapter extends BaseRecyclerViewAdapter<BusinessRankInfo> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BusinessRankItemHolder(inflater(R.layout.item_business_rank_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            BusinessRankItemHolder rankItemHolder = (BusinessRankItemHolder) holder;
            // Rank is position plus one, so the first row shows 1 and the first row of a later
            // page continues the count.
            rankItemHolder.mRankTv.setText("" + (position + 1));
            rankItemHolder.mNameTv.setText("" + mViewModel.getBusinessRankList().get(position).getUser());
            rankItemHolder.mJobTv.setText("" + mViewModel.getBusinessRankList().get(position).getJobName());
            // The number column follows the action: visit count, new terminal count or total sales
            // amount. If no action matches, the recycled view keeps its old text.
            if ("employee_rank_visit_action_key".equals(mViewModel.getAction())) {
                //获取拜访数排名信息
                rankItemHolder.mNumberTv.setText("" + mViewModel.getBusinessRankList().get(position).getActualNum());
            } else if ("employee_rank_open_up_action_key".equals(mViewModel.getAction())) {
                //获取开户数排名信息
                rankItemHolder.mNumberTv.setText("" + mViewModel.getBusinessRankList().get(position).getNeTerminalNum());
            } else if ("employee_rank_sale_action_key".equals(mViewModel.getAction())) {
                //获取销量排名信息
                rankItemHolder.mNumberTv.setText("" + mViewModel.getBusinessRankList().get(position).getTotalSederMoney());
            }
        }
    }

    /**
     * Field initializers run after super(itemView) returns, so these lookups happen once the base
     * holder has its item view.
     */
    public class BusinessRankItemHolder extends BaseViewHolder {
        /**
         * 排名
         */
        public TextView mRankTv = (TextView) findViewById(R.id.business_rank_item_rank_tv);
        /**
         * 姓名
         */
        public TextView mNameTv = (TextView) findViewById(R.id.business_rank_item_personnel_tv);
        /**
         * 岗位
         */
        public TextView mJobTv = (TextView) findViewById(R.id.business_rank_item_job_tv);
        /**
         * 数量
         */
        public TextView mNumberTv = (TextView) findViewById(R.id.business_rank_item_number_tv);

        public BusinessRankItemHolder(View itemView) {
            super(itemView);
        }
    }
}
