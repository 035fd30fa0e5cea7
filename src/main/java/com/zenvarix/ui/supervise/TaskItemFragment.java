/*
 * Shows the task items of one inspection as a paged, pull-to-refresh list with a keyword search
 * and four summary counters, and lets the user close the inspection through a dialog. All requests
 * go through a TaskItemViewModel created in onAttach, which also holds the shared inspect record
 * that the list, counters and completion dialog read from or write into. Results reach the adapter
 * by callback: onResume and refresh replace the list, and load-more appends to it. Tapping a row
 * copies that row's fields into the inspect record and opens the forensics detail screen with it.
 */
package com.zenvarix.ui.supervise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.event.FormCompleteEvent;
import com.zenvarix.ui.supervise.adapter.TaskAdapter;
import com.zenvarix.ui.supervise.viewmodel.TaskItemViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

public class TaskItemFragment extends BaseFragment {
    /**
     * The toolbar completion action is left out when the inspection has this status.
     */
    private static final String INSPECT_STATUS_COMPLETE = "complete";
    private XRecyclerView mXRecyclerView;
    private TaskAdapter mAdapter;
    private LinearLayout mLayoutBottom;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private TaskItemViewModel mViewModel;
    private TextView tvTotolNum;
    private TextView tvActualNum;
    private TextView tvDoneNum;
    private TextView tvUndoNum;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so it exists before onViewCreated reads mViewModel.inspect, since onAttach
        // always runs first.
        initViewModel(mViewModel = new TaskItemViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_item_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_task_item);
        // The completion action is added only while the inspection is not complete; inspectStatus
        // must be non-null here or equals throws.
        if (!mViewModel.inspect.inspectStatus.equals(INSPECT_STATUS_COMPLETE)) {
            mToolbar.getMenu().add(0, 0, 0, R.string.text_complete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            mToolbar.setOnMenuItemClickListener(item -> {
                showDialog();
                return false;
            });
        }

        // Views must be looked up before the adapter, listeners and bindings below use them.
        initView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter = new TaskAdapter(getActivity()));
        mXRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .size(1)
                        .color(getColor(R.color.color_eeeeee))
                        .build());
        // Load-more appends pages through loadMore, while the refresh gesture reloads from scratch
        // through request.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
        mXRecyclerView.setRefreshListener(this::request);
        // Typing only stores the keyword in the view model; a new query runs when the search icon
        // is tapped or the list is refreshed.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), o -> request());
    }

    /**
     * Once the counters arrive, each of the four numbers is formatted into its own label string.
     */
    private void requestTaskTotal() {
        mViewModel.requestTaskTotal(() -> {
            tvTotolNum.setText(getString(R.string.text_task_total_num, mViewModel.getTotalNum()));
            tvActualNum.setText(getString(R.string.text_task_actual_num, mViewModel.getActualNum()));
            tvDoneNum.setText(getString(R.string.text_task_done_num, mViewModel.getDoneNum()));
            tvUndoNum.setText(getString(R.string.text_task_un_do_num, mViewModel.getUndoNum()));
        });
    }


    private void initView() {
        mXRecyclerView = findViewById(R.id.list);
        edSearch = findViewById(R.id.edit_search);
        iconSearch = findViewById(R.id.search_button);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mLayoutBottom.setVisibility(View.VISIBLE);
        tvTotolNum = findViewById(R.id.text1);
        tvActualNum = findViewById(R.id.text2);
        tvDoneNum = findViewById(R.id.text3);
        tvUndoNum = findViewById(R.id.text4);
    }

    /**
     * Replaces the whole list with the first page for the current keyword and installs the
     * empty-list layout for when no rows come back.
     */
    private void request() {
        mViewModel.requestTaskItem(datas -> {
            mAdapter.setNewData(datas);
            mAdapter.setEmptyView(R.layout.item_empty_list_layout);
        });
    }

    /**
     * The first callback says whether another page exists: true keeps paging armed with
     * loadMoreComplete, false stops it with loadMoreEnd. The second hands each new page to
     * addData, which appends it after the current rows.
     */
    private void loadMore() {
        mViewModel.requestLoadMore((hasMore) -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, including on return from the detail screen, and
        // reattaches the click listener with each load.
        mViewModel.requestTaskItem(datas -> {
            mAdapter.setNewData(datas);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // These writes change the one inspect object held by the view model, so each tap
                // overwrites the values left by the previous tap.
                mViewModel.inspect.itemNo = mAdapter.getItem(position).getString("itemNo");
                mViewModel.inspect.inspectDetailId = mAdapter.getItem(position).getLong("inspectDetailId");
                // The integer status becomes a string by concatenation, e.g. 0 becomes "0".
                mViewModel.inspect.inspectDetailExeStatus = mAdapter.getItem(position).getInt("inspectDetailExeStatus") + "";
                mViewModel.inspect.terminalCode = mAdapter.getItem(position).getString("terminalCode");
                mViewModel.inspect.applyNo = mAdapter.getItem(position).getString("applyNo");
                // A row without payType counts as false.
                mViewModel.inspect.payType = mAdapter.getItem(position).getBool("payType",false);
                IntentBuilder.Builder()
                        .putExtra("KEY_DATA", mViewModel.inspect)
                        .startParentActivity(getActivity(), TitleCheckForensicsInfoFragment.class);
            });
        });
        // Counters are refreshed on each resume along with the list.
        requestTaskTotal();
    }

    private void showDialog() {
        // The decor view is passed only so the layout gets parent layout params; with attachToRoot
        // false the dialog holds the view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_complete_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        dialog.show();
        TextView statusTitle = view.findViewById(R.id.input_status).findViewById(R.id.sfa_title);
        TextView ideaTitle = view.findViewById(R.id.input_idea).findViewById(R.id.sfa_title);
        statusTitle.setText(R.string.text_total_situation);
        ideaTitle.setText(R.string.text_deal_opinion);
        MaterialEditText status = view.findViewById(R.id.input_status).findViewById(R.id.sfa_widget);
        MaterialEditText idea = view.findViewById(R.id.input_idea).findViewById(R.id.sfa_widget);
        status.setHint(R.string.text_input_text);
        idea.setHint(R.string.text_input_text);
        // Both fields write into the view model as they are typed, so the OK check reads the
        // latest text from there.
        bindUi(RxUtil.textChanges(status), mViewModel.setSummarizes());
        bindUi(RxUtil.textChanges(idea), mViewModel.setAdvise());
        TextView ok = view.findViewById(R.id.tv_sure);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        Spinner spinner = view.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position becomes a one-based string flag, e.g. position 0 gives "1"
                // and position 1 gives "2".
                mViewModel.setLaunchFlag(position + 1 + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bindUi(RxUtil.click(ok), o -> {
            // Both text fields are required; an empty one stops the submit with a toast.
            if (TextUtils.isEmpty(mViewModel.getAdvise()) || TextUtils.isEmpty(mViewModel.getSummarizes())) {
                ToastUtils.showLong(getActivity(), R.string.text_input_not_null);
                return;
            }
            // With flag "1", the first spinner entry, the view model must report at least one
            // completed item.
            if (!mViewModel.isOneComplete() && mViewModel.getLaunchFlag().equals("1")) {
                error(getString(R.string.text_complete_at_least_one));
                return;
            }
            dismissKeyboard();
            // The progress indicator stays visible until the completion callback hides it.
            setProgressVisible(true);
            mViewModel.requestComplete(() -> {
                setProgressVisible(false);
                ToastUtils.showLong(getActivity(), R.string.text_commit_success);
                // On success the event is broadcast, the dialog dismissed, RESULT_OK set for the
                // caller and the screen finished, so the dialog closes before its activity ends.
                EventBus.getDefault().post(new FormCompleteEvent());
                dialog.dismiss();
                getActivity().setResult(Activity.RESULT_OK);
                finish();
            });
        });
        bindUi(RxUtil.click(cancel), o -> dialog.dismiss());
    }
}
