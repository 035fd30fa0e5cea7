/*
 * Lists virtual terminals filtered by a three-level cascade of pickers: branch on the left, amoeba
 * in the middle and position on the right. Each level's request resets the next level's index, and
 * on a non-empty result moves on to the next level. The chain ends in requestList, which needs a
 * position code. loadCacheInfo starts the cascade at the first level whose list the view model
 * does not already hold. Picking an entry in a popup stores its code in the view model and reruns
 * the cascade from the level below. The fragment registers on EventBus in onViewCreated and
 * unregisters in onDestroyView, and a TerminalRefreshEvent reloads the list.
 */
package com.zenvarix.ui.virtualclient;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.PopupAdapter;
import com.zenvarix.ui.event.TerminalRefreshEvent;
import com.zenvarix.ui.virtualclient.adapter.VirtualTerminalAdapter;
import com.zenvarix.ui.virtualclient.viewmodel.VirtualTerminalListViewModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirtualTerminalListFragment extends BaseFragment {


    private VirtualTerminalListViewModel mViewModel;
    private TextView spinnerLeft; //左边下拉框（公司或者分公司）
    private TextView spinnerMiddle;//中间下拉框（承运商或阿米巴）
    private TextView spinnerRight;//右边下拉框（岗位）

    private XRecyclerView mXRecyclerView;
    private VirtualTerminalAdapter mAdapter;

    /**
     * The type decides which view model list a popup shows, its width, and which fields a picked
     * item updates.
     */
    public static final int TYPE_LEFT = 1;//左边下拉框
    public static final int TYPE_MIDDLE = 2;//中间下拉框
    public static final int TYPE_RIGHT = 3;//右边下拉框

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new VirtualTerminalListViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_virtual_terminal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);
        setTitle("虚拟终端");

        spinnerLeft = (TextView) findViewById(R.id.spinner_left);
        spinnerMiddle = (TextView) findViewById(R.id.spinner_middle);
        spinnerRight = (TextView) findViewById(R.id.spinner_right);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        setListener();
        Utils.setTextViewVectorDrawable(getContext(), spinnerLeft, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerMiddle, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerRight, R.drawable.ic_keyboard_arrow_down_black_24dp, Utils.Direction.right);


        mAdapter = new VirtualTerminalAdapter(getActivity(),this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh reloads the list through requestList, while loadMore appends further
        // pages.
        mXRecyclerView.setRefreshListener(this::refresh);
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());

        loadCacheInfo();
    }

    /**
     * Resumes the cascade at the first missing level. For example, cached companies and amoebas
     * with no jobs show both names and call requestOrgInfo. Only when all three lists are cached
     * is the terminal list requested directly.
     */
    private void loadCacheInfo() {
        if (mViewModel.getCompanyList().size() > 0) {
            spinnerLeft.setText(mViewModel.getOrgNameByCompany());
            if (mViewModel.getAmoebaList().size() > 0) {
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                if (mViewModel.getJobList().size() > 0) {
                    spinnerRight.setText(mViewModel.getFullNameByJobs());
                    requestList();
                } else {
                    requestOrgInfo();
                }
            } else {
                requestAmiba();
            }
        } else {
            requestCompany();
        }
    }

    private void setListener() {
        spinnerLeft.setOnClickListener(v -> showPopupWindow(v, TYPE_LEFT));
        spinnerMiddle.setOnClickListener(v -> showPopupWindow(v, TYPE_MIDDLE));
        spinnerRight.setOnClickListener(v -> showPopupWindow(v, TYPE_RIGHT));
    }

    private void refresh() {
        requestList();
    }
    /**
     * 请求公司信息
     */
    private void requestCompany() {

        // Uses the same view model call as requestAmiba; here the callback reads the company name.
        // An empty name stops the cascade with an empty view and a toast. The chain continues to
        // amoebas only if branchCode is non-empty.
        mViewModel.getBranchOrAmiba(() -> {
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByCompany())) {
                spinnerLeft.setText(mViewModel.getOrgNameByCompany());
                if (!TextUtils.isEmpty(mViewModel.branchCode)){
                    requestAmiba();
                }
            } else {
                //没有查询到数据，显示空的视图
                mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                ToastUtils.showLong(getActivity(),"未查询到分公司信息");
            }
        });
    }

    /**
     * 请求阿米巴信息
     */
    private void requestAmiba() {
        // The amoeba index goes back to 0 before fetching, so an index from the previous branch is
        // not applied to the new list.
        mViewModel.amibaPosition = 0;
        mViewModel.getBranchOrAmiba(() -> {
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByAmoeba())) {
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                requestOrgInfo();
            } else {
                //没有查询到数据，显示空的视图
                mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                ToastUtils.showLong(getActivity(),"未查询到阿米巴信息");
            }
        });
    }

    /**
     * 获取组织岗位信息
     */
    private void requestOrgInfo() {
        // Same reset for the position index before fetching positions.
        mViewModel.postPosition = 0;
        mViewModel.requestOrgInfo(() -> {
            // An empty job list blanks the right picker, but requestList still runs and returns
            // early if positionCodeSearch is empty.
            if (mViewModel.getJobList() != null && mViewModel.getJobList().size() > 0) {
                spinnerRight.setText(mViewModel.getFullNameByJobs());
            }else {
                spinnerRight.setText("");
            }
            requestList();
        });
    }

    /**
     * 获取虚拟终端列表
     */
    private void requestList() {
        // With no position code the list is cleared locally, so the empty view appears and no
        // request is made.
        if (TextUtils.isEmpty(mViewModel.positionCodeSearch)){
            ToastUtils.showShort(getActivity(), "该阿米巴下无人员，请查询其它阿米巴!");
            mAdapter.setNewData(new ArrayList<>());//为了显示数据为空的视图
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
            return;
        }
        // The empty view is set after the new data, so it shows when the returned list is empty.
        mViewModel.requestVirtualTerminalList(m -> {
            mAdapter.setNewData(m);
            //没有加载到数据，显示空的视图
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    private void loadMore() {
        // True from the view model calls loadMoreComplete so further pages can load; false calls
        // loadMoreEnd. The second callback appends the fetched page to the adapter.
        mViewModel.requestLoadMore(m -> {
            if (m) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, list -> mAdapter.addData(list));
    }

    /**
     * 显示切换项目视图
     *
     * @param view
     */
    private void showPopupWindow(View view, int type) {
        // The popup's content is a separate XRecyclerView inflated against the decor view without
        // attaching it.
        View view2 = getActivity().getLayoutInflater().inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView popUpList = (XRecyclerView) view2.findViewById(R.id.list);
        popUpList.setLayoutManager(new LinearLayoutManager(getActivity()));
        PopupAdapter adapter = new PopupAdapter(type);      // 实例化下拉列表要加载的适配器
        popUpList.setAdapter(adapter);                   // 设置适配器
        int width = 0;
        // The middle popup is twice the spinner width; the other two match it. For example, a
        // 300px spinner gives a 600px middle popup.
        switch (type) {//根据使用的视图类型，来设置要显示的内容和视图宽度
            case TYPE_LEFT:
                width = view.getWidth();
                adapter.setNewData(mViewModel.getCompanyList());
                break;
            case TYPE_MIDDLE:
                width = view.getWidth() * 2;
                adapter.setNewData(mViewModel.getAmoebaList());
                break;
            case TYPE_RIGHT:
                width = view.getWidth();
                adapter.setNewData(mViewModel.getJobList());
                break;
        }
        adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        // 220dp high and focusable; together with the background drawable and outside-touchable
        // flag, a touch outside dismisses it.
        final PopupWindow pw = new PopupWindow(view2, width, Utils.dip2px(220), true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.color.color_eeeeee));
        pw.setOutsideTouchable(true);

        if (type == TYPE_MIDDLE) {
            //设置popupwindow 显示的坐标
            pw.showAsDropDown(view, -(view.getWidth() / 2), 0);
        } else {
            pw.showAsDropDown(view);
        }

        // Each choice stores its code in the view model, updates its own picker text and reruns
        // the cascade from the level below. Branch leads to requestAmiba, amoeba to requestOrgInfo
        // and position to requestList; the popup then closes.
        adapter.setOnItemClickListener((adapter1, view1, postPosition) -> {
            switch (type) {//这里设置选好后本页面的公司、阿米巴的值
                case TYPE_LEFT:
                    mViewModel.branchPosition = postPosition;
                    mViewModel.branchCode = adapter.getItem(postPosition).getString("orgCode");
                    spinnerLeft.setText(adapter.getItem(postPosition).getString("orgName"));
                    requestAmiba();
                    break;
                case TYPE_MIDDLE:
                    mViewModel.amibaPosition = postPosition;
                    mViewModel.amoebaCode = adapter.getItem(postPosition).getString("orgCode");
                    // An amoeba choice also stores its orgHierarchyCode alongside its orgCode.
                    mViewModel.orgHierarchyCode = adapter.getItem(postPosition).getString("orgHierarchyCode");
                    spinnerMiddle.setText(adapter.getItem(postPosition).getString("orgName"));
                    requestOrgInfo();
                    break;
                case TYPE_RIGHT:
                    mViewModel.postPosition = postPosition;
                    mViewModel.positionCodeSearch = adapter.getItem(postPosition).getString("positionCode");
                    spinnerRight.setText(adapter.getItem(postPosition).getString("fullName"));
                    requestList();
                    break;
            }

            pw.dismiss();

        });

    }
    /*刷新终端列表消息通知*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TerminalRefreshEvent event) {
        // Delivered on the main thread, so the adapter can be updated directly.
        refresh();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, EventBus would keep a reference to this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
