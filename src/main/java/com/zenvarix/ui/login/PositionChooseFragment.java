/*
 * Position picker shown after login: it loads a pageable list of positions and lets the user tick
 * exactly one. Checked state lives in a SparseBooleanArray keyed by adapter layout position. The
 * list is cleared on every refresh and rewritten on each tap. Tapping a row stores that position's
 * code and full record in the UserModel singleton. The confirm label opens LoadActivity, and back
 * returns to LoginActivity.
 */
package com.zenvarix.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;
import com.quavivia.app.ui.login.LoginActivity;
import com.zenvarix.ui.login.viewmodel.PositionViewModel;

/**
 * 岗位选择页面
 */
public class  PositionChooseFragment extends BaseFragment implements FragmentBackHelper {
    private XRecyclerView mXRecyclerView;
    private PositionViewModel mViewModel;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private JobAdapter adapter;
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new PositionViewModel(getActivity());
        initViewModel(mViewModel);
        // Maps adapter layout position to checked state. Positions with no entry read as false, so
        // a new or cleared array shows every row unchecked.
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jobs_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_jobs);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new JobAdapter();
        // The header is built from the row layout itself. Its checkbox is INVISIBLE rather than
        // GONE, so it still takes its width and the header columns line up with the rows.
        View line = View.inflate(getActivity(), R.layout.item_job_choose_layout, null);
        line.findViewById(R.id.choose).setVisibility(View.INVISIBLE);
        adapter.addHeaderView(line);
        mXRecyclerView.setAdapter(adapter);
        // The first page loads as soon as the view exists. Pull-to-refresh and the search icon
        // call the same method.
        refresh();

        mXRecyclerView.setRefreshListener(() -> refresh());

        adapter.setOnLoadMoreListener(() -> loadMore(), mXRecyclerView.getRecyclerView());

        bindUi(RxUtil.click(tvOk), empty -> {
            // Confirming swaps to LoadActivity with a fade and finishes this activity. The chosen
            // position has already been stored in UserModel when the row was tapped.
            IntentBuilder.Builder(getActivity(), LoadActivity.class).overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out).startActivity().finish(getActivity());
        });

        // Typing only updates the keyword in the view model. A new query is sent when the search
        // icon is tapped.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());

        bindUi(RxUtil.click(iconSearch), empty -> {
            dismissKeyboard();
            refresh();
        });
    }

    private void refresh() {
        // Replaces the whole list and clears the checks, so no other row shows a previously
        // checked position.
        mViewModel.requestPositionInfo((list) -> {
                    sparseBooleanArray.clear();
                    adapter.setNewData(list);
                    // The empty view is attached to the window's decor view as the parent, and it
                    // shows when the new list has no items.
                    adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                }
        );
    }

    private void loadMore() {
        // true means more pages may follow, so loading stays enabled; false ends paging. New pages
        // are appended by the second callback.
        mViewModel.requestMore(aBoolean -> {
            if (aBoolean)
                adapter.loadMoreComplete();
            else
                adapter.loadMoreEnd();
        }, list -> adapter.addData(list));
    }

    private class JobAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
        JobAdapter() {
            super(R.layout.item_job_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, Ason ason) {
            CheckBox view = (CheckBox) helper.getView(R.id.choose);
            helper.setText(R.id.position_code, (CharSequence) ason.get("positionCode"));
            helper.setText(R.id.position_name, (CharSequence) ason.get("positionName"));
            helper.setText(R.id.name, (CharSequence) ason.get("fullName"));
            // The lookup uses layout position, which counts the header. With one header, the first
            // data row is position 1, so its state is stored under key 1, not 0.
            boolean aBoolean = sparseBooleanArray.get(helper.getLayoutPosition());
            if (aBoolean) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            // Single selection: clear all, then mark only the tapped row
            view.setOnClickListener(empty -> {
                        // The loop writes false for every position up to getItemCount() - 1,
                        // header included, before the tapped row is set to true.
                        for (int i = 0; i < getItemCount(); i++) {
                            sparseBooleanArray.put(i, false);
                        }
                        sparseBooleanArray.put(helper.getLayoutPosition(), true);
                        // The selection is saved in the singleton at once, so LoadActivity can
                        // read it without it being passed along.
                        UserModel.getInstance().setPositionCode(ason.getString("positionCode"));
                        UserModel.getInstance().setPositionInfo(ason);
                        // Rebinding every row lets convert re-read the array, so the previously
                        // checked box clears.
                        notifyDataSetChanged();
                    }

            );
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back does not just pop this screen; it starts LoginActivity and finishes the current
        // activity.
        IntentBuilder.Builder(getActivity(), LoginActivity.class).startActivity().finish(getActivity());
        return false;
    }
}
