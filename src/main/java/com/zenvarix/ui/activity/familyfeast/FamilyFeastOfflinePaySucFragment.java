/*
 * Shows the outbound-success screen: it sets the title and fills one text view with the sales
 * amount. The amount comes from the hosting activity's intent extra "KEY_VALUE", not from fragment
 * arguments, and is wrapped in a label and a currency unit.
 */
package com.zenvarix.ui.activity.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.quavivia.app.R;

public class FamilyFeastOfflinePaySucFragment extends BaseFragment {
  TextView hintTv;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_family_feast_offline_pay_suc, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle("出库成功");
    hintTv = findViewById(R.id.tv_result_money);
    // The amount is read from the launching activity's intent, so the caller must put "KEY_VALUE"
    // on that intent.
    hintTv.setText("销售金额:" + getActivity().getIntent().getStringExtra("KEY_VALUE") + "元");
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }
}
