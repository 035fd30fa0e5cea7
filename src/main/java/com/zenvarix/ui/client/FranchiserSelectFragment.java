/*
 * Single-choice dealer picker that returns the chosen dealer's name and code to the hosting
 * activity. Typing only updates the keyword. The list is loaded on view creation and reloaded when
 * the search button is pressed. Ticking a row's checkbox clears every other mark, records that row
 * in sparseBooleanArray, and stores its name and code in the view model. OK puts those values into
 * a RESULT_OK intent. Each reload clears both the marks and the stored selection, because the
 * marks are keyed by row position.
 */
package com.zenvarix.ui.client;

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
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.viewmodel.FranchiserSelectViewModel;

public class FranchiserSelectFragment extends BaseFragment implements FragmentBackHelper {

    public static final int FRANCHISER_SUC = 410;//经销商选择成功

    /**
     * Intent extra key for the chosen dealer's name.
     */
    public static final String FRANCHISER_NAME = "franchiser_name";
    /**
     * Intent extra key for the chosen dealer's code.
     */
    public static final String FRANCHISER_CODE = "franchiser_code";//经销商选择成功之后返回的标示

    private XRecyclerView mXRecyclerView;
    private TextView tvOk;

    private FranchiserSelectViewModel mViewModel;

    /**
     * Checked state keyed by adapter layout position. After any click, only one position holds
     * true.
     */
    private SparseBooleanArray sparseBooleanArray;

    private FranchiserAdapter adapter;
    private EditText edSearch;
    private AppCompatImageView iconSearch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mViewModel = new FranchiserSelectViewModel(this);
        initViewModel(mViewModel);

        sparseBooleanArray = new SparseBooleanArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_franchiser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_franchiser);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FranchiserAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();

        //确定按钮
        bindUi(RxUtil.click(tvOk), any -> {
            Intent intent = new Intent();
            // If no row was ticked since the last load, both extras carry the null values set in
            // refresh.
            intent.putExtra(FRANCHISER_NAME, mViewModel.getFranchiserName());
            intent.putExtra(FRANCHISER_CODE, mViewModel.getFranchiserCode());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });

        //输入内容作为查询关键字
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());

        //点击查询按钮
        bindUi(RxUtil.click(iconSearch), any -> {
            dismissKeyboard();
            refresh();
        });
    }

    private void refresh() {
        mViewModel.requestDealerInfo(list -> {
            // Old positions would point at rows of the previous list, so both the marks and the
            // stored selection are reset.
            sparseBooleanArray.clear();
            mViewModel.setFranchiserName(null);
            mViewModel.setFranchiserCode(null);
            adapter.setNewData(list);
            adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    private class FranchiserAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
        FranchiserAdapter() {
            super(R.layout.item_franchiser_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, Ason ason) {
            // Recycled views keep their old checkbox state, so both branches below set it
            // explicitly.
            CheckBox checkBox = (CheckBox) holder.getView(R.id.choose);
            holder.setText(R.id.tv_name, (CharSequence) ason.get("franchiserName"));
            // String.valueOf turns a missing code into the text "null" instead of failing.
            holder.setText(R.id.tv_code, "编码:" + String.valueOf((Object) ason.get("franchiserCode")));
            if (sparseBooleanArray.get(holder.getLayoutPosition())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // Example: with five rows, row 0 ticked and row 2 clicked, positions 0 to 4 are set to
            // false and then 2 to true. notifyDataSetChanged redraws every row, so row 0's box
            // clears.
            checkBox.setOnClickListener(clickview -> {
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(holder.getLayoutPosition(), true);
                mViewModel.setFranchiserName((String) ason.get("franchiserName"));
                mViewModel.setFranchiserCode((String) ason.get("franchiserCode"));
                notifyDataSetChanged();
            });
        }
    }
}
