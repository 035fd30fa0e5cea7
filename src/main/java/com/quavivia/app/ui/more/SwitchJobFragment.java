/*
 * Lets the user pick one of the positions stored in UserModel and continue under it.
 * initCheckArray builds a per-row checked map before the adapter is attached, marking rows whose
 * positionCode equals the current one. JobAdapter draws a selected or unselected icon from that
 * map, and a row tap makes the tapped row the only checked one. The confirm button opens a dialog
 * whose confirm action copies the checked row's fields into UserModel, then starts LoadActivity
 * and finishes this activity.
 */
package com.quavivia.app.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.ason.Ason;
import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.ui.load.LoadActivity;

public class SwitchJobFragment extends BaseFragment {

    private XRecyclerView mXRecyclerView;
    private AppCompatImageView icSearch;
    private EditText edSearch;
    private TextView tvOk;

    /**
     * Checked state keyed by adapter position, shared by initCheckArray, the row click handler and
     * reLoadConfigWidget; after initCheckArray it holds a key for every index 0..n-1 of the
     * position list.
     */
    private SparseBooleanArray sparseBooleanArray;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jobs_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_switch_jobs);

        // Must run before the adapter is set, since convert reads this map for every row it binds.
        initCheckArray();

        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        edSearch = (EditText) findViewById(R.id.edit_search);
        icSearch = (AppCompatImageView) findViewById(R.id.search_button);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        JobAdapter jobAdapter = new JobAdapter();

        // The adapter shows the same list that initCheckArray and reLoadConfigWidget index into,
        // so row positions line up with map keys.
        jobAdapter.setNewData(UserModel.getInstance().getPositionInfo());

        mXRecyclerView.setAdapter(jobAdapter);

        bindUi(RxUtil.click(tvOk), click ->{ showConfirmDialog();});

    }

    private class JobAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        JobAdapter() {
            super(R.layout.item_jobs_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, Ason ason) {
            holder.setText(R.id.post,ason.getString("positionName") + ":" + ason.getString("positionCode"));
            holder.setText(R.id.tv_org,ason.getString("orgName"));
            LinearLayout linearLayout = holder.getView(R.id.ll_item);
            ImageView choose = holder.getView(R.id.choose);
            if (sparseBooleanArray.get(holder.getLayoutPosition())) {
                choose.setImageResource(R.mipmap.single_select);
            } else {
                choose.setImageResource(R.mipmap.single_unselect);
            }
            // Clears every key, then checks the tapped row, giving a single choice; size() covers
            // all rows because initCheckArray stored a key per index. With three rows and row 1
            // checked, tapping row 2 leaves {0:false, 1:false, 2:true}, and notifyDataSetChanged
            // redraws every icon.
            linearLayout.setOnClickListener(v -> {
                for (int position = 0; position < sparseBooleanArray.size(); position++) {
                    sparseBooleanArray.put(position, false);
                }
                sparseBooleanArray.put(holder.getLayoutPosition(), true);
                notifyDataSetChanged();
            });
        }
    }

    private void initCheckArray() {
        sparseBooleanArray = new SparseBooleanArray();
        for (int i = 0; i < UserModel.getInstance().getPositionInfo().size(); i++) {
            // A row starts checked when its positionCode equals the current one, so more than one
            // row can start checked if codes repeat.
            if (UserModel.getInstance().getPositionCode().equals(UserModel.getInstance().getPositionInfo().get(i).getString("positionCode"))) {
                sparseBooleanArray.put(i, true);
            }else {
                sparseBooleanArray.put(i, false);
            }
        }
    }

    private void showConfirmDialog() {
        DialogUtil.createDialogView(getActivity(), R.string.text_confirm_reload_config_data,
                (dialog, which) -> dialog.dismiss(),
                R.string.btn_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    reLoadConfigWidget();
                }, R.string.btn_confirm);
    }

    private void reLoadConfigWidget() {
        // Writes UserModel for each checked row, so if several are checked the last one wins; if
        // none is checked, UserModel keeps its values and LoadActivity is still started.
        for (int i = 0; i < sparseBooleanArray.size(); i++) {
            if(sparseBooleanArray.get(i)){
                UserModel.getInstance().setPositionIndex(i);
                UserModel.getInstance().setPositionCode(UserModel.getInstance().getPositionInfo().get(i).getString("positionCode"));
                UserModel.getInstance().setPositionName(UserModel.getInstance().getPositionInfo().get(i).getString("positionName"));
                UserModel.getInstance().seOrgName(UserModel.getInstance().getPositionInfo().get(i).getString("orgName"));
            }
        }
        // Runs after the loop so LoadActivity sees the newly stored position; the current activity
        // is closed.
        IntentBuilder.Builder(getActivity(), LoadActivity.class)
                .startActivity().finish(getActivity());
    }

}
