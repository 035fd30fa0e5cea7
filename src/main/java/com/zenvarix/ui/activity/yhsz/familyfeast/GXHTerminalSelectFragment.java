/*
 * Lists terminals from the view model and lets the user pick one, returning it to the calling
 * activity. refresh requests the list, passing the search text held by the view model. Each
 * refresh clears the current selection and shows an empty-list layout when there are no rows. Row
 * clicks mark a single position in a SparseBooleanArray and store the matching
 * GXHFamilyFeastTerminal in the view model. The OK button returns that terminal under the TERMINA
 * extra with RESULT_OK.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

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
import com.biz.util.GsonUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastTerminal;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHTerminalSelectViewModel;

public class GXHTerminalSelectFragment extends BaseFragment implements FragmentBackHelper {
    public final static int REC_TERMINAL_SELECT_SUC = 412;
    public final static int TERMINAL_SELECT_SUC = 413;
    /**
     * Intent extra key under which the chosen terminal is returned to the calling activity.
     */
    public final static String TERMINA = "terminal";
    private XRecyclerView mXRecyclerView;
    private GXHTerminalSelectViewModel mViewModel;
    private TerminalAdapter adapter;
    /**
     * Maps each adapter position to whether it is selected. Positions never written read as false.
     * The click handler keeps at most one position true.
     */
    private SparseBooleanArray sparseBooleanArray;
    private TextView tvOk;
    private EditText edSearch;
    private AppCompatImageView iconSearch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GXHTerminalSelectViewModel(this);
        initViewModel(mViewModel);
        sparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_select_family_feast_terminal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择终端");
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        edSearch = (EditText) findViewById(R.id.edit_search);
        edSearch.setHint("请输入终端名称或编码");
        iconSearch = (AppCompatImageView) findViewById(R.id.search_button);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TerminalAdapter();
        mXRecyclerView.setAdapter(adapter);

        refresh();
        //选择完毕
        bindUi(RxUtil.click(tvOk), avoid -> {
            // Without a tapped row the screen stays open and only shows a toast.
            if(mViewModel.familyFeastTerminal==null){
                ToastUtils.showShort(getActivity(),"请选择终端");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(TERMINA,mViewModel.familyFeastTerminal);
            // The result is set on the host activity, and the caller receives it after finish.
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        });
        // 检索词
        bindUi(RxUtil.textChanges(edSearch), mViewModel.setKeyWord());
        bindUi(RxUtil.click(iconSearch), aVoid -> {
            dismissKeyboard(); // 隐藏软键盘
            refresh();
        });
    }


    private void refresh() {
        mViewModel.requestOrderTerminal(list -> {
            // Old positions would not match the new rows, so both the marks and the stored
            // terminal are cleared before the new data is shown.
            sparseBooleanArray.clear();
            mViewModel.familyFeastTerminal = null;
            adapter.setNewData(list);
            adapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }


    @Override
    public boolean onBackPressed() {
        // Closes the screen without setting a result.
        finish();
        return false;
    }

    private class TerminalAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {

        TerminalAdapter() {
            super(R.layout.item_gxh_family_feast_terminal_choose_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, Ason item) {
            RelativeLayout rlItem = helper.getView(R.id.rl_item);
            helper.setText(R.id.tv_name, "终端名称:" + item.get("terminalName"));
            helper.setText(R.id.tv_no, "终端编码:" + item.get("terminalCode"));

            ImageView ivChoose = helper.getView(R.id.iv_choose);
            // The selection is keyed by layout position, so it follows the row's place in the list
            // and not its data.
            if (sparseBooleanArray.get(helper.getLayoutPosition())) {
                ivChoose.setImageResource(R.mipmap.single_select);
            } else {
                ivChoose.setImageResource(R.mipmap.single_unselect);
            }
            rlItem.setOnClickListener(v -> {
                //单选，先全部置为false，再选中当前position
                int itemCount = getItemCount();
                // Example: with 3 rows, tapping row 1 leaves {0:false, 1:true, 2:false}, so only
                // one row is selected at a time.
                for (int i = 0; i < itemCount; i++) {
                    sparseBooleanArray.put(i, false);
                }
                sparseBooleanArray.put(helper.getLayoutPosition(), true);
                // The raw JSON row is converted with Gson into the typed terminal that the OK
                // button returns.
                mViewModel.familyFeastTerminal = GsonUtil.fromJson(item.toString(), GXHFamilyFeastTerminal.class);
                // The whole list is redrawn so the icon of the row selected before also changes
                // back to unselected.
                notifyDataSetChanged();
            });
        }
    }
}
