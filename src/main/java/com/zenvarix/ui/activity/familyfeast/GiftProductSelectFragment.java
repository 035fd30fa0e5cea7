/*
 * Shows a searchable product list from the view model and lets the user pick one product, whose
 * name, code and index go back to the calling activity as an OK result. Selection flags live in a
 * SparseBooleanArray keyed by list position. The chosen name and code are copied into the view
 * model when a row is tapped. Typing updates the view model's keyword. Opening the screen or
 * tapping the search icon reloads the list and clears any earlier choice.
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
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.viewmodel.GiftProductSelectViewModel;

public class GiftProductSelectFragment extends BaseFragment implements FragmentBackHelper {
    /**
     * Keys under which the OK result carries the chosen product.
     */
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_CODE = "product_code";
    public static final String PRODUCT_INDEX = "product_index";
    public static final int PRODUCT_SUC = 310;

    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private ProductAdapter adapter;
    private GiftProductSelectViewModel mViewModel;
    /**
     * Maps an adapter position to its selected flag; after a tap, only the tapped position is
     * true.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel =new GiftProductSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_product, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setTitle(R.string.text_choose_product);
        mXRecyclerView = (XRecyclerView)findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch =  (EditText)findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();


        bindUi(RxUtil.click(tvOk),aVoid ->{
            Intent intent = new Intent();
            intent.putExtra(PRODUCT_NAME,mViewModel.getProductName());
            intent.putExtra(PRODUCT_CODE,mViewModel.getProductCode());
            // The index is taken from the view model as it stands, because this fragment sets only
            // name and code.
            intent.putExtra(PRODUCT_INDEX,mViewModel.getProductIndex());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // Each text change goes to the view model's keyword consumer, but the list reloads only
        // when the search icon is tapped.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());

        bindUi(RxUtil.click(iconSearch), aVoid ->{
            dismissKeyboard();
            refresh();
        });

    }

    /**
     * Positions in the new list refer to different products, so the old flags and the stored name
     * and code are cleared before the new data is shown.
     */
    private void refresh(){
        mViewModel.requestProductsByFranchiser(goodsList ->{
            sparseBooleanArray.clear();
            mViewModel.setProductName(null);
            mViewModel.setProductCode(null);
            adapter.setNewData(goodsList);
            // The empty view is inflated against the window's decor view and appears when the new
            // list has no items.
            adapter.setEmptyView(R.layout.item_empty_list_layout,(ViewGroup)getActivity().getWindow().getDecorView());
        });
    }




    private class ProductAdapter extends BaseQuickAdapter<Ason, BaseViewHolder>{

        public ProductAdapter() {
            super(R.layout.item_gift_product_choose_layout);
        }
        @Override
        protected void convert(BaseViewHolder helper, Ason item) {
            RelativeLayout rlItem = (RelativeLayout) helper.getView(R.id.rl_item);
            ImageView ivChoose = (ImageView) helper.getView(R.id.iv_choose);
            // Name and code are shown as returned, while size and unit fall back to an empty
            // string when their key is absent.
            helper.setText(R.id.tv_product_name, (CharSequence) item.get("materielName"));
            helper.setText(R.id.tv_product_code, "编码" + ":" + item.<Object>get("productSaleCode"));
            helper.setText(R.id.tv_product_standard,"规格" + ":" + (item.get("productSize") != null ? item.<Object>get("productSize") : "") );
            helper.setText(R.id.tv_product_unit,"单位"+":" +(item.get("basicUnitName") != null ? item.<Object>get("basicUnitName") : ""));

            // A position missing from the array reads as false, so an untouched row shows the
            // unselected icon.
            if(sparseBooleanArray.get(helper.getLayoutPosition())){
                ivChoose.setImageResource(R.mipmap.single_select);
            }
            else {
                ivChoose.setImageResource(R.mipmap.single_unselect);
            }
            rlItem.setOnClickListener(v->{
                // Clearing every row's flag first makes the tapped row the only selection, and
                // notifyDataSetChanged then redraws all rows to match.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i,false);
                }

                sparseBooleanArray.put(helper.getLayoutPosition(),true);

                // Name and code are stored on the view model so the OK button can return them.
                mViewModel.setProductName(item.<String>get("materielName"));
                mViewModel.setProductCode(item.<String>get("productSaleCode"));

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
