/*
 * A two-step picker. The user checks one family-feast application form from a searchable list, and
 * confirming opens FamilyFeastItemSelectFragment for that form's number. When that screen returns
 * RESULT_OK, both the chosen form and the chosen item go back to this screen's caller.
 * sparseBooleanArray, shared with the adapter, marks the checked row. A row click converts the
 * row's JSON into a FamilyFeastApplyVo stored in the view model, and the confirm handler and
 * onActivityResult both read the form from there.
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
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.model.FamilyFeastApplyVo;
import com.zenvarix.ui.activity.model.FamilyFeastItemVo;
import com.zenvarix.ui.activity.viewmodel.FamilyFeastApplyFormSelectViewModel;

public class FamilyFeastApplyFormSelectFragment extends BaseFragment implements FragmentBackHelper {

    public final static int APPLY_FORM_SUC = 411;
    /**
     * Extra keys of the result returned to the caller.
     */
    public final static String FAMILY_FEAST_APPLY = "family_feast_apply";
    /**
     * Also the key used to read the item from the child screen's result, so that screen must reply
     * under it.
     */
    public final static String FAMILY_FEAST_ITEM = "family_feast_item";

    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    private ApplyFormAdapter adapter;
    private FamilyFeastApplyFormSelectViewModel mViewModel;

    /**
     * Checked flag per layout position, cleared on every refresh because positions then point at
     * new records.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new FamilyFeastApplyFormSelectViewModel(this));

        // Created here so it exists before refresh() or any bind touches it.
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_family_feast_apply_form, container, false);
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

        refresh();

        // Launches with APPLY_FORM_ITEM_SUC as the request code, which onActivityResult matches
        // on. It reads the form stored by the last row click.
        bindUi(RxUtil.click(tvOk), (v) -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE", mViewModel.getFamilyFeastApplyVo().getApplyNo())
                    .startParentActivity(getActivity(), FamilyFeastItemSelectFragment.class, FamilyFeastItemSelectFragment.APPLY_FORM_ITEM_SUC);
        });

        // Typing only updates the keyword; the list reloads on the search icon tap.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());

        bindUi(RxUtil.click(iconSearch), (v) -> {
            // Hides the keyboard, then reloads the list filtered by the latest keyword.
            dismissKeyboard();
            refresh();
        });
    }

    private void refresh() {
        mViewModel.requestApplyInfo((result) -> {
            // The selection is cleared first so an old position cannot mark an unrelated new
            // record.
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
            super(R.layout.item_apply_family_feast_form_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Ason ason) {
            CheckBox choose = baseViewHolder.getView(R.id.choose);
            baseViewHolder.setText(R.id.tv_apply_no, "单号:" + ason.get("applyNo"));
            baseViewHolder.setText(R.id.tv_apply_title, "标题:" + ason.get("title"));
            baseViewHolder.setText(R.id.tv_franchiser_name, "经销商名称:" + ason.get("franchiserName"));

            // Both branches set the box because recycled holders would otherwise keep a stale
            // check.
            if (sparseBooleanArray.get(baseViewHolder.getLayoutPosition())) {
                choose.setChecked(true);
            } else {
                choose.setChecked(false);
            }

            // Single selection. For example, with 2 rows and row 1 checked, clicking row 0 writes
            // false at 0 and 1, then true at 0. A full rebind then unchecks row 1.
            choose.setOnClickListener((v) -> {
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(baseViewHolder.getLayoutPosition(), true);
                // Round-trips the whole row through its JSON text, so every field Gson maps onto
                // FamilyFeastApplyVo is kept.
                mViewModel.setFamilyFeastApplyVo(GsonUtil.fromJson(ason.toString(), FamilyFeastApplyVo.class));
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for the item-select request; any other result leaves the list
        // open for another pick.
        if (resultCode == Activity.RESULT_OK) {
            if (FamilyFeastItemSelectFragment.APPLY_FORM_ITEM_SUC == requestCode) {
                // The cast assumes the child screen put a FamilyFeastItemVo under this key.
                FamilyFeastItemVo itemVo = (FamilyFeastItemVo) data.getSerializableExtra(FAMILY_FEAST_ITEM);
                Intent intent = new Intent();
                intent.putExtra(FAMILY_FEAST_APPLY, mViewModel.getFamilyFeastApplyVo());
                intent.putExtra(FAMILY_FEAST_ITEM, itemVo);
                // Returns the stored form together with the picked item, then closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
