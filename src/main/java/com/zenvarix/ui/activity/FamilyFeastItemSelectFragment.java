/*
 * Lets the user pick one request form line item from a list loaded by the view model and returns
 * it to the calling activity. Text typed in the search box becomes the view model's keyword, and
 * the search icon reloads the list. The adapter binds each JSON row and records the checked row in
 * a position-to-boolean map. A click on a row with a positive balance stores that row in the view
 * model as a FamilyFeastItemVo, and the OK button puts it into the result intent under
 * FAMILY_FEAST_ITEM before closing.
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
import com.biz.util.GsonUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.FamilyFeastItemVo;
import com.zenvarix.ui.activity.viewmodel.FamilyFeastItemSelectViewModel;

public class FamilyFeastItemSelectFragment extends BaseFragment implements FragmentBackHelper {
    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    /**
     * Extra key under which the chosen item is returned in the result intent.
     */
    public static final String FAMILY_FEAST_ITEM = "family_feast_item";
    public static final int APPLY_FORM_ITEM_SUC = 412;
    private FamilyFeastItemSelectViewModel mViewModel;
    /**
     * Checked state keyed by adapter layout position. A missing key reads as false, so only the
     * clicked row ever needs a true entry.
     */
    private SparseBooleanArray sparseBooleanArray;
    private ItemAdapter adapter;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created and registered in onAttach, before onViewCreated binds the search and OK
        // handlers that call into it.
        mViewModel = new FamilyFeastItemSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_family_feast_apply_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_request_form_item);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        edSearch.setHint("请输入申请单行项目标题");
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ItemAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();
        // Returns whatever item the view model holds at this moment. Only a click on a row with a
        // positive balance replaces it.
        bindUi(RxUtil.click(tvOk), s -> {
            Intent data = new Intent();
            data.putExtra(FAMILY_FEAST_ITEM, mViewModel.getFamilyFeastItem());
            getActivity().setResult(Activity.RESULT_OK, data);
            finish();
        });
         // Each text change only updates the stored keyword. The list reloads only on the search
         // icon click or the first refresh.
         bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), s -> {
            dismissKeyboard();
            refresh();
        });
    }


    /**
     * On success the whole list is replaced, and the checked map is cleared first because its
     * positions refer to the old rows.
     */
    private void refresh() {
        mViewModel.requestApplyItemInfo(data -> {
                    sparseBooleanArray.clear();
                    adapter.setNewData(data);
                    // Gives an empty result a placeholder view instead of a blank list.
                    adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                }
        );
    }

    /**
     * Finishes without calling setResult, so no item is sent back on this path.
     */
    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    private class ItemAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
        ItemAdapter() {
            super(R.layout.item_apply_family_feast_item_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, final Ason item) {
            final CheckBox view = holder.getView(R.id.choose);
            holder.setText(R.id.tv_apply_no, "单号:" + item.get("applyNo"));
            holder.setText(R.id.tv_item_no, "行项目号:" + item.get("itemNo"));
            holder.setText(R.id.tv_item_balance, "余额:" + item.get("itemBalance"));
            holder.setText(R.id.tv_table_num, "桌数:" + item.get("activityTableNum"));
            holder.setText(R.id.tv_product_name, "产品名称:" + item.get("productName"));
            holder.setText(R.id.tv_product_num, "购买数量:" + item.get("buyNum"));
            // Rows are recycled, so every bind sets the checkbox from the map rather than keeping
            // the state of the row it showed before.
            if (sparseBooleanArray.get(holder.getLayoutPosition())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }

            // The holder's position is read when the click happens, so the listener acts on the
            // row currently bound to it.
            view.setOnClickListener(v -> {

                // The click has already toggled the checkbox, so a row whose balance is zero or
                // below is unchecked again. A toast explains why, and neither the map nor the view
                // model changes.
                if (item.getInt("itemBalance")<=0){
                    view.setChecked(false);
                    ToastUtils.showShort(getActivity(),"当前行项目余额不大于0，不能选择");
                }else {
                    // Sets every current position to false so only one row stays checked. For
                    // example, with row 2 checked, a click on row 5 leaves only row 5 true.
                    for (int i = 0; i < getItemCount(); i++) {
                        sparseBooleanArray.put(i, false);
                    }
                    sparseBooleanArray.put(holder.getLayoutPosition(), true);
                    // The row's JSON text is parsed into a typed FamilyFeastItemVo so the OK
                    // handler can pass it as a single extra.
                    mViewModel.setFamilyFeastItem(GsonUtil.fromJson(item.toString(),FamilyFeastItemVo.class));
                    // Rebinds all rows so the previously checked checkbox is shown unchecked.
                    notifyDataSetChanged();
                }

            });
        }

    }
}
