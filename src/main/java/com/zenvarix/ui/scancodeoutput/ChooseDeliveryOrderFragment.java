/*
 * Lists delivery orders with a search box, a filter spinner, an optional date and paging, and
 * hands a request code to the row adapter for the scan code detail page. All filter state lives in
 * the view model. The text field is bound both ways to its search value, the spinner sets either a
 * status or a search field key, and the date picker or delete button sets or clears a date in
 * milliseconds. Each filter change, pull to refresh and successful detail result reloads the list
 * through requestChooseDeliveryOrders, while scrolling to the end appends further pages through
 * loadMore.
 */
package com.zenvarix.ui.scancodeoutput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.adapter.ChooseDeliveryOrderAdapter;
import com.zenvarix.ui.scancodeoutput.viewmodel.ChooseDeliveryOrderViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;

public class ChooseDeliveryOrderFragment extends BaseFragment {

    private ChooseDeliveryOrderViewModel mViewModel;

    private EditText mEditText;
    private AppCompatImageView mBtnSearch;
    private XRecyclerView mXRecyclerView;
    private ChooseDeliveryOrderAdapter mAdapter;

    private Spinner mSpinner;
    private EditText mEditDate;
    private AppCompatImageView mImVDelete;
    /**
     * Selected date in milliseconds, 0 when no date is set; it is kept so that picking the same
     * date again can be skipped.
     */
    private long mFamilyDate;

    /**
     * Handed to the adapter and matched again in onActivityResult.
     */
    private static final int SCAN_CODE_DETAIL = 3001;
    /**
     * Search field keys that spinner positions 2 to 4 hand to the view model.
     */
    private final String ORDERNO = "tvbeln";
    private final String DELIVERYORDERNO = "ymblnr";
    private final String RECEIVER = "jingbanren";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so it exists before setListener binds to it during onViewCreated.
        mViewModel = new ChooseDeliveryOrderViewModel(getActivity(), this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_delivery_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_delivery_order);
        initView();

        mAdapter = new ChooseDeliveryOrderAdapter(this, SCAN_CODE_DETAIL);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);

        // Loads the list before the load more and refresh listeners are attached.
        requestChooseDeliveryOrders();

        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
        mXRecyclerView.setRefreshListener(this::requestChooseDeliveryOrders);
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit_search);
        mBtnSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

        mSpinner = (Spinner) findViewById(R.id.spinner);
        mEditDate = (EditText) findViewById(R.id.ed_select_date);
        // Because the field takes no focus on touch, a tap fires its click listener at once and
        // opens the date picker rather than the keyboard.
        mEditDate.setFocusableInTouchMode(false);
        mImVDelete = (AppCompatImageView) findViewById(R.id.imv_delete);

        initSpinner();
        addDefaultItemDecoration();
        setListener();
    }

    public void setListener() {
        // Text changes flow into the view model and its search value flows back into the field,
        // keeping both in step. Typing alone does not reload the list; only the search button
        // does.
        bindUi(RxUtil.textChanges(mEditText), mViewModel.setSearchVale());
        bindData(mViewModel.getSearchValue(), RxUtil.text(mEditText));
        bindUi(RxUtil.click(mBtnSearch), v -> requestChooseDeliveryOrders());

        // Clears the date. A value of 0 in both this fragment and the view model means no date
        // filter, after which the list reloads.
        bindUi(RxUtil.click(mImVDelete), v -> {
            mEditDate.setText("");
            mImVDelete.setEnabled(false);
            mImVDelete.setVisibility(View.INVISIBLE);
            mFamilyDate = 0;
            mViewModel.setFamilyDate(0L);
            requestChooseDeliveryOrders();
        });
        mEditDate.setOnClickListener(view -> {
            showTimePickerView((EditText) view);
        });
    }

    protected void initSpinner() {

        String[] choose_delivery_order_text_array = getResources().getStringArray(R.array.choose_delivery_order_text_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, choose_delivery_order_text_array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 and 1 filter by their own trimmed label as the status, with no
                // search field. Positions 2 to 4 pick a search field and clear the status; for
                // example, position 3 sets DELIVERYORDERNO with status "". Any other position
                // changes no filter but still reloads.
                String text = adapter.getItem(i).trim();
                if (i == 0 || i == 1) {
                    mViewModel.setStatus(text);
                    mViewModel.setSearchType("");
                } else if (i == 2) {
                    mViewModel.setSearchType(ORDERNO);
                    mViewModel.setStatus("");
                } else if (i == 3) {
                    mViewModel.setSearchType(DELIVERYORDERNO);
                    mViewModel.setStatus("");
                } else if (i == 4) {
                    mViewModel.setSearchType(RECEIVER);
                    mViewModel.setStatus("");
                }
                requestChooseDeliveryOrders();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            //绘制分割线:绘制线性布局分割线
            mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1)
                    .color(Color.LTGRAY)
                    .showLastDivider()
                    .build());
        }
    }

    protected void requestChooseDeliveryOrders() {
        // The progress indicator is shown only when the list already holds rows, while the
        // callback always hides it.
        if (mAdapter.getData().size() != 0) {
            setProgressVisible(true);
        }
        mViewModel.requestChooseDeliveryOrderList(value -> {
            setProgressVisible(false);
            // Replaces all rows with the new result, then sets the empty layout, which shows when
            // that result is empty.
            mAdapter.setNewData(value);
            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
            mAdapter.notifyDataSetChanged();
        });
    }

    private void loadMore() {
        // The first callback reports whether more pages remain: loadMoreComplete keeps paging on,
        // and loadMoreEnd stops it. The second callback appends the new rows.
        mViewModel.requestLoadMore(hasMore -> {
            if (hasMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, families -> {
            mAdapter.addData(families);
        });
    }

    private void showTimePickerView(EditText editDate) {
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), (date, v) -> {
            // Picking the date that is already set is ignored, avoiding a repeat request.
            if (mFamilyDate == date.getTime()) return;
            mFamilyDate = date.getTime();
            mViewModel.setFamilyDate(mFamilyDate);
            // Stores the date in the view model as milliseconds but shows it as yyyy-MM-dd, then
            // reveals the delete button and reloads.
            editDate.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));

            mImVDelete.setEnabled(true);
            mImVDelete.setVisibility(View.VISIBLE);
            requestChooseDeliveryOrders();
        })
                .setTitleText(getString(R.string.text_choose_date))
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setContentSize(16)
                .setLineSpacingMultiplier(2.0f)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009FE8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009FE8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();
        // The picker always opens on today, not on the date already chosen.
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
        pvTime.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the detail page returns success under this fragment's request code, the list is
        // fetched again.
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE_DETAIL) {
            requestChooseDeliveryOrders();
        }
    }
}
