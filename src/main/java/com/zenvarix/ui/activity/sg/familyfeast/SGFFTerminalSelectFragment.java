/*
 * Lets the user pick one terminal from a searchable list and returns it to the host activity as a
 * result. Rows are raw JSON objects (Ason); a row is turned into an SGFamilyFeastTerminal and
 * stored on the view model only when its checkbox is tapped. Confirming needs that stored
 * terminal, puts it in the result intent under TERMINA with RESULT_OK, and finishes. Every reload
 * through refresh() clears both the checked position in sparseBooleanArray and the stored
 * terminal.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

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
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastTerminal;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGTerminalSelectViewModel;

/**
 * 选择终端
 */

public class SGFFTerminalSelectFragment extends BaseFragment implements FragmentBackHelper {


    public static final String TERMINA ="terminal";
    public static final int REC_TERMINAL_SELECT_SUC =412;

    public static final int TERMINAL_SELECT_SUC =413;

    private XRecyclerView mXRecyclerView;
    private SparseBooleanArray sparseBooleanArray;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private TextView tvOk;
    private SGTerminalSelectViewModel mViewModel;

    /**
     * The selection map is created here, before the adapter first binds a row and reads it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGTerminalSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray=new SparseBooleanArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_sg_family_feast_terminal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择终端");
        mXRecyclerView =findViewById(R.id.list);
        tvOk =findViewById(R.id.tv_ok);
        edSearch =  findViewById(R.id.edit_search);
        edSearch.setHint("请输入终端名称或编码");
        iconSearch = findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new TerminalAdapter();
        mXRecyclerView.setAdapter(adapter);

        refresh();

        // Without a checked terminal the screen stays open and no result is set.
        bindUi(RxUtil.click(tvOk), v -> {

            if(mViewModel.familyFeastTerminal ==null){
                ToastUtils.showShort(getActivity(),"请选择终端");
                return;
            }

             Intent intent = new Intent();
             intent.putExtra(TERMINA,mViewModel.familyFeastTerminal);
             // The result is set on the host activity, so whoever started that activity receives
             // the terminal in its onActivityResult with RESULT_OK.
             getActivity().setResult(Activity.RESULT_OK, intent);
             finish();
        });



        // Typing only updates the view model's keyword; no request runs until the search icon is
        // tapped.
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
        mViewModel.requestOrderTerminal((terminals)->{
            // Positions from the previous list no longer match the new rows, so the check marks
            // and the stored terminal are reset before setNewData.
            sparseBooleanArray.clear();
            mViewModel.familyFeastTerminal = null;
            adapter.setNewData(terminals);
            // The empty layout is attached after the data is set, so it is shown when the loaded
            // list has no terminals; the window's decor view is passed as the parent for inflating
            // it.
            adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }









    private TerminalAdapter adapter;
    private class TerminalAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        TerminalAdapter() {
            super(R.layout.item_family_feast_terminal_choose_layout);
        }


        @Override
        protected void convert( BaseViewHolder helper, Ason ason) {
            CheckBox choiceCk = helper.getView(R.id.choose);
            helper.setText(R.id.tv_name, "终端名称:" + ason.get("terminalName"));
            helper.setText(R.id.tv_no, "终端编码:" + ason.get("terminalId"));


            // Recycled rows must have their checkbox set from the map on every bind, checked or
            // not.
            if(sparseBooleanArray.get(helper.getLayoutPosition())){
                choiceCk.setChecked(true);

            }else{
                choiceCk.setChecked(false);
            }

            choiceCk.setOnClickListener(v -> {
                // Single choice: all positions are unchecked, then the tapped one is marked. With
                // rows 0 to 3 and row 0 checked, tapping row 2 leaves only key 2 true.
                for (int i = 0; i !=getItemCount(); i++){
                    sparseBooleanArray.put(i,false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(),true);
                // The row's JSON is written out as a string and parsed again with Gson into the
                // typed terminal; this typed copy is what confirm returns.
                mViewModel.familyFeastTerminal=GsonUtil.fromJson(ason.toString(),SGFamilyFeastTerminal.class);
                notifyDataSetChanged();
            });


        }

    }



    @Override
    public boolean onBackPressed() {
        finish();
      return false;
    }
}
