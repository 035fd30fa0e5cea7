/*
 * Shows one terminal's display photo items, locates the device, loads terminal detail and decides
 * through the view model whether the user may submit. request() and getCurrentLocation() run at
 * the same time, and the mListLoaded and mLocated flags make checkDistance run once: whichever of
 * the two finishes second triggers it. Tapping an item opens DisplayCollectFragment with request
 * code 701; a RESULT_OK return calls refresh(), which reloads only the list. Pressing back with
 * unsubmitted items prompts to leave or submit. A successful submit posts TerminalRefreshEvent and
 * sets RESULT_OK so the list screens reload.
 */
package com.zenvarix.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.visit.adapter.DisplayVisitMatterAdapter;
import com.zenvarix.ui.visit.entity.DisplayPhotoCollect;
import com.zenvarix.ui.visit.viewmodel.DisplayVisitViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DisplayVisitFragment extends BaseFragment implements FragmentBackHelper {
    private XRecyclerView mXRecyclerView;
    private DisplayVisitMatterAdapter mAdapter;
    private DisplayVisitViewModel mViewModel;
    private LocationHelper mLocationHelper;
    /**
     * Set when the first list load completes; together with mLocated it gates the single
     * checkDistance call.
     */
    private boolean mListLoaded;
    /**
     * Set only on the first location fix; later fixes update lat and lon but do not run the
     * distance check again.
     */
    private boolean mLocated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new DisplayVisitViewModel(getActivity()));
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_display_visit_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_display_visit);
        mAdapter = new DisplayVisitMatterAdapter();
        mAdapter.setItemClickListener(item -> {
            DisplayPhotoCollect t = (DisplayPhotoCollect) item.getTag();
            // Passes terminal code and name, the whole collect data, the tapped item, the current
            // in-distance result and the visit id; on return, request code 701 triggers refresh().
            IntentBuilder.Builder()
                    .putExtra("KEY", mViewModel.getTerminalCode())
                    .putExtra("KEY1", mViewModel.getTerminalName())
                    .putExtra("KEY_DATA", mViewModel.getDisplayPhotoCollects())
                    .putExtra("KEY_INFO", t)
                    .putExtra("KEY_BOOLEAN", mViewModel.isInDistance())
                    .putExtra("KEY_ID", mViewModel.getVisitId())
                    .startParentActivity(getActivity(), DisplayCollectFragment.class, 701);
        });
        // Header data from the view model is shown at once and is replaced when
        // requestTerminalInfo returns a non-null detail.
        mAdapter.setHeadAson(mViewModel.getHeadAson());
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // Paging and pull-to-refresh are off because a single request returns the whole list.
        mXRecyclerView.setLoadMore(false);
        mXRecyclerView.setRefreshing(false);

        // Location is started before the list request so that both run at the same time.
        getCurrentLocation();
        request();
    }

    /**
     * 请求图片列表
     */
    private void request() {
        setProgressVisible(true);
        mViewModel.request(list -> {
            setProgressVisible(false);
            // Rows come from the view model's stored collect data, not from the callback argument.
            mAdapter.setList(mViewModel.getDisplayPhotoCollects().photoCollectReqVoList);
            mXRecyclerView.getEmptyView().setVisibility(View.GONE);
            mListLoaded = true;
            // Terminal detail is requested only after this first load; refresh() skips it.
            requestTerminalInfo();
            if (mLocated) {
                checkDistance();
            }
        });
    }

    /**
     * 刷新图片列表
     */
    private void refresh() {
        setProgressVisible(true);
        // Same reload as request(), minus the loaded flag, terminal detail and distance check.
        mViewModel.request(list -> {
            setProgressVisible(false);
            mAdapter.setList(mViewModel.getDisplayPhotoCollects().photoCollectReqVoList);
            mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        });
    }

    /**
     * 查询是否在终端距离范围内
     */
    private void checkDistance() {
        setProgressVisible(true);
        // The result is kept in the view model and read later through isInDistance.
        mViewModel.checkDistance(v -> setProgressVisible(false));
    }

    /**
     * 请求终端详情
     */
    private void requestTerminalInfo() {
        setProgressVisible(true);
        mViewModel.getTerminalDetail(v -> {
            setProgressVisible(false);
            // A null detail leaves the existing header in place.
            if (v != null) {
                mAdapter.setHeadAson(v);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取当前位置
     */
    private void getCurrentLocation() {
        setProgressVisible(true);
        // The listener can fire on every fix until the helper is stopped in onStop or
        // onDestroyView.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            setProgressVisible(false);
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());//缓存
            mViewModel.setLat(location.getLatitude());
            mViewModel.setLon(location.getLongitude());
            if (!mLocated) {
                mLocated = true;
                if (mListLoaded) {
                    checkDistance();
                }
            }
        });
        mLocationHelper.start();
    }

    /**
     * 提交
     */
    private void submit() {
        setProgressVisible(true);
        // On success, posts TerminalRefreshEvent so the month and list screens reload, returns
        // RESULT_OK to the opener and closes this screen.
        mViewModel.submit(v -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new TerminalRefreshEvent());
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TerminalRefreshEvent event) {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets default back handling close the screen when there is nothing left
        // to submit.
        if (!mViewModel.isHasUnSubmit()) return false;
        DialogUtil.createDialogView(getContext(), R.string.text_prompt, R.string.display_visit_un_complete
                , (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }, R.string.text_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (mViewModel.isInDistance()) {
                        submit();
                    } else {
                        ToastUtils.showShort(getActivity(), "当前位置不在此终端位置范围内，无法提交！");
                    }
                }, R.string.text_confirm_ok);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 701 is the request code used when opening DisplayCollectFragment.
                case 701:
                    refresh();
                    break;
            }
        }
    }
}
