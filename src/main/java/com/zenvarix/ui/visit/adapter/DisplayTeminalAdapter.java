/*
 * Shows terminals held as Ason objects, reading terminalName, terminalCode and ownFlag by key with
 * empty-string defaults. convert fills in the name and the labelled code. It shows a visit-state
 * label only when ownFlag maps to a known status and colours that label. It also wires a row tap
 * that passes the code and name to the registered OnItemClickListener. The address view is hidden
 * on every bind, and setList stores and replaces the data while addMoreData appends.
 */
package com.zenvarix.ui.visit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;

import java.util.List;

public class DisplayTeminalAdapter extends BaseQuickAdapter<Ason, BaseViewHolder> {
    private List<Ason> data;
    public Context mContext;

    public void setOnItemClickListener(DisplayTeminalAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the tapped row's terminal code and name, each "" when the key is absent from the
     * Ason.
     */
    public interface OnItemClickListener {
        void onClick( String  terminalCode,  String terminalName);
    }


    public DisplayTeminalAdapter(Context context) {
        super(R.layout.item_terminal_display_visit_layout);
        this.mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, final Ason item) {
        helper.setTextView(R.id.tv_terminal_name, item.getString("terminalName", ""));
        helper.setTextView(R.id.tv_terminal_code, mContext.getString(R.string.text_terminal_code_) + item.get("terminalCode", ""));
        // getVisitStatus returns "" for any ownFlag other than "0" or "1", so in that case both
        // the state container and its label are hidden.
        if (!TextUtils.isEmpty(getVisitStatus(item.get("ownFlag", "")))) {
            helper.findViewById(R.id.tv_visit_state).setVisibility(View.VISIBLE);
            helper.findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
            helper.setTextView(R.id.tv_visit_state, getVisitStatus(item.get("ownFlag", "")));
        } else {
            helper.findViewById(R.id.ll_state).setVisibility(View.GONE);
            helper.findViewById(R.id.tv_visit_state).setVisibility(View.GONE);
        }
        // The colour is chosen independently of visibility: "1" gives green, and every other
        // value, including "", gives red.
        helper.setTextColor(R.id.tv_visit_state, item.get("ownFlag", "").equals("1") ? mContext.getResources().getColor(R.color.color_00E677) : mContext.getResources().getColor(R.color.color_f43b32));

        helper.findViewById(R.id.tv_terminal_address).setVisibility(View.GONE);

        // The listener is reassigned on each bind so that it captures the item currently shown;
        // while no OnItemClickListener is set, taps do nothing.
        helper.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(item.get("terminalCode",""),item.get("terminalName",""));
                }

            }
        });


    }

    public void setList(final List<Ason> mDatas) {
        this.data = mDatas;
        setNewData(mDatas);
        notifyDataSetChanged();
    }

    public void addMoreData(final List<Ason> mDatas) {
        addData(mDatas);
    }

    public void cleanSelectItem() {
        notifyDataSetChanged();
    }


    /**
     * Maps "0" to the not-visited text and "1" to the visited text; an empty value, null or any
     * other value yields "".
     */
    private String getVisitStatus(String status) {

        String result = "";

        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "0":
                    result = "未拜访";
                    break;
                case "1":
                    result = "已拜访";
                    break;

            }
        }

        return result;
    }

}
