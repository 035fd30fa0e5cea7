/*
 * Lists ad allocation records under two tabs, status "0" and status "1", with keyword search and
 * load-more paging, and opens the detail screen for a tapped record. The view model holds the
 * keyword, status and last flag that each request uses; request replaces the adapter list while
 * requestMore appends to it. The list reloads on RefreshEvent, on any RESULT_OK returned to this
 * fragment, and after a search or tab switch.
 */
package com.zenvarix.ui.activity.ad;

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
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.ad.adapter.AdAdapter;
import com.zenvarix.ui.activity.ad.entity.AdEvidence;
import com.zenvarix.ui.activity.ad.viewmodel.AdAllocatListViewModel;
import com.zenvarix.ui.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class AdAllocatListFragment extends BaseFragment {

    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;
    private TextView mUnDealTv;
    private TextView mHadDealTv;
    private View mUnDealMenuBottomView;
    private View mHadDealMenuBottomView;
    private XRecyclerView mXRecyclerView;
    private AdAdapter mAdAdapter;

    /**
     * Created in onAttach before the view is built; every request reads its keyword, status and
     * last flag.
     */
    private AdAllocatListViewModel mViewModel;

    private LocationHelper locationHelper;

    private Action1<Boolean> locationAction;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new AdAllocatListViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_allocat_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_ad_allocat);
        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);
        // Stores the trimmed search text in the view model, then reloads under the current tab.
        mSearchIv.setOnClickListener(view1 -> {
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
        });
        mUnDealTv = (TextView) findViewById(R.id.tv_un_deal);
        mHadDealTv = (TextView) findViewById(R.id.tv_had_deal);
        mUnDealMenuBottomView = findViewById(R.id.view_bottom_un_deal);
        mHadDealMenuBottomView = findViewById(R.id.view_bottom_had_deal);

        mUnDealTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tab sets the status, resets the last flag to empty, moves the
                // underline to the chosen tab and reloads.
                mViewModel.setStatus("0");
                mViewModel.setLastFlag("");
                mHadDealMenuBottomView.setVisibility(View.GONE);
                mUnDealMenuBottomView.setVisibility(View.VISIBLE);
                request();
            }
        });
        mHadDealTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.setStatus("1");
                mViewModel.setLastFlag("");
                mHadDealMenuBottomView.setVisibility(View.VISIBLE);
                mUnDealMenuBottomView.setVisibility(View.GONE);
                request();
            }
        });
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv_ad);
        //设置线性布局
        LinearLayoutManager mMLinearLayoutManager = new LinearLayoutManager(getContext());
        mMLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(mMLinearLayoutManager);
        // Empty and progress views start hidden; the fragment's own progress indicator is used
        // while loading.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);

        // The adapter must exist before request runs, because its callback writes into mAdAdapter.
        initAdapter();
        request();
    }


    private void initAdapter() {
        mAdAdapter = new AdAdapter(getContext());
        mAdAdapter.setOnItemClickListener(new AdAdapter.OnItemClickListener() {
            @Override
            public void onClick(AdEvidence adEvidence) {
                // Opens the detail screen with the manager flag, type "1" and the tapped record,
                // using request code 702.
                IntentBuilder.Builder()
                        .putExtra("KEY_BOOLEAN", mViewModel.isManager())
                        .putExtra("KEY_TYPE", "1")
                        .putExtra("KEY_INFO", adEvidence)
                        .startParentActivity(getActivity(), AdAllocatAndEvidenceDetailFragment.class, 702);
            }
        });
        mXRecyclerView.setAdapter(mAdAdapter);
        // Scrolling to the end calls requestMore to load the next page.
        mAdAdapter.setOnLoadMoreListener(() -> requestMore(), mXRecyclerView.getRecyclerView());
    }

    private void request() {
        setProgressVisible(true);
        // Shows progress, then replaces the whole list with the result.
        mViewModel.request(list -> {
            setProgressVisible(false);
            mAdAdapter.setList(list);
        });
    }


    private void requestMore() {
        // The first callback ends or completes the load-more state depending on whether data came
        // back; the second appends the new items.
        mViewModel.requestMore(hasData -> {
            if (hasData) {
                mAdAdapter.loadMoreComplete();
            } else {
                mAdAdapter.loadMoreEnd();
            }
        }, list -> mAdAdapter.addMoreData(list));
    }

    @Override
    public void error(int code, String message) {
        super.error(code, message);
        // A new adapter replaces the old one, so after a failed load the list shows empty with a
        // fresh load-more listener, and the spinner is hidden.
        initAdapter();
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        // Reloads the list, for example after the detail screen posts RefreshEvent on a successful
        // submit.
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

        // The request code is not checked, so a successful result from any started screen reloads
        // the list.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    /**
     * 获取当前位置
     */
    public void getCurrentLocation(Action1<Boolean> action) {
        // The helper is created once and started on every call; on a fix it stores the location in
        // LocationCache, emits true to the latest stored action and stops itself.
        locationAction = action;
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {

                LocationCache.getInstance().setLocation(bdLocation.getLatitude(),
                        bdLocation.getLongitude(),
                        bdLocation.getAddrStr());

                Observable.just(true).subscribe(locationAction);
                locationHelper.stop();
            });
        }

        locationHelper.start();
    }

}
