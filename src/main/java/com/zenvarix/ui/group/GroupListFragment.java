/*
 * Shows a paged, filterable list of group-purchase units and lets the user open a unit's details
 * or switch its enabled state. search() builds a request from the filter fields and the page
 * counter and passes it to the view model. The view model's agentGroupUnitList then delivers that
 * page to the observer set up in initView, which replaces the adapter data on page 1 and appends
 * it on later pages. Pull-to-refresh, the drawer's search and reset buttons, a successful enable
 * or disable, and an incoming GroupAddEvent all send control back through this path. The role code
 * read at attach time decides whether the add button is shown.
 */
package com.zenvarix.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.SharedPreferencesUtil;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.group.entity.GroupListEntity;
import com.zenvarix.ui.group.event.GroupAddEvent;
import com.zenvarix.ui.group.model.GroupViewModel;
import com.zenvarix.ui.group.showEditor.ShowGroupDetaileFragment;
import com.zenvarix.ui.group.viewholder.ScreenViewHolder;
import com.zenvarix.ui.protocol.base.CommonAdapter;
import com.zenvarix.ui.protocol.base.SuperRefreshManager;
import com.zenvarix.ui.protocol.bottomsheet.BottomSheetBuilder;
import com.zenvarix.ui.widget.EmptyViewHolder;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupListFragment extends BaseFragment {
    private GroupViewModel mViewModel;
    private SuperRefreshManager mSuperRefreshManager;
    private TextView btnAdd, tvReset, tvSearch;

    private LinearLayout mLayout;
    private DrawerLayout mDrawer;
    private ScreenViewHolder unitHolder,
            groupUnitTypeHolder;
    private BottomSheetDialog bottomSheetDialog;

    private CommonAdapter<GroupListEntity> mAdapter;
    /**
     * Inner filter map for the query. search() clears and refills it each time, so a key from an
     * earlier search never lingers.
     */
    private Map<String, Object> searchMap = Maps.newHashMap();
    private String roleCode;

    /**
     * Outer request body that wraps searchMap together with the paging keys rows and page. It is
     * reused and cleared on every search.
     */
    private Map<String, Object> queryConditionMap = Maps.newHashMap();

    /**
     * Unit-name filter. It is copied from the drawer's input only when search is tapped, so typing
     * alone does not change the query.
     */
    private String unit = "";
    /**
     * Page index starting at 1; each page holds 10 rows. The observer compares this against 1 to
     * decide whether to replace or append.
     */
    private int currentPage = 1;
    /**
     * Unit-type filter sent as purchaseUnitType. The picker sets it to "0" or "1", and "0" matches
     * the default text shown in the type field.
     */
    private String groupUnitTypeCode = "0";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mViewModel = new GroupViewModel(getActivity());
        this.initViewModel(mViewModel);
        // Read once at attach time; initView compares it with SALE_MAN to decide whether the add
        // button is visible.
        this.roleCode = SharedPreferencesUtil.get(BaseApplication.getAppContext(), "Config_file", "ROLE_CODE");
    }

    @Override
    protected void onToolbarRightClicked() {
        // The drawer is otherwise locked closed, so this toolbar icon is the way the user reaches
        // the filters.
        mDrawer.openDrawer(Gravity.RIGHT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_list, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("团购单位信息");
        btnAdd = (TextView) findViewById(R.id.btn_1);
        mLayout = (LinearLayout) findViewById(R.id.linearLayout);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer);
        tvReset = (TextView) findViewById(R.id.tv_reset);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        // Locked closed so an edge swipe cannot open the filter drawer; onToolbarRightClicked
        // opens it explicitly.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        // Requests the first page with the default filters. The result is handled by the observer
        // that initView registers.
        search();
        initView();

    }


    private void initView() {

        // Only the SALE_MAN role can add units. TextUtils.equals treats a null role code as not
        // matching, so the button stays hidden in that case.
        if (TextUtils.equals(roleCode, "SALE_MAN")) {
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
        }

        setToolbarRightImageRes(R.drawable.ic_screen);
        // Binds one unit row. Swiping is disabled, and the row and its action button each get
        // their own click handler.
        mAdapter = new CommonAdapter<>(R.layout.item_group_layout, (holder, item) -> {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);

            // The name is drawn in red when isTyc is "1". The status text is parsed as HTML so
            // that markup in it is rendered.
            holder.setText(R.id.tv_name, item.getPurchaseUnit())
                    .setTextColor(R.id.tv_name, TextUtils.equals(item.getIsTyc(), "1") ? getResources().getColor(R.color.red_light) : getResources().getColor(R.color.color_333333))
                    .setText(R.id.tv_apply_type, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.tv_unit_code, item.getPurchaseUnitCode())
                    .setText(R.id.tv_address, item.getPurchaseUnitAddr())
                    .setText(R.id.btn_dealer, item.getapplyStr());

            // Tapping a row first fetches the unit's full info and only then opens the detail
            // screen. The apply status goes in as KEY_TAG and the fetched json as KEY_INFO, and
            // the progress indicator covers the fetch.
            RxUtil.click(holder.getView(R.id.linearLayout)).subscribe(aVoid -> {
                setProgressVisible(true);
                mViewModel.findAgentGroupUnitInfo(item.purchaseUnitCode, null,
                        (json) -> {
                            setProgressVisible(false);
                            IntentBuilder.Builder()
                                    .putExtra("KEY_TAG", item.getApplyStatus())
                                    .putExtra("KEY_INFO", json)
                                    .startParentActivity(getActivity(), ShowGroupDetaileFragment.class);
                        });
            });

            RxUtil.click(holder.getView(R.id.btn_dealer)).subscribe(aVoid -> {

                // The action depends on applyStatus. Status 0 asks whether to enable and sends
                // operation 3; status 2 asks whether to disable and sends operation 2. Status 1
                // only shows an error saying the unit is under review, and any other status just
                // closes the swipe menu.
                if (item.getApplyStatus() == 0) {

                    DialogUtil.createDialogView(getContext(), "是否启用？",
                            (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                            (dialog, which) -> {
                                setProgressVisible(true);
                                mViewModel.agentGroupEdit(0, null, null, UserModel.getInstance().getUserId(),
                                        null, null, null, 3, "0", null, UserModel.getInstance().getFullName(), item.getPurchaseUnitCode(), null, null,
                                        (json) -> {
                                            setProgressVisible(false);
                                            // On success the list is reloaded with autoRefresh so
                                            // the row shows its new status; otherwise the server's
                                            // message is shown.
                                            if (json.isOk()) {
                                                mSuperRefreshManager.autoRefresh();
                                            } else {
                                                error(json.msg);
                                            }
                                        });
                            }, R.string.text_confirm);
                } else if (item.getApplyStatus() == 1) {
                    error("此单位信息目前正在审核中，不能进行停用");

                } else if (item.getApplyStatus() == 2) {
                    DialogUtil.createDialogView(getContext(), "是否停用？",
                            (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                            (dialog, which) -> {
                                setProgressVisible(true);
                                mViewModel.agentGroupEdit(0, null, null, UserModel.getInstance().getUserId(),
                                        null, null, null, 2, "0", null, UserModel.getInstance().getFullName(), item.getPurchaseUnitCode(), null, null,
                                        (json) -> {
                                            setProgressVisible(false);
                                            if (json.isOk()) {
                                                mSuperRefreshManager.autoRefresh();
                                            } else {
                                                error(json.msg);
                                            }
                                        });
                            }, R.string.text_confirm);
                }

                ((SwipeMenuLayout) holder.itemView).quickClose();
            });

        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.addDefaultItemDecoration();
        mSuperRefreshManager.setAdapter(mAdapter);
        // Runs for each page result. It hides the loading indicators, then replaces the data when
        // currentPage is 1 and appends it otherwise.
        mViewModel.agentGroupUnitList.observe(this, result -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);

            if (currentPage == 1) {
                mAdapter.setNewData(result);
            } else {
                mAdapter.addData(result);
            }
            // Load-more stays on only when a full page of 10 rows came back. For example, 10 rows
            // on page 2 allow page 3, while 7 rows or a null result end paging.
            mSuperRefreshManager.setEnableLoadMore(result != null && result.size() == 10);

        });

        mSuperRefreshManager.setAdapter(mAdapter);
        setListener();

        // Name filter in the drawer. Its text is read only when search is tapped.
        unitHolder = ScreenViewHolder.createView(mLayout)
                .setHint("团购单位名称")
                .setMarginsWithDP(10, 20, 10, 0);


        // The type field cannot be typed into; tapping it opens a bottom sheet with two choices.
        groupUnitTypeHolder = ScreenViewHolder.createView(mLayout)
                .setDownVisb(true)
                .setEditAble(false)
                .setEditClick(v -> {
                    List<Map<String, String>> list = Lists.newArrayList();

                    // Builds the two choices, with codes taken from the loop index: "0" for
                    // ordinary units and "1" for bank-enterprise direct-signing units.
                    for (int i = 0; i < 2; i++) {
                        Map<String, String> map = Maps.newHashMap();
                        if (i == 0) {
                            map.put("name", "普通团购单位");

                        } else {
                            map.put("name", "银企直签团购单位");
                        }
                        map.put("code", (i + ""));

                        list.add(map);
                    }
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),
                            "选择团购单位类型"
                            , new CommonAdapter<>(R.layout.item_single_text_layout, list, (holder, item) -> {
                                        holder.setText(R.id.text, item.get("name").toString());
                                        RxUtil.click(holder.itemView).subscribe(aVoid -> {
                                            groupUnitTypeHolder.setContent(item.get("name").toString());
                                            // Only the stored code and the shown text change here.
                                            // The list reloads on the next search or refresh, and
                                            // reset does not restore this choice.
                                            groupUnitTypeCode = item.get("code").toString();
                                            bottomSheetDialog.dismiss();
                                        });
                                    }
                            )
                    );
                })
                .setContent("普通团购单位")
                .setHint("团购单位类型")
                .setMarginsWithDP(10, 10, 10, 0);


        // Search copies the name filter, restarts at page 1, runs the query and closes the drawer.
        this.bindData(RxUtil.click(tvSearch), aVoid -> {
            unit = unitHolder.getInputText();
            currentPage = 1;

            search();
            mDrawer.closeDrawers();
        });

        // Reset clears only the name filter; the chosen unit type is still sent in the next query.
        this.bindData(RxUtil.click(tvReset), aVoid -> {
            unitHolder.setEditText("");
            unit = "";
            currentPage = 1;

            search();
            mDrawer.closeDrawers();
        });
    }

    private void setListener() {
        // Pull-to-refresh restarts at page 1. The refresh indicator is finished here straight
        // away, before the result arrives.
        mSuperRefreshManager.setOnRefreshListener(refreshLayout -> {
            currentPage = 1;
            search();
            refreshLayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshLayout -> {
            // Load-more moves to the next page, and the observer appends the result because
            // currentPage is now above 1.
            currentPage++;
            search();
            refreshLayout.finishLoadmore();
        });

        RxUtil.click(btnAdd).subscribe(aVoid ->
                IntentBuilder.Builder()
                        .startParentActivity(getActivity(), AddGroupPurchaseInfoFragment.class));

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so GroupAddEvent reaches the
        // fragment for its whole lifetime, not only while it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(GroupAddEvent mEvent) {
        // Any non-null GroupAddEvent reloads the list.
        if (mEvent != null) {
            mSuperRefreshManager.autoRefresh();
        }
    }

    private void search() {
        setProgressVisible(true);

        // Both maps are reused, so they are cleared first. For example, page 3 with an empty name
        // and type "0" sends {queryCondition:{username, type:0, purchaseUnit:"",
        // purchaseUnitType:"0"}, rows:10, page:3}.
        searchMap.clear();
        queryConditionMap.clear();

        searchMap.put("username", UserModel.getInstance().getUsername());
        searchMap.put("type", 0);
        searchMap.put("purchaseUnit", unit);
        searchMap.put("purchaseUnitType", groupUnitTypeCode);

        queryConditionMap.put("queryCondition", searchMap);
        // Must stay in step with the full-page check of 10 in the list observer, or load-more will
        // stop too early or continue too long.
        queryConditionMap.put("rows", 10);
        queryConditionMap.put("page", currentPage);

        mViewModel.findAgentGroupUnitList(queryConditionMap);
    }

}
