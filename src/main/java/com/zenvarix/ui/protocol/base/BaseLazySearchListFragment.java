/*
 * Base for list screens that have a search box, pull-to-refresh and load-more, all routed into one
 * search() method. onViewCreated builds the SuperRefreshManager and looks up the shared views
 * before calling the subclass's initView, so subclasses may use them there. After that it wires
 * search-text changes, refresh and load-more to search(). lastFlag is the paging cursor: "0" means
 * first page, text changes and refresh reset it, load-more keeps it. Subclasses fetch in search()
 * and may pass the page to handleList, which replaces or appends rows and stores the next cursor.
 */
package com.zenvarix.ui.protocol.base;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseLazyFragment;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.BasePaging;

public abstract class BaseLazySearchListFragment extends BaseLazyFragment {

    protected TextView mTitle;
    /**
     * Assigned by subclasses in initView; handleList checks it for null before use.
     */
    protected CommonAdapter mAdapter;
    protected SuperRefreshManager mSuperRefreshManager;
    protected EditText mSearchEd;
    protected AppCompatImageView mIcon;
    protected TextView mEmpty;
    protected AppCompatButton mBtnEmpty;

    /**
     * "0" asks for the first page; otherwise holds the cursor returned by the previous page.
     */
    protected String lastFlag = "0";
    /**
     * Latest search-box text, kept for subclasses to read in search().
     */
    protected String searchKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_search_fragment, container, false);
    }

    public abstract void initView();

    /**
     * mSearchEd is only set in onViewCreated, so this works from initView onward, not earlier.
     */
    protected void setShowSearchLayout(boolean visible) {
        mSearchEd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);

        mSearchEd = findViewById(R.id.edit_search);
        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);

        mEmpty = findViewById(android.R.id.empty);
        mBtnEmpty = findViewById(R.id.btn_empty);
        // Runs after the shared views are found and before the listeners below are attached, so
        // subclass setup is finished before any search() call.
        initView();

        RxUtil.textChanges(mSearchEd).subscribe(key -> {
            searchKey = key;
            LogUtil.print("mSearchEd");
            // A new keyword starts over from the first page.
            lastFlag = "0";
            search();
        });

        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                lastFlag = "0";
                search();
            }
        });

        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Keeps lastFlag, so the next page is requested from the stored cursor.
                search();
            }
        });
    }

    public void search() {

    }

    protected void handleList(BasePaging page) {
        // Runs before the null check so the refresh animation stops even when no page arrives.
        mSuperRefreshManager.finishRefresh();
        if (page == null)
            return;
        if (TextUtils.equals(lastFlag, "0")) {
            //第一页
            if (mAdapter != null) {
                mAdapter.setNewData(page.list);
            }
            mSuperRefreshManager.setEmptyString("暂无数据");
            // The empty view shows only for an empty first page; later empty pages leave existing
            // rows visible.
            mSuperRefreshManager.setEmptyVisibility(Lists.isEmpty(page.list));
            mSuperRefreshManager.setEnableEmptyButton(false);
        } else {
            if (mAdapter != null) {
                mAdapter.addData(page.list);
            }
        }
        // For example, a first page returning lastFlag "20" makes the next load-more request from
        // "20".
        lastFlag = page.lastFlag;
        // An empty page turns load-more off; any page with rows keeps it on.
        mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(page.list));
    }

    @Override
    public void error(String message) {
        super.error(message);
        // mSuperRefreshManager is null until onViewCreated, so an error before then only reaches
        // the parent handler.
        if (mSuperRefreshManager != null)
            mSuperRefreshManager.finishRefresh();
    }
}
