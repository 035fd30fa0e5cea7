// Stand-in for the TDialog library (com.timmy.tdialog), not served: OnBindViewListener.
package com.timmy.tdialog.listener;

import com.timmy.tdialog.base.BindViewHolder;

public interface OnBindViewListener {
    void bindView(BindViewHolder viewHolder);
}
