/*
 * Shows a product list the user can search and pick one row from, then returns that choice to the
 * calling activity. The view model fetches products and holds the keyword and the picked name and
 * code. The adapter stores which row is checked, keyed by list position. The OK button copies the
 * view model's selection into an Intent, sets RESULT_OK on the host activity and finishes. Typing
 * only updates the keyword; the list reloads when the search icon is tapped.
 */
package com.zenvarix.ui.activity;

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
import com.zenvarix.ui.activity.viewmodel.ProductSelectViewModel;

import java.util.List;

public class ProductSelectFragment extends BaseFragment implements FragmentBackHelper {

    public static final int PRODUCT_SUC = 310;
    /**
     * Extra keys the OK handler uses for the name, code and index it puts into the result Intent.
     */
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_CODE = "product_code";
    public static final String PRODUCT_INDEX = "product_index";

    private XRecyclerView mXRecyclerView;
    private ProductSelectViewModel mViewModel;
    private ProductAdapter adapter;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;

    /**
     * Maps adapter position to checked state; positions never stored read back as false, so a
     * fresh or cleared array shows no row checked.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, before onViewCreated, so the list and click handlers can use it and
        // the selection array as soon as the views exist.
        mViewModel = new ProductSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_product, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_product);

        mXRecyclerView = findViewById(R.id.list);
        tvOk = findViewById(R.id.tv_ok);
        edSearch = findViewById(R.id.edit_search);
        iconSearch = findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();

        bindUi(RxUtil.click(tvOk), click -> {
            Intent data = new Intent();
            data.putExtra(PRODUCT_NAME, mViewModel.getProductName());
            data.putExtra(PRODUCT_CODE, mViewModel.getProductCode());
            data.putExtra(PRODUCT_INDEX, mViewModel.getProductIndex());
            getActivity().setResult(Activity.RESULT_OK, data);
            finish();
        });

        // Each text change is handed to the view model's keyword setter; nothing is fetched until
        // the search icon runs refresh().
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());

        bindUi(RxUtil.click(iconSearch), click -> {
            dismissKeyboard();
            refresh();
        });
    }

    /**
     * Fetches products through the view model; the callback clears the selection first, because
     * the stored positions refer to the old list and would mark the wrong rows in the new one.
     */
    private void refresh() {
        mViewModel.requestProducts(products -> {
            sparseBooleanArray.clear();
            adapter.setNewData(products);
            adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    /**
     * Closes this screen without setting a result, so the caller gets no product extras.
     */
    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    /**
     * Binds each product Ason to a row and enforces one checked row through the fragment's
     * selection array.
     */
    class ProductAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        ProductAdapter() {
            super(R.layout.item_product_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, Ason ason) {
            CheckBox check = holder.getView(R.id.choose);

            holder.setText(R.id.tv_product_name, ason.get("materielName"));
            holder.setText(R.id.tv_product_standard, "规格:" + ason.get("productSize"));
            holder.setText(R.id.tv_product_unit, "单位:" + ason.get("basicUnitName"));

            // Recycled rows keep their old checkbox state, so each bind sets it again from the
            // array.
            if (sparseBooleanArray.get(holder.getLayoutPosition())) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }

            // Single selection: clear every row, then mark the clicked one
            check.setOnClickListener(view -> {

                // Example: with 5 rows and row 2 tapped, positions 0 to 4 are set false, then 2 is
                // set true; notifyDataSetChanged rebinds every row, so row 2 is the only one
                // checked.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(holder.getLayoutPosition(), true);
                mViewModel.setProductName(ason.get("materielName"));
                mViewModel.setProductCode(ason.get("productSaleCode"));
                notifyDataSetChanged();

            });

        }
    }
}
