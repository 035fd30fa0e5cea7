/*
 * Lets the user pick one franchiser from a list loaded by the view model and returns its name and
 * code to the calling activity. The search box sets the view model's keyword, and the search icon
 * reloads the list. A reload also resets the stored name and code along with the checked rows. A
 * click on a row checks only that row and stores its name and code, which the OK button places in
 * the result intent before finishing.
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
import com.zenvarix.ui.activity.viewmodel.FranchiserSelectViewModel;

public class FranchiserSelectFragment extends BaseFragment implements FragmentBackHelper {
    private XRecyclerView mXRecyclerView;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;
    /**
     * Extra keys for the selected franchiser's name and code in the result intent.
     */
    public static final String FRANCHISER_NAME = "franchiser_name";
    public static final String FRANCHISER_CODE = "franchiser_code";
    public static final int FRANCHISER_SUC = 410;
    private FranchiserSelectViewModel mViewModel;
    /**
     * Checked state keyed by adapter layout position. Entries that were never set read as false.
     */
    private SparseBooleanArray sparseBooleanArray;
    private FranchiserAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new FranchiserSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_franchiser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_choose_franchiser);
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FranchiserAdapter();
        mXRecyclerView.setAdapter(adapter);
        refresh();
        // Copies the view model's current name and code, which hold the last clicked row or the
        // values set by the latest refresh.
        bindUi(RxUtil.click(tvOk), s -> {
            Intent data = new Intent();
            data.putExtra(FRANCHISER_NAME, mViewModel.getFranchiserName());
            data.putExtra(FRANCHISER_CODE, mViewModel.getFranchiserCode());
            getActivity().setResult(Activity.RESULT_OK, data);
            finish();
        });

        // Text changes only update the keyword. The search itself runs in refresh.
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), s -> {
            dismissKeyboard();
            refresh();
        });
    }


    /**
     * On a successful load the old rows, the checked map and the stored selection are all reset
     * before the new rows are shown.
     */
    private void refresh() {
        mViewModel.requestDealerInfo(data -> {
                    sparseBooleanArray.clear();
                    // Clearing the stored name and code together with the checked map keeps the
                    // view model from holding a row that is no longer checked on screen.
                    mViewModel.setFranchiserName(null);
                    mViewModel.setFranchiserCode(null);
                    adapter.setNewData(data);
                    // Installs the placeholder shown when no franchiser matches.
                    adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
                }
        );
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return false;
    }

    private class FranchiserAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
        FranchiserAdapter() {
            super(R.layout.item_franchiser_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, final Ason item) {
            final CheckBox view = holder.getView(R.id.choose);
            // The second line shows the contact address, even though its view id is tv_code.
            holder.setText(R.id.tv_name, item.get("franchiserName"));
            holder.setText(R.id.tv_code, "地址:" + item.get("contactAddress"));
            // Each bind sets the checkbox from the map, because a recycled row would otherwise
            // keep its previous state.
            if (sparseBooleanArray.get(holder.getLayoutPosition())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }

            // The listener reads the holder's position at click time, so it marks the franchiser
            // currently shown in this row.
            view.setOnClickListener(v -> {
                // Sets every current position to false so only one franchiser stays checked. For
                // example, checking row 3 after row 1 leaves only row 3 true.
                for (int i = 0; i < getItemCount(); i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(holder.getLayoutPosition(), true);
                mViewModel.setFranchiserName(item.get("franchiserName"));
                mViewModel.setFranchiserCode(item.get("franchiserCode"));
                // Rebinds every row so the earlier check is cleared on screen.
                notifyDataSetChanged();
            });
        }

    }
}
