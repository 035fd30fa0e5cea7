/*
 * Shows each row as a single line of text, the row's showTitleKey value, and starts an action when
 * it is tapped. The row Ason is itself parsed as an SFAActionEntity, so the action fields come
 * from the row data. When a manager is given, its transmitted values and visit id and name are
 * copied into that entity.
 */
package com.quavivia.app.ui.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.afollestad.ason.Ason;
import com.biz.base.BaseActivity;
import com.biz.base.BaseRecyclerViewAdapter;
import com.biz.base.BaseViewHolder;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.sfa.widget.text.SingleTextSFAView;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.quavivia.app.util.SFAIntentBuilder;

public class SingleLineAdapter extends BaseRecyclerViewAdapter<Ason> {

    private String showTitleKey;
    private SFAConfigureDataManager sfaConfigureDataManager;

    public SingleLineAdapter(Context context, String showTitleKey, SFAConfigureDataManager sfaConfigureDataManager) {
        super(context);
        this.showTitleKey = showTitleKey;
        this.sfaConfigureDataManager = sfaConfigureDataManager;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(new SingleTextSFAView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Ason item = getItem(position);
        // A null row is skipped without binding text or a click listener.
        if (item == null) return;
        String title = item.get(showTitleKey, "");

        // A new entity is built on every bind, so parameters reflect the current transmitted
        // values at bind time.
        SFAActionEntity entity = new SFAActionEntity(item);

        if (sfaConfigureDataManager != null) {
            // No row is passed as the first argument, so parameters come only from the transmitted
            // values.
            entity.buildPara(null, sfaConfigureDataManager.getTransmitAson());
            entity.visitId = sfaConfigureDataManager.visitId;
            entity.visitName = sfaConfigureDataManager.visitName;
        }

        holder.setTextView(R.id.text, title);
        holder.itemView.setOnClickListener(v -> {
            // The view's context must be a BaseActivity, or the cast throws on tap.
            SFAIntentBuilder.startAction((BaseActivity) v.getContext(), entity);
        });
    }
}
