/*
 * Lists terminals from the view model and lets the user pick one, which goes back to the calling
 * activity as a FamilyFeastTerminal under the TERMINA key. A tap marks the row in a
 * SparseBooleanArray keyed by position. The row's JSON is also converted into a
 * FamilyFeastTerminal and stored on the view model. OK will not finish until such a terminal
 * exists. Typing feeds the view model's keyword, and the first display or a tap on the search icon
 * reloads the list and wipes any earlier choice.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.GsonUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastTerminal;
import com.zenvarix.ui.activity.familyfeast.viewmodel.TerminalSelectViewModel;

/**
 *  终端选择
 */
public class TerminalSelectFragment extends BaseFragment implements FragmentBackHelper {
    /**
     * Extra key for the chosen terminal in the OK result.
     */
    public static final String TERMINA = "terminal";
    public static final int REC_TERMINAL_SELECT_SUC = 412;
    public static final int TERMINAL_SELECT_SUC = 413;

    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private TerminalAdapter adapter;
    private TerminalSelectViewModel mViewModel;
    /**
     * Selected flag per adapter position; every reload starts with none set.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel =new TerminalSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_family_feast_terminal, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setTitle("选择终端");
        mXRecyclerView = (XRecyclerView)findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch =  (EditText)findViewById(R.id.edit_search);
        // Overrides the layout's hint so users know they can search by terminal name or code.
        edSearch.setHint("请输入终端名称或编码");
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TerminalAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();


        bindUi(RxUtil.click(tvOk),aVoid ->{
            // Refuses to finish without a terminal. The stored terminal is cleared on every
            // refresh, so a choice from an earlier list cannot be returned.
            if(mViewModel.familyFeastTerminal == null){
                ToastUtils.showShort(getActivity(), "请选择终端");
                return;
            }
            Intent intent = new Intent();
            // Intent.putExtra takes an object only as Serializable or Parcelable, so
            // FamilyFeastTerminal has to remain one of those.
            intent.putExtra(TERMINA,mViewModel.familyFeastTerminal);
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // The keyword reaches the view model on every edit, but the list reloads only when the
        // search icon is tapped.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());

        bindUi(RxUtil.click(iconSearch), aVoid ->{
            dismissKeyboard();
            refresh();
        });

    }

    /**
     * A position-keyed flag would point at a different terminal in the new list, so both the flags
     * and the stored terminal are reset before the new data is shown.
     */
    private void refresh(){
        mViewModel.requestOrderTerminal(terminals ->{
            sparseBooleanArray.clear();
            mViewModel.familyFeastTerminal = null;
            adapter.setNewData(terminals);
            adapter.setEmptyView(R.layout.item_empty_list_layout,(ViewGroup)getActivity().getWindow().getDecorView());
        });
    }




    private class TerminalAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        public TerminalAdapter() {
            super(R.layout.item_family_feast_terminal_choose_new_layout);
        }
        @Override
        protected void convert(BaseViewHolder helper, Ason item) {
            RelativeLayout rlItem = (RelativeLayout) helper.getView(R.id.rl_item);
            ImageView ivChoose = (ImageView) helper.getView(R.id.iv_choose);
            helper.setText(R.id.tv_name, "终端名称:" + item.<Object>get("terminalName"));
            helper.setText(R.id.tv_no, "终端编码:" + item.<Object>get("terminalCode"));

            // An unset position reads as false, so rows default to the unselected icon.
            if(sparseBooleanArray.get(helper.getLayoutPosition())){
                ivChoose.setImageResource(R.mipmap.single_select);
            }
            else {
                ivChoose.setImageResource(R.mipmap.single_unselect);
            }
            rlItem.setOnClickListener(v->{
                // Resets every flag, marks only the tapped row, then redraws all rows.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i,false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(),true);
                // The row goes through its JSON text and Gson to become the FamilyFeastTerminal
                // that the OK button returns.
                mViewModel.familyFeastTerminal = GsonUtil.fromJson(item.toString(),FamilyFeastTerminal.class);
                notifyDataSetChanged();

            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // Closes the screen without setting a result here.
        finish();
        return false;
    }

}
