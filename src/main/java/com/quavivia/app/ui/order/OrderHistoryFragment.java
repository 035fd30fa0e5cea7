/*
 * Reuses the delivery-confirmation fragment as a history view: after the parent builds its views,
 * it hides the container of the first button and changes the title.
 */
package com.quavivia.app.ui.order;

import android.os.Bundle;
import android.view.View;

import com.quavivia.app.R;

public class OrderHistoryFragment extends OrderDeliveryConfirmFragment {
    public static final String JSON_KEY_ID = "salesOrderId";
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((View)mBtn1.getParent()).setVisibility(View.GONE);
        setTitle(R.string.text_order_history);
    }
}
