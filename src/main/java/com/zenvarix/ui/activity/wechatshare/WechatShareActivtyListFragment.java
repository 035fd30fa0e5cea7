/*
 * Shows a searchable list of share entries and opens WechatShareActivtyAddFragment for a tapped
 * entry, or for a new one once a date check passes. A search stores the trimmed keyword in the
 * view model, then reloads through request, whose callback replaces the adapter list. The
 * toolbar's add item runs checkDate: a true status opens the add screen with KEY_BOOLEAN true, and
 * a false one toasts the returned message. A RefreshEvent, such as the one the add screen posts
 * after saving, reloads the list while the fragment is registered between onAttach and onDestroy.
 */
package com.zenvarix.ui.activity.wechatshare;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.wechatshare.adapter.WechatShareActivtyAdapter;
import com.zenvarix.ui.activity.wechatshare.entity.WechatShareActivtyEntity;
import com.zenvarix.ui.activity.wechatshare.viewmodel.WechatShareActivtyListViewModel;
import com.zenvarix.ui.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信活动分享
 */

public class WechatShareActivtyListFragment extends BaseFragment {
    private XRecyclerView mXRecyclerView;
    private WechatShareActivtyAdapter recordAdapter;

    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;

    private WechatShareActivtyListViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new WechatShareActivtyListViewModel(this);
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wechat_share_activty_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.share_in_moments);
        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);
        // The keyword is applied only when the search icon is tapped; an empty box sends an empty
        // keyword.
        mSearchIv.setOnClickListener(view1 -> {
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
        });

        // Add, with item id 0, becomes the only toolbar action, and the listener matches on that
        // id.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                checkDate();
            }
            return true;
        });
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rcv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        // The recycler's own empty and progress views are hidden; the fragment's progress
        // indicator is used instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        initAdapter();
        request();
    }

    private void initAdapter() {
        recordAdapter = new WechatShareActivtyAdapter(getContext());
        recordAdapter.setOnItemClickListener(new WechatShareActivtyAdapter.OnItemClickListener() {
            @Override
            public void onClick(WechatShareActivtyEntity entity) {
                // A tapped entry opens the add screen with KEY_BOOLEAN false and the entity under
                // KEY_DATA.
                IntentBuilder.Builder().putExtra("KEY_BOOLEAN", false)
                        .putExtra("KEY_DATA", entity)
                        .startParentActivity(getActivity(),
                                WechatShareActivtyAddFragment.class);
            }
        });
        mXRecyclerView.setAdapter(recordAdapter);
    }

    private void request() {
        setProgressVisible(true);
        // The callback hides progress and replaces the adapter's whole list with the result.
        mViewModel.request((list) -> {
            setProgressVisible(false);
            recordAdapter.setList(list);
        });
    }

    private void requestMore() {
        // The first callback ends or completes the adapter's load-more state, depending on whether
        // more data remains; the second appends the new items.
        mViewModel.requestMore((hasMore) -> {
            if (hasMore) {
                recordAdapter.loadMoreComplete();
            } else {
                recordAdapter.loadMoreEnd();
            }
        }, (list) -> {
            recordAdapter.addMoreData(list);
        });
    }

    private void checkDate() {
        setProgressVisible(true);
        // Progress stays visible until the check's callback runs.
        mViewModel.requestCheckDate(ason -> {
            setProgressVisible(false);
            if (ason.getBool("status")) {
                IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true)
                        .startParentActivity(getActivity(),
                                WechatShareActivtyAddFragment.class);
            } else
                ToastUtils.showLong(getActivity(), ason.getString("message") + "");
        });
    }

    @Override
    public void error(int type, String msg) {
        super.error(type, msg);
        // A fresh adapter with no list is set, so the previously shown entries are cleared.
        initAdapter();
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        // Reloads the list with the current keyword.
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
