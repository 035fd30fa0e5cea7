/*
 * Lets the user choose exactly one person from a searchable, paged list and submit that person
 * through saveEvidence. Selection is held in two places that must agree: sparseBooleanArray, keyed
 * by adapter position, drives the radio icons, and mViewModel.distributionPerson holds the chosen
 * entity. notifyAdapter clears both whenever a fresh list arrives. Typing only stores the keyword
 * in the view model; the list reloads when the search icon is tapped. Further pages are appended
 * as the list scrolls, using hasMore from requestMore.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHAllocationPerson;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHDistributionSelectViewModel;

import java.util.List;

public class GXHDistributionSelectFragment extends BaseFragment implements FragmentBackHelper{

    public static final int PERSON_SELECT_SUC = 415;
    public static final String TERMINA = "terminal";
    private XRecyclerView mXRecyclerView;

    private UserAdapter adapter;
    private GXHDistributionSelectViewModel mViewModel;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    /**
     * Maps each layout position to whether it is selected. Positions that are absent read as
     * false.
     */
    private SparseBooleanArray sparseBooleanArray;
    private TextView tvOk;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model and the selection map are created in onAttach, before onViewCreated and
        // the adapter use them.
        mViewModel = new GXHDistributionSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_distribution_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择分配人员");
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        edSearch.setHint("请输入人员名称或编码");
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserAdapter();
        mXRecyclerView.setAdapter(adapter);
        // Load-more is attached to the XRecyclerView's inner RecyclerView, which the adapter
        // watches for scrolling to the end.
        adapter.setOnLoadMoreListener(() -> loadMore(), mXRecyclerView.getRecyclerView());
        // Starts the first load as soon as the views are wired.
        refresh();

        bindUi(RxUtil.click(tvOk),(r)->{
            // Submitting is refused until a row has been tapped, because each fresh list resets
            // the selection to null.
            if(mViewModel.distributionPerson == null){
                ToastUtils.showShort(getActivity(),"请选择人员");
                return;
            }
            setProgressVisible(true);
            // Progress is shown before the call. On success the screen toasts, hides progress and
            // closes.
            mViewModel.saveEvidence(mViewModel.distributionPerson,param ->{
                ToastUtils.showShort(getActivity(),"分配成功！");
                setProgressVisible(false);
                finish();
            });
        });


        // setKeyWord() supplies the action that bindUi runs on each text change; it does not
        // reload the list.
        bindUi(RxUtil.textChanges(edSearch),mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), r-> {
            // The keyboard is dismissed before refresh reloads the list with the stored keyword.
            dismissKeyboard();
            refresh();
        });
    }
    private void refresh() {
        mViewModel.request(allocationPersons -> notifyAdapter(allocationPersons));
    }
    private void notifyAdapter(List<GXHAllocationPerson> items) {
        // A null result becomes an empty list, so setList always receives a list and the rows
        // clear.
        if(items == null){
            items = Lists.newArrayList();
        }
        // Old positions would point at different people in the new list, so both the flags and the
        // chosen person are reset.
        sparseBooleanArray.clear();
        mViewModel.distributionPerson = null;
        adapter.setList(items);
    }
    private void loadMore(){
        // addData appends the page. Existing positions do not change, so the current selection
        // stays valid.
        mViewModel.requestMore(hasMore -> {
            if (hasMore){
                adapter.loadMoreComplete();
            }else{
                adapter.loadMoreEnd();
            }
        }, adapter::addData);
    }
    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    private class UserAdapter extends BaseQuickAdapter<GXHAllocationPerson, BaseViewHolder> {

        UserAdapter() {
            super(R.layout.item_gxh_family_feast_user_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, GXHAllocationPerson item) {
            RelativeLayout rlItem = (RelativeLayout)holder.getView(R.id.rl_item);
            holder.setText(R.id.tv_name,"名称:" + item.fullName);
            holder.setText(R.id.tv_no,"岗位编码:" + item.positionCode);
            ImageView ivChoose = (ImageView) holder.getView(R.id.iv_choose);
            // The icon is decided by the row's current layout position, so recycled views show the
            // right state.
            if (sparseBooleanArray.get(holder.getLayoutPosition()))
                ivChoose.setImageResource(R.mipmap.single_select);
            else
                ivChoose.setImageResource(R.mipmap.single_unselect);
            rlItem.setOnClickListener(v -> {
                // Sets every existing key to false instead of removing it, so at most one position
                // is true. For example, tapping row 2 and then row 5 leaves {2:false, 5:true}.
                for (int i = 0;i < sparseBooleanArray.size();i++){
                    sparseBooleanArray.put(sparseBooleanArray.keyAt(i),false);
                }
                sparseBooleanArray.put(holder.getLayoutPosition(),true);
                // item is the entity bound to this row, so it matches the position marked true.
                mViewModel.distributionPerson = item;
                // A full redraw is needed because the previously selected row's icon also has to
                // change.
                notifyDataSetChanged();
            });
        }

        public void setList(List<GXHAllocationPerson> list){
            setNewData(list);
            notifyDataSetChanged();
        }

        public void addMoreData(List<GXHAllocationPerson> list){
            addData(list);
        }
    }
}
