/*
 * Lets the user pick one product from a list loaded by the view model and returns it to the
 * calling activity. Text typed in the search box becomes the view model's keyword, and the search
 * icon reloads the list. Each row shows the product's name, sale code, size and unit. A click on a
 * row's checkbox makes it the only checked position and stores its name and sale code in the view
 * model. The OK button copies the view model's name, code and index into the result intent and
 * closes the screen.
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
import com.zenvarix.ui.activity.viewmodel.FamilyFeastProductSelectViewModel;

import java.util.List;

public class FamilyFeastProductSelectFragment extends BaseFragment implements FragmentBackHelper {
    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    /**
     * Extra keys under which the selection is returned. All three are filled from the view model's
     * getters when OK is pressed.
     */
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_CODE = "product_code";
    public static final String PRODUCT_INDEX = "product_index";
    public static final int PRODUCT_SUC = 311;
    private FamilyFeastProductSelectViewModel mViewModel;
    /**
     * Checked state keyed by adapter layout position. Keys that were never set read as false.
     */
    private SparseBooleanArray sparseBooleanArray;
    private ProductAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FamilyFeastProductSelectViewModel(this);
        initViewModel(mViewModel);
        // Created here, before any row is bound, because convert reads it on every bind.
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_product);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();
        // Sends whatever the view model currently holds. Clicking a row sets only the name and
        // code, so the index comes from the view model as it stands.
        bindUi(RxUtil.click(tvOk), s -> {
            Intent data = new Intent();
            data.putExtra(PRODUCT_NAME, mViewModel.getProductName());
            data.putExtra(PRODUCT_CODE, mViewModel.getProductCode());
            data.putExtra(PRODUCT_INDEX, mViewModel.getProductIndex());
            getActivity().setResult(Activity.RESULT_OK, data);
            finish();
        });
         // Typing only updates the keyword. The request that uses it runs when refresh is called.
         bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), s -> {
            dismissKeyboard();
            refresh();
        });


    }


    /**
     * Replaces the list with the result of a new request and clears the checked map, whose
     * positions belonged to the previous rows.
     */
    private void refresh() {
        mViewModel.requestProductsByFranchiser(data -> {
                    sparseBooleanArray.clear();
                    adapter.setNewData(data);
                    // Installs the placeholder layout shown when the result has no rows.
                    adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                }
        );
    }

    /**
     * Loads a further page. The boolean callback completes the adapter's load-more state when data
     * came back and marks its end otherwise. The list callback appends the new rows through
     * addMoreData.
     */
    private void loadMore() {
        mViewModel.requestProductsMore(hasData -> {
            if (hasData) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }, data -> adapter.addMoreData(data));
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    private class ProductAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
        ProductAdapter() {
            super(R.layout.item_product_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, Ason item) {
            CheckBox view = holder.getView(R.id.choose);
            holder.setText(R.id.tv_product_name, item.get("materielName"));
            holder.setText(R.id.tv_product_code, "编码:" + item.get("productSaleCode"));
            // Concatenating null would print the text "null", so a missing size or unit is shown
            // as an empty value after its label.
            holder.setText(R.id.tv_product_standard, "规格:" + (item.get("productSize") != null ? item.get("productSize") : ""));
            holder.setText(R.id.tv_product_unit, "单位:" + (item.get("basicUnitName") != null ? item.get("basicUnitName") : ""));
            // Recycled rows would keep their old checkbox state, so each bind sets it from the
            // map.
            if (sparseBooleanArray.get(holder.getLayoutPosition())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }

            // Uses the holder's position at click time, so a recycled row marks the product it
            // currently shows.
            view.setOnClickListener(v -> {
                // Clears every current position so only the clicked row stays checked.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(holder.getLayoutPosition(), true);
                mViewModel.setProductName(item.get("materielName"));
                mViewModel.setProductCode(item.get("productSaleCode"));
                // Rebinds every row so the checkbox checked earlier is cleared on screen.
                notifyDataSetChanged();
            });
        }

        /**
         * Appends after the existing rows. Earlier positions do not shift, so their entries in the
         * checked map stay valid.
         */
        public void addMoreData(List<Ason> data) {
            adapter.addData(data);
        }
    }
}
