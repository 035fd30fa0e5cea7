/*
 * Shows the return-success screen: it sets the title and fills one text view with the refund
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

public class FamilyFeastBackProductSucFragment extends BaseFragment {
  TextView hintTv;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_family_feast_back_product_suc, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setTitle("退货成功");
    hintTv = findViewById(R.id.tv_result_money);
    // getActivity().getIntent() reads the extra that the screen's launching intent carried, so the
    // caller must put "KEY_VALUE" on that intent.
    hintTv.setText("退款金额：" + getActivity().getIntent().getStringExtra("KEY_VALUE") + "元");
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }
}
