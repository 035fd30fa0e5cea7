/*
 * Lists wine card items with a keyword search and opens WinecardItemFragment for a tapped item.
 * onViewCreated wires the search button and the adapter, then loads the list through the view
 * model, and each load replaces the adapter's contents. The list reloads on a RefreshEvent or on
 * any RESULT_OK activity result and finishes on a CloseEvent, so a save in the detail screen,
 * which posts both events, triggers both handlers here.
 */
package com.zenvarix.ui.giftwine.winecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.CloseEvent;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.giftwine.winecard.adapter.WinecardItemAdapter;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardItem;
import com.zenvarix.ui.giftwine.winecard.viewmodel.WinecardItemListViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class WinecardItemListFragment extends BaseFragment {

    private WinecardItemListViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private WinecardItemAdapter mWinecardItemAdapter;
    private LocationHelper locationHelper;
    private AppCompatImageView mSearchIv;
    private EditText mSearchEt;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new WinecardItemListViewModel(this);
        initViewModel(mViewModel);
        // Registered here and unregistered in onDestroy, so the refresh and close handlers work
        // for the fragment's whole attached life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wine_card_item_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_wine_card);

        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);
        mSearchIv.setOnClickListener(view1 -> {
            // The trimmed search text becomes the view model's keyword before the reload; an empty
            // box sends an empty keyword.
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
        });
        initAdapter();
        request();
    }

    private void initAdapter() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        // The recycler's own empty and progress views are hidden; loading progress is shown
        // through setProgressVisible instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        mWinecardItemAdapter = new WinecardItemAdapter(getContext());
        mWinecardItemAdapter.setOnItemClickListener(new WinecardItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(WinecardItem data) {
                // KEY_INFO carries the tapped item and KEY_DATA the view model's activity type
                // code for the detail screen.
                IntentBuilder.Builder().putExtra("KEY_INFO",data)
                        .putExtra("KEY_DATA",mViewModel.getActivityTypeCodeSub())
                        .startParentActivity(getActivity(), WinecardItemFragment.class);
            }
        });
        mXRecyclerView.setAdapter(mWinecardItemAdapter);
    }

    /**
     * Shows progress, then the callback hides it and replaces the adapter's whole list with the
     * loaded items.
     */
    private void request(){
        setProgressVisible(true);
        mViewModel.request(winecardItems -> {
            setProgressVisible(false);
            mWinecardItemAdapter.setList(winecardItems);
        });
    }

    /**
     * The first callback reports whether more pages remain and chooses between loadMoreComplete
     * and loadMoreEnd; the second appends the new items to the list.
     */
    private void requestMore(){
        mViewModel.requestMore(hasMore -> {
            if (hasMore) {
                mWinecardItemAdapter.loadMoreComplete();
            } else {
                mWinecardItemAdapter.loadMoreEnd();
            }
        }, winecardItems -> {
            mWinecardItemAdapter.addMoreData(winecardItems);
        });
    }

    @Override
    public void error(int code, String error) {
        super.error(code, error);
        // Rebuilding the adapter replaces the shown list with a new one, and the progress shown by
        // request is hidden here, since its success callback will not run.
        initAdapter();
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event){
        request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CloseEvent event){
        finish();
    }

    @Override
    public void onDestroy() {
        // Any running location helper is stopped before the fragment is destroyed and
        // unregistered.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    /**
     * The helper is created only on the first call, and its listener captures that first call's
     * onAction, so later calls restart location updates but notify the first action.
     */
    public void getCurrentLocation(Action1<Boolean> onAction) {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                Observable.just(true).subscribe(onAction);
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }
}
