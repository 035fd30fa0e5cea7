/*
 * Lists the people already allocated, with a keyword search that reloads the list. Loading goes
 * through refresh() into notifyAdapter, which replaces the rows and shows or hides a no-data
 * label. Each row has a checkbox limited to a single choice; the checked position is held only in
 * sparseBooleanArray, keyed by layout position.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.AllocatedInfo;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGAllocatedPersonViewModel;

import java.util.List;

/**
 * 已分配人员
 */

public class SGFFAllocatedPersonFragment extends BaseFragment  implements FragmentBackHelper {



    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private SGAllocatedPersonViewModel mViewModel;


    private TextView dataTv;

    /**
     * The selection map is created here so it exists before the adapter binds its first row.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGAllocatedPersonViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray=new SparseBooleanArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_family_feast_allocated, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("已分配人员");
        mXRecyclerView =findViewById(R.id.list);
        tvOk =findViewById(R.id.tv_ok);
        edSearch =  findViewById(R.id.edit_search);
        edSearch.setHint("请输入人员名称或编码");
        iconSearch =  findViewById(R.id.search_button);
        dataTv = findViewById(R.id.tv_no_data);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AllocatedInfoAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();

        // Text changes only update the view model's keyword; the list reloads when the search icon
        // is tapped.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), v -> {
            dismissKeyboard();
            refresh();
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        mViewModel.request(this::notifyAdapter);
    }

    /**
     * 加载，适配器
     *
     */
    private void notifyAdapter(List<AllocatedInfo> list) {
        // The list's own progress view is hidden as soon as results arrive, whether or not any
        // rows came back.
        mXRecyclerView.getProgressView().setVisibility(View.GONE);
        if (list == null) {
            list = Lists.newArrayList();
        }
        adapter.setList(list);

        // The size is read from the adapter after setList, so a null result, turned into an empty
        // list above, and an empty result both show the toast and the no-data label.
        if(adapter.getData().size()==0){
            ToastUtils.showShort(getActivity(),"暂无已分配人员");
            dataTv.setVisibility(View.VISIBLE);
        } else {
            dataTv.setVisibility(View.GONE);
        }
    }





    private AllocatedInfoAdapter adapter;
    private  SparseBooleanArray sparseBooleanArray;
    private class AllocatedInfoAdapter extends BaseQuickAdapter<AllocatedInfo, BaseViewHolder> {

        AllocatedInfoAdapter() {
            super(R.layout.item_sg_family_feast_allocated_layout);
        }


        @Override
        protected void convert( BaseViewHolder helper, AllocatedInfo info) {
            CheckBox choiceCk = helper.getView(R.id.choose);
            helper.setText(R.id.tv_1, "名称:" + info.fullName);
            helper.setText(R.id.tv_3, "岗位编码:" + info.positionCode);


            // Each bind resets the checkbox from the map, because a recycled row would otherwise
            // keep another row's check.
            if(sparseBooleanArray.get(helper.getLayoutPosition())){
                choiceCk.setChecked(true);

            }else{
                choiceCk.setChecked(false);
            }

            choiceCk.setOnClickListener(v -> {
                // Every position from 0 to getItemCount()-1 is unchecked, then the tapped one is
                // checked and all rows rebind. With five rows and row 1 checked, tapping row 3
                // leaves only key 3 true.
                for (int i = 0; i !=getItemCount(); i++){
                    sparseBooleanArray.put(i,false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(),true);
                notifyDataSetChanged();
            });


        }

        /**
         * setNewData replaces the adapter's backing list; the extra notifyDataSetChanged makes
         * every visible row rebind.
         */
        public void setList(List<AllocatedInfo> list) {
            setNewData(list);
            notifyDataSetChanged();
        }

        public void addMoreData(List<AllocatedInfo> list) {
            addData(list);
        }

    }



    @Override
    public boolean onBackPressed() {
        finish();
      return false;
    }
}
