/*
 * Paged list of wine card forms with keyword search, where tapping a form opens its item list. The
 * view model is built in onAttach. request shows progress and replaces the adapter contents, and
 * requestMore appends the next page and sets the load-more state. The list reloads after a search,
 * on a RefreshEvent from the bus, and whenever a child screen returns RESULT_OK.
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
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.RefreshEvent;
import com.zenvarix.ui.giftwine.winecard.adapter.WinecardAdapter;
import com.zenvarix.ui.giftwine.winecard.entity.WinecardForm;
import com.zenvarix.ui.giftwine.winecard.viewmodel.WinecardFormListViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述： 酒卡表单列表
 */
public class WinecardFormListFragment extends BaseFragment {
    private EditText mSearchEt;
    private AppCompatImageView mSearchIv;
    private XRecyclerView mXRecyclerView;
    private WinecardAdapter mWinecardAdapter;
    private WinecardFormListViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model holds the keyword and paging state and gets this fragment as its host. It
        // must exist before onViewCreated triggers the first request.
        initViewModel(mViewModel = new WinecardFormListViewModel(this));
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wine_card_form_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_wine_card);
        mSearchEt = (EditText) findViewById(R.id.edit_search);
        mSearchEt.setHint(getString(R.string.search_hint_number_or_title));
        mSearchIv = (AppCompatImageView) findViewById(R.id.search_button);
        mSearchIv.setOnClickListener(v -> {
            // The keyword is trimmed and stored before reloading, so the fresh first page uses it.
            mViewModel.setKeyWord(mSearchEt.getText().toString().trim());
            request();
        });
        initAdapter();
        request();
    }

    private void initAdapter() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        // Empty and progress views are hidden, and the fragment's own progress indicator is used
        // instead.
        mXRecyclerView.getEmptyView().setVisibility(View.GONE);
        mXRecyclerView.getProgressView().setVisibility(View.GONE);

        mWinecardAdapter = new WinecardAdapter(getContext());
        mWinecardAdapter.setOnItemClickListener(new WinecardAdapter.OnItemClickListener() {
            @Override
            public void onClick(WinecardForm item) {
                // Opens WinecardItemListFragment with the form number, pos code and activity type
                // sub code of the tapped item.
                IntentBuilder.Builder().putExtra("KEY_VALUE", item.getFormNo()).putExtra("KEY_ID", item.getPosCode()).putExtra("KEY_DATA", item.getActivityTypeCodeSub()).startParentActivity(getActivity(), WinecardItemListFragment.class);
            }
        });
        mXRecyclerView.setAdapter(mWinecardAdapter);
        // Scrolling to the end calls requestMore for the next page.
        mWinecardAdapter.setOnLoadMoreListener(() -> requestMore(), mXRecyclerView.getRecyclerView());
    }

    private void request() {
        setProgressVisible(true);
        // Progress is cleared and the whole list replaced when the page arrives.
        mViewModel.request(list -> {
            setProgressVisible(false);
            mWinecardAdapter.setList(list);
        });
    }

    private void requestMore() {
        // The first callback reports whether more pages remain and ends or completes load-more.
        // The second receives the rows to append.
        mViewModel.requestMore(hasMore -> {
            if (hasMore) {
                mWinecardAdapter.loadMoreComplete();
            } else {
                mWinecardAdapter.loadMoreEnd();
            }
        }, list -> {
            mWinecardAdapter.addMoreData(list);
        });
    }

    @Override
    public void error(int typeFlag, String message) {
        // On error a new adapter replaces the old one, so the shown rows are cleared, and progress
        // is hidden.
        super.error(typeFlag, message);
        initAdapter();
        setProgressVisible(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(RefreshEvent event) {
        // Any RefreshEvent reloads from the first page.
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
        // Reloads only on RESULT_OK, so a cancelled child screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            request();
        }
    }
}
