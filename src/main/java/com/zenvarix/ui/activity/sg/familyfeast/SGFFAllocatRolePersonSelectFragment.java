/*
 * Shows a searchable list of people, lets the user check exactly one, and submits that choice.
 * onViewCreated wires the list, the search box and the confirm button, then loads rows through
 * refresh(), which hands results to notifyAdapter. The row adapter and the confirm handler share
 * two pieces of state: sparseBooleanArray marks the checked row by layout position, and the view
 * model's allocationPerson holds the chosen person. Every reload clears both, so a selection never
 * outlives the list it was made in. Confirming passes the chosen person's position code to the
 * view model's save and closes the screen when save calls back.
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
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGAllocationPerson;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFFAllocatRolePersonSelectViewModel;

import java.util.List;

/**
 * 分配岗位人员选择
 */

public class SGFFAllocatRolePersonSelectFragment extends BaseFragment  implements FragmentBackHelper {


    public static final int PERSON_SELECT_SUC = 415;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private SGFFAllocatRolePersonSelectViewModel mViewModel;

    /**
     * The view model and the selection map are built here, before onViewCreated binds listeners
     * and before convert first reads the map.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGFFAllocatRolePersonSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray=new SparseBooleanArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_select_family_feast_common, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择分配人员");
        mXRecyclerView =findViewById(R.id.list);
        tvOk =findViewById(R.id.tv_ok);
        edSearch =  findViewById(R.id.edit_search);
        edSearch.setHint("请输入人员名称或编码");
        iconSearch = findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserAdapter();
        mXRecyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(false);
        refresh();
        // Confirm does nothing but toast until a row has been checked; once save starts, the
        // progress indicator stays up until save's callback runs.
        bindUi(RxUtil.click(tvOk), v -> {

            if(mViewModel.allocationPerson==null){
                ToastUtils.showShort(getActivity(),"请选择人员");
                return;
            }
            setProgressVisible(true);
            // The position code sent here is the one convert copied from the person's first
            // userPositionVoList entry when the row was drawn.
            mViewModel.save(mViewModel.allocationPerson.positionCode,(data)->{
                ToastUtils.showShort(getActivity(),"分配成功！");
                setProgressVisible(false);
                finish();
            });

        });



        // Typing only feeds the keyword into the view model; the list reloads only when the search
        // icon is tapped.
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
     * @param items
     */
    private void notifyAdapter(List<SGAllocationPerson> items) {
        if (items == null) {
            items = Lists.newArrayList();
        }
        // Selection is keyed by row position, so after new data an old position would point at a
        // different person; clearing both the map and allocationPerson prevents a stale check mark
        // or a stale save target.
        sparseBooleanArray.clear();
        mViewModel.allocationPerson = null;
        adapter.setList(items);
    }



    /**
     * 加载更多
     */
    private void loadMore() {
        // hasMore decides between loadMoreComplete, which lets the adapter ask for another page,
        // and loadMoreEnd, which shows the end of the list; new rows are appended with addData.
        mViewModel.requestMore((hasMore) -> {
            if (hasMore) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }, adapter::addData);
    }




    private UserAdapter adapter;
    private  SparseBooleanArray sparseBooleanArray;
    private class UserAdapter extends BaseQuickAdapter<SGAllocationPerson, BaseViewHolder> {

        UserAdapter() {
            super(R.layout.item_family_feast_terminal_choose_layout);
        }


        @Override
        protected void convert( BaseViewHolder helper, SGAllocationPerson user) {
            CheckBox choiceCk = helper.getView(R.id.choose);
            helper.setText(R.id.tv_name, "名称:" + user.fullName);
            // Only the first entry is used: for a person holding positions A and B, A's code and
            // name are written onto the person and shown. With a null or empty list nothing is
            // copied and tv_no is not set.
            if(user.userPositionVoList!=null && !user.userPositionVoList.isEmpty()){
                user.positionCode=user.userPositionVoList.get(0).positionCode;
                user.positionName= user.userPositionVoList.get(0).positionName;
                helper.setText(R.id.tv_no, "岗位编码:" + user.positionCode);
            }


            // Rows are recycled, so the checkbox is set from the map on every bind, in both
            // branches.
            if(sparseBooleanArray.get(helper.getLayoutPosition())){
                choiceCk.setChecked(true);

            }else{
                choiceCk.setChecked(false);
            }

            choiceCk.setOnClickListener(v -> {
                // Single choice: with three rows and a tap on row 2, keys 0, 1 and 2 are set
                // false, then key 2 is set true and the whole list is redrawn so the earlier check
                // disappears.
                for (int i = 0; i !=getItemCount(); i++){
                    sparseBooleanArray.put(i,false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(),true);
                mViewModel.allocationPerson=user;
                notifyDataSetChanged();
            });


        }

        public void setList(List<SGAllocationPerson> list) {
            setNewData(list);
            notifyDataSetChanged();
        }

        public void addMoreData(List<SGAllocationPerson> list) {
            addData(list);
        }

    }



    @Override
    public boolean onBackPressed() {
        finish();
      return false;
    }
}
