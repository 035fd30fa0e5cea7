/*
 * Runs a configured search page: a search bar above a table whose keys, titles and actions come
 * from SearchViewModel. onViewCreated reads the configuration, wires refresh, paging, filter,
 * search and an optional bottom button, then runs a first query; searchViewQueryLoc gets a map
 * location first when required. The adapter and header are created lazily by the first search
 * result or error. Row clicks, long-press deletes and the bottom button all submit through the
 * view model, confirm with dialogs when messages are set, and then call closeView.
 */
package com.quavivia.app.ui.configure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.afollestad.ason.Ason;
import com.biz.map.QueryLocUtil;
import com.biz.sfa.widget.button.ButtonView;
import com.biz.sfa.widget.button.SFASubmitEntity;
import com.biz.sfa.widget.list.TableAdapter;
import com.biz.sfa.widget.search.SearchView;
import com.biz.util.DialogUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.TableLayoutManager;
import com.quavivia.app.R;
import com.quavivia.app.ui.BaseRefreshListFragment;
import com.quavivia.app.util.SFAIntentBuilder;

/**
 * 功能列表查询,标准表格布局,由BaseRefreshListFragment衍生而来
 */
public class SearchTableFragment extends BaseRefreshListFragment {

    /**
     * Created in onAttach, so subclasses can use it before the view exists.
     */
    protected SearchViewModel<?> mViewModel;
    /**
     * Child 0 is the search bar, the table header is inserted after it, and a bottom button is
     * appended at the end.
     */
    protected LinearLayout mLayout;// 表格 linearLayout

