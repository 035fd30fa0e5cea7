/*
 * Shows a pull-to-refresh list of activities. Each row loads the theme image with rounded corners
 * and shows the activity name, its date range and its join status. The view model is created on
 * attach. Once the view exists, the adapter is built, the first load starts, the listeners are
 * attached and activityList is observed. Refresh and load-more both call findActivityList, and the
 * observer uses page to choose between replacing and appending rows. Tapping a row opens
 * ReimburseRecordFragment with that activity's code and name.
 */
package com.zenvarix.ui.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.bumptech.glide.Glide;
import com.quavivia.app.R;
import com.zenvarix.ui.activityCenter.entity.ActivityEntity;
import com.zenvarix.ui.activityCenter.viewmodel.ActivityListViewModel;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.widget.EmptyViewHolder;

public class ActivityListFragment extends BaseFragment {

    private ActivityListViewModel mViewModel;

    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ActivityEntity> mAdapter;

    /**
     * Starts at 1. Refresh resets it to 1 and load-more raises it. Here it is read only by the
     * activityList observer.
     */
    private int page = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new ActivityListViewModel(getActivity());

        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshlayout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("活动列表");
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mSuperRefreshManager.addDefaultItemDecoration();
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_activity_list_layout, (helper, item) -> {
            Glide.with(getContext())
                    .load(item.themeImg)
                    .bitmapTransform(new RoundCornerTransform(getActivity(), 3))
                    .into((ImageView) helper.getView(R.id.activity_imv));
            helper.setText(R.id.textView1,item.activityName)
                    .setText(R.id.textView4,item.startDate+"-"+item.endDate)
                    .setText(R.id.tv_activity_join_info,item.isPartakeDesc);
            // isPartake equal to 1 gives blue text, and any other value gives red.
            helper.setTextColor(R.id.tv_activity_join_info,
                    getColor(item.isPartake==1?R.color.blue_light: R.color.red_light));
        }));
        // The empty view appears whenever the adapter holds no rows.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        initData();
        setListener();
        mViewModel.activityList.observe(this, activityEntities -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Page 1 replaces the rows and leaves the load-more flag as it is. Later pages append,
            // and load-more stays on only if exactly 10 rows came back. For example, 7 rows turn
            // it off.
            if (page == 1) {
                mAdapter.setNewData(activityEntities);
            } else {
                mAdapter.addData(activityEntities);
                mSuperRefreshManager.setEnableLoadMore(activityEntities != null && activityEntities.size() == 10);
            }
        });
    }

    private void initData() {
        setProgressVisible(true);
        mViewModel.findActivityList();
    }

    private void search() {
        initData();
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            page = 1;
            search();
            // The refresh indicator is closed as soon as the request starts. The observer calls
            // finishRefresh again when the data arrives.
            refreshLayout.finishRefresh();
        });


        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> {
            page++;
            search();
            refreshLayout.finishLoadmore();
        });


        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // getItem returns an untyped item, so it is cast to ActivityEntity before its code and
            // name are put into the Intent.
            ActivityEntity activityEntity =   (ActivityEntity)adapter.getItem(position);
            IntentBuilder.Builder()
                    .putExtra("KEY", activityEntity.activityCode)
                    .putExtra("KEY_VALUE",activityEntity.activityName)
                    .startParentActivity(getActivity(), ReimburseRecordFragment.class);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
