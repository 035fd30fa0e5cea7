package com.zenvarix.ui.activity.ad;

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
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.ad.adapter.AdAdapter;
import com.zenvarix.ui.activity.ad.viewmodel.AdEvidenceListViewModel;
import com.zenvarix.ui.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

/**
 * Lists ad evidence records under two status tabs, "1" and "2", with keyword search and paging.
 * After the manager check, managers also get a toolbar item that opens the allocation list.
 */
public class AdEvidenceListFragment extends BaseFragment {

    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;
    private TextView mUnDealTv;
    private TextView mHadDealTv;
    private View mUnDealMenuBottomView;
    private View mHadDealMenuBottomView;
    private XRecyclerView mXRecyclerView;
    private AdAdapter mAdAdapter;

    private AdEvidenceListViewModel mViewModel;

    private LocationHelper locationHelper;
    private Action1<Boolean> mLocationOnNext;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model is created in onAttach, so it exists before onViewCreated wires listeners
        // that call it. The register here is paired with unregister in onDestroy.
        mViewModel = new AdEvidenceListViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_evidence_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_ad_evidence);

        mSearchEt = (EditText) findViewById(R.id.edit_search);

        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);
        mSearchIv.setOnClickListener(v -> {
            // The keyword is trimmed. A search keeps the currently chosen status tab.
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
        });

        mUnDealTv = (TextView) findViewById(R.id.tv_un_deal);
        mHadDealTv = (TextView) findViewById(R.id.tv_had_deal);

        mUnDealMenuBottomView = findViewById(R.id.view_bottom_un_deal);
        mHadDealMenuBottomView = findViewById(R.id.view_bottom_had_deal);

        mUnDealTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.setStatus(AdEvidenceListViewModel.FLAG_HAD_ALLOCAT);
                // lastFlag is cleared on every tab switch before the list is reloaded.
                mViewModel.setLastFlag("");

                // Only one underline is visible at a time, and it marks the active tab.
                mHadDealMenuBottomView.setVisibility(View.GONE);
                mUnDealMenuBottomView.setVisibility(View.VISIBLE);
                request();
            }
        });

        mHadDealTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.setStatus(AdEvidenceListViewModel.FLAG_HAD_DEAL);
                mViewModel.setLastFlag("");

                mHadDealMenuBottomView.setVisibility(View.VISIBLE);
                mUnDealMenuBottomView.setVisibility(View.GONE);
                request();
            }
        });

        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv_ad);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);

        //加载框与空view灭影
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);


        initAdapter();
        // The first list load happens inside checkManager's callback, not here, so it runs only
        // after the manager check returns.
        checkManager();
    }

    private void initAdapter() {
        mAdAdapter = new AdAdapter(getContext());
        mAdAdapter.setOnItemClickListener(ad -> {
            // KEY_BOOLEAN passes the manager state to the detail screen. Any RESULT_OK coming back
            // reloads this list in onActivityResult.
            IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", mViewModel.isManager())
                    .putExtra("KEY_TYPE", "0")
                    .putExtra("KEY_INFO", ad)
                    .startParentActivity(getActivity(), AdAllocatAndEvidenceDetailFragment.class, 702);
        });
        mXRecyclerView.setAdapter(mAdAdapter);
        // Load-more is bound to the inner RecyclerView of the XRecyclerView.
        mAdAdapter.setOnLoadMoreListener(this::requestMore, mXRecyclerView.getRecyclerView());
    }

    private void request() {
        // The progress view is hidden only in the success callback or in error().
        setProgressVisible(true);
        mViewModel.request(ads -> {
            setProgressVisible(false);
            // setList replaces all rows. requestMore appends instead.
            mAdAdapter.setList(ads);
        });
    }

    private void requestMore(){
        mViewModel.requestMore(hasMore -> {
            // Once hasMore is false, loadMoreEnd stops further load-more calls.
            if(hasMore){
                mAdAdapter.loadMoreComplete();
            }else{
                mAdAdapter.loadMoreEnd();
            }
        }, adEvidenceList -> mAdAdapter.addMoreData(adEvidenceList));
    }

    private void checkManager() {
        setProgressVisible(true);
        mViewModel.checkManager(isManager -> {
            setProgressVisible(false);
            if (isManager) {
                // The menu is cleared first so repeated checks do not stack duplicate items. Item
                // id 0 must match the id tested in the click listener.
                mToolbar.getMenu().clear();
                mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_distribution))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                mToolbar.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == 0) {
                        IntentBuilder.Builder()
                                .startParentActivity(getActivity(), AdAllocatListFragment.class);
                    }
                    return true;
                });

            }
            // This runs for both managers and non-managers.
            request();
        });
    }

    @Override
    public void error(int code, String msg) {
        super.error(code, msg);
        // On error the adapter is rebuilt, which drops the current rows and rebinds load-more.
        initAdapter();
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent refreshEvent) {
        // RefreshEvent is posted by AllocatingAdFragment after a save. It reloads with the current
        // status and keyword.
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code reloads on RESULT_OK, not only 702.
        if (resultCode == Activity.RESULT_OK) request();
    }

    /**
     * Asks for one location fix. The helper is created once and reused. On a callback it stores
     * latitude, longitude and address in LocationCache, emits true to onNext synchronously, then
     * stops updates.
     */
    public void getCurrentLocation(Action1<Boolean> onNext){
        mLocationOnNext = onNext;
         if(locationHelper == null)locationHelper = new LocationHelper(getActivity(), new LocationHelper.LocationListener() {
            @Override
            public void onMyLocation(BDLocation location) {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                Observable.just(true).subscribe(mLocationOnNext);
                locationHelper.stop();
            }
        });
        locationHelper.start();
    }
}