    private SearchView mSearchView;// 搜索栏布局
    /**
     * Set by search(true); its callback clears it when the fragment is visible, otherwise
     * onResume's delayed check runs one more search.
     */
    private boolean isResult;
    private QueryLocUtil queryLocUtil;// 地图定位相关

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SearchViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_vertical_recyclerview_with_search, container, false);
        mRecyclerView = getView(view, R.id.list);
        mLayout = getView(view, R.id.layout);
        addDefaultItemDecoration();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addDefaultItemDecoration();
        mViewModel.setActionButtonOnClickListener(this::onSubmitClickListener);
        mAppBarLayout.setBackgroundResource(R.color.color_transparent);
        mToolbar.setBackgroundResource(R.color.colorPrimary);
        mSearchView = new SearchView(getContext());
        mLayout.addView(mSearchView, 0);// 把搜索框栏，添加到顶部
        // Everything below runs only when the view model accepted the configuration.
        initConfig(null);
        if (mViewModel.isEffectiveJson()) {
            if (mViewModel.isRefresh()) {
                mRecyclerView.setRefreshListener(this::search);
            }
            if (mViewModel.isPage()) {
                // The listener ignores its position arguments and just loads the next page.
                mRecyclerView.setupMoreListener((maxItemCount, itemCount, lastVisibleItemPosition) -> more(), 30);
            }
            //搜索框根据条件 是否显示
            mSearchView.setVisibility(mViewModel.isSearch() ? View.VISIBLE : View.GONE);
            //是否显示过滤条件
            mSearchView.switchType(mViewModel.getSearchType());
            // Search type 1 adds a popup filter; picking an entry sets the filter and reruns the
            // query at once.
            if (1 == mViewModel.getSearchType()) {// 根据类型筛选结果
                mSearchView.setOnFilterTextClickListener(view1 -> {
                    mSearchView.showPopWindow(view1);
                    // The item listener is registered again on every tap of the filter text.
                    mSearchView.setFilterItemClickListener((parent, view2, position, id) -> {
                        mSearchView.setFilterValue(position);
                        dismissKeyboard();
                        searchViewQueryLoc();
                    });
                });
            }
            //显示底部按钮
            if (mViewModel.isShowBottomBtn()) {
                // Kept in a public field for subclasses; addBottomBtn appends it as the last child
                // of mLayout.
                btnAdd = addBottomBtn();
                btnAdd.initJson(mViewModel.getBottomButton());
                btnAdd.setOnSubmitClickListener(entity -> {
                    // A non-empty submitFrontMessage asks for confirmation first; cancel does
                    // nothing.
                    if (!TextUtils.isEmpty(entity.submitFrontMessage)) {
                        DialogUtil.createDialogView(getActivity(), entity.submitFrontMessage, (dialog, which) -> {
                        }, R.string.btn_cancel, (dialog, which) -> addFun(entity), R.string.btn_confirm);
                    } else {
                        addFun(entity);
                    }
                });
            }
            // 是否显示搜索栏
            if (mViewModel.isSearch()) {
                mSearchView.setVisibility(View.VISIBLE);
                mSearchView.setPlaceholder(mViewModel.getPlaceholder());
                mSearchView.setFilter(
                        mViewModel.getFilter(),
                        mViewModel.getFilterIdTitle(),
                        mViewModel.getFilterShowTitle(),
                        mViewModel.getFilterDefId(),
                        mViewModel.getFilterDefTitle(),
                        mViewModel.getIsFilterSearch());
                mViewModel.setSearchData(mSearchView.getValue());
                mSearchView.setSearchOnClickListener(view1 -> {
                    dismissKeyboard();
                    searchViewQueryLoc();
                });
            } else {
                mSearchView.setVisibility(View.GONE);
            }
            // The first query runs whether or not the search bar is shown.
            searchViewQueryLoc();
        }
    }

    /**
     * 打开查询，需要定位时先进行地图定位，定位完成后进行查询
     */
    private void searchViewQueryLoc() {
        // Copies the bar's current value into the view model before every query, including filter
        // and refresh paths.
        mViewModel.setSearchData(mSearchView.getValue());
        if (mViewModel.isLocation()) {
            // Created once and reused for later queries; released in onDestroyView.
            if (null == queryLocUtil) {
                queryLocUtil = new QueryLocUtil(getActivity());
            }
            // Progress is shown only once an adapter exists, so the first query shows none.
            if (null != mAdapter)
                setProgressVisible(true);
            queryLocUtil.queryLoc(success -> {
                if (success) {
                    search();
                } else {
                    // Location failure goes through error(), which still builds the adapter and
                    // header.
                    error(getString(R.string.text_error_query_loc));
                }
            });
        } else {
            search();
        }
    }

    /**
     * After submit, shows submitMessage if set and closes when it is dismissed, otherwise closes
     * at once.
     */
    private void addFun(SFASubmitEntity entity) {
        setProgressVisible(true);
        mViewModel.submit(entity, result -> {
            setProgressVisible(false);
            if (!TextUtils.isEmpty(entity.submitMessage)) {
                DialogUtil.createDialogView(getActivity(), entity.submitMessage, (dialog, which) -> {
                }, R.string.btn_confirm)
                        .setOnDismissListener(dialog -> closeView(entity));
            } else {
                closeView(entity);
            }
        });
    }

    public ButtonView btnAdd;

    protected ButtonView addBottomBtn() {
        ButtonView btnAdd = new ButtonView(getContext());
        mLayout.addView(btnAdd);
        return btnAdd;
    }

    protected void removeBtn() {
        // Keeps the first two children, such as the search bar and table header, and drops all
        // that follow, such as the bottom button.
        mLayout.removeViews(2, mLayout.getChildCount() - 2);
    }

    // 查询
    private void search() {
        search(false);
    }

    private void search(boolean result) {
        isResult = result;
        if (null != mAdapter)
            setProgressVisible(true);
        mViewModel.search(list -> {
            initAdapter();
            // initAdapter must come first, as the adapter does not exist before the first result.
            mAdapter.setList(list);
            if (null == list || list.size() == 0) {
                ToastUtils.showShort(getActivity(), R.string.text_no_data);
            }
            // Load-more stays on only for paged pages that got rows; a null or empty list turns it
            // off.
            mRecyclerView.setLoadCount(mViewModel.isPage() && null != list && list.size() > 0);
            setProgressVisible(false);
            if (isVisible() && isResult) {
                isResult = false;
            }
        });
    }

    // 加载更多
    private void more() {
        mViewModel.more(list -> {
            mAdapter.addList(list);
            // An empty page turns load-more off, so paging stops at the last page.
            mRecyclerView.setLoadCount(list.size() > 0);
        });
    }

    protected void initAdapter() {
        // Runs once; a table layout manager places the rows in columns, with edge fading and
        // overscroll off.
        if (null == mAdapter) {
            mRecyclerView.getRecyclerView().setHorizontalFadingEdgeEnabled(false);
            mRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            mRecyclerView.setLayoutManager(new TableLayoutManager());
            TableAdapter adapter = new TableAdapter(getContext(), mViewModel.getDataKeys(), mViewModel.getDataTitles());
            setAdapter(adapter);
            adapter.setClickable(mViewModel.isItemClick());//是否可以点击
            adapter.setItemOnClickListener(this::itemClickListener);
            if (mViewModel.isShowDeleteItem()) {
                // A long press deletes the row, with a confirm dialog only when the delete action
                // has a front message.
                adapter.setItemLongOnClickListener(item -> {
                    if (null != mViewModel.getDeleteAction() && !TextUtils.isEmpty(mViewModel.getDeleteAction().submitFrontMessage)) {
                        DialogUtil.createDialogView(getActivity(),
                                mViewModel.getDeleteAction().submitFrontMessage,
                                (dialog, which) -> {
                                }, R.string.btn_cancel,
                                (dialog, which) -> deleteFun(item),
                                R.string.btn_confirm);
                    } else {
                        deleteFun(item);
                    }
                });
            }
            //设置行颜色
            if (mViewModel.isItemColor()) {
                adapter.setItemColor(mViewModel.getItemColor(), mViewModel.getItemColorKey());
            }

            // 表头放在可横向滚动的容器中，随列表横向滚动
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
            horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            horizontalScrollView.setVerticalScrollBarEnabled(false);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            // The header row comes from the adapter's header holder but lives outside the
            // RecyclerView, bound once at position 0.
            RecyclerView.ViewHolder headerViewHolder = adapter.onCreateHeaderViewHolder(horizontalScrollView);
            adapter.onBindHeaderViewHolder(headerViewHolder, 0);
            horizontalScrollView.addView(headerViewHolder.itemView);
            // Index 1 when the search bar is first, else 0, so the header sits right after the
            // bar.
            mLayout.addView(horizontalScrollView, mLayout.getChildAt(0) instanceof SearchView ? 1 : 0);
            mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only the horizontal delta is forwarded, keeping the header columns in line
                    // with the rows as the table scrolls sideways.
                    horizontalScrollView.scrollBy(dx, 0);
                }
            });
        }
    }

    /**
     * Submits the delete action for the long-pressed record, then goes through onActivityResult to
     * set RESULT_OK and rerun search(true) before closeView.
     */
    private void deleteFun(Ason item) {
        setProgressVisible(true);
        mViewModel.submit(item, mViewModel.getDeleteAction(), result -> {
            setProgressVisible(false);
            if (!TextUtils.isEmpty(mViewModel.getDeleteAction().submitMessage)) {
                DialogUtil.createDialogView(getActivity(),
                        mViewModel.getDeleteAction().submitMessage,
                        (dialog, which) -> {
                        }, R.string.btn_confirm)
                        .setOnDismissListener(dialog -> {
                            getActivity().setResult(Activity.RESULT_OK);
                            // Calling onActivityResult directly reuses its result-and-refresh
                            // path.
                            onActivityResult(SFAIntentBuilder.REQUEST_CODE, Activity.RESULT_OK, null);
                            closeView(mViewModel.getDeleteAction());
                        });
            } else {
                onActivityResult(SFAIntentBuilder.REQUEST_CODE, Activity.RESULT_OK, null);
                closeView(mViewModel.getDeleteAction());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for SFAIntentBuilder.REQUEST_CODE triggers a refresh; the activity then
        // reports RESULT_OK to its own caller.
        if (resultCode == Activity.RESULT_OK
                && requestCode == SFAIntentBuilder.REQUEST_CODE) {
            getActivity().setResult(Activity.RESULT_OK);
            search(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1500 ms later, reruns the query if the search(true) callback did not clear isResult,
        // e.g. because the page was not visible when it finished.
        getView().postDelayed(() -> {
            if (isResult) {
                isResult = false;
                search();
            }
        }, 1500);
    }

    public void itemClickListener(Ason item) {
        // A null entity means the row has no action, so the click is ignored.
        SFASubmitEntity entity = mViewModel.toStartAction(item);
        if (entity == null) return;
        if (!TextUtils.isEmpty(entity.submitFrontMessage)) {
            DialogUtil.createDialogView(getActivity(), entity.submitFrontMessage, (dialog, which) -> {
            }, R.string.btn_cancel, (dialog, which) -> clickFun(item, entity), R.string.btn_confirm);
        } else {
            clickFun(item, entity);
        }
    }

    private void clickFun(Ason item, SFASubmitEntity entity) {
        setProgressVisible(true);
        mViewModel.submit(item, entity, result -> {
            setProgressVisible(false);
            if (!TextUtils.isEmpty(entity.submitMessage)) {
                DialogUtil.createDialogView(getActivity(), entity.submitMessage, (dialog, which) -> {
                }, R.string.btn_confirm)
                        .setOnDismissListener(dialog -> closeView(entity));
            } else {
                closeView(entity);
            }
        });
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        // Builds the adapter even on failure so the header appears, stops the refresh spinner, and
        // hides load-more on paged pages.
        initAdapter();
        mRecyclerView.refreshComplete();
        if (mViewModel.isPage()) {
            mRecyclerView.setLoadCount(false);//底部加载隐藏
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the location helper only if a location query ever created it.
        if (null != queryLocUtil) {
            queryLocUtil.onDestroyView();
        }
    }
}
