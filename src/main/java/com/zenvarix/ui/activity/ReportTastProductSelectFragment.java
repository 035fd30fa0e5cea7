/*
 * Lists products fetched by ReportTastProductSelectViewModel for a keyword and lets the user tick
 * one, returning its name, code and index to the calling activity. The view model and the tick
 * state are created in onAttach so both exist before onViewCreated loads the first list. Typing
 * updates the keyword through setKeyWord, and the search icon hides the keyboard and reloads. The
 * adapter keeps tick state in sparseBooleanArray by list position, and the OK button returns
 * whatever the view model currently holds.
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
import com.zenvarix.ui.activity.viewmodel.ReportTastProductSelectViewModel;

/**
 * 产品选择
 */

public class ReportTastProductSelectFragment extends BaseFragment implements FragmentBackHelper {

    /**
     * Extra keys of the result intent sent by the OK button.
     */
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_CODE = "product_code";
    public static final String PRODUCT_INDEX = "product_index";
    public static final int PRODUCT_SUC = 310;

    private ReportTastProductSelectViewModel mViewModel;

    private XRecyclerView mXRecyclerView;

    //选中产品的位置
    private SparseBooleanArray sparseBooleanArray;

    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;

    private ProductAdapter adapter;

    public ReportTastProductSelectFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here rather than in onViewCreated so it already exists when refresh runs there.
        mViewModel = new ReportTastProductSelectViewModel(this);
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

        setTitle(R.string.text_choose_product);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        mXRecyclerView.setAdapter(adapter);

        refresh();

        // Returns RESULT_OK with the view model's name, code and index even when nothing was
        // ticked.
        bindUi(RxUtil.click(tvOk), o -> {
            Intent intent = new Intent();
            intent.putExtra(PRODUCT_NAME, mViewModel.getProductName());
            intent.putExtra(PRODUCT_CODE, mViewModel.getProductCode());
            intent.putExtra(PRODUCT_INDEX, mViewModel.getProductIndex());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });

        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), o -> {
            dismissKeyboard();
            refresh();
        });
    }

    private void refresh() {
        mViewModel.requestProducts(list -> {
            // Cleared before the new list is shown, since positions from the old list would
            // otherwise tick rows of the new one.
            sparseBooleanArray.clear();
            adapter.setNewData(list);
            adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    @Override
    public boolean onBackPressed() {
        // Closes without setting a result, so the caller sees the default cancelled result.
        finish();
        return false;
    }

    private class ProductAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        ProductAdapter() {
            super(R.layout.item_product_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, Ason object) {
            Ason item = object;
            CheckBox checkBox = (CheckBox) helper.getView(R.id.choose);
            helper.setText(R.id.tv_product_name, (CharSequence) item.get("materielName"));
            helper.setText(R.id.tv_product_code, "编码:" + String.valueOf((Object) item.get("productSaleCode")));
            helper.setText(R.id.tv_product_standard, "规格:" + (item.get("productSize") != null ? item.get("productSize") : ""));
            helper.setText(R.id.tv_product_unit, "单位:" + (item.get("basicUnitName") != null ? item.get("basicUnitName") : ""));

            // Both branches are needed because row views are reused; a reused row must be unticked
            // explicitly.
            if (sparseBooleanArray.get(helper.getLayoutPosition())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnClickListener(v -> {
                // Keeps a single tick: ticking row 2 after row 0 sets every position false, then
                // position 2 true, and notifyDataSetChanged redraws row 0 unticked.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(), true);
                // Stores name and code in the view model; the index returned by OK is not set
                // here.
                mViewModel.setProductName((String) item.get("materielName"));
                mViewModel.setProductCode((String) item.get("productSaleCode"));
                notifyDataSetChanged();
            });
        }
    }
}
