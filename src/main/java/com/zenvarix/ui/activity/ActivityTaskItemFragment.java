/*
 * Shows a searchable, paged list of task items for one form and opens a detail screen for the
 * tapped item. onAttach copies the form number, type, cost type, title and other extras from the
 * host activity's intent into the view model and fields, and later screens receive them as extras.
 * onResume calls request, which reloads the first page and asks the view model for the user's
 * permission; a result of "1" adds a toolbar action that opens the distribution-or-cancel screen.
 * Typing updates the view model's keyword, the search icon calls request again, pull-to-refresh
 * reloads the first page, and scrolling to the end fetches the next page.
 */
package com.zenvarix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.adapter.TaskItemAdapter;
import com.zenvarix.ui.activity.viewmodel.ActivityItemTaskViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class ActivityTaskItemFragment extends BaseFragment {

    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private XRecyclerView mXRecyclerView;
    private TaskItemAdapter mAdapter;
    private ActivityItemTaskViewModel mViewModel;
    /**
     * These four values are read from the intent once, in onAttach, and are only forwarded as
     * extras: the first three go to the detail screen, info goes to the distribution screen.
     */
    private String activityTypeCodeSub;
    private String zcmId;
    private int idAuditWithhold;
    private String info;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built and filled in onAttach, before onViewCreated registers
        // listeners, so the form number, type and title are already set when the first request
        // runs.
        mViewModel = new ActivityItemTaskViewModel(getActivity());
        initViewModel(mViewModel);
        mViewModel.setFormNo(getActivity().getIntent().getStringExtra("KEY_VALUE"));
        mViewModel.setFormType(getActivity().getIntent().getStringExtra("KEY_TYPE"));
        mViewModel.setCostType(getActivity().getIntent().getStringExtra("costType"));
        activityTypeCodeSub = getActivity().getIntent().getStringExtra("activityTypeCodeSub");
        zcmId = getActivity().getIntent().getStringExtra("zcmId");
        // The extra defaults to -1 when absent, and that -1 is forwarded unchanged to the detail
        // screen.
        idAuditWithhold = getActivity().getIntent().getIntExtra("idAuditWithhold", -1);
        info = getActivity().getIntent().getStringExtra("KEY_INFO");
        mViewModel.setTitle(getActivity().getIntent().getStringExtra("itemTitle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_item_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_task_item);
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from the detail or distribution screen
        // reloads the first page and rebuilds the toolbar menu.
        request();
    }

    private void initView() {
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new TaskItemAdapter(getActivity());
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .color(getColor(R.color.color_eeeeee))
                .build());

        // The item number and status come from the tapped row's data object; the form number, form
        // type and title come from the view model, so every row opens the detail screen within the
        // same form.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mViewModel.getFormNo())
                    .putExtra("KEY_ID", mAdapter.getItem(position).getString("itemNo"))
                    .putExtra("KEY_TYPE", mViewModel.getFormType())
                    .putExtra("activityTypeCodeSub", activityTypeCodeSub)
                    .putExtra("zcmId", zcmId)
                    .putExtra("idAuditWithhold", idAuditWithhold)
                    .putExtra("itemTitle", mViewModel.getTitle())
                    .putExtra("status", mAdapter.getItem(position).getString("status"))
                    .startParentActivity(getActivity(), ActivityDetailRouteFragment.class);
        });
    }

    private void setListener() {
        // Text changes only feed the view model's keyword consumer; in this fragment a reload
        // comes from the search icon, a refresh or a resume.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), aVoid -> request());
        mXRecyclerView.setRefreshListener(this::loadFirst);
        // The load-more listener is attached to the inner RecyclerView of the XRecyclerView, so
        // paging triggers on that list's scroll.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
    }

    private void loadFirst() {
        // The first page replaces any rows already shown, and the empty layout is set afterwards
        // so an empty result shows that layout instead of a blank list.
        mViewModel.requestItemTask(datas -> {
            mAdapter.setNewData(datas);
            mAdapter.setEmptyView(R.layout.item_empty_list_layout);
        });
    }

    private void loadMore() {
        // The first callback says whether more pages remain: true re-arms paging with
        // loadMoreComplete, false switches the footer to its end state with loadMoreEnd. The
        // second callback appends the fetched page to the rows already shown.
        mViewModel.requestLoadMore(hasMore -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        },  datas -> {
            mAdapter.addData(datas);
        });
    }

    private boolean isCanAssignment() {
        // The emptiness check runs before equals, so a null cost type passes; only a cost type of
        // exactly "1017" shows the hint and blocks opening the distribution screen.
        if (!TextUtils.isEmpty(mViewModel.getCostType()) && mViewModel.getCostType().equals("1017")) {
            ToastUtils.showShort(getActivity(), getString(R.string.hint_tasting_cannot_distribution));
            return false;
        }
        return true;
    }

    private void request() {
        loadFirst();
        mViewModel.requestPersonPermission(data -> {
            // The menu is cleared before each permission result, so repeated resumes do not stack
            // duplicate actions; for any result other than "1" the toolbar stays empty.
            mToolbar.getMenu().clear();
            if (data.equals("1")) {
                MenuItem finish = mToolbar.getMenu().add(0, 0, 0, R.string.text_distribution_cancel);
                finish.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                mToolbar.setOnMenuItemClickListener(item -> {
                    if (isCanAssignment())
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", mViewModel.getFormNo())
                                .putExtra("KEY_INFO", info)
                                .startParentActivity(getActivity(), DistributionOrCancelFragment.class);
                    // The listener always returns false, so the click is not reported as handled;
                    // navigation has already happened at this point when allowed.
                    return false;
                });
            }
        });
    }
}
