/*
 * Lets the user pick one terminal from a list loaded by the view model and returns its code, name,
 * address and phone to the calling activity. The search box sets the view model's keyword, and the
 * search icon reloads the list. Each row shows the terminal's name, address and phone with a
 * checkbox. A click makes that row the only checked one and copies all four fields into the view
 * model, which the OK button packs into the result intent before finishing.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.viewmodel.FamilyFeastTerminalSelectViewModel;

public class FamilyFeastTerminalSelectFragment extends BaseFragment implements FragmentBackHelper {
    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    /**
     * Extra keys for the four terminal fields placed in the result intent.
     */
    public static final String TERMINAL_NAME = "terminal_name";
    public static final String TERMINAL_CODE = "terminal_code";
    public static final String TERMINAL_ADDRESS = "terminal_address";
    public static final String TERMINAL_PHONE = "terminal_phone";
    public static final int TERMINAL_SUC = 510;
    private FamilyFeastTerminalSelectViewModel mViewModel;
    /**
     * Checked state keyed by adapter layout position. Unset positions read as false.
     */
    private SparseBooleanArray sparseBooleanArray;
    private ProductAdapter adapter;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FamilyFeastTerminalSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_area);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();
        // Returns the four fields from the view model, which the last row click filled in.
        bindUi(RxUtil.click(tvOk), s -> {
            Intent data = new Intent();
            data.putExtra(TERMINAL_CODE, mViewModel.getTerminalCode());
            data.putExtra(TERMINAL_NAME, mViewModel.getTerminalName());
            data.putExtra(TERMINAL_ADDRESS, mViewModel.getTerminalAddress());
            data.putExtra(TERMINAL_PHONE, mViewModel.getTerminalPhone());
            getActivity().setResult(Activity.RESULT_OK, data);
            finish();
        });
         // Typing only stores the keyword. The list reloads on the search icon or the first
         // refresh.
         bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), s -> {
            dismissKeyboard();
            refresh();
        });


    }


    /**
     * Requests terminals and replaces the list. The checked map is cleared because a new list
     * gives its positions to different terminals.
     */
    private void refresh() {
        mViewModel.requestTerminalInfo(data -> {
                    sparseBooleanArray.clear();
                    adapter.setNewData(data);
                    // Installs the placeholder shown when no terminal matches.
                    adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                }
        );
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Despite its name, binds terminal rows with the terminal item layout.
     */
    private class ProductAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
        ProductAdapter() {
            super(R.layout.item_terminal_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, Ason item) {
            CheckBox view = holder.getView(R.id.choose);
            holder.setText(R.id.tv_name, "名称: " + item.get("terminalName"));
            holder.setText(R.id.tv_address, "地点: " + item.get("terminalAddress"));
            holder.setText(R.id.tv_phone, "电话: " + item.get("terminalPhone"));
            // Recycled views keep their last checkbox state, so every bind sets it explicitly from
            // the map.
            if (sparseBooleanArray.get(holder.getLayoutPosition())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }

            // The holder's position is read when clicked, so the entry marked is the row currently
            // displayed.
            view.setOnClickListener(v -> {
                // Resets every current position so at most one row is true afterwards.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(holder.getLayoutPosition(), true);
                // All four fields come from the same row, so the result always describes one
                // terminal.
                mViewModel.setTerminalCode(item.get("terminalCode"));
                mViewModel.setTerminalName(item.get("terminalName"));
                mViewModel.setTerminalAddress(item.get("terminalAddress"));
                mViewModel.setTerminalPhone(item.get("terminalPhone"));
                // Rebinds all rows so the old check mark disappears.
                notifyDataSetChanged();
            });
        }


    }
}
