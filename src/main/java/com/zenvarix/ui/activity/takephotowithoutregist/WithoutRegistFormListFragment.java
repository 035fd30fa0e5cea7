/*
 * Lists photo forms in a paged recycler view fed by the view model. request loads the first page
 * and replaces the adapter's list, and scrolling to the end pulls further pages and appends them.
 * The search keyword, the add menu item and item taps either go through the view model or open
 * other screens. The list reloads when those screens return RESULT_OK or when a RefreshEvent
 * arrives. A location helper, created on first use, caches the current position and then runs a
 * callback given by the caller.
 */
package com.zenvarix.ui.activity.takephotowithoutregist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.takephotowithoutregist.adapter.WithoutRegistFormAdapter;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormSimple;
import com.zenvarix.ui.activity.takephotowithoutregist.viewmodel.WithoutRegistFormListViewModel;
import com.zenvarix.ui.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class WithoutRegistFormListFragment extends BaseFragment {

    private WithoutRegistFormListViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private WithoutRegistFormAdapter WithoutRegistFormAdapter;

    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;
    private LocationHelper locationHelper;
    /**
     * Callback from the latest getCurrentLocation call. The helper's listener reads this field, so
     * a later call changes which callback runs.
     */
    private Action1<Boolean> mWhatNext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new WithoutRegistFormListViewModel(this));
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_gallery_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.take_photos_without_regist);
        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);

        mSearchIv.setOnClickListener(view1 -> {
            // The keyword is stored in the view model before the reload, so request searches with
            // it.
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
        });

        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()){
                case 0:
                    // Item id 0 is the only item added. The request code lets onActivityResult
                    // reload the list when the add screen returns RESULT_OK.
                    IntentBuilder.Builder()
                            .putExtra("KEY_BOOLEAN", true)
                            .startParentActivity(getActivity(),WithoutRegistFormAddFragment.class,WithoutRegistFormListViewModel.REQUEST_CODE);
                    break;
            }
            return true;
        });

        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv_take_photo_without_regist_form);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        // The recycler's own empty and progress views are hidden; loading is shown through
        // setProgressVisible instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);

        initAdapter();

        request();
    }

    private void initAdapter() {
        WithoutRegistFormAdapter = new WithoutRegistFormAdapter(getContext());
        WithoutRegistFormAdapter.setOnItemClickListener(new WithoutRegistFormAdapter.OnItemClickListener() {
            @Override
            public void onClick(WithoutRegistFormSimple simple) {
                // Opens the detail with the form id and the same request code, so an OK result
                // from there also reloads the list.
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", simple.id)
                        .startParentActivity(getActivity(), WithoutRegistFormDetailFragment.class,WithoutRegistFormListViewModel.REQUEST_CODE);
            }
        });
        mXRecyclerView.setAdapter(WithoutRegistFormAdapter);
        // The load-more listener belongs to the current adapter, so each initAdapter call installs
        // a new one.
        WithoutRegistFormAdapter.setOnLoadMoreListener(this::requestMore, mXRecyclerView.getRecyclerView());
    }

    private void request() {
        setProgressVisible(true);
        mViewModel.request(list -> {
            setProgressVisible(false);
            // A first-page load replaces the whole list, which clears any pages appended earlier.
            WithoutRegistFormAdapter.setList(list);
        });
    }

    private void requestMore() {
        mViewModel.requestMore(hasMore -> {
            // true re-arms load-more; false marks the end so no further page is requested.
            if (hasMore) {
                WithoutRegistFormAdapter.loadMoreComplete();
            } else {
                WithoutRegistFormAdapter.loadMoreEnd();
            }
        }, list -> {
            // Further pages are appended to the current list rather than replacing it.
            WithoutRegistFormAdapter.addMoreData(list);
        });
    }

    @Override
    public void error(int code, String message) {
        super.error(code, message);
        // On failure a new adapter replaces the old one, dropping the rows shown, and the spinner
        // is hidden.
        initAdapter();
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The helper exists only if getCurrentLocation has been called.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    public void getCurrentLocation(Action1<Boolean> whatNext) {
        mWhatNext = whatNext;
        if (locationHelper == null) {
            // Created once and reused; later calls only start it again.
            locationHelper = new LocationHelper(getActivity(), (baiduLocation) -> {
                LocationCache.getInstance()
                        .setLocation(baiduLocation.getLatitude()
                                , baiduLocation.getLongitude(), baiduLocation.getAddrStr());
                // The helper is stopped after the location is cached and the callback has been
                // given true.
                Observable.just(true).subscribe(mWhatNext);
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }
}
