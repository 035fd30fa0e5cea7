/*
 * Shows a list of gift products fetched by the view model, lets the user pick one, and returns its
 * name and code to the calling activity. A keyword typed into the search box is passed to the view
 * model, and the list reloads when the search icon is tapped. The selection is kept in a
 * SparseBooleanArray keyed by adapter position. The picked item's name and id are stored on the
 * view model, which the OK button reads when it builds the result.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGGiftProductSelectViewModel;

public class SGGiftProductSelectFragment extends BaseFragment implements FragmentBackHelper {
    public static final int PRODUCT_SUC = 0x137;

    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_CODE = "product_code";

    private XRecyclerView mXRecyclerView;
    private ProductAdapter adapter;
    private TextView tvOk;

    // 关键字搜索
    private EditText edSearch;
    private AppCompatImageView iconSearch;

    private SGGiftProductSelectViewModel mViewModel;

    /**
     * Maps adapter positions to selected flags; at most one position is true after a tap, and all
     * flags are cleared whenever a new list is loaded.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new SGGiftProductSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_select_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_product);
        initView(view);
    }

    private void initView(View view) {
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.list);
        tvOk = (TextView) view.findViewById(R.id.tv_ok);
        edSearch = (EditText) view.findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) view.findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ProductAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();

        bindUi(RxUtil.click(tvOk), aBoolean -> {
            Intent intent = new Intent();
            // Name and code are added only when some position is selected; otherwise RESULT_OK is
            // still set, with an intent that carries no extras.
            if (sparseBooleanArray.indexOfValue(true) >= 0) {
                intent.putExtra(PRODUCT_NAME, mViewModel.getProductName());
                intent.putExtra(PRODUCT_CODE, mViewModel.getProductCode());
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // 关键字搜索
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), unit -> {
            dismissKeyboard();
            refresh();
        });
    }

    private void refresh() {
        mViewModel.requestProductsByTableAndBuyNum(goodsList -> {
            // A null or empty result shows a prompt and closes the screen once confirmed, leaving
            // the previous list and selection unchanged.
            if (goodsList == null || goodsList.isEmpty()) {
                DialogUtil.createDialogView(getContext(), R.string.text_prompt, "未查询到满足条件的赠酒产品，请查看宴会桌数、购买箱数是否满足条件",
                        (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        }, R.string.text_confirm_ok);
                return;
            }

            // Old selection flags refer to positions in the previous list, so they are cleared
            // before the new data is set.
            sparseBooleanArray.clear();
            adapter.setNewData(goodsList);
            adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back finishes without setting a result, unlike the OK button.
        finish();
        return false;
    }

    private class ProductAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
        ProductAdapter() {
            super(R.layout.item_sg_product_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, Ason item) {
            RelativeLayout rlItem = helper.getView(R.id.rl_item);
            ImageView ivChoose = helper.getView(R.id.iv_choose);
            helper.setText(R.id.tv_product_name, item.get("productName"))
                    .setText(R.id.tv_product_code, "编码:" + String.valueOf((Object) item.get("productId")));
            helper.getView(R.id.tv_product_standard).setVisibility(View.GONE);
            helper.getView(R.id.tv_product_unit).setVisibility(View.GONE);

            // The icon follows the flag stored for this layout position; positions never tapped
            // read as false.
            if (sparseBooleanArray.get(helper.getLayoutPosition()))
                ivChoose.setImageResource(R.mipmap.single_select);
            else
                ivChoose.setImageResource(R.mipmap.single_unselect);
            rlItem.setOnClickListener(v -> {
                // Every position below getItemCount is set false before the tapped one is set
                // true, which gives single choice. Example: tapping row 2 and then row 0 leaves
                // only row 0 true. notifyDataSetChanged then redraws the icons of all rows.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(), true);
                mViewModel.setProductName(item.get("productName"));
                mViewModel.setProductCode(item.get("productId"));
                notifyDataSetChanged();
            });
        }
    }
}
