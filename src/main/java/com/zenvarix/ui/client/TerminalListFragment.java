/*
 * Lists terminals filtered by a three-level cascade: company (branch), amoeba and position, plus a
 * keyword, and shows enabled, disabled and total counts for the chosen position. On start,
 * loadCacheInfo reuses whatever levels the view model already holds and requests the first missing
 * level. Each level's callback then loads the next: requestCompany, requestAmiba, requestOrgInfo,
 * and finally requestList and the counts. The three spinners open popups whose choices restart the
 * cascade from that level. The fragment listens for TerminalRefreshEvent and for an OK result with
 * request code 1011, and reloads the list on either.
 */
package com.zenvarix.ui.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.client.adapter.PopupAdapter;
import com.zenvarix.ui.client.adapter.TerminalAdapter;
import com.zenvarix.ui.client.viewmodel.TerminalListViewModel;
import com.zenvarix.ui.event.TerminalRefreshEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TerminalListFragment extends BaseFragment {

    private EditText mEditText;
    private TextView mStartNumTv;
    private TextView mStopNumTv;
    private TextView mTotalNumTv;
    private AppCompatImageView btnSearch;
    private TextView spinnerLeft;
    private TextView spinnerMiddle;
    private TextView spinnerRight;
    private XRecyclerView mXRecyclerView;
    private TerminalAdapter mAdapter;
    private TerminalListViewModel mViewModel;
    /**
     * Passed to PopupAdapter and used by showPopupWindow to pick both the list shown and the
     * action taken on a choice.
     */
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_MIDDLE = 2;
    public static final int TYPE_RIGHT = 3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new TerminalListViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);
        mEditText = (EditText) findViewById(R.id.edit_search);
        mStartNumTv = (TextView) findViewById(R.id.start_num_tv);
        mStopNumTv = (TextView) findViewById(R.id.stop_num_tv);
        mTotalNumTv = (TextView) findViewById(R.id.total_num_tv);
        btnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        spinnerLeft = (TextView) findViewById(R.id.spinner_left);
        spinnerMiddle = (TextView) findViewById(R.id.spinner_middle);
        spinnerRight = (TextView) findViewById(R.id.spinner_right);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

        setListener();
        Utils.setTextViewVectorDrawable(getContext(), spinnerLeft, R.drawable.ic_keyboard_arrow_down_black_24dp,
                Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerMiddle, R.drawable.ic_keyboard_arrow_down_black_24dp,
                Utils.Direction.right);
        Utils.setTextViewVectorDrawable(getContext(), spinnerRight, R.drawable.ic_keyboard_arrow_down_black_24dp,
                Utils.Direction.right);

        mAdapter = new TerminalAdapter(getActivity(), this);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh reloads the first page through requestList; scrolling to the end appends
        // further pages through loadMore.
        mXRecyclerView.setRefreshListener(this::refresh);
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());

        loadCacheInfo();
        // Typed text only updates the view model's keyword; the list is reloaded when the search
        // button is tapped.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setKeyWord());
        bindUi(RxUtil.click(btnSearch),
                o -> {
                    dismissKeyboard();
                    requestList();
                }
        );
    }

    private void loadCacheInfo() {
        // Checks the company, amoeba and job lists in that order and requests the first empty
        // level, which then cascades down. Only when all three are already filled does it request
        // the list and counts directly.
        if (mViewModel.getCompanyList().size() > 0) {
            spinnerLeft.setText(mViewModel.getOrgNameByCompany());
            if (mViewModel.getAmoebaList().size() > 0) {
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                if (mViewModel.getJobList().size() > 0) {
                    spinnerRight.setText(mViewModel.getFullNameByJobs());
                    requestList();
                    requestTerminalStateData(mViewModel.positionCodeSearch);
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
        spinnerLeft.setOnClickListener(v -> {
            showPopupWindow(v, TYPE_LEFT);
        });
        spinnerMiddle.setOnClickListener(v -> {
            showPopupWindow(v, TYPE_MIDDLE);
        });
        spinnerRight.setOnClickListener(v -> {
            showPopupWindow(v, TYPE_RIGHT);
        });
    }

    private void refresh() {
        requestList();
    }

    private void requestCompany() {
        // The same view model call loads both the company and the amoeba level. Amoebas are loaded
        // only when a company name was found and branchCode is set; with no company name, an empty
        // view and a toast are shown.
        mViewModel.getBranchOrAmiba(() -> {
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByCompany())) {
                spinnerLeft.setText(mViewModel.getOrgNameByCompany());
                if (!TextUtils.isEmpty(mViewModel.branchCode)) {
                    requestAmiba();
                }
            } else {
                mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                ToastUtils.showLong(getActivity(), "未查询到分公司信息");
            }
        });
    }

    private void requestAmiba() {
        // Resets the amoeba selection index before loading the amoebas of the current branch.
        mViewModel.amibaPosition = 0;
        mViewModel.getBranchOrAmiba(() -> {
            if (!TextUtils.isEmpty(mViewModel.getOrgNameByAmoeba())) {
                spinnerMiddle.setText(mViewModel.getOrgNameByAmoeba());
                requestOrgInfo();
            } else {
                mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                ToastUtils.showLong(getActivity(), "未查询到阿米巴信息");
            }
        });
    }

    private void requestOrgInfo() {
        // Resets the position selection index before loading the positions for the current amoeba.
        mViewModel.postPosition = 0;
        mViewModel.requestOrgInfo(() -> {
            if (mViewModel.getJobList() != null && mViewModel.getJobList().size() > 0) {
                spinnerRight.setText(mViewModel.getFullNameByJobs());
                requestTerminalStateData(mViewModel.positionCodeSearch);
            } else {
                // With no positions, the right spinner is cleared and no counts are requested.
                spinnerRight.setText("");
            }
            // Runs even with no positions; requestList handles an empty position code itself.
            requestList();
        });
    }

    private void requestList() {
        // Without a position code no request is made: a toast asks the user to choose another
        // amoeba, the list is emptied and the empty view is shown.
        if (TextUtils.isEmpty(mViewModel.positionCodeSearch)) {
            ToastUtils.showShort(getActivity(), "该阿米巴下无人员，请查询其它阿米巴!");
            mAdapter.setNewData(new ArrayList<>());
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        } else {
            mViewModel.requestTerminalList(o -> {
                mAdapter.setNewData(o);
                mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
            });
        }

    }

    private void loadMore() {
        // The first callback says whether more pages remain (true completes this load, false marks
        // the end); the second receives the page to append.
        mViewModel.requestLoadMore(o -> {
            if (o) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, list -> {
            mAdapter.addData(list);
        });
    }

    private void requestTerminalStateData(String positionCodeSearch) {
        mViewModel.requestTerminalStateData(positionCodeSearch, o -> {
            // The response is parsed as JSON; any missing count key shows as 0.
            Ason ason = new Ason(o);
            mStartNumTv.setText(ason.getInt("enabledNum", 0) + "");
            mStopNumTv.setText(ason.getInt("disabledNum", 0) + "");
            mTotalNumTv.setText(ason.getInt("count", 0) + "");

        });
    }

    /**
     * Builds and shows a dropdown for one spinner. Width and content depend on type, and a tap
     * stores the chosen item in the view model, updates the spinner text and reloads the levels
     * below it.
     */
    private void showPopupWindow(View v, int type) {
        XRecyclerView xRecyclerView = (XRecyclerView) getActivity().getLayoutInflater()
                .inflate(R.layout.activity_xrecyclerview, (ViewGroup) getActivity().getWindow().getDecorView(), false)
                .findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        int popupWindowWidth = 0;
        PopupAdapter popupAdapter = new PopupAdapter(type);
        xRecyclerView.setAdapter(popupAdapter);
        switch (type) {
            case TYPE_LEFT:
                popupWindowWidth = v.getWidth();
                popupAdapter.setNewData(mViewModel.getCompanyList());
                break;

            case TYPE_MIDDLE:
                // The middle popup is twice the spinner's width and later shifted left by half
                // that width, so it sits centered. Example: a 200px spinner gets a 400px popup at
                // x offset -100, spanning -100 to 300 around a spinner that spans 0 to 200.
                popupWindowWidth = v.getWidth() * 2;
                popupAdapter.setNewData(mViewModel.getAmoebaList());
                break;

            case TYPE_RIGHT:
                popupWindowWidth = v.getWidth();
                popupAdapter.setNewData(mViewModel.getJobList());
                break;
            default:
                break;
        }
        popupAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        // Height is a fixed 220dp converted to pixels. Focusable is true, and together with the
        // background drawable and setOutsideTouchable, a touch outside dismisses the popup.
        PopupWindow popupWindow = new PopupWindow(xRecyclerView, popupWindowWidth, Utils.dip2px(220.0F), true);

        popupWindow.setTouchable(true);
        Drawable mDrawable = getResources().getDrawable(R.color.color_eeeeee);
        popupWindow.setBackgroundDrawable(mDrawable);
        popupWindow.setOutsideTouchable(true);

        if (type == TYPE_MIDDLE) {
            popupWindow.showAsDropDown(v, -v.getWidth() / 2, 0);
        } else {
            popupWindow.showAsDropDown(v);
        }
        // Each item is read as JSON by key. A company choice reloads amoebas, positions and the
        // list; an amoeba choice also stores orgHierarchyCode and reloads positions and the list;
        // a position choice reloads only the list and counts.
        popupAdapter.setOnItemClickListener((adapter, view, postPosition) -> {
            switch (type) {
                case TYPE_LEFT:
                    mViewModel.branchPosition = postPosition;
                    mViewModel.branchCode = popupAdapter.getItem(postPosition).getString("orgCode");
                    spinnerLeft.setText(popupAdapter.getItem(postPosition).getString("orgName"));
                    requestAmiba();
                    break;

                case TYPE_MIDDLE:
                    mViewModel.amibaPosition = postPosition;
                    mViewModel.amoebaCode = popupAdapter.getItem(postPosition).getString("orgCode");
                    mViewModel.orgHierarchyCode= popupAdapter.getItem(postPosition).getString("orgHierarchyCode");
                    spinnerMiddle.setText(popupAdapter.getItem(postPosition).getString("orgName"));
                    requestOrgInfo();
                    break;

                case TYPE_RIGHT:
                    mViewModel.postPosition = postPosition;
                    mViewModel.positionCodeSearch = popupAdapter.getItem(postPosition).getString("positionCode");
                    spinnerRight.setText(popupAdapter.getItem(postPosition).getString("fullName"));
                    requestList();
                    requestTerminalStateData(mViewModel.positionCodeSearch);
                    break;

                default:
                    break;
            }
            popupWindow.dismiss();
        });
    }


    /**
     * Delivered on the main thread, because refresh ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TerminalRefreshEvent event) {
        refresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1011 reloads the list; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
            refresh();
        }
    }

}
