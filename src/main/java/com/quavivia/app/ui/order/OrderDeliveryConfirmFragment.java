/*
 * Shows a sales order for delivery confirmation. The order id comes from transmitted configuration
 * data, and the order detail is then fetched through OrderDeliveryConfirmViewModel. The list has a
 * header row of read-only order fields, then product rows giving name, ordered quantity and
 * received count beneath a sticky row of column titles. Tapping a received count opens a dialog
 * whose confirmed entry updates both the row and the product. The first button sends a partial
 * confirmation with the products, the second confirms the whole order by id. The header row and
 * the detail reply may arrive in either order; layout and info let whichever comes second fill the
 * header.
 */
package com.quavivia.app.ui.order;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.text.TextSFAView;
import com.biz.util.DialogUtil;
import com.biz.util.DrawableHelper;
import com.biz.util.Utils;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.OrderDetailInfo;
import com.quavivia.app.model.entity.ProductInfo;
import com.quavivia.app.ui.BaseListFragment;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

public class OrderDeliveryConfirmFragment extends BaseListFragment {

    /**
     * Key in the transmitted configuration data whose value is the sales order id.
     */
    public static final String JSON_KEY_ID = "salesOrderId";

    public OrderItemAdapter adapter;
    public OrderDeliveryConfirmViewModel viewModel;
    protected AppCompatButton mBtn1;
    protected AppCompatButton mBtn2;
    /**
     * Container of the header row, set when that holder is created; setOrderInfo checks it to know
     * whether the header can be filled yet.
     */
    private LinearLayout layout;
    private SFAConfigureDataManager sfaConfigureDataManager;
    public long id;
    /**
     * Null until the detail reply arrives, then the same list the adapter shows.
     */
    private List<ProductInfo> products;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new OrderDeliveryConfirmViewModel(getBaseActivity());
        initViewModel(viewModel);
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

        mRecyclerView = (RecyclerView) getView(view, R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mBtn1 = (AppCompatButton) getView(view, R.id.btn_1);
        mBtn2 = (AppCompatButton) getView(view, R.id.btn_2);
        // The first button is tinted with the dark selector to set it apart from the second.
        setBackgroundColor(mBtn1, R.color.color_dark_button_selector);
        mBtn1.setText(R.string.text_confirm_order_part);
        mBtn2.setText(R.string.text_confirm_order_all);

        initButtonClickListener();

        addDefaultItemDecoration();
        setTitle(R.string.text_deliver_confirm);

        setAdapter(adapter = new OrderItemAdapter());
        // The sticky decoration takes header ids and the column-title view from this adapter.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        mRecyclerView.addItemDecoration(headersDecoration);
        String orderId = sfaConfigureDataManager.getTransmitValue(JSON_KEY_ID);
        // A missing id becomes "", and Long.valueOf then throws NumberFormatException.
        id = Long.valueOf(orderId == null ? "" : orderId);
        // products and the adapter's rows are the same orderInfo.Items, so a count edited in a row
        // changes the list the partial confirmation sends.
        viewModel.requestDetail(id, orderInfo -> {
            products = orderInfo.Items;
            adapter.setOrderInfo(orderInfo);
        });
    }

    private void initButtonClickListener() {
        // The partial confirmation sends products with whatever received counts were entered in
        // the dialog.
        mBtn1.setOnClickListener((v) -> viewModel.checkPart(id, products));
        mBtn2.setOnClickListener((v) -> viewModel.checkALL(id));
    }

    public class OrderItemAdapter extends BaseRecyclerViewAdapter<ProductInfo> implements StickyRecyclerHeadersAdapter {

        private OrderDetailInfo info;

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 1;
            return super.getItemViewType(position);
        }

        /**
         * initHeaderView adds to layout; when the header holder is not created yet, it fills the
         * header once it is.
         */
        public void setOrderInfo(OrderDetailInfo info) {
            this.info = info;
            if (layout != null) initHeaderView();
            // The adapter's rows become the same Items list that products refers to.
            setList(info.Items);
        }

        @Override
        public int getItemCount() {
            // One extra row for the order header before the products.
            return super.getItemCount() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // The sticky header reuses the product row layout, so its titles line up with the
            // row's three columns.
            return new BaseViewHolder(inflater(R.layout.item_order_product_layout, parent));
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            holder.itemView.setMinimumHeight(Utils.dip2px(42));
            holder.itemView.setBackgroundResource(R.color.color_e5e5e5);
            // The colon is stripped from each label, e.g. a label ending in ":" shows without it
            // as a column title.
            holder.setTextView(R.id.title, getString(R.string.text_product_name).replace(":", ""));
            holder.setTextView(R.id.text, getString(R.string.text_order_count).replace(":", ""));
            holder.setTextView(R.id.count, getString(R.string.text_delivery_count).replace(":", ""));
        }

