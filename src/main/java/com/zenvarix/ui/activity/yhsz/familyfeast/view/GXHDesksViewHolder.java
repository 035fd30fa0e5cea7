/*
 * Shows the list of banquet sessions for an order, plus an add control that opens a GXHAddDesk
 * dialog. setData and setProvinces supply the order, creation info, date window and regions. After
 * an add or a delete, the whole list is rebuilt from feastSessions with one GXHDeskViewHolder row
 * per session. Rows are inflated straight into itemsLl, so refreshItem clears it first on every
 * rebuild.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.view;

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
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastCreateOrderInfo;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrder;
import com.zenvarix.ui.util.NoDoubleClickListener;
import com.zenvarix.ui.widget.MyBaseViewHolder;

import java.util.List;

/**
 * 家宴-桌数
 */
public class GXHDesksViewHolder extends MyBaseViewHolder {
    LinearLayout addLl;
    LinearLayout itemsLl;
    AppCompatImageView addIv;

    boolean isCanEdit = false;
    Fragment fragment;
    GXHFamilyFeastOrder familyFeastOrder;
    GXHFamilyFeastCreateOrderInfo createOrderInfo;
    List<Province> provinces;
    /**
     * Date window copied from createOrderInfo in setData and passed to each add dialog; it stays 0
     * when createOrderInfo was null.
     */
    long sDate;
    long eDate;

    public GXHDesksViewHolder(View itemView) {
        super(itemView);
        addLl = (LinearLayout) itemView.findViewById(R.id.ll_add);
        itemsLl = (LinearLayout) itemView.findViewById(R.id.ll_items);
        addIv = (AppCompatImageView) itemView.findViewById(R.id.iv_add);

        // The whole add area is clickable, but it acts only while editing is enabled.
        addLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(isCanEdit){
                    // All four inputs must already be supplied through setData and setProvinces;
                    // otherwise a toast asks the user to retry and no dialog opens.
                    if (fragment == null
                            || familyFeastOrder == null
                            || createOrderInfo == null
                            || provinces == null
                    ) {
                        ToastUtils.showShort(getActivity(), "数据获取不完整，请稍后再试！");
                        return;
                    }
                    GXHAddDesk addDesk = new GXHAddDesk(fragment, familyFeastOrder, createOrderInfo, sDate, eDate, provinces);
                    addDesk.setOnListener(new GXHAddDesk.OnListener() {
                        @Override
                        public void onAddClick() {
                            // Rebuilds the rows after the dialog has appended the new session to
                            // the order.
                            refreshItem();
                        }
                    });
                    addDesk.show();
                }
            }
        });
    }

    public static GXHDesksViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ff_desks_layout, parent, false);
        parent.addView(view);
        return new GXHDesksViewHolder(view);
    }

    public GXHDesksViewHolder setData(Fragment fragment, GXHFamilyFeastOrder familyFeastOrder, GXHFamilyFeastCreateOrderInfo createOrderInfo) {
        this.fragment = fragment;
        this.familyFeastOrder = familyFeastOrder;
        this.createOrderInfo = createOrderInfo;
        if (createOrderInfo != null) {
            sDate = createOrderInfo.sDate;
            eDate = createOrderInfo.eDate;
        }
        return this;
    }

    /**
     * Changes only the add icon; rows already built keep their delete-icon state until the next
     * rebuild.
     */
    public GXHDesksViewHolder setEdit(boolean isCanEdit) {
        this.isCanEdit = isCanEdit;
        if (isCanEdit) {
            addIv.setVisibility(View.VISIBLE);
        } else {
            addIv.setVisibility(View.GONE);
        }
        return this;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }

    public GXHDesksViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * setData must already have supplied a non-null order, because refreshItem reads its
     * feastSessions.
     */
    public void refresh() {
        refreshItem();
    }

    private void refreshItem() {
        itemsLl.removeAllViews();
        if (familyFeastOrder.feastSessions != null) {
            for (int i = 0; i < familyFeastOrder.feastSessions.size(); i++) {
                int positionTag = i;
                // Every row except the last shows a divider; with three sessions, rows 0 and 1
                // show it and row 2 does not.
                boolean isShowDivLine = (familyFeastOrder.feastSessions.size() - 1) != i;
                GXHDeskViewHolder itemHolder = GXHDeskViewHolder.createView(itemsLl);
                itemHolder.setMarginsWithDP(0, 0, 0, 0);
                itemHolder.setData(familyFeastOrder.feastSessions.get(i), i)
                        .setEdit(isCanEdit)
                        .setDivLine(isShowDivLine)
                        .setOnListener(new GXHDeskViewHolder.OnListener() {
                            @Override
                            public void onDelClick(int pos) {

                                // Removes the session by the index captured when the row was
                                // built, then rebuilds, so the remaining rows get new consecutive
                                // indexes. pos and positionTag hold the same value here.
                                familyFeastOrder.feastSessions.remove(positionTag);
                                refreshItem();
                            }
                        });
            }
        }
    }

}
