/*
 * Shows a read-only list of terminals with a reason line above it, both taken from the view model
 * built when the fragment attaches. onAttach must run before onViewCreated, because the view code
 * reads mViewModel.reason and termimalList straight away. Each row is bound by the inner adapter.
 * Tapping a row opens MyTerminalFragment in a parent activity and passes the tapped TerminalInfo
 * along.
 */
package com.zenvarix.ui.client;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.base.FragmentBackHelper;
import com.biz.util.IntentBuilder;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.client.viewmodel.RepeatTerminalViewModel;
import com.zenvarix.ui.model.entity.TerminalInfo;

import java.text.DecimalFormat;

public class RepeatTerminalFragment extends BaseFragment implements FragmentBackHelper {
  private RepeatTerminalViewModel mViewModel;
  private RepeatTerminalAdapter adapter;
  private XRecyclerView mXRecyclerView;
  private TextView mReasonTv;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The view model is created here, not in onViewCreated, so that its reason and list are ready
    // before the view is built.
    mViewModel = new RepeatTerminalViewModel(this);
    initViewModel(mViewModel);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_repeat_terminal, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle(R.string.text_repeat_terminal);
    mReasonTv = (TextView) findViewById(R.id.tv_reason);
    mReasonTv.setText(mViewModel.reason);
    mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
    mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new RepeatTerminalAdapter();
    // The list is handed over once; nothing in this class refreshes it later.
    adapter.setNewData(mViewModel.termimalList);
    mXRecyclerView.setAdapter(adapter);
  }

  /**
   * 适配器
   */
  private class RepeatTerminalAdapter extends BaseQuickAdapter<TerminalInfo, BaseViewHolder> {
    /**
     * The pattern always gives two decimals and at least one whole digit, for example 3.456
     * becomes "3.46" and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    RepeatTerminalAdapter() {
      super(R.layout.item_repeat_terminal_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, TerminalInfo terminalInfo) {
      holder.setText(R.id.tv_terminal_name, terminalInfo.terminalName);
      holder.setText(R.id.tv_code, "编码：" + terminalInfo.terminalCode);
      holder.setText(R.id.tv_type, terminalInfo.channelTypeName);
      holder.setText(R.id.tv_status, terminalInfo.terminalReceiveName);
      holder.setText(R.id.tv_distance, df.format(terminalInfo.distance) + terminalInfo.distanceUnit);
      holder.setText(R.id.tv_address, getActivity().getString(R.string.text_address_) + terminalInfo.extChar18);
      // An enableStatus of exactly 1 shows the text_stop_use string; any other value, including 0,
      // shows text_start_use.
      holder.setText(R.id.tv_use_status, getActivity().getString(R.string.text_use_status_) +
          (terminalInfo.enableStatus == 1 ? getActivity().getString(R.string.text_stop_use) : getActivity().getString(R.string.text_start_use)));
      // The extras send a true flag, the receive code as the name, and the whole TerminalInfo as
      // the value.
      holder.getView(R.id.item).setOnClickListener(view ->
          IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true)
              .putExtra("KEY_VALUE_NAME", terminalInfo.terminalReceiveCode)
              .putExtra("KEY_VALUE", terminalInfo)
              .startParentActivity(getActivity(), MyTerminalFragment.class));
    }
  }

  @Override
  public boolean onBackPressed() {
    // The fragment closes itself and returns false.
    finish();
    return false;
  }
}