        private TextSFAView createTextSFAView(ViewGroup parent, CharSequence title, CharSequence text) {
            TextSFAView view = new TextSFAView(parent.getContext());
            view.getTextView().setGravity(Gravity.RIGHT);
            view.setTitle(title.toString());
            view.setValue(text);
            parent.addView(view);
            return view;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                layout = new LinearLayout(parent.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                layout.setDividerDrawable(DrawableHelper.getDrawableWithBounds(parent.getContext(), R.drawable.divider_gray));
                layout.addView(inflater(R.layout.divider_layout, parent));
                // If the detail has already arrived the header is filled now; otherwise
                // setOrderInfo fills it when the reply comes.
                if (info != null) initHeaderView();
                return new BaseViewHolder(layout);
            }
            return new BaseViewHolder(inflater(R.layout.item_order_product_layout, parent));
        }

        private void initHeaderView() {
            // Each field falls back to an empty value while info is null.
            createTextSFAView(layout, getString(R.string.text_customer_name), info != null ? info.terminalName : "");
            createTextSFAView(layout, getString(R.string.text_take_order_time), info != null ? info.createTime : "");
            createTextSFAView(layout, getString(R.string.text_contacts_name), info != null ? info.linkMan : "");
            createTextSFAView(layout, getString(R.string.text_contacts_phone), info != null ? info.linkPhone : "");
            createTextSFAView(layout, getString(R.string.text_take_order_name), info != null ? info.username : "");
            createTextSFAView(layout, getString(R.string.text_arrive_date), info != null ? info.arriveDate : "");
            createTextSFAView(layout, getString(R.string.text_deliver_address), info != null ? info.deliverAddress : "");
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            if (getItemViewType(position) == 1)
                return;
            viewHolder.setTextView(R.id.title, getItem(getListPosition(position)).name);
            // The ordered quantity and received count are shown as text by appending them to an
            // empty string.
            viewHolder.setTextView(R.id.text, "" + getItem(getListPosition(position)).quantity);
            viewHolder.setTextView(R.id.count, "" + getItem(getListPosition(position)).received);

            // OrderHistoryFragment shows the same rows but without editing received counts.
            if (!(OrderDeliveryConfirmFragment.this instanceof OrderHistoryFragment)) {
                TextView textView = (TextView) viewHolder.getView(R.id.count);
                // The list index is passed to the dialog, so it updates the product shown in this
                // row.
                textView.setOnClickListener((view -> createCountDialog(textView, getListPosition(position))));
            }
        }

        /**
         * Shows a number entry dialog; cancel only closes it, and confirm copies the entered text
         * into the tapped count.
         */
        private void createCountDialog(TextView textView, int position) {
            View view = View.inflate(getContext(), R.layout.dialog_number_layout, null);
            BaseViewHolder holder = new BaseViewHolder(view);
            TextView text = (TextView) holder.getView(R.id.text_line_3_right);
            DialogUtil.createDialogView(getContext(), getString(R.string.text_delivery_count).replace(":", ""), view,
                    (dialog, which) -> dialog.dismiss(), R.string.btn_cancel,
                    (dialog, which) -> {
                        textView.setText(text.getText());
                        // The entry must parse as an int or Integer.valueOf throws. The value is
                        // stored as the product's received count.
                        products.get(position).received = Integer.valueOf(text.getText().toString());
                    }, R.string.btn_confirm);
        }

        @Override
        public long getHeaderId(int position) {
            // Position 0, the order header, gets a negative id, so no sticky header is drawn for
            // it; every product row shares id 0, so one column-title header sits above them.
            if (position == 0) return -1;
            return 0;
        }

        @Override
        public int getListPosition(int position) {
            // Turns an adapter position into a list index by skipping the header row.
            return position - 1;
        }
    }

    private void setBackgroundColor(AppCompatButton v, int color) {
        // Tints the button through the support setter and, on Lollipop and later, the platform
        // setter as well.
        v.setSupportBackgroundTintList(getResources().getColorStateList(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setBackgroundTintList(getResources().getColorStateList(color));
        }
    }
}
