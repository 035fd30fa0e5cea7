/*
 * Shows a paged product list for one terminal, lets the user filter it through a five-level
 * product hierarchy in a right-side drawer, and lets them type or step quantities that are
 * collected into the shared SingletonOrderInfo chosen list, with a badge over the cart image.
 * onAttach builds the view model, passes it the terminal code and requests the hierarchy;
 * onViewCreated builds the views and requests the first page, and scrolling to the end appends
 * further pages. Every quantity change goes through ChangedChooseInfoAndCountType into the shared
 * list. On later reloads, after load-more and on resume, CheckedChooseInfoListAndChangedValue
 * copies counts from that list back onto the visible rows. The order button opens
 * OrderConfirmFragment for a result, an OK result finishes this screen, and the shared list is
 * cleared in onDestroy.
 */
package com.zenvarix.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.http.RxNet;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.NumberView;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.order.adapter.CreateOrderBottomAdapter;
import com.zenvarix.ui.order.adapter.ProductInfoPopupAdapter;
import com.zenvarix.ui.order.model.SingletonOrderInfo;
import com.zenvarix.ui.order.model.entity.CreateOrderInfo;
import com.zenvarix.ui.order.model.entity.ProductHierarchieEntity;
import com.zenvarix.ui.order.viewmodel.CreateTerminalViewModel;
import com.zenvarix.ui.widget.BadgeView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

public class CreateNewOrderFragment extends BaseFragment implements FragmentBackHelper {

    /**
     * Request code used when starting the confirm screen; onActivityResult acts only when this
     * code comes back with RESULT_OK.
     */
    public static final int CREATE_NEW_ORDER_INFO = 2003;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mFrameLayout; // 滑动菜单的包装类
    private View mRightSlideLayout; // 滑动菜单的布局,包裹滑动菜单的具体内容
    private Button mResetBtn; // 重置按钮
    private Button mOkBtn; // 确定按钮
    /**
     * Assigned in onAttach; isSHowKeyboard dereferences it, so that method must not run before the
     * fragment is attached.
     */
    InputMethodManager mInputMethodManager;
    private TextView mTvToOrder; // 去下单
    private EditText mEditText; // 搜索框
    private AppCompatImageView mBtnSearch; // 搜索按钮
    private OrderAdapter mAdapter;
    private ImageView mShoppingImg;
    private XRecyclerView mXRecyclerView;
    private CreateTerminalViewModel mViewModel;
    private TextView mBrandTv, mBigCategoryTv, mCategoryTv, mSeriesTv, mSmallCategoryTv;
    /**
     * Stays true until the first list response has been handled; while it is true,
     * requestCreateOrderInfo and onResume skip copying counts from the shared chosen list onto the
     * rows.
     */
    private boolean isFirstCreate = true;
    private BadgeView mBadgeView; // 角标

    /**
     * The cascade in setProductHierarchiesListValue runs from parent to child as CATEGORY, BRAND,
     * SERIES, BIGCATEGORY, SMALLCATEGORY, which is not the declaration order here.
     */
    public enum Hierachies {// 商品信息层级枚举类
        CATEGORY, BRAND, SERIES, BIGCATEGORY, SMALLCATEGORY
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The view model is created at attach time, before any view exists; every later listener,
        // adapter callback and filter step reads from it.
        mViewModel = new CreateTerminalViewModel(getActivity(), this);

        initViewModel(mViewModel);
        // getStringExtra returns null when the extra is absent. The same code is later sent to the
        // confirm screen as KEY_ID.
        String value = getActivity().getIntent().getStringExtra("KEY_VALUE");
        mViewModel.setTerminalCode(value);

        // The hierarchy request starts here, separately from the list request made in
        // onViewCreated.
        requestProductHierachiInfo();

        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_new_order_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_create_new_order);

