/*
 * Lets the user pick one application form from a searchable list and hands its fields back to the
 * calling activity. onViewCreated wires the list, confirm button, search field and search icon,
 * and refresh() asks the view model for records and swaps them into ApplyFormAdapter. The fragment
 * and adapter share sparseBooleanArray, which marks the checked row by layout position. Each
 * checkbox click copies that row's fields into the view model, and the confirm click reads them
 * back into the result Intent, so the result carries whatever the last row click stored.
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
import com.zenvarix.ui.activity.viewmodel.ApplyFormSelectViewModel;

public class ApplyFormSelectFragment extends BaseFragment implements FragmentBackHelper {

    public final static int APPLY_FORM_SUC = 411;
    /**
     * Extra keys under which the confirm click returns the selected form; the caller must read the
     * result with these same keys.
     */
    public final static String FRANCHISER_NAME = "franchiser_name";
    public final static String FRANCHISER_CODE = "franchiser_code";
    public final static String APPLY_FORM_NAME = "apply_form_name";
    public final static String APPLY_FORM_CODE = "apply_form_code";
    public final static String INPUT_WAY = "input_way";

    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private ApplyFormAdapter adapter;
    private ApplyFormSelectViewModel mViewModel;

    /**
     * Checked flag per layout position, with true on at most the clicked row. It is created in
     * onAttach and cleared on every refresh, because positions then point at new records.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The assignment inside the call sets mViewModel before onViewCreated uses it.
        initViewModel(mViewModel = new ApplyFormSelectViewModel(this));

        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_apply_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_choose_request_form);

        mXRecyclerView = findViewById(R.id.list);
        tvOk = findViewById(R.id.tv_ok);

        edSearch = findViewById(R.id.edit_search);
        edSearch.setHint("请输入申请单标题");

        iconSearch = findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ApplyFormAdapter();
        mXRecyclerView.setAdapter(adapter);

        // The first load uses whatever keyword the view model holds at this point.
        refresh();

        // Packs the five fields last stored by a row click into the result.
        bindUi(RxUtil.click(tvOk), (v) -> {
            Intent intent = new Intent();
            intent.putExtra(FRANCHISER_NAME, mViewModel.getFranchiserName());
            intent.putExtra(FRANCHISER_CODE, mViewModel.getFranchiserCode());
            intent.putExtra(APPLY_FORM_NAME, mViewModel.getApplyFormName());
            intent.putExtra(APPLY_FORM_CODE, mViewModel.getApplyFormCode());
            intent.putExtra(INPUT_WAY, mViewModel.getInputWay());
            // The result must be set before finish() so the caller's onActivityResult sees
            // RESULT_OK with these extras.
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // Typing only updates the view model's keyword and does not reload; the list reloads when
        // the search icon is tapped.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());

        bindUi(RxUtil.click(iconSearch), (v) -> {
            // Hides the keyboard, then reloads the list filtered by the latest keyword.
            dismissKeyboard();
            refresh();
        });
    }

    private void refresh() {
        mViewModel.requestApplyInfo((result) -> {
            // The selection is cleared before the new data arrives, so an old checked position
            // cannot mark an unrelated record.
            sparseBooleanArray.clear();
            adapter.setNewData(result);
            adapter.setEmptyView(R.layout.item_empty_list_layout,
                    (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    private class ApplyFormAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        ApplyFormAdapter() {
            super(R.layout.item_apply_form_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Ason ason) {
            CheckBox choose = baseViewHolder.getView(R.id.choose);
            baseViewHolder.setText(R.id.tv_apply_no, "单号:" + ason.get("applyNo"));
            baseViewHolder.setText(R.id.tv_apply_title, "标题:" + ason.get("title"));
            baseViewHolder.setText(R.id.tv_franchiser_name, "经销商名称:" + ason.get("franchiserName"));

            // Rows are recycled, so both branches set the box explicitly; otherwise a reused
            // holder would keep the previous row's check.
            if (sparseBooleanArray.get(baseViewHolder.getLayoutPosition())) {
                choose.setChecked(true);
            } else {
                choose.setChecked(false);
            }

            // Enforces a single selection. For example, with 3 rows and row 2 checked, clicking
            // row 0 writes false at 0, 1 and 2, then true at 0. notifyDataSetChanged then rebinds
            // every row, and row 2's box unchecks.
            choose.setOnClickListener((v) -> {
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(baseViewHolder.getLayoutPosition(), true);
                // The row's title becomes the form name and its applyNo becomes the form code.
                mViewModel.setApplyFormName(ason.get("title"));
                mViewModel.setApplyFormCode(ason.get("applyNo"));
                mViewModel.setFranchiserName(ason.get("franchiserName"));
                mViewModel.setFranchiserCode(ason.get("franchiserCode"));
                mViewModel.setInputWay(ason.get("inputWay"));
                notifyDataSetChanged();
            });
        }
    }

}
