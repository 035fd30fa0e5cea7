/*
 * Lists the products a terminal can order and lets the user set a count on each, then hands the
 * products with a count on to the confirmation screen. The terminal id comes from transmitted
 * configuration data, which is read in onCreateView before onViewCreated looks up the id. Each
 * request sends addOrderInfo, which carries the terminal id, the search keyword and the previous
 * response's lastFlag, through OrderAddViewModel. The reply's list becomes both the adapter's rows
 * and products, so counts set in rows are written into the list that the confirm button filters.
 */
package com.quavivia.app.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.search.SearchView;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.AddOrderInfo;
import com.quavivia.app.model.entity.ProductInfo;
import com.quavivia.app.ui.BaseListFragment;
import com.quavivia.app.util.SFAConfigureDataManager;

import java.util.ArrayList;

/**
 * 添加商品清单
 */
public class OrderAddFragment extends BaseListFragment {

    /**
     * Key in the transmitted configuration data whose value is parsed into
     * addOrderInfo.terminalId.
     */
    public static final String JSON_KEY_ID = "terminalId";

    private OrderItemAdapter adapter;
    private SFAConfigureDataManager sfaConfigureDataManager;
    private OrderAddViewModel viewModel;
    private AddOrderInfo addOrderInfo;

    private AppCompatButton mBtn1;
    private AppCompatButton mBtn2;

    private SearchView mSearchView;

    /**
     * Starts empty and is replaced by each response's list, so counts entered before a new search
     * or request are dropped with the old list.
     */
    private ArrayList<ProductInfo> products = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model and request object are created on attach, so request() in onViewCreated
        // finds both set.
        viewModel = new OrderAddViewModel(getBaseActivity());
        initViewModel(viewModel);
        addOrderInfo = new AddOrderInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sfaConfigureDataManager = new SFAConfigureDataManager(this);
        sfaConfigureDataManager.readTransmit();
        return inflater.inflate(R.layout.activity_recyclerview_with_button_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_add_order);
        mRecyclerView = (RecyclerView) getView(view, R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mBtn1 = (AppCompatButton) getView(view, R.id.btn_1);
        mBtn1.setVisibility(View.GONE);

        mBtn2 = (AppCompatButton) getView(view, R.id.btn_2);
        mBtn2.setText(R.string.text_order_confirm);

        mBtn2.setOnClickListener((v) -> {
            ArrayList<ProductInfo> goods = new ArrayList<>();
            for (ProductInfo productInfo : products) {
                // Only products with a non-zero count are sent on, e.g. counts 0, 2 and 0 leave
                // one product in goods.
                if (productInfo.quantity != 0) {
                    goods.add(productInfo);
                }
            }
            // With nothing chosen, a dialog asks for a selection and no screen is started.
            if (goods.isEmpty()) {
                DialogUtil.createDialogView(getContext(), "请选择商品！", (dialog, which) -> dialog.dismiss(), R.string.btn_confirm);
            } else {
                // The confirmation screen reads these two extras from its activity intent under
                // the same keys.
                IntentBuilder.Builder()
                        .putParcelableArrayListExtra("KEY_VALUE", goods)
                        .putExtra("KEY_ID", addOrderInfo.terminalId)
                        .startParentActivity(this, OrderConfirmFragment.class);
            }
        });

        addDefaultItemDecoration();

        mAppBarLayout.setBackgroundResource(R.color.color_transparent);
        mToolbar.setBackgroundResource(R.color.colorPrimary);
        mSearchView = new SearchView(getContext());
        mSearchView.switchType(1);
        // Index 1 places the search bar right after the app bar's first child.
        mAppBarLayout.addView(mSearchView, 1);
        mSearchView.setSearchOnClickListener((v) -> {
            // The keyword comes from the "keyWord" entry of the search view's value, and lastFlag
            // is cleared so the new search is not sent with the previous response's flag.
            addOrderInfo.keyWord = (String) ((Ason) mSearchView.getValue()).get("keyWord");
            addOrderInfo.lastFlag = null;
            request();
        });

        setAdapter(adapter = new OrderItemAdapter());
        String terminalId = sfaConfigureDataManager.getTransmitValue(JSON_KEY_ID);
        // The transmitted id is a string and is turned into the integer terminal id before the
        // first request.
        addOrderInfo.terminalId = Utils.getInteger(terminalId);
        request();
    }

    private void request() {
        // On each reply the rows, products and lastFlag are all replaced from that reply. The cast
        // requires tp.list to be an ArrayList.
        viewModel.request(addOrderInfo, (tp) -> {
            adapter.setList(tp.list);
            products = (ArrayList<ProductInfo>) tp.list;
            addOrderInfo.lastFlag = tp.lastFlag;
        });
    }

    private class OrderItemAdapter extends BaseRecyclerViewAdapter<ProductInfo> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderAddItemHolder(inflater(R.layout.item_order_add_layout, parent));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            OrderAddItemHolder holder = (OrderAddItemHolder) viewHolder;
            holder.mTitle.setText(getItem(position).name);
            // A recycled row still shows the count of the product it held before.
            holder.mNumberView.setNumber(getItem(position).quantity);
            // The count text and the minus control are shown only while the quantity is above 0.
            int visibility = getItem(position).quantity > 0 ? View.VISIBLE : View.INVISIBLE;
            holder.mNumberView.getTxtNumber().setVisibility(visibility);
            holder.mNumberView.getImgSub().setVisibility(visibility);

            // The bound position indexes products directly because these rows have no header; the
            // empty check skips writes before any reply has arrived.
            holder.mNumberView.setValueChangeListener((value -> {
                if (!products.isEmpty()) {
                    products.get(position).quantity = value;
                }
            }));
        }
    }
}