        // set menu
        MenuItem menuItem = mToolbar.getMenu().add(0, 0, 0, getString(R.string.text_filter));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            mDrawerLayout.openDrawer(GravityCompat.END);
            return false;
        });

        // initView assigns mXRecyclerView, so it must run before the adapter and layout manager
        // are set on it.
        initView();

        mAdapter = new OrderAdapter();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // The adapter calls loadMore when the list is scrolled to its end; loadMore appends the
        // next page instead of replacing the data.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
        request();
    }

    private void request() {
        requestCreateOrderInfo();
        // Each call adds another divider decoration. request is called only from onViewCreated, so
        // this happens once for each created view.
        addDefaultItemDecoration();
    }

    private void initView() {

        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        // The list's own progress view is hidden because this fragment shows loading through
        // setProgressVisible.
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        // bind views
        mEditText = (EditText) findViewById(R.id.edit_search);
        mBtnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mTvToOrder = (TextView) findViewById(R.id.tv_to_order);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_holder);
        // inflate with a root and no attach flag attaches the menu layout to mFrameLayout and
        // returns that root. mRightSlideLayout is therefore the frame itself, and
        // initRightSlideView finds the filter views inside it.
        mRightSlideLayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_create_order_slide_menu_layout, mFrameLayout);
        initRightSlideView(mRightSlideLayout);
        mShoppingImg = (ImageView) findViewById(R.id.img_shop);

        // 初始化角标
        mBadgeView = new BadgeView(getActivity());
        // The badge attaches itself to the cart image through setTargetView.
        // ChangedChooseInfoAndCountType and changedBottomViewValue later set its text and show or
        // hide it.
        mBadgeView.setBackground(Utils.dip2px(3), Color.RED);
        mBadgeView.setTextColor(Color.WHITE);
        mBadgeView.setTargetView(mShoppingImg);
        mBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        // 绑定事件
        setListener();
    }

    /**
     * 初始化右侧滑出菜单
     *
     * @param menuView
     */
    public void initRightSlideView(View menuView) {
        mBrandTv = (TextView) menuView.findViewById(R.id.tv_brand);
        mBigCategoryTv = (TextView) menuView.findViewById(R.id.tv_bigCategory);
        mCategoryTv = (TextView) menuView.findViewById(R.id.tv_product_category);
        mSeriesTv = (TextView) menuView.findViewById(R.id.tv_series);
        mSmallCategoryTv = (TextView) menuView.findViewById(R.id.tv_smallCategory);
        mResetBtn = (Button) menuView.findViewById(R.id.btn_reset);
        mOkBtn = (Button) menuView.findViewById(R.id.btn_ok);
        // Each of the five filter labels gets a down-arrow vector drawable on its right side.
        Utils.setTextViewVectorDrawable(getContext(), mBrandTv, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), mBigCategoryTv, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), mCategoryTv, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), mSeriesTv, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), mSmallCategoryTv, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
    }

    /**
     * 请求订单商品层级信息
     */
    public void requestProductHierachiInfo() {
        // The callback only hides progress. The popups later read the category and child lists
        // through the view model getters.
        mViewModel.requestProductHierachieInfos(() -> setProgressVisible(false));
    }

    /**
     * 设置事件
     */
    public void setListener() {

        // 设置购物车事件
        bindUi(RxUtil.click(mShoppingImg), event -> {
            showBottomSheet();
        });

        // Each label opens a dropdown listing the view model's current list for its level. A level
        // whose list is still null shows the empty view.
        mCategoryTv.setOnClickListener(view -> showPopupWindow(view, Hierachies.CATEGORY));
        mBrandTv.setOnClickListener(view -> showPopupWindow(view, Hierachies.BRAND));
        mSeriesTv.setOnClickListener(view -> showPopupWindow(view, Hierachies.SERIES));
        mBigCategoryTv.setOnClickListener(view -> showPopupWindow(view, Hierachies.BIGCATEGORY));
        mSmallCategoryTv.setOnClickListener(view -> showPopupWindow(view, Hierachies.SMALLCATEGORY));
        // 设置点击后的重置事件
        bindUi(RxUtil.click(mResetBtn), event -> {
            // Reset clears the codes and labels but does not reload the product list. The OK
            // button below does the reload.
            resetProductHierarchiesListValue();
        });
        bindUi(RxUtil.click(mOkBtn), event -> {
            // Closes the drawer, then reloads the first page through requestCreateOrderInfo with
            // whatever level codes the view model holds at that moment.
            mDrawerLayout.closeDrawers();
            onSearch();
        });
        // 设置下单事件
        bindUi(RxUtil.click(mTvToOrder), event -> {
            // A null or empty chosen list shows a toast instead of opening the confirm screen.
            if ((SingletonOrderInfo.getInstance().getChooseProductInfos() == null) ||
                    (SingletonOrderInfo.getInstance().getChooseProductInfos().size() == 0)) {
                ToastUtils.showLong(getActivity(), getString(R.string.text_please_add_product));
            } else {
                IntentBuilder
                        .Builder()
                        .putExtra("KEY_ID", mViewModel.getTerminalCode())
                        .startParentActivity(this, OrderConfirmFragment.class, CREATE_NEW_ORDER_INFO);
            }
        });
        bindUi(RxUtil.click(mBtnSearch), event -> {
            onSearch();
        });
        // These two bindings connect the search box and the view model in both directions. Typed
        // text is pushed into the view model, and the view model's search value is written back
        // into the EditText.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setSearchVale());
        bindData(mViewModel.getSearchValue(), RxUtil.text(mEditText));
        // 滑动菜单的滑动状态监听
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                /**
                 * 状态的改变回调,抽屉菜单的滑动偏移过程,里面的参数slideOffset是当前偏移的比例
                 * slideOffset = 0和slideOffset = 1是完全关闭和完全展开两种状态
                 */
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 抽屉完全展开的回调,这个时候content部分完完全全被抽屉盖住
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // 抽屉完全关闭的回调,抽屉菜单被收起,不可见
                drawerView.setClickable(false);
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

    }

    // 第一次进来开始加载数据
    // 获取一页商品列表
    public void requestCreateOrderInfo() {


        // Progress is shown here and hidden in the response callback below.
        setProgressVisible(true);

        // The callback's list argument is not used. The adapter reads the stored result from
        // mViewModel.getCreateOrderInfos() instead.
        mViewModel.requestCreateOrderList(list -> {

            setProgressVisible(false);
            // setNewData replaces all rows, so a search or filter restarts from the first page.
            mAdapter.setNewData(mViewModel.getCreateOrderInfos().getList());
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, ((ViewGroup) getActivity().getWindow().getDecorView()));
            // On reloads after the first one, such as a search or an applied filter, the counts in
            // the shared chosen list are copied onto matching rows. Quantities entered earlier
            // therefore reappear when a product shows up again.
            if (!isFirstCreate) {
                CheckedChooseInfoListAndChangedValue(mViewModel.getCreateOrderInfos().getList());
            }
            if (isFirstCreate) {
                isFirstCreate = false;
            }

        });

    }

    // 搜索
    public void onSearch() {
        // A search is simply a first-page reload. The view model already holds the search text
        // through the two-way binding in setListener.
        requestCreateOrderInfo();
    }

    // 加载更多
    private void loadMore() {
        // mAdapter::addData appends each new page. When more pages exist, counts are copied from
        // the shared chosen list over the whole stored list, which includes the appended page,
        // before the load is marked complete. Otherwise loadMoreEnd tells the adapter there is no
        // further page.
        mViewModel.requestLoadMore(hasMore -> {
            if (hasMore) {
                CheckedChooseInfoListAndChangedValue(mViewModel.getCreateOrderInfos().getList());
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    protected void showPopupWindow(View view, Hierachies hierachies) {
        ViewGroup parentView = (ViewGroup) getActivity().getWindow().getDecorView();
        // The layout is inflated with attachToRoot false, so the decor view only supplies layout
        // params. Only its inner XRecyclerView becomes the popup content.
        XRecyclerView layout = (XRecyclerView) getActivity().getLayoutInflater().
                inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false)
                .findViewById(R.id.list);
        layout.setLayoutManager(new LinearLayoutManager(getActivity()));
        ProductInfoPopupAdapter popupAdapter = new ProductInfoPopupAdapter(hierachies);
        popupAdapter.setContentType(ProductInfoPopupAdapter.ContentType.wrap_content);
        // The popup is as wide as the tapped label and 200dp tall. Passing true makes it
        // focusable, and together with the background and setOutsideTouchable, a touch outside the
        // popup dismisses it.
        final PopupWindow popupWindow = new PopupWindow(layout, view.getWidth(), Utils.dip2px(200), true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        // Tapping an entry applies the cascading selection for that level first, then closes the
        // popup.
        popupAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            setProductHierarchiesListValue(hierachies, position);
            popupWindow.dismiss();
        });
        layout.setAdapter(popupAdapter);
        // setPopupData copies the level's current list from the view model into the adapter. With
        // BaseQuickAdapter, a null list becomes empty, and the empty view set below is shown.
        setPopupData(hierachies, popupAdapter);
        popupAdapter.setEmptyView(R.layout.item_empty_list_layout, parentView);

    }

    /**
     * 获取各层级列表数据
     *
     * @param position
     */
    public void setProductHierarchiesListValue(Hierachies hierachy, int position) {

        // Selecting an entry at one level sets each deeper level's list to the first child chain.
        // For example, choosing category index 2 sets the brand list to category[2]'s children,
        // the series list to brand[0]'s children, and so on down. Each deeper label then shows
        // entry 0, and its code becomes entry 0's code. When a child list is null, every deeper
        // list is set to null, so those labels clear and their codes become empty.
        switch (hierachy) {
            case CATEGORY:
                // The brand list is taken from the chosen category. Series, big category and small
                // category then follow each first entry down the chain.
                mViewModel.setBrandList(mViewModel.getCategoryList().get(position).getList());
                if (mViewModel.getBrandList() != null && mViewModel.getBrandList().get(0).getList() != null) {
                    mViewModel.setSeriesList(mViewModel.getBrandList().get(0).getList());
                    if (mViewModel.getSeriesList() != null && mViewModel.getSeriesList().get(0).getList() != null) {
                        mViewModel.setBigCategoryList(mViewModel.getSeriesList().get(0).getList());
                        if (mViewModel.getBigCategoryList() != null && mViewModel.getBigCategoryList().get(0).getList() != null) {
                            mViewModel.setSmallCategoryList((mViewModel.getBigCategoryList().get(0)).getList());
                        } else {
                            mViewModel.setSmallCategoryList(null);
                        }
                    } else {
                        mViewModel.setBigCategoryList(null);
                        mViewModel.setSmallCategoryList(null);
                    }
                } else {
                    mViewModel.setSeriesList(null);
                    mViewModel.setBigCategoryList(null);
                    mViewModel.setSmallCategoryList(null);
                }
                // The labels and codes are updated only after all lists are settled. The tapped
                // level uses the tapped position, and every deeper level uses index 0.
                setProductHierarchiesValue(mCategoryTv, mViewModel.getCategoryList(), position, Hierachies.CATEGORY);
                setProductHierarchiesValue(mBrandTv, mViewModel.getBrandList(), 0, Hierachies.BRAND);
                setProductHierarchiesValue(mSeriesTv, mViewModel.getSeriesList(), 0, Hierachies.SERIES);
                setProductHierarchiesValue(mBigCategoryTv, mViewModel.getBigCategoryList(), 0, Hierachies.BIGCATEGORY);
                setProductHierarchiesValue(mSmallCategoryTv, mViewModel.getSmallCategoryList(), 0, Hierachies.SMALLCATEGORY);

                break;
            // This is the same cascade starting from brand, so the category selection is left as
            // it is.
            case BRAND:
                if (mViewModel.getBrandList() != null && mViewModel.getBrandList().get(position).getList() != null) {
                    mViewModel.setSeriesList(mViewModel.getBrandList().get(position).getList());
                    if (mViewModel.getSeriesList() != null && mViewModel.getSeriesList().get(0).getList() != null) {
                        mViewModel.setBigCategoryList(mViewModel.getSeriesList().get(0).getList());
                        if (mViewModel.getBigCategoryList() != null && mViewModel.getBigCategoryList().get(0).getList() != null) {
                            mViewModel.setSmallCategoryList((mViewModel.getBigCategoryList().get(0)).getList());
                        } else {
                            mViewModel.setSmallCategoryList(null);
                        }
                    } else {
                        mViewModel.setBigCategoryList(null);
                        mViewModel.setSmallCategoryList(null);
                    }
                } else {
                    mViewModel.setSeriesList(null);
                    mViewModel.setBigCategoryList(null);
                    mViewModel.setSmallCategoryList(null);
                }
                setProductHierarchiesValue(mBrandTv, mViewModel.getBrandList(), position, Hierachies.BRAND);
                setProductHierarchiesValue(mSeriesTv, mViewModel.getSeriesList(), 0, Hierachies.SERIES);
                setProductHierarchiesValue(mBigCategoryTv, mViewModel.getBigCategoryList(), 0, Hierachies.BIGCATEGORY);
                setProductHierarchiesValue(mSmallCategoryTv, mViewModel.getSmallCategoryList(), 0, Hierachies.SMALLCATEGORY);
                break;
            // Only the big-category and small-category lists are rebuilt. Category and brand keep
            // their current values.
            case SERIES:
                if (mViewModel.getSeriesList() != null && mViewModel.getSeriesList().get(position).getList() != null) {
                    mViewModel.setBigCategoryList(mViewModel.getSeriesList().get(position).getList());
                    if (mViewModel.getBigCategoryList() != null && mViewModel.getBigCategoryList().get(0).getList() != null) {
                        mViewModel.setSmallCategoryList((mViewModel.getBigCategoryList().get(0)).getList());
                    } else {
                        mViewModel.setSmallCategoryList(null);
                    }
                } else {
                    mViewModel.setBigCategoryList(null);
                    mViewModel.setSmallCategoryList(null);
                }
                setProductHierarchiesValue(mSeriesTv, mViewModel.getSeriesList(), position, Hierachies.SERIES);
                setProductHierarchiesValue(mBigCategoryTv, mViewModel.getBigCategoryList(), 0, Hierachies.BIGCATEGORY);
                setProductHierarchiesValue(mSmallCategoryTv, mViewModel.getSmallCategoryList(), 0, Hierachies.SMALLCATEGORY);
                break;
            // Only the small-category list depends on big category, so it is the only list rebuilt
            // here.
            case BIGCATEGORY:
                if (mViewModel.getBigCategoryList() != null && mViewModel.getBigCategoryList().get(position).getList() != null) {
                    mViewModel.setSmallCategoryList((mViewModel.getBigCategoryList().get(position)).getList());
                } else {
                    mViewModel.setSmallCategoryList(null);
                }
                setProductHierarchiesValue(mBigCategoryTv, mViewModel.getBigCategoryList(), position, Hierachies.BIGCATEGORY);
                setProductHierarchiesValue(mSmallCategoryTv, mViewModel.getSmallCategoryList(), 0, Hierachies.SMALLCATEGORY);
                break;
            // The lowest level has no children, so only its own label and code change.
            case SMALLCATEGORY:
                setProductHierarchiesValue(mSmallCategoryTv, mViewModel.getSmallCategoryList(), position, Hierachies.SMALLCATEGORY);
                break;
            default:
                break;
        }
    }

    /**
     * 设置弹框数据
     */
    public void setPopupData(Hierachies hierachies, ProductInfoPopupAdapter adapter) {
        // The list starts empty and is replaced by the matching view model list. The default
        // branch would leave it empty.
        ArrayList<ProductHierarchieEntity> lists = Lists.newArrayList();
        switch (hierachies) {
            case CATEGORY:
                lists = mViewModel.getCategoryList();
                break;
            case BRAND:
                lists = mViewModel.getBrandList();
                break;
            case SERIES:
                lists = mViewModel.getSeriesList();
                break;
            case BIGCATEGORY:
                lists = mViewModel.getBigCategoryList();
                break;
            case SMALLCATEGORY:
                lists = mViewModel.getSmallCategoryList();
                break;
            default:
                break;
        }
        adapter.setNewData(lists);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置层级值
     *
     * @param lists
     * @param hierachies
     * @param position
     */
    public void setProductHierarchiesValue(TextView textView, ArrayList<ProductHierarchieEntity> lists, int position, Hierachies hierachies) {
        // When the list has entries, the label shows the name at position and the code comes from
        // the same entry. When the list is null or empty, the label is cleared and
        // setProductHierarchiesCode stores an empty code, because its range check fails.
        if (lists != null && lists.size() > 0) {
            textView.setText(lists.get(position).getLevelName());
            setProductHierarchiesCode(lists, hierachies, position);
        } else {
            setProductHierarchiesCode(lists, hierachies, position);
            textView.setText("");
        }
    }

    /**
     * 设置层级Code值
     *
     * @param lists
     * @param hierachies
     * @param position
     */
    public void setProductHierarchiesCode(ArrayList<ProductHierarchieEntity> lists, Hierachies hierachies, int position) {
        String levelCode;
        // Any null list, out-of-range position or null entry produces an empty code. For example,
        // a null list at position 0 clears that level's code in the view model.
        if (lists != null && position >= 0 && position < lists.size() && lists.get(position) != null) {
            levelCode = lists.get(position).getLevelCode();
        } else {
            levelCode = "";
        }
        switch (hierachies) {
            case CATEGORY:
                mViewModel.setCategoryCode(levelCode);
                break;
            case BRAND:
                mViewModel.setBrandCode(levelCode);
                break;
            case SERIES:
                mViewModel.setSeriesCode(levelCode);
                break;
            case BIGCATEGORY:
                mViewModel.setBigCategoryCode(levelCode);
                break;
            case SMALLCATEGORY:
                mViewModel.setSmallCategoryCode(levelCode);
                break;
            default:
                break;
        }
    }

    /**
     * 点击重置侧拉菜单数据
     */
    public void resetProductHierarchiesListValue() {
        // All five codes go back to empty and the labels go back to their placeholder strings.
        // Only the four child lists are nulled, so the category popup keeps working while the
        // other popups stay empty until a category is picked again.
        mViewModel.setCategoryCode("");
        mViewModel.setBrandCode("");
        mViewModel.setSeriesCode("");
        mViewModel.setBigCategoryCode("");
        mViewModel.setSmallCategoryCode("");
        mCategoryTv.setText(R.string.text_category);
        mBrandTv.setText(R.string.text_brand);
        mSeriesTv.setText(R.string.text_series);
        mBigCategoryTv.setText(R.string.text_bigcategory);
        mSmallCategoryTv.setText(R.string.text_smallcategory);
        mViewModel.setBrandList(null);
        mViewModel.setSeriesList(null);
        mViewModel.setBigCategoryList(null);
        mViewModel.setSmallCategoryList(null);
    }

    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            // The 1-pixel light-gray divider is also drawn after the last row.
            mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1)
                    .color(Color.LTGRAY)
                    .showLastDivider()
                    .build());
        }
    }

    // 商品订单适配器
    public class OrderAdapter extends BaseQuickAdapter<CreateOrderInfo, BaseViewHolder> {

        public OrderAdapter() {
            super(R.layout.item_create_order_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, CreateOrderInfo item) {
            holder.setText(R.id.tv_goods_name, item.getProductName());
            holder.setText(R.id.tv_supply_dealer, item.getSupplyDealer());
            holder.setText(R.id.tv_product_model, item.getScale());
            holder.setText(R.id.tv_product_unit, item.getProductModel());
            NumberView mNumberView = (NumberView) holder.findViewById(R.id.order_count);

            final EditText mEditText = mNumberView.getTxtNumber();

            // A count of zero or less hides both the number field and the minus image. The number
            // is still set so the NumberView holds the same value as the item.
            if (item.getCount() <= 0) {

                mNumberView.setNumber(item.getCount());
                mNumberView.getTxtNumber().setVisibility(View.INVISIBLE);
                mNumberView.getImgSub().setVisibility(View.INVISIBLE);

            } else {
                mNumberView.getTxtNumber().setVisibility(View.VISIBLE);
                mNumberView.getImgSub().setVisibility(View.VISIBLE);
                mNumberView.setNumber(item.getCount());
            }
            // Comparing with the item's count skips values that already match. Only a real change
            // updates the item and the shared chosen list.
            mNumberView.setValueChangeListener(count -> {
                // 更新数据
                if (count != item.getCount()) {
                    item.setCount(count);
                    ChangedChooseInfoAndCountType(count, item);

                }

            });

            setEditTextEnable(mEditText);

            // Rows are recycled, so the item is looked up through holder.getAdapterPosition() each
            // time text arrives instead of using the item captured at bind time. Equal counts
            // return early, which also absorbs the current-text emission made on subscribe.
            bindData(textChanged(mEditText), s -> {
                int count = Utils.getInteger(s);
                CreateOrderInfo info = mData.get(holder.getAdapterPosition());

                if (count == info.getCount()) {
                    return;
                }
                info.setCount(count);
                ChangedChooseInfoAndCountType(count, info);
            });

        }

        /**
         * Only a disabled field is changed. It gets the gray background and is made enabled and
         * focusable again. A field that is already enabled is left as it is.
         */
        public void setEditTextEnable(EditText mEditText) {
            if (!mEditText.isEnabled()) {
                mEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_edit_gray_background));
                mEditText.setEnabled(true);
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
            }
        }

        /**
         * The Observable emits the field's current text as soon as it is subscribed, then each
         * non-empty text after a change. The subscriber is stored as a tag under R.id.order_count,
         * and when a recycled row binds again the previous subscription is unsubscribed, so its
         * watcher is removed and one watcher stays active on each EditText.
         */
        public Observable<String> textChanged(EditText editText) {
            return Observable.create(subscriber -> {
                View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {

                    }
                };

                TextWatcher textWatcher = new TextWatcher() {
                    boolean isChange = false;

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // setText inside afterTextChanged calls the watchers again synchronously.
                        // The isChange flag makes that nested call return at once instead of
                        // repeating the write and the emission.
                        if (isChange) {
                            return;
                        }
                        isChange = true;
                        // An emptied field emits nothing, so clearing the number leaves the item's
                        // count unchanged until a digit is typed.
                        if (!TextUtils.isEmpty(editable)) {

                            String s = editable.toString();
                            editText.setText(s);
                            subscriber.onNext(s);
                            // setText moves the cursor to the start of an EditText, so it is put
                            // back at the end to let typing continue normally.
                            editText.setSelection(s.length());
                        }
                        isChange = false;
                    }
                };
                // Unsubscribing detaches the focus listener and the text watcher on the UI thread,
                // as view listeners must be changed there.
                subscriber.add(RxNet.unsubscribeInUiThread(new Action0() {
                    @Override
                    public void call() {
                        editText.setOnFocusChangeListener(null);
                        editText.removeTextChangedListener(textWatcher);
                    }
                }));
                Object previous = editText.getTag(R.id.order_count);
                if (previous instanceof Subscription) {
                    ((Subscription) previous).unsubscribe();
                }
                editText.setTag(R.id.order_count, subscriber);
                editText.setOnFocusChangeListener(onFocusChangeListener);
                editText.addTextChangedListener(textWatcher);
                // This initial emission carries the field's current text into the subscriber in
                // convert.
                subscriber.onNext(editText.getText().toString());
            });
        }

        /**
         * On focus, the field is tagged with a map of the bound item's franchierCode and
         * productCode. A typed count is applied only while that tag matches this item's codes, and
         * a tag equal to "edited" stops further updates.
         */
        public void setEditTextWatcher(EditText mEditText, NumberView mNumberView, CreateOrderInfo item) {
            View.OnFocusChangeListener _onFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        try {
                            String franchierCode = item.getFranchierCode();
                            String productCode = item.getProductCode();

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("franchierCode", franchierCode);
                            map.put("productCode", productCode);
                            ((EditText) view).setTag(map);
                        } catch (Exception e) {

                        }
                    }
                }
            };

            TextWatcher textWatcher = new TextWatcher() {
                boolean isChange = false;

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Processing goes on only when isSHowKeyboard returns true. That call also
                    // asks the system to hide the keyboard.
                    if (!isSHowKeyboard(mEditText)) {
                        return;
                    }
                    if (mEditText.getTag().equals("edited")) {
                        return;
                    }

                    String productCode = null;
                    String franchierCode = null;
                    try {
                        Map<String, String> tag = (Map) mEditText.getTag();
                        franchierCode = tag.get("franchierCode");
                        productCode = tag.get("productCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The codes stored on the tag must match this item before the typed count is
                    // written to it.
                    if ((item.getProductCode().equals(productCode)) && (item.getFranchierCode().equals(franchierCode))) {
                        int count = Utils.getInteger(charSequence.toString());

                        if (count == item.getCount()) {
                            return;
                        }

                        item.setCount(count);
                        ChangedChooseInfoAndCountType(count, item);
                        // 输入框未获得焦点时标记为已编辑
                        if (!mEditText.hasFocus()) {
                            mEditText.setTag("edited");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The same re-entry guard as in textChanged, because the setText below fires
                    // the watcher again.
                    if (isChange) {
                        return;
                    }
                    isChange = true;
                    if (!TextUtils.isEmpty(editable)) {
                        String str = editable.toString();
                        mEditText.setText(str);
                        mEditText.setSelection(str.length());
                    }
                    isChange = false;
                }
            };
            mEditText.setOnFocusChangeListener(_onFocusChangeListener);
            mEditText.addTextChangedListener(textWatcher);
        }

    }

    public void showBottomSheet() {

        // Opens a bottom dialog listing the shared chosen products.
        final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.BottomDialog);
        Window window = mBottomSheetDialog.getWindow();
        // The decor view is passed only for layout params; with attachToRoot false the inflated
        // view is used as the dialog's content.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        mBottomSheetDialog.setContentView(dialogView);

        XRecyclerView recyclerView = (XRecyclerView) dialogView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        CreateOrderBottomAdapter adapter = new CreateOrderBottomAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(SingletonOrderInfo.getInstance().getChooseProductInfos());
        adapter.setEmptyView(R.layout.item_empty_list_layout, ((ViewGroup) getActivity().getWindow().getDecorView()));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        // The dialog is full width, 700dp tall, 90% opaque and anchored to the bottom with the
        // BottomDialog animation.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = Utils.dip2px(700);
        attributes.alpha = 0.9f;
        window.setAttributes(attributes);
        mBottomSheetDialog.show();
    }

    /**
     * 数量变化时同步已选商品清单和角标
     */
    public void ChangedChooseInfoAndCountType(int count, CreateOrderInfo createOrderInfo) {
        // For a positive count, a product already in the chosen list, matched on trimmed franchier
        // code, product code and model, has its count updated by isChooseListHas. The method then
        // returns with the badge unchanged. Otherwise the item is added and the badge goes up by
        // one. For a count of zero or less, a matching entry is removed and the badge goes down by
        // one. For example, a badge of 2 becomes 3 when a new product is set to 3, and goes back
        // to 2 when that product is set to 0.
        List<CreateOrderInfo> chooseProductInfos = SingletonOrderInfo.getInstance().getChooseProductInfos();
        int badgeCount = mViewModel.getBadgeCount();
        if (count > 0) {
            if ((chooseProductInfos != null) && (chooseProductInfos.size() > 0)) {
                if (isChooseListHas(count, createOrderInfo, chooseProductInfos)) {
                    return;
                } else {
                    SingletonOrderInfo.getInstance().addCreateOrderInfo(createOrderInfo);
                    mViewModel.setBadgeCount(badgeCount + 1);
                }
            } else {
                SingletonOrderInfo.getInstance().addCreateOrderInfo(createOrderInfo);
                mViewModel.setBadgeCount(badgeCount + 1);

            }
        } else {
            if ((chooseProductInfos != null) && (chooseProductInfos.size() > 0)) {
                if (isChooseListHas(count, createOrderInfo, chooseProductInfos)) {
                    mViewModel.setBadgeCount(badgeCount - 1);
                }
            } else {
                return;
            }

        }
        // The badge view is refreshed only when the badge number actually changed. It is hidden
        // when the number reaches zero.
        if (mViewModel.getBadgeCount() != badgeCount) {
            if (mViewModel.getBadgeCount() > 0) {
                mBadgeView.setVisibility(View.VISIBLE);
                mBadgeView.setText(mViewModel.getBadgeCount() + "");
            } else {
                mBadgeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whenever the fragment comes back into view after the first load, counts are copied from
        // the shared chosen list onto the current rows.
        if (!isFirstCreate) {
            CheckedChooseInfoListAndChangedValue(mViewModel.getCreateOrderInfos().getList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SingletonOrderInfo is reached through getInstance and is not owned by this fragment, so
        // the chosen products are cleared when it is destroyed.
        SingletonOrderInfo.getInstance().clear();
    }

    /**
     * 选择的清单集合与listCreateOrders
     *
     * @param listCreateOrders 当前页面的数据集合
     */

    public void CheckedChooseInfoListAndChangedValue(List<CreateOrderInfo> listCreateOrders) {
        // All rows are zeroed first, so a row that is not in the chosen list shows 0. Then each
        // chosen entry copies its count onto the first row with the same three codes. For example,
        // rows A(2) and B(1) with only B(4) chosen become A(0) and B(4), and the badge shows 1.
        clearCreateOrderListCountValue(listCreateOrders);
        List<CreateOrderInfo> listChooseInfo = SingletonOrderInfo.getInstance().getChooseProductInfos();
        int listChooseInfoSize = listChooseInfo.size();
        if ((listChooseInfo != null) && (listChooseInfoSize > 0)) {
            for (int i = 0; i < listChooseInfoSize; i++) {
                CreateOrderInfo createOrderInfo = listChooseInfo.get(i);
                isContained(createOrderInfo, listCreateOrders);
            }

        } else {
            for (CreateOrderInfo info : listCreateOrders) {
                info.setCount(0);
            }
        }
        // The badge is recomputed from the chosen list and every row is redrawn with the new
        // counts.
        changedBottomViewValue();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * changedBottomViewValue
     * 改变底部购物框状态和值
     */
    public void changedBottomViewValue() {
        // The badge is the number of entries in the chosen list, not the sum of their quantities.
        // For example, two products with quantities 3 and 5 give a badge of "2".
        List<CreateOrderInfo> chooseList = SingletonOrderInfo.getInstance().getChooseProductInfos();
        int orderCounts = 0;
        int chooseSize = chooseList.size();
        for (int i = 0; i < chooseSize; i++) {
            CreateOrderInfo info = chooseList.get(i);
            orderCounts++;
        }
        mViewModel.setBadgeCount(orderCounts);
        if (orderCounts > 0) {
            mBadgeView.setVisibility(View.VISIBLE);
            mBadgeView.setText(orderCounts + "");
        } else {
            mBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rows are matched on trimmed franchier code, product code and product model. The first match
     * takes the chosen entry's count and the search stops there. The caller ignores the boolean
     * result.
     */
    public boolean isContained(CreateOrderInfo createOrderInfo, List<CreateOrderInfo> listCreateOrders) {

        int listCreateOrdersSize = listCreateOrders.size();
        for (int j = 0; j < listCreateOrdersSize; j++) {
            CreateOrderInfo row = listCreateOrders.get(j);
            if ((createOrderInfo.getFranchierCode().trim().equals(row.getFranchierCode().trim()))
                    && (createOrderInfo.getProductCode().trim().equals(row.getProductCode().trim()))
                    && (createOrderInfo.getProductModel().trim().equals(row.getProductModel().trim()))) {
                row.setCount(createOrderInfo.getCount());
                return true;
            }

        }
        return false;

    }

    /**
     * Uses the same three-field match. When the count differs or is zero or less, a positive count
     * updates the entry, and otherwise the entry is removed from the list and from the singleton.
     * Any match returns true even when nothing changed, for example an entry of 3 given a count of
     * 3, and ChangedChooseInfoAndCountType treats that as already handled.
     */
    public boolean isChooseListHas(int count, CreateOrderInfo createOrderInfo, List<CreateOrderInfo> listCreateOrders) {
        int listCreateOrdersSize = listCreateOrders.size();
        for (int j = 0; j < listCreateOrdersSize; j++) {
            CreateOrderInfo entry = listCreateOrders.get(j);
            if ((createOrderInfo.getFranchierCode().trim().equals(entry.getFranchierCode().trim()))
                    && (createOrderInfo.getProductCode().trim().equals(entry.getProductCode().trim()))
                    && (createOrderInfo.getProductModel().trim().equals(entry.getProductModel().trim()))) {
                if (entry.getCount() != count || count <= 0) {
                    if (count > 0) {
                        entry.setCount(count);
                    } else {
                        listCreateOrders.remove(entry);
                        SingletonOrderInfo.getInstance().removeCreateOrderInfo(entry);
                    }
                }
                return true;
            }

        }
        return false;

    }


    /**
     * Sets every row's count to zero before counts are copied back from the chosen list.
     */
    public void clearCreateOrderListCountValue(List<CreateOrderInfo> listCreateOrders) {
        for (CreateOrderInfo createOrderInfo : listCreateOrders) {
            createOrderInfo.setCount(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful confirm screen passes RESULT_OK on to the host activity and closes this
        // screen as well.
        if (resultCode == Activity.RESULT_OK && requestCode == CREATE_NEW_ORDER_INFO) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public boolean isSHowKeyboard(View view) {
        // The result of hideSoftInputFromWindow is returned, so calling this method also asks the
        // system to hide the keyboard for the view's window.
        if (mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is dismissed first. An open drawer consumes the back press by closing, and
        // returning false lets the host handle back normally.
        dismissKeyboard();
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawers();
            return true;
        }
        return false;
    }
}
