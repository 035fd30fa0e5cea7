/*
 * Lists the activity records of one child-code group inside a tab of CodeChildActivityFragment.
 * onAttach creates the view model and stores the parcelable list passed under "KEY_INFO".
 * onViewCreated sets up the RecyclerView and adapter, then fills the adapter from the view model's
 * info list. The argument has to be set before the fragment attaches, as the parent tab screen
 * does.
 */
package com.zenvarix.ui.code;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;
import com.zenvarix.ui.code.adapter.CodeActivityAdapter;
import com.zenvarix.ui.code.entity.CodeActivityInfo;
import com.zenvarix.ui.code.viewmodel.CodeChildActivityListViewModel;

/**
 * 功能描述：子关联码参与的活动记录 列表
 */
public class CodeChildActivityListFragment extends BaseFragment {

    private CodeChildActivityListViewModel mViewModel;

    private RecyclerView mCodeRecyclerView;
    private CodeActivityAdapter mCodeActivityAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new CodeChildActivityListViewModel(getActivity());
        initViewModel(mViewModel);
        // getArguments() is null for a fragment created without setArguments, so this fragment
        // only works when built the way CodeChildActivityFragment builds it.
        mViewModel.codeActivityChildList = getArguments().getParcelableArrayList("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_code_activity_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // setData needs the adapter created in initView, hence this order.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mCodeRecyclerView = (RecyclerView) findViewById(R.id.rcv_code_activity);

        mCodeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list does not take part in nested scrolling, so a scrolling parent in the layout is
        // not driven by it.
        mCodeRecyclerView.setNestedScrollingEnabled(false);
        mCodeActivityAdapter = new CodeActivityAdapter(getContext());
        mCodeActivityAdapter.setOnItemClickListener(new CodeActivityAdapter.OnItemClickListener() {
            @Override
            public void onClick(CodeActivityInfo codeActivityInfo) {

            }

            @Override
            public void onDel(CodeActivityInfo codeActivityInfo, int position) {

            }
        });
        mCodeRecyclerView.setAdapter(mCodeActivityAdapter);
    }

    private void setData() {
        // The view model already holds codeActivityChildList from onAttach when this asks it for
        // the info list.
        mCodeActivityAdapter.setList(mViewModel.getCodeActivityInfoList());
    }

}
