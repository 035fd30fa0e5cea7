/*
 * Shows the list of activities with a search, a toolbar entry to the orders screen and a bottom
 * bar for creating an order from the checked activity. request() reloads the list and runs on
 * first view, on pull-to-refresh, on search, on an SGFFRefreshEvent posted through EventBus and on
 * any RESULT_OK returned to this fragment. Each load clears the view model's
 * currentFamilyFeastActivity and hides the bottom bar; the adapter's onChecked callback shows the
 * bar again when a row is checked. The create button reads that current activity and refuses one
 * marked out of date. getCurrentLocation is a separate helper that caches one location fix and
 * signals a subscriber.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGFamilyFeastActivityAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastActivity;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

/**
 * 双沟家宴活动列表
 */

public class SGFamilyFeastFragment extends BaseFragment {

    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;
    private LinearLayout mBottomLl;
    private TextView mCreateOrderTv;

    private XRecyclerView mXRecyclerView;

    private SGFamilyFeastActivityAdapter mActivityAdapter;
    private LocationHelper locationHelper;
    private Action1<Boolean> locationSubscriber;
    private SGFamilyFeastViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGFamilyFeastViewModel(this);
        initViewModel(mViewModel);
        // Registered here and unregistered in onDestroy, which ties the event subscription to the
        // fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_family_feast_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("双沟家宴活动列表");

        mBottomLl = findViewById(R.id.ll_bottom_menu);


        mSearchEt = findViewById(R.id.edit_search);
        mSearchIv = findViewById(R.id.search_button);


        // The search text is read and trimmed only on tap; the bottom bar is hidden at once
        // because the checked activity is cleared by the reload.
        mSearchIv.setOnClickListener(v -> {
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            mBottomLl.setVisibility(View.GONE);
            request();
        });

        // The menu is cleared before its one item is added, so recreating the view does not add
        // the item twice; id 0 is what the click listener matches.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(Menu.NONE, 0, Menu.NONE, getString(R.string.my_order)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                IntentBuilder.Builder().startParentActivity(getActivity(), SGFamilyFeastOrdersFragment.class);
            }
            return true;
        });
        mXRecyclerView = findViewById(R.id.rv_activity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        // The list's built-in empty and progress views start hidden; request() shows loading
        // through setProgressVisible instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);


        initAdapter();

        request();


        mCreateOrderTv = findViewById(R.id.tv_create_order);
        bindUi(RxUtil.click(mCreateOrderTv), v -> {

            // Three cases: a checked activity whose outOfDate equals OUT_OF_DATE only shows a
            // toast, any other checked activity is passed as KEY_DATA to the create-order screen,
            // and with nothing checked the tap does nothing.
            if(mViewModel.currentFamilyFeastActivity!=null && mViewModel.currentFamilyFeastActivity.outOfDate!=null &&
                    mViewModel.currentFamilyFeastActivity.outOfDate==SGFamilyFeastActivity.OUT_OF_DATE){
                ToastUtils.showShort(getActivity(),"不在时间范围内，无法创建!");
            } else if (mViewModel.currentFamilyFeastActivity != null) {
                IntentBuilder.Builder().putExtra("KEY_DATA", mViewModel.currentFamilyFeastActivity).
                        startParentActivity(getActivity(), SGFamilyFeastCreateOrderFragment.class);
            }

        });
    }

    private void initAdapter() {
        mActivityAdapter = new SGFamilyFeastActivityAdapter(getContext());
        mActivityAdapter.setOnItemClickListener(new SGFamilyFeastActivityAdapter.OnItemClickListener() {
            @Override
            public void onChecked(SGFamilyFeastActivity currentFamilyFeastActivity, boolean b) {
                // The redraw is posted, so it runs after this callback returns rather than inside
                // it.
                mXRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivityAdapter.notifyDataSetChanged();
                    }
                });

                // The checked state drives the bottom bar: true stores the activity and shows the
                // bar, false clears it and hides the bar.
                if (b) {
                    mViewModel.currentFamilyFeastActivity = currentFamilyFeastActivity;
                    mBottomLl.setVisibility(View.VISIBLE);
                } else {
                    mViewModel.currentFamilyFeastActivity = null;
                    mBottomLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(SGFamilyFeastActivity currentFamilyFeastActivity) {
            }
        });
        mXRecyclerView.setAdapter(mActivityAdapter);
        // Pull-to-refresh reuses request, so it also resets the selection and the bottom bar.
        mXRecyclerView.setRefreshListener(this::request);
    }

    private void request() {
        setProgressVisible(true);
        // The selection is cleared before the rows are replaced, since the stored activity may be
        // absent from the new data.
        mViewModel.request((data) -> {
            setProgressVisible(false);
            mViewModel.currentFamilyFeastActivity = null;
            mBottomLl.setVisibility(View.GONE);
            mActivityAdapter.setList(data);

        });

    }

    private void requestMore() {
        // hasMore true lets the adapter ask for another page; false marks the end of the list.
        // Each loaded page is appended through addMoreData.
        mViewModel.requestMore((hasMore) -> {
            if (hasMore) mActivityAdapter.loadMoreComplete();
            else mActivityAdapter.loadMoreEnd();
        }, mActivityAdapter::addMoreData);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SGFFRefreshEvent event) {
       request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The helper exists only after getCurrentLocation has been called, so screens that never
        // asked for a location skip the stop.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }


    /**
     * The helper is created once. Its listener caches the fix, emits true to the subscriber of
     * the latest call, and stops updates. Later calls only start it again.
     */
    public void getCurrentLocation(Action1<Boolean> subscriber) {
        locationSubscriber = subscriber;
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), location -> {
                // Latitude, longitude and address string are cached before the subscriber is
                // signalled.
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                Observable.just(true).subscribe(locationSubscriber);
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }
}
