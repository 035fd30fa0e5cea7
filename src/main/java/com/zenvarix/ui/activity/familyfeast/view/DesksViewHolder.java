/*
 * Shows a card listing an order's banquet sessions and lets the user add or delete them while
 * editing is on. setData and setProvinces supply the fragment, order, creation info, date range
 * and province list that the add flow needs. Tapping the add area opens an AddDesk with these
 * values, or shows a toast if any of them is still null. refreshItem rebuilds every row from
 * familyFeastOrder.feastSessions, so both an add and a delete end with a full rebuild. Deletes
 * change that session list in place.
 */
package com.zenvarix.ui.activity.familyfeast.view;

import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.picker.Province;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrder;
import com.zenvarix.ui.util.NoDoubleClickListener;
import com.zenvarix.ui.widget.MyBaseViewHolder;

import java.util.List;

public class DesksViewHolder extends MyBaseViewHolder {

    LinearLayout addLl;
    LinearLayout itemsLl;
    AppCompatImageView addIv;

    Fragment fragment;
    FamilyFeastOrder familyFeastOrder;
    FamilyFeastCreateOrderInfo createOrderInfo;
    List<Province> provinces;

    /**
     * Date bounds that are only forwarded, unchanged, to AddDesk.
     */
    long sDate;
    long eDate;

    /**
     * Decides both whether the add icon is visible and whether the add click does anything.
     * refreshItem also passes it to each row, so the delete icons follow the same flag.
     */
    boolean isCanEdit = false;


    public DesksViewHolder(View itemView) {
        super(itemView);
        addLl = itemView.findViewById(R.id.ll_add);
        itemsLl = itemView.findViewById(R.id.ll_items);
        addIv = itemView.findViewById(R.id.iv_add);

        addLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When editing is off, the click is ignored without any message.
                if (isCanEdit) {

                    if (fragment != null && familyFeastOrder != null && createOrderInfo != null && provinces != null) {
                        AddDesk addDesk = new AddDesk(fragment, familyFeastOrder, createOrderInfo, sDate, eDate, provinces);
                        addDesk.setOnListener(new AddDesk.OnListener() {
                            @Override
                            public void onAddClick() {
                                // After AddDesk reports an add, the rows are rebuilt from the
                                // order's session list.
                                refreshItem();
                            }
                        });
                        addDesk.show();
                    } else {
                        ToastUtils.showShort(getActivity(), "数据获取不完整，请稍后再试！");
                    }
                }

            }
        });
    }

    public static DesksViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ff_desks_layout, parent, false);
        parent.addView(view);
        return new DesksViewHolder(view);
    }

    /**
     * Only stores the values and does not draw rows; call refresh afterwards. The add flow also
     * needs setProvinces.
     */
    public DesksViewHolder setData(Fragment fragment, FamilyFeastOrder familyFeastOrder, FamilyFeastCreateOrderInfo createOrderInfo, long sDate, long eDate) {
        this.fragment = fragment;
        this.familyFeastOrder = familyFeastOrder;
        this.createOrderInfo = createOrderInfo;
        this.sDate = sDate;
        this.eDate = eDate;
        return this;
    }

    public DesksViewHolder setEdit(boolean edit) {
        isCanEdit = edit;
        if (isCanEdit) {
            addIv.setVisibility(View.VISIBLE);
        } else {
            addIv.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Provinces can arrive after setData. Until they are set, tapping add shows the
     * incomplete-data toast.
     */
    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }

    public DesksViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Requires setData to have run first, because refreshItem reads familyFeastOrder.feastSessions
     * directly.
     */
    public void refresh() {
        refreshItem();
    }

    private void refreshItem() {
        // Clearing first is needed because DeskViewHolder.createView appends to itemsLl; otherwise
        // each refresh would duplicate every row.
        itemsLl.removeAllViews();
        if (familyFeastOrder.feastSessions != null) {
            for (int i = 0; i < familyFeastOrder.feastSessions.size(); i++) {
                boolean hasDiv = true;
                // Only the last row has no divider. With 3 sessions, rows 0 and 1 show a divider
                // and row 2 does not.
                if (familyFeastOrder.feastSessions.size() - 1 == i) {
                    hasDiv = false;
                }
                // The captured index is valid only until the next rebuild. Deleting index 1 of 3
                // removes it and rebuilds, so the two remaining rows get new tags 0 and 1.
                final int positionTag = i;
                // Rows sit flush inside the card with zero margins.
                DeskViewHolder.createView(itemsLl).setMarginsWithDP(0, 0, 0, 0)
                        .setData(familyFeastOrder.feastSessions.get(i), i)
                        .setEdit(isCanEdit)
                        .setDivLine(hasDiv)
                        .setOnListener(new DeskViewHolder.OnListener() {
                            @Override
                            public void onDelClick(int position) {
                                familyFeastOrder.feastSessions.remove(positionTag);
                                refreshItem();
                            }
                        });

            }
        }
    }
}
