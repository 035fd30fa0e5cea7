/*
 * Lists family-feast activity applications with keyword search, pull-to-refresh and paged loading,
 * all driven by GXHFamilyFeastApplyViewModel. Checking an item stores it in the view model's
 * currentFamilyFeastApply and shows the bottom bar. That bar's create-order button passes the
 * stored item as KEY_DATA to GXHFamilyFeastCreateOrderFragment. The list reloads on an
 * SGFFRefreshEvent, on any RESULT_OK activity result and on search. EventBus registration in
 * onAttach is paired with unregistration in onDestroy.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFRefreshEvent;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHFamilyFeastActivityAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastApplyInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastApplyViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class GXHFamilyFeastApplyListFragment extends BaseFragment {

    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;
    private GXHFamilyFeastApplyViewModel mViewModel;
    private GXHFamilyFeastActivityAdapter mActivityAdapter;
    private XRecyclerView mXRecyclerView;
    private TextView mCreateOrderTv;
    private LinearLayout mBottomLl;
    private LocationHelper locationHelper;
    private Action1<Boolean> locationAction;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GXHFamilyFeastApplyViewModel(this);
        initViewModel(mViewModel);
        // Registering here rather than in onViewCreated keeps refresh events arriving for the
        // fragment's whole life, even across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_apply_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("家宴活动申请列表");
        mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom_menu);

        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);
        // The keyword is trimmed before it goes to the view model. The bottom bar is hidden
        // because the list is about to be replaced.
        mSearchIv.setOnClickListener(view1 -> {
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            mBottomLl.setVisibility(View.GONE);
            request();
        });

        // The menu is cleared first so a recreated view does not gain a second copy of the item;
        // its id 0 matches the case below.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.my_order)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    IntentBuilder.Builder()
                            .startParentActivity(getActivity(), GXHFamilyFeastOrdersFragment.class);
                    break;
            }
            return true;
        });

        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv_activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        // The list's own empty and progress views stay hidden; request() shows progress through
        // setProgressVisible instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);

        initAdapter();

        request();
        mCreateOrderTv = (TextView) findViewById(R.id.tv_create_order);
        // The button lives in the bottom bar, which is visible only while an item is checked, so
        // it normally sends the checked item.
        bindUi(RxUtil.click(mCreateOrderTv), v -> IntentBuilder.Builder()
                .putExtra("KEY_DATA", mViewModel.currentFamilyFeastApply)
                .startParentActivity(getActivity(), GXHFamilyFeastCreateOrderFragment.class));
    }

    private void initAdapter() {
        mActivityAdapter = new GXHFamilyFeastActivityAdapter(getContext());
        mActivityAdapter.setOnItemClickListener(new GXHFamilyFeastActivityAdapter.OnItemClickListener() {
            @Override
            public void onChecked(GXHFamilyFeastApplyInfo info, boolean isChecked) {
                // The full redraw is posted so it runs after this check callback returns, not
                // while the adapter is still handling the change.
                mXRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivityAdapter.notifyDataSetChanged();
                    }
                });
                // Checking stores the item and shows the bar; unchecking clears the stored item
                // and hides the bar again.
                if (isChecked) {
                    mViewModel.currentFamilyFeastApply = info;
                    mBottomLl.setVisibility(View.VISIBLE);
                } else {
                    mViewModel.currentFamilyFeastApply = null;
                    mBottomLl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(GXHFamilyFeastApplyInfo info) {

            }
        });

        mXRecyclerView.setAdapter(mActivityAdapter);
        // Pull-to-refresh reloads the first page. Load-more is attached to the inner RecyclerView
        // so scrolling to the end calls requestMore.
        mXRecyclerView.setRefreshListener(this::request);
        mActivityAdapter.setOnLoadMoreListener(this::requestMore, mXRecyclerView.getRecyclerView());
    }

    /**
     * Progress is shown before the request and hidden in the callback, which replaces the
     * adapter's list with the new page.
     */
    private void request() {
        setProgressVisible(true);
        mViewModel.request(data -> {
            setProgressVisible(false);
            mActivityAdapter.setList(data);
        });
    }

    /**
     * The first callback reports whether more pages remain: true re-arms load-more, false marks
     * the end. The second callback appends the new rows.
     */
    private void requestMore() {
        mViewModel.requestMore(hasMore -> {
            if (hasMore) {
                mActivityAdapter.loadMoreComplete();
            } else {
                mActivityAdapter.loadMoreEnd();
            }
        }, data -> mActivityAdapter.addMoreData(data));
    }

    /**
     * Runs on the main thread, so the reload can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SGFFRefreshEvent event) {
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The helper exists only if getCurrentLocation was called, so it is stopped only in that
        // case.
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled screen leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }

    /**
     * The helper is created once and reused, and each call starts it again. Its callback caches
     * latitude, longitude and address in LocationCache, emits true to the latest action stored in
     * locationAction, then stops itself. A second call before a fix arrives therefore replaces the
     * first caller's action.
     */
    public void getCurrentLocation(Action1<Boolean> action) {
        locationAction = action;
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                Observable.just(true).subscribe(locationAction);
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

}
