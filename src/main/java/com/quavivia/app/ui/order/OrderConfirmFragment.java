/*
 * Confirms a new order from the products chosen on the add screen, taken from the activity intent
 * with the terminal id. The list shows one header row of input fields for contact name, phone,
 * order taker, arrival date and delivery address, followed by one row per product. The header's
 * fields are kept in fragment fields when that row's holder is created, and the confirm button
 * reads them from there. Confirming sends the id, the field values, the arrival date as a number
 * and the product list through OrderConfirmViewModel.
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

import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.input.InputView;
import com.biz.sfa.widget.picker.DatePickerView;
import com.biz.util.DrawableHelper;
import com.quavivia.app.R;
import com.quavivia.app.model.entity.ProductInfo;
import com.quavivia.app.ui.BaseListFragment;

import java.util.List;

public class OrderConfirmFragment extends BaseListFragment {

    private OrderItemAdapter adapter;
    private OrderConfirmViewModel viewModel;
    protected AppCompatButton mBtn1;
    protected AppCompatButton mBtn2;

    /**
     * Read from the intent, also given to the adapter as its rows, edited in place by the row
     * count listeners, and sent as is on confirm.
     */
    private List<ProductInfo> productInfos;
    /**
     * Terminal id from the "KEY_ID" extra, 0 when the extra is missing.
     */
    private long id;

    /**
     * These stay null until the header row's holder is created in onCreateViewHolder.
     */
    private InputView linkManNameHoler;
    private InputView linkPhoneHolder;
    private InputView takeOrdrHolder;
    private DatePickerView arriveDateHolder;
    private InputView deliverAddressHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new OrderConfirmViewModel(getActivity());
        initViewModel(viewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before onViewCreated passes the list to the adapter.
        productInfos = getActivity().getIntent().getParcelableArrayListExtra("KEY_VALUE");
        id = getActivity().getIntent().getLongExtra("KEY_ID", 0);
        return inflater.inflate(R.layout.activity_recyclerview_with_button_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) getView(view, R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mBtn1 = (AppCompatButton) getView(view, R.id.btn_1);
        mBtn1.setVisibility(View.GONE);

        mBtn2 = (AppCompatButton) getView(view, R.id.btn_2);
        mBtn2.setText(R.string.btn_confirm);
        mBtn2.setOnClickListener((v) -> {
            // The arrival date picker's value is parsed with Long.valueOf, so it must be a whole
            // number as text; anything else throws NumberFormatException. The order-taker field's
            // value is not read here.
            viewModel.request(id, linkManNameHoler.getEditValue(), linkPhoneHolder.getEditValue(), Long.valueOf(arriveDateHolder.getValue().toString()), deliverAddressHolder.getEditValue(), productInfos);
        });
        setTitle(R.string.text_order_confirm);

        addDefaultItemDecoration();

        setAdapter(adapter = new OrderItemAdapter());
        adapter.setList(productInfos);
    }

    public class OrderItemAdapter extends BaseRecyclerViewAdapter<ProductInfo> {
        @Override
        public int getItemViewType(int position) {
            // Adapter position 0 is the header row, marked as view type 1; every other position
            // uses the base type.
            if (position == 0) return 1;
            return super.getItemViewType(position);
        }

        /**
         * Builds a right-aligned input with a title, sets a starting value only when one is given,
         * and appends it to parent.
         */
        private InputView createTextSFAView(ViewGroup parent, CharSequence title, CharSequence text) {
            InputView view = new InputView(parent.getContext());
            view.getEditText().setGravity(Gravity.RIGHT);
            view.setTitle(title.toString());
            if (text != null) {
                view.setValue(text);
            }
            parent.addView(view);
            return view;
        }

        private DatePickerView createDateTextSFAView(ViewGroup parent, CharSequence title, CharSequence text) {
            DatePickerView view = new DatePickerView(parent.getContext());
            view.getEditText().setGravity(Gravity.RIGHT);
            view.setTitle(title.toString());
            if (text != null) {
                view.setValue(text);
            }
            parent.addView(view);
            return view;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header is a vertical layout with a divider between its children, beginning with
            // a divider row and then the five fields added by initHeaderView.
            if (viewType == 1) {
                LinearLayout layout = new LinearLayout(parent.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                layout.setDividerDrawable(DrawableHelper.getDrawableWithBounds(parent.getContext(), R.drawable.divider_gray));
                layout.addView(inflater(R.layout.divider_layout, parent));

                initHeaderView(layout);
                return new BaseViewHolder(layout);
            }
            return new OrderAddItemHolder(inflater(R.layout.item_order_add_layout, parent));
        }

        private void initHeaderView(LinearLayout layout) {
            linkManNameHoler = createTextSFAView(layout, getString(R.string.text_contacts_name), "");
            linkPhoneHolder = createTextSFAView(layout, getString(R.string.text_contacts_phone), "");
            takeOrdrHolder = createTextSFAView(layout, getString(R.string.text_take_order_name), "");
            arriveDateHolder = createDateTextSFAView(layout, getString(R.string.text_arrive_date), "");
            deliverAddressHolder = createTextSFAView(layout, getString(R.string.text_deliver_address), "");
            // The date's edit text cannot take focus, so the value can't be typed in directly.
            arriveDateHolder.getEditText().setFocusable(false);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            // The header has nothing to bind, so whatever the user typed in its fields is left as
            // it is.
            if (getItemViewType(position) == 1)
                return;
            OrderAddItemHolder holder = (OrderAddItemHolder) viewHolder;
            holder.mTitle.setText(getItem(getListPosition(position)).name);
            // A no-op listener is set first so the simulated add click and setNumber below cannot
            // write into productInfos through a listener left from this holder's earlier binding.
            holder.mNumberView.setValueChangeListener((value) -> {});
            holder.mNumberView.getImgAdd().performClick();
            holder.mNumberView.setNumber(getItem(getListPosition(position)).quantity);
            holder.mNumberView.setValueChangeListener((value) -> {
                if (!productInfos.isEmpty()) {
                    // Adapter position minus one is the list index, e.g. adapter position 3 edits
                    // productInfos index 2.
                    productInfos.get(position - 1).quantity = value;
                }
            });
        }

        @Override
        public int getListPosition(int position) {
            // Turns an adapter position into a list index by skipping the header, so position 1 is
            // list item 0.
            return position - 1;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty product list still shows the input fields.
            return super.getItemCount() + 1;
        }
    }

    private void setBackgroundColor(AppCompatButton v, int color) {
        // Applies the color state list as the button's tint through the support setter and, on
        // Lollipop and later, the platform setter too.
        v.setSupportBackgroundTintList(getResources().getColorStateList(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setBackgroundTintList(getResources().getColorStateList(color));
        }
    }
}
